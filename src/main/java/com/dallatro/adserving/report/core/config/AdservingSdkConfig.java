/*
 * Holds the caller's choices for reporting, the test server, logging and permission requests as an
 * immutable value. The nested builder collects the settings and copies them into the constructor.
 * The report and permission switches are Boolean so that null can mean not configured, and the
 * init code treats null like enabled.
 */
package com.dallatro.adserving.report.core.config;

/**
 * 广告上报SDK功能配置
 */
public class AdservingSdkConfig {

    /**
     * 数据上报开关 默认不配置打开SDK
     */
    private Boolean reportEnable;

    /**
     * 上报服务 false：正式环境, true：测试环境
     */
    private boolean serverMode;

    private boolean logEnable;

    /**
     * sdk 是否请求权限 默认不配置打开SDK
     */
    private Boolean permissionEnable;

    public AdservingSdkConfig(Boolean reportEnable, boolean serverMode, boolean logEnable, Boolean permissionEnable){
        this.reportEnable = reportEnable;
        this.serverMode = serverMode;
        this.logEnable = logEnable;
        this.permissionEnable = permissionEnable;
    }

    /**
     * May return null when the switch was never set, so callers must check for null before
     * unboxing.
     */
    public Boolean isReportEnable() {
        return reportEnable;
    }

    public boolean isServerMode() {
        return serverMode;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public Boolean isPermissionEnable() {
        return permissionEnable;
    }

    /**
     * Unset builder fields stay null for the two Boolean switches and false for the primitives.
     * build can be called repeatedly, and each call takes the current values.
     */
    public static class builder{
        private Boolean reportEnable;//数据上报开关 默认不配置打开SDK
        private boolean serverMode;//上报服务 false：正式环境, true：测试环境
        private boolean logEnable;//日志开关
        private Boolean permissionEnable;//sdk 是否请求权限 默认不配置打开SDK

        public builder setReportEnable(Boolean reportEnable){
            this.reportEnable = reportEnable;
            return this;
        }

        public builder setServerMode(boolean serverMode){
            this.serverMode = serverMode;
            return this;
        }

        public builder setLogEnable(boolean logEnable){
            this.logEnable = logEnable;
            return this;
        }

        public builder setPermissionEnable(boolean enable){
            this.permissionEnable = enable;
            return this;
        }

        public  AdservingSdkConfig build() {
            return new AdservingSdkConfig(reportEnable, serverMode, logEnable, permissionEnable);
        }
    }
}
