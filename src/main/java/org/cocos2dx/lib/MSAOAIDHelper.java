/*
 * Initializes an ad-serving reporting SDK once per process and fetches a device advertising
 * identifier (OAID) from it. PermissionActivity calls InitBeforeReqPermission from onCreate. That
 * call registers a callback that forwards permission results to the SDK, then runs
 * InitAfterReqPermission at once, so later calls to InitAfterReqPermission return early.
 * Initialization reads a mode value from an asset file to choose the SDK's server mode, and asks
 * the SDK for an install URL, which is stored on first success. getOAID caches the identifier in a
 * static field once the SDK's callback has parsed it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

import com.dallatro.adserving.report.core.config.AdservingSdkConfig;
import com.dallatro.adserving.report.core.listener.BokeRequestListener;
import com.dallatro.adserving.report.main.BokeAdservingSDK;
import com.pelranor.byol.PokerConf;
import com.pelranor.common.CCAndroidApi;
import com.pelranor.common.GlobalMethod;

import org.json.JSONObject;

public class MSAOAIDHelper {
    private static final String TAG = "MSAOAIDHelper";
    /**
     * Set on the first InitAfterReqPermission call and never cleared here, so SDK setup runs at
     * most once per process.
     */
    private static boolean bHaveInit = false;
    private  static String originalOAID = null;
    /**
     * Registered in the activity's callback list; it passes every permission result on to the SDK.
     */
    private static PermissionResultCallback prcallback = new PermissionResultCallback() {
        @Override
        public boolean handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            BokeAdservingSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            // Returning false lets PermissionActivity keep offering the same result to callbacks
            // registered after this one.
            return false;
        }
    };
    private static Context mApplicationContext = null;
    /**
     * Guards the install URL so only the first successful response is passed on; nothing here
     * resets it.
     */
    private static boolean mInstallTips = false;

    /**
     * Does nothing unless the context is a PermissionActivity; in that case no callback is
     * registered and the SDK is not initialized through this path.
     */
    protected static void InitBeforeReqPermission(android.content.Context ctx){
        if (ctx instanceof PermissionActivity){
            PermissionActivity activity = (PermissionActivity) ctx;
            activity.AddCallbackOfPermissionsResult(prcallback);
            InitAfterReqPermission(activity);
        }
    }

    protected static void InitAfterReqPermission(Activity context){
        if (bHaveInit) {
            return;
        }
        mApplicationContext = context.getApplicationContext();
        bHaveInit = true;

        System.out.println("@oaid " + "MSAOAIDHelper.init="+context);
        final String agent_file = "agent.txt";
        String key_info = "agent_info";
        String key_release = "release";
        String release = "false";
        String value_string = PokerConf.AssetsGetValueStr(context, "use_section",
                agent_file, key_info, key_release);
        // Only the value "test", in any case, gives release "false", which turns server mode on
        // below; any other value, e.g. "prod", gives release "true" and server mode off.
        release = value_string.equalsIgnoreCase("test") ? "false" : "true";
        //设置SDK基础参数及上报开关
        AdservingSdkConfig config = new AdservingSdkConfig.builder()
                .setReportEnable(true)
                .setLogEnable(true)
                .setPermissionEnable(false)
                .setServerMode(release.equalsIgnoreCase("true") ? false : true)
                .build();
        //初始化SDK
        BokeAdservingSDK.init(context, config, 13, GlobalMethod.GetSelfAppVersion(context));
        //获取服务端下发安装地址
        BokeAdservingSDK.getBokeAdsenseApkUrl(new BokeRequestListener() {
            @Override
            public void onSuccess(String url) {
                //只保存第一次获取到的地址
                if (!mInstallTips) {
                    CCAndroidApi.SetBokeAdApkUrl(url);
                    mInstallTips = true;
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }

    public static String getOAID(){
        if(originalOAID == null){
            // Runs each time the cache is still null; the callback fills originalOAID, and if it
            // has not done so before the check below, this call yields "null".
            BokeAdservingSDK.getMdidSdkIds(new com.dallatro.adserving.report.thirdparty.msa.MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid) {
                    try {
                        System.out.println("@oaid " + "MSAOAIDHelper.getMdidSdkIds="+oaid);
                        if(oaid != null && !oaid.isEmpty()) {
                            JSONObject jsonOBJ = new JSONObject(oaid);
                            // The SDK reply is JSON text; when its "support" field is false, or
                            // the reply is empty, the cache holds "unsupport" so later calls skip
                            // the SDK.
                            boolean bSupport = jsonOBJ.getBoolean("support");
                            if(bSupport) {
                                originalOAID = jsonOBJ.getString("OAID");
                            }
                            else{
                                originalOAID = "unsupport";
                            }
                        }
                        else{
                            originalOAID = "unsupport";
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        System.out.println("@oaid " + "MSAOAIDHelper.getOAID="+originalOAID);
        // Callers get the literal string "null", not a Java null, when no identifier is known,
        // including when the SDK supplied an empty "OAID" value.
        if (originalOAID != null && originalOAID.length() > 0)
        {
            return originalOAID;
        }else {
        	return "null";
        }
    }
}
