/*
 * Collects device and app identifiers, wraps each reportable event in a ReportMessage, and sends
 * the queued messages one at a time through a Handler, with optional diagnostic log posts
 * alongside. init applies the config, stores projectId and appVersion in a static map, starts the
 * ANR watchdog, and asks the id helper for ids. The helper's callback writes into that same map.
 * init then runs a permission check that leads to the device activation report. The register,
 * login, recharge, custom and effective-user methods each build a message with its base part,
 * append it to the shared queue, and post to the handler only when it reports itself idle. The
 * handler peeks at the head, holds device activation until a background thread fills its base
 * part, and drops the head on success, on a final failure code, or after three attempts.
 */
package com.dallatro.adserving.report.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dallatro.adserving.report.api.ReportApi;
import com.dallatro.adserving.report.api.model.MsgType;
import com.dallatro.adserving.report.api.model.ReportMessage;
import com.dallatro.adserving.report.api.model.base.BaseMsg;
import com.dallatro.adserving.report.api.model.body.AccountActivateMsg;
import com.dallatro.adserving.report.api.model.body.AccountInfullMsg;
import com.dallatro.adserving.report.api.model.body.CustomEventMsg;
import com.dallatro.adserving.report.api.model.body.DeviceActivateMsg;
import com.dallatro.adserving.report.api.model.body.EffectiveUserMsg;
import com.dallatro.adserving.report.core.config.AdservingSdkConfig;
import com.dallatro.adserving.report.core.config.SdkSettings;
import com.dallatro.adserving.report.core.listener.BokeRequestListener;
import com.dallatro.adserving.report.core.listener.PermissionListener;
import com.dallatro.adserving.report.core.listener.ReportCallback;
import com.dallatro.adserving.report.core.type.ReportType;
import com.dallatro.adserving.report.core.type.ResultCode;
import com.dallatro.adserving.report.thirdparty.anr.AnrWatchdogStarter;
import com.dallatro.adserving.report.thirdparty.msa.MiitHelper;
import com.dallatro.adserving.report.util.AppInfo;
import com.dallatro.adserving.report.util.DeviceInfo;
import com.dallatro.adserving.report.util.Logger;
import com.dallatro.adserving.report.util.NetworkUtil;
import com.dallatro.adserving.report.util.PermissionUtil;
import com.dallatro.adserving.report.util.StringUtils;
import com.bun.miitmdid.core.JLibrary;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReportSdk. 提供激活和注册报送功能
 */
public class ReportSdk {

    /**
     * Request code used by requestPermission and by the activation permission prompt;
     * requestPermissionWithCode lets the caller pass a different one.
     */
    private static final int PERMISSION_REQUEST_CODE = 1111;
    private static final String PROJECT_ID_KEY = "projectId";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String SUPPORT_KEY = "support";
    private static final String IDS_KEY = "ids";
    private static final String OAID_KEY = "oaid";
    /**
     * Shared store keyed by the constants above: projectId as Integer and appVersion as String
     * from init, then support as Boolean and ids and oaid as Strings from the id callback. It is
     * read by buildBaseMsg, reportSdkLogRecord, getDeviceIds2 and the activation waiting thread.
     */
    private static HashMap<String, Object> params;
    private static ReportHandler handler;
    /**
     * FIFO of unsent messages; the head is the one in flight and is removed only inside the
     * handler's report callbacks.
     */
    private static LinkedList<ReportMessage> pendingMessages;
    /**
     * The only what value ReportHandler acts on; each post means "look at the queue head".
     */
    private static final int MSG_PROCESS_QUEUE = 1;

    /**
     * Holds only the application context, so no Activity is retained; stays null until init passes
     * the enabled check.
     */
    private static WeakReference<Context> contextRef;

    /**
     * 获取Context
     */
    public static Context getContext() {
        // Returns null before init, when reporting is disabled, or once the referent is collected,
        // so the DeviceInfo and AppInfo helpers can receive null.
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * 初始化SDK
     */
    public static void init(Context context, AdservingSdkConfig config, int projectId, String appVersion) {
        // Any exception here leaves SdkSettings.initialized false and is only logged, so the
        // caller never sees it.
        try {
            // The config is applied before the enabled check, so the config itself can turn
            // reporting off; in that case nothing below runs and contextRef, the queue and the
            // handler stay unset.
            applyConfig(config);

            //检查开启报送配置
            if (!SdkSettings.enabled) {
                return;
            }
            // The raw context is still handed to checkPermissionAndReport below, because the
            // permission prompt needs the Activity, not the application context.
            contextRef = new WeakReference<Context>(context.getApplicationContext());
            params = new HashMap<>();
            params.put(PROJECT_ID_KEY, projectId);
            params.put(APP_VERSION_KEY, appVersion);

            pendingMessages = new LinkedList<ReportMessage>();
            // Handler's no-argument constructor binds to the calling thread's Looper, so init must
            // run on a thread that has one, such as the main thread. Otherwise the constructor
            // throws and the catch marks init as failed.
            handler = new ReportHandler();

            AnrWatchdogStarter.startAnrWatchdog(getContext());

            //初始化移动安全联盟SDK
            initMiitSdk(getContext());

            //检查权限并激活设备
            checkPermissionAndReport(context);

            //标记sdk初始化成功
            SdkSettings.initialized = true;

            Logger.info("SDK init success.");
            // reportSdkLog passes msgType -1, so this startup log carries no msgType field.
            reportSdkLog(ReportType.NORMAL.ordinal(), "");
        } catch (Exception e) {
            e.printStackTrace();
            SdkSettings.initialized = false;
            Logger.error("SDK init error: " + e.getLocalizedMessage());
        }
    }

    /**
     * 应用配置
     */
    private static void applyConfig(AdservingSdkConfig config) {
        // A null config keeps every SdkSettings default and leaves the Logger state unchanged.
        if (config == null) {
            return;
        }

        // The enable flags are wrappers; null means "not set" and keeps the current SdkSettings
        // value.
        if (config.isReportEnable() != null) {
            SdkSettings.enabled = config.isReportEnable();
        }

        SdkSettings.testMode = config.isServerMode();

        if (config.isPermissionEnable() != null) {
            SdkSettings.permissionEnabled = config.isPermissionEnable();
        }

        Logger.setEnabled(config.isLogEnable());
    }

    /**
     * 初始化移动安全联盟SDK：获取返回结果
     */
    private static void initMiitSdk(Context context) {
        //初始化SDK
        try {
            // Throwable is caught so that a missing native or library class cannot abort init; the
            // helper below is still attempted.
            JLibrary.InitEntry(context);
        } catch (Throwable e) {
            Logger.error("initMiitSDK JLibrary error. msg: " + e.getLocalizedMessage());
        }

        //获取移动安全联盟SDK返回结果
        try {
            // The callback parses the ids string as JSON. For {"support":true,"OAID":"x"} it
            // stores support=true, ids=the whole string and oaid="x". For {"support":false} it
            // stores only support=false. An empty string stores nothing, so the activation thread
            // keeps polling until its limit.
            final MiitHelper helper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String ids) {
                    if (!StringUtils.isEmpty(ids)) {
                        JSONObject object;
                        try {
                            object = new JSONObject(ids);
                            // isNull is true for a missing key or a JSON null, and either case
                            // counts as unsupported.
                            boolean support = !object.isNull(SUPPORT_KEY) && object.getBoolean(SUPPORT_KEY);
                            getParams().put(SUPPORT_KEY, support);
                            if (support) {
                                String oaid = object.isNull("OAID") ? "" : object.getString("OAID");
                                getParams().put(IDS_KEY, ids);
                                getParams().put(OAID_KEY, oaid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The result arrives through the callback above, possibly after init has already
            // returned.
            helper.getDeviceIds(context);
        } catch (Throwable e) {
            Logger.error("initMiitSDK MiitHelper error. msg: " + e.getLocalizedMessage());
        }
    }

    /**
     * 获取移动安全联盟SDK返回结果
     */
    public static void getDeviceIds2(MiitHelper.AppIdsUpdater appIdsUpdater) {
        // After init the map already holds projectId and appVersion, so this cached branch is
        // taken even before the id callback has run. In that case support is absent and the caller
        // receives "".
        HashMap<String, Object> map = getParams();
        if (map != null && map.size() > 0) {
            try {
                // A missing support key short-circuits to false. A non-Boolean value would throw
                // ClassCastException, which the catch turns into "".
                boolean support = (getParams().containsKey(SUPPORT_KEY) && (Boolean) getParams().get(SUPPORT_KEY));
                if (!support) {
                    if (appIdsUpdater != null) {
                        appIdsUpdater.OnIdsAvalid("");
                    }
                } else {
                    // The caller gets the raw JSON ids string stored by the init callback, not the
                    // parsed OAID.
                    String ids = (map.containsKey(IDS_KEY)) ? String.valueOf(map.get(IDS_KEY)) : "";
                    if (appIdsUpdater != null) {
                        appIdsUpdater.OnIdsAvalid(ids);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (appIdsUpdater != null) {
                    appIdsUpdater.OnIdsAvalid("");
                }
            }
        } else {
            // Reached only when the map is empty, which is before init or when reporting is
            // disabled, so getContext() is then null.
            try {
                //无缓存则重新获取
                final MiitHelper helper = new MiitHelper(appIdsUpdater);
                helper.getDeviceIds(getContext());
            } catch (Throwable e) {
                Logger.error("getMdidSdkIds error. msg: " + e.getLocalizedMessage());
                if (appIdsUpdater != null) {
                    appIdsUpdater.OnIdsAvalid("");
                }
            }
        }
    }

    /**
     * 申请权限
     */
    public static void requestPermission(final Activity activity, final PermissionListener permissionListener,
                                         String... permissions) {
        PermissionUtil.requestPermissions(activity, PERMISSION_REQUEST_CODE, permissionListener, permissions);
    }

    /**
     * (重载)申请权限
     */
    public static void requestPermissionWithCode(final Activity activity, final int requestCode, final PermissionListener permissionListener,
                                                 final String... permissions) {
        PermissionUtil.requestPermissions(activity, requestCode, permissionListener, permissions);
    }

    /**
     * 权限申请结果回调
     */
    public static void onRequestPermissionsResult(Activity activity, final int requestCode, String permissions[], int[] grantResults) {
        // Host Activities forward their permission results here, the same PermissionUtil that
        // requestPermission registered the listener with.
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The lazy getters let report methods and callbacks run before or without init without a null
     * map, queue or handler.
     */
    private static HashMap<String, Object> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    private static LinkedList<ReportMessage> getMessageQueue() {
        if (pendingMessages == null) {
            pendingMessages = new LinkedList<>();
        }
        return pendingMessages;
    }

    /**
     * A handler created lazily here binds to the Looper of whichever thread first calls this.
     */
    private static ReportHandler getHandler() {
        if (handler == null) {
            handler = new ReportHandler();
        }
        return handler;
    }

    /**
     * 生成基本消息
     */
    private static BaseMsg buildBaseMsg() {
        // Device values are read at call time, so each account event carries a snapshot taken when
        // it was queued, not when it is sent.
        BaseMsg baseMsg = new BaseMsg();
        baseMsg.setDeviceId(DeviceInfo.getDeviceId(getContext()));
        String mac = DeviceInfo.getMacAddress(getContext());
        // For a mac of "aa:bb:cc:dd:ee:ff" this stores "AABBCCDDEEFF", and the next line stores
        // "AA:BB:CC:DD:EE:FF".
        baseMsg.setMac(mac.replace(":", "").toUpperCase());
        baseMsg.setMacWithColons(mac.toUpperCase());
        // oaid is empty until the id callback has stored one with support true.
        baseMsg.setOaid(getParams().containsKey(OAID_KEY) ? (String) getParams().get(OAID_KEY) : "");

        baseMsg.setAndroidId(DeviceInfo.getAndroidId(getContext()));
        baseMsg.setNetworkName(NetworkUtil.getNetworkName(getContext()));
        baseMsg.setNetworkType(NetworkUtil.getNetworkType(getContext()));
        baseMsg.setPlatform(SdkSettings.platformId);
        baseMsg.setSdkVersion("1.0.6");
        // Without a stored appVersion, the app's versionCode is used as a string instead.
        baseMsg.setAppVersion((getParams().containsKey(APP_VERSION_KEY)) ?
            String.valueOf(getParams().get(APP_VERSION_KEY)) : String.valueOf(DeviceInfo.getVersionCode(getContext())));
        // projectId becomes 0 when it was never stored, which reportSdkLogRecord treats as "no
        // logging".
        baseMsg.setProjectId((getParams().containsKey(PROJECT_ID_KEY)) ? (Integer) getParams().get(PROJECT_ID_KEY) : 0);
        return baseMsg;
    }

    /**
     * 检查权限并激活设备.
     * <p>
     * 关闭SDK权限申请、无需申请或已有权限时直接激活设备；
     * 否则申请权限，无论授予或拒绝都激活设备
     */
    private static void checkPermissionAndReport(final Context context) {
        // Every branch ends in reportDeviceActivate; on the request path this happens only once
        // the listener fires, whether the permission is granted or denied.
        if (!SdkSettings.permissionEnabled) {
            Logger.debug("注意：您关闭了SDK权限申请，请自行申请[android.permission.READ_PHONE_STATE]并在申请之后初始化SDK！否则会影响数据统计。" +
                "如果已正常处理，请忽略。");
            reportDeviceActivate();
            return;
        }

        // 仅在 Android 6.0 至 9 的 Activity 中申请权限
        if (context == null || !(context instanceof Activity) ||
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Reached for a non-Activity context or outside API 23 through 28. For example, an
            // Activity on API 29 or an application context on API 26 both activate immediately.
            Logger.debug("no permission required");
            reportDeviceActivate();
            return;
        }

        //检查权限并激活设备
        Logger.debug("check permission");
        // Only READ_PHONE_STATE is checked; when it is already held, activation runs immediately
        // without a prompt.
        if (PermissionUtil.hasPermissions(context, new String[]{"android.permission.READ_PHONE_STATE"})) {
            Logger.debug("application has permission");
            reportDeviceActivate();
        } else {
            Logger.debug("need request permissions");
            // Activation waits here for the user's answer, so the device message is queued later
            // than the other init steps.
            requestPermission((Activity) context, new PermissionListener() {
                    @Override
                    public void permissionGranted(String[] permission) {
                        Logger.debug("request permissions, permissionGranted");
                        reportDeviceActivate();
                    }

                    @Override
                    public void permissionDenied(String[] permission) {
                        Logger.debug("request permissions, permissionDenied");
                        reportDeviceActivate();
                    }
                }, new String[]{"android.permission.READ_PHONE_STATE"}
            );
        }
    }

    /**
     * 上报设备激活事件
     */
    private static void reportDeviceActivate() {
        // Device activation is sent in two phases: the body is queued now without a base part, and
        // the thread below fills in the base part once the OAID result has arrived or the wait
        // expires.
        try {
            //上报SDK日志：设备激活事件准备
            reportSdkLogWithType(ReportType.NORMAL.ordinal(),
                MsgType.DeviceActivateMsgType.ordinal(), 0, "");

            final ReportMessage reportMessage = new ReportMessage()
                .setMsgType(MsgType.DeviceActivateMsgType.ordinal())
                .setAdsenseId(AppInfo.getAdsenseId(getContext()))
                .setBody(buildDeviceMsg());
            getMessageQueue().add(reportMessage);
            // This post is unconditional, which starts the handler loop. handleMessage sees a null
            // base part and reschedules itself every 300 ms until the thread sets it.
            getHandler().sendEmptyMessage(MSG_PROCESS_QUEUE);

            // 等待OAID结果（最多约3秒）后补全基本消息
            new Thread(new Runnable() {
                // Poll counter that belongs to this thread only and is separate from
                // ReportHandler.retryCount.
                int retryCount = 0;

                public void run() {
                    // The loop waits while fewer than 10 polls have run, support is unknown or
                    // true, and ids is still empty. It ends early once support=false or a
                    // non-empty ids value arrives, so the worst case is 10 × 300 ms ≈ 3 s.
                    while (retryCount < 10 &&
                        (!getParams().containsKey(SUPPORT_KEY) || (Boolean) getParams().get(SUPPORT_KEY)) &&
                        StringUtils.isEmpty((getParams().containsKey(IDS_KEY) ? (String) getParams().get(IDS_KEY) : ""))
                            ) {
                        try {
                            retryCount++;
                            // retryCount is incremented before sleeping, so an interrupted sleep
                            // still counts toward the 10 polls.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!getMessageQueue().isEmpty()) {
                        // Setting the base part is what releases the handler from its 300 ms
                        // rescheduling for this message.
                        reportMessage.setBaseMsg(buildBaseMsg());

                        //上报SDK日志：设备激活事件尝试
                        reportSdkLogWithType(ReportType.NORMAL.ordinal(),
                            MsgType.DeviceActivateMsgType.ordinal(), 0, "");
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("reportDeviceActivate error. msg: " + e.getLocalizedMessage());
        }
    }

    /**
     * 生成设备段消息
     */
    private static DeviceActivateMsg buildDeviceMsg() {
        // Holds hardware and OS details for the activation body; unlike the base part, it is built
        // synchronously when the message is queued.
        DeviceActivateMsg deviceMsg = new DeviceActivateMsg();
        deviceMsg.setBrand(DeviceInfo.getBrand());
        deviceMsg.setModel(DeviceInfo.getModel());
        deviceMsg.setOsVersion(DeviceInfo.getOsVersion());

        deviceMsg.setScreenSize(DeviceInfo.getScreenSize(getContext()));
        deviceMsg.setCarrier(DeviceInfo.getCarrier(getContext()));
        deviceMsg.setCpuAbi(DeviceInfo.getCpuAbi());

        return deviceMsg;
    }

    /**
     * 上报注册事件
     */
    public static void reportAccountRegister(int accountId) {
        // activateType 1 means register and 2 means login; the handler maps these two values to
        // its event names.
        reportAccountActivate(accountId, 1);
    }

    /**
     * 上报登录事件
     */
    public static void reportAccountLogin(int accountId) {
        reportAccountActivate(accountId, 2);
    }

    /**
     * 上报账号激活事件（注册、登录），未检查是否重复上报
     */
    private static void reportAccountActivate(int accountId, int activateType) {
        // No duplicate check is done, so each call queues a new message.
        try {
            final ReportMessage reportMessage = new ReportMessage()
                .setMsgType(MsgType.AccountActivateMsgType.ordinal())
                .setAdsenseId(AppInfo.getAdsenseId(getContext()))
                .setBaseMsg(buildBaseMsg())
                .setBody(new AccountActivateMsg(accountId, activateType));
            getMessageQueue().add(reportMessage);

            reportSdkLogWithType(ReportType.NORMAL.ordinal(),
                MsgType.AccountActivateMsgType.ordinal(), activateType, accountId + "");

            // The handler is posted to only when it last found the queue empty and this is the
            // only message. Otherwise the running loop reaches it in turn. Before the loop has
            // first drained the queue, ready is false and the message waits.
            if (getHandler().isReady() && getMessageQueue().size() < 2) {//两个以上消息，队列会连发，暂时不立即发送
                getHandler().sendEmptyMessage(MSG_PROCESS_QUEUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("reportAccountActivate error. msg: " + e.getLocalizedMessage());
        }
    }

    /**
     * 上报账号充值事件
     */
    public static void reportAccountInfull(int accountId, int amount, int transactionId) {
        try {
            // Built and queued the same way as account activation; the transaction id travels in
            // the body only.
            final ReportMessage reportMessage = new ReportMessage()
                .setMsgType(MsgType.AccountInfullMsgType.ordinal())
                .setAdsenseId(AppInfo.getAdsenseId(getContext()))
                .setBaseMsg(buildBaseMsg())
                .setBody(new AccountInfullMsg(accountId, amount, transactionId));
            getMessageQueue().add(reportMessage);

            reportSdkLogWithType(ReportType.NORMAL.ordinal(),
                MsgType.AccountInfullMsgType.ordinal(), 0, accountId + "");

            if (getHandler().isReady() && getMessageQueue().size() < 2) {//两个以上消息，队列会连发，暂时不立即发送
                getHandler().sendEmptyMessage(MSG_PROCESS_QUEUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("reportAccountInfull error. msg: " + e.getLocalizedMessage());
        }
    }

    /**
     * 上报自定义事件
     */
    public static void reportCustomEvent(int accountId, String eventName) {
        try {
            // Queues a custom event with the same idle-only posting rule as the other events.
            final ReportMessage reportMessage = new ReportMessage()
                .setMsgType(MsgType.CustomEventMsgType.ordinal())
                .setAdsenseId(AppInfo.getAdsenseId(getContext()))
                .setBaseMsg(buildBaseMsg())
                .setBody(new CustomEventMsg(accountId, eventName));
            getMessageQueue().add(reportMessage);

            // The log content includes the accountId and eventName in readable form; the handler
            // logs the same fields again at send time.
            reportSdkLogWithType(ReportType.NORMAL.ordinal(),
                MsgType.CustomEventMsgType.ordinal(), 0,
                String.format("自定义事件1，accountId=%d, eventName=%s", accountId, eventName));

            if (getHandler().isReady() && getMessageQueue().size() < 2) {
                getHandler().sendEmptyMessage(MSG_PROCESS_QUEUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("reportCustomEvent error. msg: " + e.getLocalizedMessage());
        }
    }

    /**
     * 上报有效用户
     */
    public static void reportEffectiveUser(int accountId) {
        try {
            // Queues an effective-user event with the same idle-only posting rule as the other
            // events.
            final ReportMessage reportMessage = new ReportMessage()
                .setMsgType(MsgType.EffectiveUserMsgType.ordinal())
                .setAdsenseId(AppInfo.getAdsenseId(getContext()))
                .setBaseMsg(buildBaseMsg())
                .setBody(new EffectiveUserMsg(accountId));
            getMessageQueue().add(reportMessage);

            reportSdkLogWithType(ReportType.NORMAL.ordinal(),
                MsgType.EffectiveUserMsgType.ordinal(), 0, accountId + "");

            if (getHandler().isReady() && getMessageQueue().size() < 2) {
                getHandler().sendEmptyMessage(MSG_PROCESS_QUEUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("reportEffectiveUserEvent error. msg: " + e.getLocalizedMessage());
        }
    }

    /**
     * 上报SDK日志
     */
    public static void reportSdkLog(int logLevel, String content) {
        // msgType -1 and activateType 0 make reportSdkLogRecord leave both fields out of the JSON.
        reportSdkLogRecord(logLevel, -1, 0, content, null);
    }

    /**
     * 上报SDK日志（详细）
     */
    private static void reportSdkLogWithType(int logLevel, int msgType, int activateType, String content) {
        // activateType is included in the log only when it is positive, so the 0 used by most
        // callers omits it.
        reportSdkLogRecord(logLevel, msgType, activateType, content, null);
    }

    /**
     * 上报SDK日志（详细信息）
     */
    private static void reportSdkLogRecord(int logLevel, int msgType, int activateType,
                                           String content, JSONObject baseMsg) {
        // This flag is cleared by the first failed log post below, so later calls return here.
        if (!SdkSettings.logEnabled) {
            return;
        }

        // A projectId below 1 means init never stored a valid id, and no log is sent.
        int projectId = (getParams().containsKey(PROJECT_ID_KEY)) ? (Integer) getParams().get(PROJECT_ID_KEY) : 0;
        if (projectId < 1) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("level", logLevel);
            // A negative msgType is the "none" marker used by reportSdkLog.
            if (msgType >= 0) {
                jsonObject.put("msgType", msgType);
            }
            if (activateType > 0) {
                jsonObject.put("activateType", activateType);
            }

            String appVersion = (getParams().containsKey(APP_VERSION_KEY)) ?
                String.valueOf(getParams().get(APP_VERSION_KEY)) : String.valueOf(DeviceInfo.getVersionCode(getContext()));
            jsonObject.put("platform", SdkSettings.platformId);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("sdkVersion", "1.0.6");
            jsonObject.put("content", content);

            // Only the handler's send-time logs pass a base part; all other callers pass null.
            if (baseMsg != null) {
                jsonObject.put("baseMsg", baseMsg);
            }

            // A single failed log post sets logEnabled to false, which silences every later SDK
            // log in this process unless something sets it back to true.
            ReportApi.reportSdkLog(projectId, jsonObject, new ReportCallback() {
                @Override
                public void onSuccess() {
                }

                //停止上报日志
                @Override
                public void onFail(int ret, String msg) {
                    SdkSettings.logEnabled = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("reportSDKLogRecord error. msg: " + e.getLocalizedMessage());
        }
    }

    /**
     * 获取adsenseId
     */
    public static int getAdsenseId() {
        // Returns whatever AppInfo derives from the current context, including when that context
        // is null before init.
        return AppInfo.getAdsenseId(getContext());
    }

    /**
     * 获取安卓下载地址
     */
    public static void getBokeAdsenseApkUrl(final BokeRequestListener listener) {
        // Validation happens in order: projectId first, then adsenseId. Each failure goes to
        // listener.onFail with PARAM_ERROR, so listener must be non-null.
        int projectId = (getParams().containsKey(PROJECT_ID_KEY)) ? (Integer) getParams().get(PROJECT_ID_KEY) : 0;
        if (projectId < 1) {
            listener.onFail(ResultCode.PARAM_ERROR.getCode(), "projectId error");
            return;
        }

        int adsenseId = AppInfo.getAdsenseId(ReportSdk.getContext());
        if (adsenseId < 1) {
            listener.onFail(ResultCode.PARAM_ERROR.getCode(), "adsenseId error");
            return;
        }

        try {
            // Any exception thrown while starting the request is reported to the listener as
            // REQUEST_ERROR.
            ReportApi.getAdsenseApkUrl(projectId, adsenseId, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail(ResultCode.REQUEST_ERROR.getCode(), ResultCode.REQUEST_ERROR.getMessage());
            Logger.error("getBokeAdsenseApkUrl error. msg: " + e.getLocalizedMessage());
        }
    }

    /**
     * SDK报送Handler，依次发送队列中的消息
     */
    private static class ReportHandler extends Handler {
        /**
         * retryCount counts failed sends of the current head, ready is true only after the loop
         * found the queue empty, and eventName labels the message now in flight for the log text.
         */
        int retryCount = 0;
        boolean ready = false;
        String eventName = "";

        public boolean isReady() {
            return ready;
        }

        /**
         * Because the next MSG_PROCESS_QUEUE is posted only from a report callback or a delayed
         * retry, the loop has at most one message in flight.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROCESS_QUEUE:
                    try {
                        final LinkedList<ReportMessage> queue = getMessageQueue();

                        // An empty queue ends the loop and marks the handler idle, which lets the
                        // report methods post again.
                        if (queue.isEmpty()) {
                            this.retryCount = 0;
                            ready = true;
                            return;
                        }

                        // While a message is in flight, ready stays false so the report methods do
                        // not post a second concurrent send.
                        ready = false;
                        final ReportMessage msgObj = queue.peek();
                        // The queue was not empty, so a null peek means a stored null element; it
                        // is removed and the loop moves on.
                        if (msgObj == null) {
                            queue.remove(null);
                            sendEmptyMessage(MSG_PROCESS_QUEUE);
                            return;
                        }

                        if (msgObj.getMsgType() == MsgType.DeviceActivateMsgType.ordinal()) {
                            if (msgObj.getBaseMsg() == null) {
                                // The activation message is held at the head, and messages behind
                                // it also wait, until its base part is filled in.
                                sendEmptyMessageDelayed(MSG_PROCESS_QUEUE, 300);
                                return;
                            }

                            eventName = "DeviceActivate";
                            //上报SDK日志：设备激活事件尝试
                            reportSdkLogRecord(ReportType.NORMAL.ordinal(),
                                MsgType.DeviceActivateMsgType.ordinal(), 0, "", msgObj.getBaseMsg().toJson());
                        } else if (msgObj.getMsgType() == MsgType.AccountActivateMsgType.ordinal()) {
                            // The cast relies on the report methods pairing AccountActivateMsgType
                            // with an AccountActivateMsg body.
                            int activateType = ((AccountActivateMsg) msgObj.getBody()).getActivateType();
                            int accountId = ((AccountActivateMsg) msgObj.getBody()).getAccountId();
                            if (activateType == 1) {
                                eventName = "AccountRegister";

                                //上报SDK日志：注册事件尝试
                                reportSdkLogWithType(ReportType.NORMAL.ordinal(),
                                    MsgType.AccountActivateMsgType.ordinal(), activateType, accountId + "");
                            } else if (activateType == 2) {
                                eventName = "AccountLogin";

                                //上报SDK日志：登录事件尝试
                                reportSdkLogWithType(ReportType.NORMAL.ordinal(),
                                    MsgType.AccountActivateMsgType.ordinal(), activateType, accountId + "");
                            }
                        } else if (msgObj.getMsgType() == MsgType.AccountInfullMsgType.ordinal()) {
                            eventName = "AccountInfull";
                            int accountId = ((AccountInfullMsg) msgObj.getBody()).getAccountId();
                            //上报SDK日志：充值事件尝试
                            reportSdkLogWithType(ReportType.NORMAL.ordinal(),
                                MsgType.AccountInfullMsgType.ordinal(), 0, accountId + "");

                        } else if (msgObj.getMsgType() == MsgType.CustomEventMsgType.ordinal()) {
                            eventName = "CustomEvent";
                            CustomEventMsg eventMsg = (CustomEventMsg) msgObj.getBody();
                            int accountId = eventMsg.getAccountId();
                            String event = eventMsg.getEventName();
                            //上报SDK日志：自定义事件尝试
                            reportSdkLogWithType(ReportType.NORMAL.ordinal(),
                                MsgType.CustomEventMsgType.ordinal(), 0,
                                String.format("自定义事件2，accountId=%d, eventName=%s", accountId, event));

                        } else if (msgObj.getMsgType() == MsgType.EffectiveUserMsgType.ordinal()) {
                            eventName = "EffectiveUser";
                            int accountId = ((EffectiveUserMsg) msgObj.getBody()).getAccountId();
                            //上报SDK日志：有效用户尝试
                            reportSdkLogWithType(ReportType.NORMAL.ordinal(),
                                MsgType.EffectiveUserMsgType.ordinal(), 0, accountId + "");
                        }

                        ReportApi.report(msgObj,
                            new ReportCallback() {
                                public void onSuccess() {
                                    Logger.debug(String.format("report%s onSuccess", eventName));

                                    // The head is removed and the counter reset before the next
                                    // post, so the following pass sends the next message.
                                    queue.remove(msgObj);
                                    retryCount = 0;
                                    sendEmptyMessage(MSG_PROCESS_QUEUE);

                                    //上报SDK日志：eventName成功
                                    reportSdkLogRecord(ReportType.NORMAL.ordinal(),
                                        msgObj.getMsgType(), 0, String.format("report%s onSuccess.", eventName), msgObj.getBaseMsg().toJson());
                                }

                                public void onFail(int ret, String msg) {
                                    String logText = String.format("report%s onFail! ret:%s msg:%s.", eventName, ret, msg);
                                    Logger.debug(logText);

                                    // Result codes at or above ACCOUNT_REGISTERED's code are
                                    // treated as final and dropped without retry; for a sign
                                    // error, both message forms are added to the log text.
                                    if (ret >= ResultCode.ACCOUNT_REGISTERED.getCode()) {//无需重试
                                        queue.remove(msgObj);
                                        retryCount = 0;
                                        if (ret == ResultCode.SIGN_ERROR.getCode()) {
                                            logText = logText + String.format(" unsignedMsg:%s signedMsg:%s", msgObj.getUnsignedMsg(), msgObj.getSignedMsg());
                                        }
                                    } else if (retryCount >= 2) {//最多尝试三次
                                        queue.remove(msgObj);
                                        retryCount = 0;
                                    } else {
                                        retryCount++;
                                    }
                                    // The next attempt or message is posted with no delay, so
                                    // retries follow each other immediately.
                                    sendEmptyMessage(MSG_PROCESS_QUEUE);

                                    //上报SDK日志：eventName失败
                                    reportSdkLogRecord(ReportType.NORMAL.ordinal(),
                                        msgObj.getMsgType(), 0, logText, msgObj.getBaseMsg().toJson());
                                }
                            });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("handleMessage error. msg: " + e.getLocalizedMessage());
                        // After an exception the counter and ready flag are reset, and no new
                        // MSG_PROCESS_QUEUE is posted from here.
                        retryCount = 0;
                        ready = false;
                    }
                    break;
            }
        }
    }
}
