/*
 * Public entry point that validates each call's arguments, logs problems instead of throwing, and
 * forwards valid calls to ReportSdk. Callers must run init with an Activity first. The report
 * methods then pass the shared gate in checkSDKConfig, which reads the static enabled and
 * initialized flags in SdkSettings. The id and apkUrl getters check only initialized, not enabled.
 * Permission results come back through onRequestPermissionsResult, which the host Activity
 * forwards from its own override.
 */
package com.dallatro.adserving.report.main;

import android.app.Activity;
import android.content.Context;

import com.dallatro.adserving.report.core.config.AdservingSdkConfig;
import com.dallatro.adserving.report.core.config.SdkSettings;
import com.dallatro.adserving.report.core.listener.BokeRequestListener;
import com.dallatro.adserving.report.core.listener.PermissionListener;
import com.dallatro.adserving.report.thirdparty.msa.MiitHelper;
import com.dallatro.adserving.report.util.Logger;
import com.dallatro.adserving.report.util.StringUtils;

import java.util.Arrays;

/**
 * 广告上报SDK对外接口
 */
public class BokeAdservingSDK {

    /**
     * sdk初始化
     *
     * @param context Activity上下文对象
     * @param projectId 项目ID
     * @param appVersion 项目的appVersion
     */
    public static void init(Context context, int projectId, String appVersion) {
        init(context, null, projectId, appVersion);
    }

    /**
     * sdk初始化
     *
     * @param context Activity上下文对象
     * @param config sdk的配置
     * @param projectId 项目ID
     * @param appVersion 项目的appVersion
     */
    public static void init(Context context, AdservingSdkConfig config, int projectId, String appVersion) {
        // Any exception thrown during validation or ReportSdk.init is caught and only logged, so
        // init never throws to the host app.
        try {
            Logger.info("VERSION: " + SdkSettings.VERSION);

            // A second call returns here once SdkSettings.initialized is true, before any argument
            // is checked.
            if (SdkSettings.initialized) {
                Logger.error("注意：请勿重复初始化SDK！！！");
                return;
            }

            // The null check guards the unboxing, and a null reportEnable falls to the else branch
            // just like true. These warnings only log, and the config is still handed to ReportSdk
            // unchanged.
            if (config != null && config.isReportEnable() != null && !config.isReportEnable()) {
                Logger.warn("注意：您配置的SDK已关闭数据上报服务！！！");
            } else {
                if (config != null && config.isServerMode()) {
                    Logger.warn("注意：您配置的SDK数据上报服务为测试环境！！！");
                }
            }

            // Only an Activity is accepted, projectId must be at least 1 and appVersion must be
            // non-empty. For example, projectId 0 logs an error and returns without reaching
            // ReportSdk.
            if (context != null && context instanceof Activity) {
                if (projectId < 1) {
                    Logger.error("param error! projectId is less than 1.");
                    return;
                }

                if (StringUtils.isEmpty(appVersion)) {
                    Logger.error("param error! appVersion is null or empty.");
                    return;
                }

                ReportSdk.init(context, config, projectId, appVersion);
            } else {
                Logger.error("param error! context is null or is not a Activity.");
            }

        } catch (Exception e) {
            Logger.error("init error! msg:" + e.getLocalizedMessage());
        }
    }

    /**
     * 请求权限
     *
     * @param activity Activity上下文对象
     * @param requestCode 请求码
     * @param listener 权限请求结果回调对象
     * @param permissions 待请求的权限数组
     */
    private static void requestPermissions(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
        // Checks only the activity for null; the listener, code and permissions are passed through
        // to ReportSdk as given.
        if (activity == null) {
            Logger.error("param error! activity is null.");
            return;
        }

        ReportSdk.requestPermissionWithCode(activity, requestCode, listener, permissions);
    }

    /**
     * Activity重写onRequestPermissionsResult()，转入SDK作请求权限结果处理
     *
     * @param activity Activity上下文对象
     * @param requestCode 请求码
     * @param permissions 待请求的权限数组
     * @param grantResults 权限值
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
        if (activity == null) {
            Logger.error("param error! activity is null.");
            return;
        }

        // Arrays.toString prints null for a null array, so this log line cannot fail on missing
        // arrays.
        Logger.debug("param. requestCode=" + requestCode + ", permissions=" + Arrays.toString(permissions) +
                ", grantResults=" + Arrays.toString(grantResults));

        ReportSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * SDK是否可用，未初始化或初始化失败时不可使用所有接口
     *
     * @return true可用，false不可用
     */
    private static boolean checkSDKConfig() {
        // Shared gate for the report methods. enabled is checked before initialized, so a disabled
        // SDK logs only the disabled error.
        if (!SdkSettings.enabled) {
            Logger.error("error! SDK is disabled.");
            return false;
        }

        if (!SdkSettings.initialized) {
            Logger.error("error! SDK need init.");
            return false;
        }

        return true;
    }

    /**
     * 请求参数验证用户ID合法性
     *
     * @param accountId 用户的用户ID
     * @return true合法，false不合法请勿上报
     */
    private static boolean checkAccountId(int accountId) {
        // Ids of 0 or below are rejected, so a negative id never reaches ReportSdk.
        if (accountId < 1) {
            Logger.error("params error! accountId is less than 1.");
            return false;
        }

        return true;
    }

    /**
     * 上报账号注册
     *
     * @param accountId 用户ID
     */
    public static void reportAccountRegister(int accountId) {
        if (checkSDKConfig() && checkAccountId(accountId)) {
            ReportSdk.reportAccountRegister(accountId);
        }
    }

    /**
     * 上报账号登录
     *
     * @param accountId 用户ID
     */
    public static void reportAccountLogin(int accountId) {
        if (checkSDKConfig() && checkAccountId(accountId)) {
            ReportSdk.reportAccountLogin(accountId);
        }
    }

    /**
     * 上报账号充值事件
     *
     * @param accountId 用户ID
     * @param amount 充值金额
     */
    private static void reportAccountInfull(int accountId, int amount) {
        // Reports a recharge with no coins by passing inCoins as 0 to the public overload, which
        // applies the same checks.
        reportAccountInfull(accountId, amount, 0);
    }

    /**
     * 上报账号充值事件
     *
     * @param accountId 用户ID
     * @param amount 充值金额
     * @param inCoins 充值金币
     */
    public static void reportAccountInfull(int accountId, int amount, int inCoins) {
        // Checks run in the order SDK state, accountId, then amount. An amount of 0 is rejected,
        // while inCoins is forwarded without any check.
        if (checkSDKConfig() && checkAccountId(accountId)) {
            if (amount < 1) {
                Logger.error("params error! amount is less than 1.");
                return;
            }

            ReportSdk.reportAccountInfull(accountId, amount, inCoins);
        }
    }

    /**
     * 上报自定义事件
     *
     * @param accountId 用户ID
     * @param eventName 事件名称
     */
    public static void reportCustomEvent(int accountId, String eventName) {
        // Unlike the other report methods, accountId is not validated here, so 0 or a negative id
        // is forwarded; only eventName must be non-empty.
        if (!checkSDKConfig()) {
            return;
        }

        if (StringUtils.isEmpty(eventName)) {
            Logger.error("params error! eventName is null or empty.");
            return;
        }

        ReportSdk.reportCustomEvent(accountId, eventName);
    }

    /**
     * 上报有效用户事件
     *
     * @param accountId 用户ID
     */
    public static void reportEffectiveUserEvent(int accountId) {
        if (checkSDKConfig() && checkAccountId(accountId)) {
            ReportSdk.reportEffectiveUser(accountId);
        }
    }

    /**
     * 获取MSA的Oaid、Vaid和Aaid
     */
    public static void getMdidSdkIds(MiitHelper.AppIdsUpdater listener){
        // Checks initialized but not enabled, and passes the listener on without a null check.
        if (SdkSettings.initialized) {
            ReportSdk.getDeviceIds2(listener);
        } else {
            Logger.error("error! sdk need init.");
        }
    }

    /**
     * 获取adsense表id
     *
     * @return adsense表id
     */
    public static int getBokeAdsenseId() {
        // Returns 0 and logs when the SDK is not initialized, instead of asking ReportSdk.
        if (SdkSettings.initialized) {
            return ReportSdk.getAdsenseId();
        } else {
            Logger.error("error! sdk need init.");
            return 0;
        }
    }

    /**
     * 异步返回广告apkUrl
     *
     * @param listener 异步请求结果回调
     */
    public static void getBokeAdsenseApkUrl(BokeRequestListener listener) {
        // The method returns nothing, so any result must come through the listener. Nothing is
        // requested when the SDK is not initialized or the listener is null.
        if (SdkSettings.initialized) {
            if (listener != null) {
                ReportSdk.getBokeAdsenseApkUrl(listener);
            } else {
                Logger.error("error! listener is null.");
            }
        } else {
            Logger.error("error! sdk need init.");
        }
    }
}
