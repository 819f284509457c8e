/*
 * Connects the app to the WeChat open SDK for login, link and image sharing, and opening a mini
 * program. Static fields carry the request from the static setup calls to the activity instance.
 * Callers first run StartLogin or an Ini* setter, which stores text, paths and flags. onCreate
 * then reads those flags, clears the one it serves, sends the matching request through the shared
 * IWXAPI and finishes. Replies come back through handleIntent to onResp, which passes auth results
 * to the stored callback and share results to a toast and a CCAndroidApi log call. imageZoom and
 * zoomImage shrink bitmaps until the thumbnail fits about 30 KB.
 */
package com.lorretec.bkby.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Toast;

import com.dallatro.wx.miniprogram.BokeWXHelper;
import com.pelranor.common.CCAndroidApi;
import com.lorretec.bkby.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Share payload stored by the Ini* setters and read later in onCreate. Because it is static,
     * it survives until the new activity instance reads it, and it keeps its last value after use.
     */
    private static String strTitle = "";
    private static String strSharedText = "";
    private static String strDownloadUrl = "";
    private static String strImagePath = "";
    /**
     * Picks timeline (true) or chat (false) as the share scene and also turns on the timeline
     * version check in onCreate. Nothing ever resets it, so it carries over to later launches.
     */
    private static boolean bToFriends = false;
    /**
     * One-shot request flags: a static setter sets each one, and onCreate clears it when the
     * matching branch runs, so one launch serves one request.
     */
    private static boolean bNeedSendReq = false;
    private static boolean bNeedSendWXPYQ = false;
    private static boolean bToSmallGame = false;
    private static boolean bWaitLogin = false;
    /**
     * Receives auth results from onResp. StartLogin replaces it on each call, so only the latest
     * caller is notified.
     */
    private static IWXLoginCallback loginCallback;
    /**
     * App id used both to create the shared IWXAPI and as the last argument of every login
     * callback.
     */
    private static final String strLoginWXAppId = "YOUR_WX_APP_ID";


    /**
     * result is -1 when the app is not installed, 0 on success with code holding the auth code,
     * and 1 on failure with code holding a message text. reqState is the state the response
     * carries.
     */
    public interface IWXLoginCallback {
        void callbackWxLogin(int result, String reqState, String code, String loginWXAppId);
    }

    /**
     * Registers the API if needed. It then either reports -1 at once, or sends an auth request and
     * sets bWaitLogin so the next onCreate passes the returning intent straight to onResp.
     */
    public static void StartLogin(Context context, String reqState,IWXLoginCallback loginCallback) {
        WXEntryActivity.loginCallback = loginCallback;
        checkRegWXApp(context, strLoginWXAppId);
        if (!apiSend.isWXAppInstalled()) {
            WXEntryActivity.loginCallback. callbackWxLogin(-1, reqState,  "微信未安装，请前往安装微信",strLoginWXAppId);
        } else {
            bWaitLogin = true;
            SendAuth.Req req = new SendAuth.Req();
            // Requests the user-info scope. The state comes back in SendAuth.Resp.state and is
            // passed to the callback, so the caller can match the response to this request.
            req.scope = "snsapi_userinfo";
            req.state = reqState;
            apiSend.sendReq(req);
        }
    }
    /**
     * Turns on the mini-program branch of onCreate, which runs ahead of any pending share.
     */
    public static void IniSmallGameLaunchPar(String launchPar){
        bToSmallGame = true;
    }

    /**
     * Prepares an image share and forces bToFriends to true, so this image goes to the timeline
     * unless IniShareInfo changes the scene before onCreate runs.
     */
    public static void IniShareImageInfo(String strTitle, String strSharedText, String strImagePath, String strLaunchPar) {
        bNeedSendWXPYQ = true;
        WXEntryActivity.strTitle = strTitle;
        WXEntryActivity.strSharedText = strSharedText;
        WXEntryActivity.strImagePath = strImagePath;
        WXEntryActivity.bToFriends = true;
        System.out.println("IniShareInfo: " + strTitle + " " + strSharedText);
    }

    public static void IniShareInfo(String strTitle, String strSharedText, String strDownloadUrl, String strLaunchPar, boolean bToFriends) {
        bNeedSendReq = true;
        WXEntryActivity.strTitle = strTitle;
        WXEntryActivity.strSharedText = strSharedText;
        WXEntryActivity.strDownloadUrl = strDownloadUrl;
        WXEntryActivity.bToFriends = bToFriends;
        System.out.println("IniShareInfo: " + strTitle + " " + strSharedText);
    }

    /**
     * Shared handle created lazily by checkRegWXApp. StartLogin, onCreate and onNewIntent all need
     * it to be non-null.
     */
    private static IWXAPI apiSend = null;

    /**
     * Only the first call creates and registers the API; later calls reuse it, even when they pass
     * a different appId. The receiver registers the id again whenever the refresh broadcast
     * arrives, and it is registered on the context of that first call.
     */
    public static void checkRegWXApp(Context context, final String appId) {
        if (apiSend == null) {
            apiSend = WXAPIFactory.createWXAPI(context, appId);
            apiSend.registerApp(appId);
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    apiSend.registerApp(appId);
                }
            };
            context.registerReceiver(broadcastReceiver, new IntentFilter(
                    "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("WXEntryActivity  in----- appid  YOUR_WX_APP_ID  " + bNeedSendReq);
        checkRegWXApp(this.getApplicationContext(), strLoginWXAppId);
        // A returning auth response is handed straight to onResp, which finishes the activity. No
        // share logic runs on this path, and a pending share does not take it: a login that never
        // came back leaves the flag set.
        if (bWaitLogin && !bNeedSendReq && !bNeedSendWXPYQ && !bToSmallGame) {
            bWaitLogin = false;
            apiSend.handleIntent(getIntent(), this);
            return;
        }
        // Checked after the login branch, so a returning login response is still delivered. Any
        // other launch without the app installed shows a toast and stops here.
        if (!apiSend.isWXAppInstalled()) {
            Toast.makeText(this.getApplicationContext(), "未安装微信", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Returns without clearing bNeedSendReq or bNeedSendWXPYQ, so a share set up earlier stays
        // pending for a later launch.
        if(bToSmallGame){
            bToSmallGame = false;
            BokeWXHelper.openWxMiniProgram(apiSend, 103);
            finish();
            return;
        }

        if (bToFriends) {
            // Timeline posting needs at least TIMELINE_SUPPORTED_SDK_INT. Because bToFriends is
            // never cleared, this check also applies to every later launch, not just the share
            // that set it.
            if (apiSend.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
                Toast.makeText(this.getApplicationContext(), "微信版本过低,不支持朋友圈分享", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        // Passes any response in the launching intent to onReq or onResp before a new request is
        // built. When no flag is set, this is the only work done here.
        apiSend.handleIntent(getIntent(), this);
        if (bNeedSendReq) {
            bNeedSendReq = false;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = strDownloadUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = strTitle;
            msg.description = strSharedText;
            // The thumbnail comes from the app icon, and imageZoom shrinks it to at most 30
            // floored KB before it becomes bytes.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            msg.thumbData = Util.bmpToByteArray(imageZoom(thumb, 30), true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is the current time in milliseconds followed by webpage, so ids
            // differ between sends.
            req.transaction = System.currentTimeMillis() + "webpage";
            req.message = msg;
            req.scene = bToFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            boolean wxok = apiSend.sendReq(req);
            System.out.println("old share bSendOk=" + wxok + ",thumbData=" + msg.thumbData.length / 1024);
            finish();
        } else if (bNeedSendWXPYQ) {
            bNeedSendWXPYQ = false;
            File file = new File(strImagePath);
            // A missing or non-regular file is only logged. The flag is already cleared and the
            // activity still finishes below, so the share is dropped.
            if (!file.isFile() || !file.exists()) {
                System.out.println("iamge not exist 0:" + strImagePath);
            } else {
                final Bitmap bitmap = BitmapFactory.decodeFile(strImagePath);
                if (null != bitmap) {
                    WXImageObject imageObject = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    // The full image goes out through imageObject. This fixed 640 by 1136 copy
                    // ignores the aspect ratio and is used only for the thumbnail.
                    Bitmap newImg = Bitmap.createScaledBitmap(bitmap, 640, 1136, true);
                    // createScaledBitmap can return the same instance when the size already
                    // matches, and recycling it then would destroy newImg.
                    if (newImg != bitmap) {
                        bitmap.recycle();
                    }

                    msg.thumbData = Util.bmpToByteArray(imageZoom(newImg, 30), true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Gives circle&&img for a timeline share and chat&&img for a chat share.
                    String strTransaction = bToFriends ? "circle" : "chat";
                    strTransaction += "&&img";
                    req.transaction = strTransaction;
                    req.message = msg;
                    req.scene = bToFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    boolean wxok = apiSend.sendReq(req);
                    System.out.println("new share bSendOk=" + wxok + ",thumbData=" + msg.thumbData.length / 1024);
                } else {
                    System.out.println("iamge not exist 1:" + strImagePath);
                }
            }
            finish();
        }
        System.out.println("WXEntryActivity  out----- ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for this reused instance, and the response goes
        // through the same handler as in onCreate.
        setIntent(intent);
        apiSend.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are only logged; nothing here finishes the activity.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                System.out.println("WXEntryActivity  COMMAND_GETMESSAGE_FROM_WX-----");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                System.out.println("WXEntryActivity  COMMAND_SHOWMESSAGE_FROM_WX-----");
                break;
            default:
                System.out.println("WXEntryActivity  onReq(BaseReq req)  unknow type -----" + req.getType());
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        // Auth results go to the stored callback. ERR_OK gives 0 with the code; any other error
        // gives 1 with a text for cancel, denial, unsupported or unknown in place of the code.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                loginCallback.callbackWxLogin(0, authResp.state, authResp.code,strLoginWXAppId);
            } else {
                String errCodeStr = "未知错误";
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        errCodeStr = "成功";
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        errCodeStr = "取消授权";
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        errCodeStr = "拒绝授权";
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        errCodeStr = "不支持的操作";
                        break;
                }

                loginCallback. callbackWxLogin(1, authResp.state, errCodeStr,strLoginWXAppId);
            }

            finish();
        } else {
            // Any response that is not an auth result is treated as a share result. ERR_OK logs
            // status 0 and any other code logs 1, each with CCAndroidApi.iShareType and a toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    System.out.println("WXEntryActivity   onResp  ERR_OK");
                    Toast.makeText(this.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                    CCAndroidApi.nativeSendShareLogByPlatformType(CCAndroidApi.iShareType, 0);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    System.out.println("WXEntryActivity   onResp  ERR_USER_CANCEL");
                    Toast.makeText(this.getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
                    CCAndroidApi.nativeSendShareLogByPlatformType(CCAndroidApi.iShareType, 1);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    System.out.println("WXEntryActivity   onResp  ERR_AUTH_DENIED");
                    Toast.makeText(this.getApplicationContext(), "分享失败", Toast.LENGTH_LONG).show();
                    CCAndroidApi.nativeSendShareLogByPlatformType(CCAndroidApi.iShareType, 1);
                    break;
                default:
                    System.out.println("WXEntryActivity   onResp  unknow   " + resp.errCode + " " + resp.errStr);
                    Toast.makeText(this.getApplicationContext(), "分享失败", Toast.LENGTH_LONG).show();
                    CCAndroidApi.nativeSendShareLogByPlatformType(CCAndroidApi.iShareType, 1);
                    break;
            }
            System.out.println("onRres  wxxx-----");
            finish();
        }
    }

    /**
     * Returns the input unchanged when both sides already fit within 96. Otherwise it scales each
     * axis separately to exactly 96, so the aspect ratio is not kept: 192 by 48 gets factors 0.5
     * and 2.0 and becomes 96 by 96.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        int ThumbHeight = 96, ThumbWidth = 96;
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // 设置想要的大小
        int newWidth = ThumbWidth;
        int newHeight = ThumbHeight;
        // 计算缩放比例
        if (newWidth >= width && newHeight >= height) {
            return bitMap;
        }
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
    }

    private Bitmap imageZoom(Bitmap bitmap, double maxSize) {
        // 图片允许最大空间 单位：KB

        // 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Measures the size as a full-quality PNG. This first measure is taken before any scaling.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] image = baos.toByteArray();
        // 将字节换成KB
        double mid = image.length / 1024;
        // 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩

        System.out.println("imageZoom:mid[%d]=" + mid + ",maxSize[%d]" + maxSize);
        // Each pass shrinks both sides by the square root of the size ratio, so the pixel count
        // falls by that ratio. With 120 KB and maxSize 30 the ratio is 4 and each side is halved.
        while (mid > maxSize) {
            // 获取bitmap大小 是允许最大大小的多少倍

            double ratio = mid / maxSize;
            // 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
            // （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
            bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(ratio),
                    bitmap.getHeight() / Math.sqrt(ratio));

            // Later passes measure the size through Util.bmpToByteArray, not the PNG compress used
            // for the first measure.
            image = Util.bmpToByteArray(bitmap, false);
            // Integer division floors before widening to double, so the loop stops once the size
            // drops below 31744 bytes when maxSize is 30.
            mid = image.length / 1024;
        }
        return bitmap;
    }

    /**
     * 缩放图片
     *
     * @param bm           原图
     * @param targetWidth  目标宽度
     * @param targetHeight 目标高度
     * @return Bitmap
     */
    public static Bitmap zoomImage(final Bitmap bm, final double targetWidth, final double targetHeight) {
        // 获取Bitmap资源的宽和高
        final float WIDTH = bm.getWidth();
        final float HEIGHT = bm.getHeight();
        // 注意这里使用Matrix方法
        final Matrix matrix = new Matrix();

        // 注意这里传入的是float型
        final float SX = (float) targetWidth / WIDTH;
        // Each factor is the target size divided by the current size: 200 by 100 with targets 100
        // and 50 gives 0.5 on both axes. Fractional targets from imageZoom end up as whole-pixel
        // sizes in createBitmap.
        final float SY = (float) targetHeight / HEIGHT;

        // 设置缩放比例
        matrix.postScale(SX, SY);
        // 重新生成返回
        return Bitmap.createBitmap(bm, 0, 0, (int) WIDTH, (int) HEIGHT, matrix, true);
    }
}
