/*
 * Runs the lobby in Robolectric and checks the WeChat paths the game triggers through CCAndroidApi
 * and CCAndroidApiSdk. These cover login, text and image shares, the answers WXEntryActivity
 * passes back as navtiveNotice and nativeSendShareLog calls, image copies into the gallery, and
 * mini-program launch. Each test starts from a fresh lobby with the static apiSend cleared and
 * GameSide.received emptied, so lastReceived sees only that test's calls. WeChat counts as missing
 * unless a test puts AppRun.weChatInstalled() into apiSend, optionally wrapped by recording() to
 * capture requests, or installs the com.tencent.mm package. Gallery plays the media provider so
 * saved images become real files.
 */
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
import android.support.v4.content.FileProvider;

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
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatTest.ShadowFileImageDecoder.class)
public class WeChatTest {
    /**
     * Activities that shares and logins start are read from this lobby's shadow.
     */
    private lobby game;

    /** Robolectric's legacy decoder reads streams but lacks API 35's file form, which insertImage uses. */
    @Implements(ImageDecoder.class)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            // Wraps the descriptor in a stream and hands it to the stream form with a 16384-byte
            // buffer; length is not used.
            return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, src);
        }
    }

    /** The system gallery (media provider): keeps each inserted image as a file under Pictures and answers its path. */
    public static class Gallery extends ContentProvider {
        /**
         * Position in this list is the row id: the first insert gets id 0, the second id 1, and
         * query finds the file by that id.
         */
        private final List<File> images = new ArrayList<File>();

        public boolean onCreate() { return true; }
        /**
         * Claims one row changed for any update without storing the values.
         */
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public String getType(Uri uri) { return "image/jpeg"; }

        public Uri insert(Uri uri, ContentValues values) {
            // The file is named by the inserted _display_name, so SendImageToSysPhoto(path,
            // "shot.jpg") ends as Pictures/shot.jpg.
            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), values.getAsString("_display_name"));
            file.getParentFile().mkdirs();
            images.add(file);
            // The id is images.size() - 1, the index just added.
            Uri item = ContentUris.withAppendedId(uri, images.size() - 1);
            // Registers how the resolver opens this item for writing, so bytes the caller writes
            // to the returned URI land in the file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    // The supplier cannot throw a checked exception, so the IOException is
                    // wrapped.
                    throw new UncheckedIOException(e);
                }
            });
            return item;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor has the columns the caller named, but only the first is filled, with the
            // file's path.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {images.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        // a new process: the WeChat API is registered anew with this run's context
        ReflectionHelpers.setStaticField(WXEntryActivity.class, "apiSend", null);
        // startLobby also points the ad SDK at the report server and answers the lobby's
        // permission request.
        game = AppRun.startLobby().get();
        // Every activity the start queued is drained, so entry() sees only what the test itself
        // triggers.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the start's permission request
        }
        // Cleared so lastReceived finds only calls made during this test.
        GameSide.received.clear();
    }

    /** A share whose title has a '%', as players' text may. */
    private static void share(String type) {
        CCAndroidApi.GameShare(type, "", "100% win", "text", "http://dl.example/a.apk", "wxapp", "key", "keyurl");
        // Runs the work the share posted to the main thread, such as starting WXEntryActivity.
        ShadowLooper.idleMainLooper();
    }

    /** The entry activity the lobby started, created: here it meets the SDK's "not installed". */
    private WXEntryActivity entry() {
        Intent started = shadowOf(game).getNextStartedActivity();
        // Comparing class names makes a missing start fail as an assertion on null rather than a
        // NullPointerException.
        assertEquals(WXEntryActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        // Uses the started intent so the activity receives the extras the lobby put into it.
        return Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
    }

    /** What WeChat answers to the login request. */
    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // State st1 matches the trans given to getwxlogin in the login test.
        resp.state = "st1";
        resp.code = code;
        return resp;
    }

    @Test
    public void loginEndsNotInstalledThenWeChatAnswersReachGame() {
        // This is the common head of every login notice; the answers differ in error code and msg.
        String json = "navtiveNotice(15,{\"name\":\"wxlogincallback\",\"error\":";
        // getwxlogin answers "2" at once; the notice arrives only after the main looper runs.
        assertEquals("2", CCAndroidApiSdk.sdkCommand("getwxlogin", "st1", "", "", ""));
        ShadowLooper.idleMainLooper();
        // With WeChat missing, the notice carries error -1 and the not-installed message.
        assertEquals(json + "-1,\"trans\":\"st1\",\"msg\":\"微信未安装，请前往安装微信\",\"appId\":\"YOUR_WX_APP_ID\"})",
                AppRun.lastReceived("navtiveNotice"));

        // Built without an intent, as when WeChat calls back into the app.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // ERR_OK gives error 0 with the auth code as msg, and the activity finishes.
        entry.onResp(auth(BaseResp.ErrCode.ERR_OK, "auth-code"));
        assertEquals(json + "0,\"trans\":\"st1\",\"msg\":\"auth-code\",\"appId\":\"YOUR_WX_APP_ID\"})", AppRun.lastReceived("navtiveNotice"));
        assertTrue(entry.isFinishing());
        // ERR_AUTH_DENIED gives error 1, and the state still fills trans.
        entry.onResp(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals(json + "1,\"trans\":\"st1\",\"msg\":\"拒绝授权\",\"appId\":\"YOUR_WX_APP_ID\"})", AppRun.lastReceived("navtiveNotice"));
    }

    @Test
    public void shareTypesOpenEntryWhichEndsNotInstalled() {
        // Types 2, 4, 8 and 9 go through WXEntryActivity, which toasts that WeChat is missing and
        // finishes, while iShareType keeps the type.
        for (String type : new String[] {"2", "4", "8", "9"}) {
            share(type);
            WXEntryActivity entry = entry();
            assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
            assertEquals(Integer.parseInt(type), CCAndroidApi.iShareType);
        }
        // Types 0, 1, 3 and 5 start no activity.
        for (String type : new String[] {"0", "1", "3", "5"}) {
            share(type);
            assertNull(shadowOf(game).getNextStartedActivity());
        }
    }

    @Test
    public void imageShareWithWeChatInstalledEndsOnAMissingPicture() {
        // WeChat installed: the SDK answers as on such a device
        ReflectionHelpers.setStaticField(WXEntryActivity.class, "apiSend", AppRun.weChatInstalled());
        ReflectionHelpers.setStaticField(WXEntryActivity.class, "bNeedSendReq", false);
        // Type 8 with a picture path that does not exist: the entry activity must still finish.
        CCAndroidApi.GameShare("8", "/sdcard/100%_gone.png", "t", "text", "", "wxapp", "key", "keyurl");
        ShadowLooper.idleMainLooper();
        assertTrue(entry().isFinishing());
    }

    @Test
    public void shareAnswerReachesShareLog() {
        // Type 4 is kept in iShareType and comes back as the first argument of the share log.
        share("4");
        WXEntryActivity entry = entry();
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        // ERR_OK logs result 0 and toasts success.
        entry.onResp(ok);
        assertEquals("nativeSendShareLogByPlatformType(4,0)", AppRun.lastReceived("nativeSendShareLog"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // ERR_USER_CANCEL on the same activity logs result 1.
        entry.onResp(cancelled);
        assertEquals("nativeSendShareLogByPlatformType(4,1)", AppRun.lastReceived("nativeSendShareLog"));
    }

    /**
     * A real 40×30 PNG in a temp file, so its width can be checked after copying.
     */
    private static File picture() throws IOException {
        File file = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void imageCopiedIntoGalleryAndPathReturned() throws Exception {
        // Registers Gallery under the "media" authority, the one MediaStore URIs use.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The returned path is the copy's path as Gallery.query answers it.
        String saved = CCAndroidApi.SendImageToSysPhoto(picture().getPath(), "shot.jpg");
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.jpg").getPath(), saved);
        // A width of 40 shows the image data was written, not only an empty file.
        assertEquals(40, BitmapFactory.decodeFile(saved).getWidth());
    }

    @Test
    public void gameImageShareCopiesThenSharesToWeChatOrTellsWhatIsMissing() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        // With WeChat missing, the image is still copied and a media-scan broadcast sent before
        // the toast asks to install WeChat.
        CCAndroidApi.GameImgShare("2", picture().getPath(), "1", "wxapp", "key", "");
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the scan for the copy, and its data path must name an existing
        // file.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).isFile());
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package named com.tencent.mm makes the next share take the installed branch.
        shadowOf(game.getPackageManager()).installPackage(weChat);
        // FileProvider keeps the first test's storage roots
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        CCAndroidApi.GameImgShare("2", picture().getPath(), "1", "wxapp", "key", "");
        ShadowLooper.idleMainLooper();
        Intent send = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Type 2 goes to WeChat's chat share screen by an explicit component.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        // a file: URI would throw FileUriExposedException on a device from API 24
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must come from the app's FileProvider authority and be readable through the
        // resolver.
        assertTrue(stream.toString(), stream.toString().startsWith("content://com.lorretec.bkby.share.CCfileProvider/"));
        assertTrue(game.getContentResolver().openInputStream(stream).read() >= 0);
        // Without the read grant, WeChat could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Type 4 goes to the timeline screen instead.
        CCAndroidApi.GameImgShare("4", picture().getPath(), "1", "wxapp", "key", "");
        ShadowLooper.idleMainLooper();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // A missing file under the game's photo folder gives the missing-picture toast and starts
        // no activity.
        CCAndroidApi.GameImgShare("2", CCAndroidApi.GetImagePhotoPath() + "gone.jpg", "1", "wxapp", "key", "");
        ShadowLooper.idleMainLooper();
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** The API over, with each request it is sent kept in sent. */
    private static IWXAPI recording(final IWXAPI over, final List<BaseReq> sent) {
        // Every call, sendReq included, is still forwarded to over, so recording changes no
        // answers.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                // The request is kept before forwarding, whatever over answers.
                sent.add((BaseReq) args[0]);
            }
            return method.invoke(over, args);
        });
    }

    @Test
    public void loginThatNeverCameBackLeavesALaterShareToGo() {
        List<BaseReq> sent = new ArrayList<BaseReq>();
        // With the API both installed and recording, the test sees each request the login and
        // share paths send.
        ReflectionHelpers.setStaticField(WXEntryActivity.class, "apiSend", recording(AppRun.weChatInstalled(), sent));
        CCAndroidApiSdk.sdkCommand("getwxlogin", "st1", "", "", "");
        ShadowLooper.idleMainLooper();
        // Login sent a SendAuth request, and no answer follows.
        assertTrue(sent.get(0) instanceof SendAuth.Req);
        // the player leaves WeChat without logging in, then shares
        share("2");
        WXEntryActivity entry = entry();
        // Exactly two requests are sent, the login and then the share, which goes to a chat
        // session for type 2.
        assertEquals(2, sent.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) sent.get(1)).scene);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void miniProgramRequestSentAsEntryActivityDoes() {
        // Registers the SDK's real API in apiSend, which the test reads back to wrap.
        WXEntryActivity.checkRegWXApp(game.getApplicationContext(), "YOUR_WX_APP_ID");
        final IWXAPI real = ReflectionHelpers.getStaticField(WXEntryActivity.class, "apiSend");
        final List<BaseReq> sent = new ArrayList<BaseReq>();
        // With WeChat missing, the request is still built and passed to sendReq, which the wrapper
        // records, and false is returned.
        assertFalse("WeChat is not installed here", BokeWXHelper.openWxMiniProgram(recording(real, sent), 103));
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("YOUR_MINI_PROGRAM_ID", req.userName);
        // The game id 103 is appended to the mini program's page path.
        assertEquals("pages/index/index?gameId=103", req.path);
        // miniprogramType 0 is the release type in the WeChat SDK.
        assertEquals(0, req.miniprogramType);
        // True when the API accepts every call.
        assertTrue(BokeWXHelper.openWxMiniProgram(AppRun.weChatInstalled(), 103));
        // A null API gives false instead of an error.
        assertFalse(BokeWXHelper.openWxMiniProgram((IWXAPI) null, 103));
        // The context form with an empty second argument is refused.
        assertFalse(BokeWXHelper.openWxMiniProgram(game, "", 103));
    }
}
