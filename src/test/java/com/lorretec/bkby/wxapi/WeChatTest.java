package com.lorretec.bkby.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;

import com.dallatro.wx.miniprogram.BokeWXHelper;
import com.pelranor.app.AppRun;
import com.pelranor.bydrqp.lobby;
import com.pelranor.common.CCAndroidApi;
import com.pelranor.common.CCAndroidApiSdk;
import com.pelranor.nativeside.GameSide;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.cocos2dx.lib.MSAOAIDHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatTest.ShadowFileImageDecoder.class)
public class WeChatTest {
    private lobby game;
    private boolean sdkStarted;

    /** Robolectric's legacy decoder reads streams but lacks API 35's file form, which insertImage uses. */
    @Implements(ImageDecoder.class)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, src);
        }
    }

    /** The system gallery (media provider): keeps each inserted image as a file under Pictures and answers its path. */
    public static class Gallery extends ContentProvider {
        private final List<File> images = new ArrayList<File>();

        public boolean onCreate() { return true; }

        public Uri insert(Uri uri, ContentValues values) {
            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), values.getAsString("_display_name"));
            file.getParentFile().mkdirs();
            images.add(file);
            Uri item = ContentUris.withAppendedId(uri, images.size() - 1);
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return item;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {images.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public String getType(Uri uri) { return "image/jpeg"; }
    }

    @Before
    public void setUp() throws Exception {
        // a new process: the WeChat API is registered anew with this run's context
        ReflectionHelpers.setStaticField(WXEntryActivity.class, "apiSend", null);
        // WeChat needs no ad SDK: counted as started, its ANR watchdog cannot take a cold JVM's slow first start for a hang
        sdkStarted = ReflectionHelpers.getStaticField(MSAOAIDHelper.class, "bHaveInit");
        ReflectionHelpers.setStaticField(MSAOAIDHelper.class, "bHaveInit", true);
        game = AppRun.startLobby().get();
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the start's permission request
        }
        GameSide.received.clear();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(MSAOAIDHelper.class, "bHaveInit", sdkStarted);
    }

    private static String share(String type, String title) {
        CCAndroidApi.GameShare(type, "", title, "text", "http://dl.example/a.apk", "wxapp", "key", "keyurl");
        ShadowLooper.idleMainLooper();
        return type;
    }

    /** The entry activity the lobby started, created: here it meets the SDK's "not installed". */
    private WXEntryActivity entry() {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
    }

    private static JSONObject notice(String prefix) throws Exception {
        String call = AppRun.lastReceived(prefix);
        return new JSONObject(call.substring(prefix.length(), call.length() - 1));
    }

    @Test
    public void loginEndsNotInstalledThenWeChatAnswersReachGame() throws Exception {
        assertEquals("2", CCAndroidApiSdk.sdkCommand("getwxlogin", "st1", "", "", ""));
        ShadowLooper.idleMainLooper();
        JSONObject none = notice("navtiveNotice(15,");
        assertEquals("wxlogincallback", none.getString("name"));
        assertEquals(-1, none.getInt("error"));
        assertEquals("st1", none.getString("trans"));
        assertEquals("微信未安装，请前往安装微信", none.getString("msg"));
        assertEquals("YOUR_WX_APP_ID", none.getString("appId"));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.state = "st1";
        ok.code = "auth-code";
        entry.onResp(ok);
        JSONObject answer = notice("navtiveNotice(15,");
        assertEquals(0, answer.getInt("error"));
        assertEquals("st1", answer.getString("trans"));
        assertEquals("auth-code", answer.getString("msg"));
        assertTrue(entry.isFinishing());

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        denied.state = "st1";
        entry.onResp(denied);
        answer = notice("navtiveNotice(15,");
        assertEquals(1, answer.getInt("error"));
        assertEquals("拒绝授权", answer.getString("msg"));
    }

    @Test
    public void shareTypesOpenEntryWhichEndsNotInstalled() {
        for (String type : new String[] {"2", "4", "8", "9"}) {
            share(type, "title");
            WXEntryActivity entry = entry();
            assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
            assertEquals(Integer.parseInt(type), CCAndroidApi.iShareType);
        }
        for (String type : new String[] {"0", "1", "3", "5"}) {
            share(type, "title");
            assertNull(shadowOf(game).getNextStartedActivity());
        }
    }

    @Test
    public void titleWithPercentStillShares() {
        share("8", "100% win");
        entry();
        share("9", "50%off");
        entry();
    }

    @Test
    public void shareAnswerReachesShareLog() {
        share("4", "title");
        WXEntryActivity entry = entry();
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(ok);
        assertEquals("nativeSendShareLogByPlatformType(4,0)", AppRun.lastReceived("nativeSendShareLog"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertEquals("nativeSendShareLogByPlatformType(4,1)", AppRun.lastReceived("nativeSendShareLog"));
    }

    private static File picture() throws IOException {
        File file = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void imageCopiedIntoGalleryAndPathReturned() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        String saved = CCAndroidApi.SendImageToSysPhoto(picture().getPath(), "shot.jpg");
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.jpg").getPath(), saved);
        assertEquals(40, BitmapFactory.decodeFile(saved).getWidth());

        CCAndroidApi.GameImgShare("2", picture().getPath(), "0", "wxapp", "key", "");
        ShadowLooper.idleMainLooper();
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).isFile());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void systemImageShareGoesToWeChatOrTellsWhatIsMissing() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        CCAndroidApi.GameImgShare("2", picture().getPath(), "1", "wxapp", "key", "");
        ShadowLooper.idleMainLooper();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
        CCAndroidApi.GameImgShare("2", picture().getPath(), "1", "wxapp", "key", "");
        ShadowLooper.idleMainLooper();
        Intent send = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
        CCAndroidApi.GameImgShare("4", picture().getPath(), "1", "wxapp", "key", "");
        ShadowLooper.idleMainLooper();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        CCAndroidApi.GameImgShare("2", CCAndroidApi.GetImagePhotoPath() + "gone.jpg", "1", "wxapp", "key", "");
        ShadowLooper.idleMainLooper();
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void miniProgramRequestSentAsEntryActivityDoes() {
        WXEntryActivity.checkRegWXApp(game.getApplicationContext(), "YOUR_WX_APP_ID");
        final IWXAPI real = ReflectionHelpers.getStaticField(WXEntryActivity.class, "apiSend");
        final List<BaseReq> sent = new ArrayList<BaseReq>();
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            return method.invoke(real, args);
        });
        assertTrue(BokeWXHelper.openWxMiniProgram(api, 103));
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("YOUR_MINI_PROGRAM_ID", req.userName);
        assertEquals("?pages/index/index?gameId=103", req.path);
        assertEquals(0, req.miniprogramType);
        assertFalse(BokeWXHelper.openWxMiniProgram((IWXAPI) null, 103));
        assertFalse(BokeWXHelper.openWxMiniProgram(game, "", 103));
    }
}
