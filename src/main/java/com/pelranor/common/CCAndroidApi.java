/*
 * Static bridge between a Cocos2d-x game and Android: game code calls these methods with string
 * arguments and mostly gets strings back, with "1"/"0" for yes/no and the text "null" for values
 * that are missing. IniAndroidApi must run first, because nearly every method dereferences
 * mainActivity and the posting methods dereference handlerMsg. Work that needs the handler's
 * thread is queued as a Message with a code in the 161–212 range and run later by GCMsgHandler.
 * Results that arrive later go back through the native callbacks declared near the end. Shared
 * static state covers the last launched app and user, the pending image share, the cached photo
 * directory, the battery level and the device UUID.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelranor.bydrqp.nfilehelper.CCInstallPermissionSettingActivity;
import com.pelranor.bydrqp.nfilehelper.CCShareFileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.MSAOAIDHelper;
import org.json.JSONObject;

/**
 * Every field and method is static, so the class serves one activity at a time: calling
 * IniAndroidApi again replaces mainActivity and handlerMsg for all callers.
 */
public class CCAndroidApi extends V2CocosAPI
{
    // 0 是调用失败 ； 1 是调用成功
    public static final int LYF_VAC_FAIL = 0;
    public static final int LYF_VAC_SUCCESS = 1;
    /**
     * Message codes posted by StartLaiYiFenVac and StartLaiyifenLogin; like every code here, each
     * value must stay distinct from the others because GCMsgHandler switches on msg.what.
     */
    public static final int SHOW_LYF_VAC = 8;
    public static final int SHOW_LYF_LOGIN = 9;

    /**
     * Request codes for image picking and capture; CHOSE_IMAGE_MSG and TAKE_IMAGE_MSG start
     * activities whose results come back to onActivityResult as request codes 1 and 2.
     */
    public static final int TAKE_IMAGE_MSG = 176;
    public static final int CHOSE_IMAGE_MSG = 177;
    public static final int WEB_VIEW_PARAM = 178;

    public static final int OPEN_APPLICATION_MSG = 170;
    public static final int GET_APP_VERSION = 195;

    private static boolean m_bUseX5Browser = false;
    public static void SetUseX5Browser(boolean bOk)
    {
        m_bUseX5Browser = bOk;
    }

	/**
	 * Set only by IniAndroidApi. Until then, any method that touches it throws
	 * NullPointerException, except AskInstallApkByApkUrl, which waits for it.
	 */
	public static Cocos2dxActivity mainActivity;
	
	/**
	 * strParam is ignored; posting GAME_EXIT_MSG moves the shutdown onto the thread whose looper
	 * owns handlerMsg instead of the calling thread.
	 */
	public static void GameExit(String strParam)
	{
        Message msg1 = new Message();
        msg1.what = GAME_EXIT_MSG;
        handlerMsg.sendMessage(msg1);
	}
	public static String m_strBokeAdApkUrl;
	public static void SetBokeAdApkUrl(String strUrl)
    {
        m_strBokeAdApkUrl = strUrl;
    }
    /**
     * Returns at once. A background thread waits for mainActivity and then shows a dialog on the
     * UI thread that cannot be dismissed by back or by touching outside. Confirming passes url to
     * OpenBrowser; the negative button only closes the dialog.
     */
    public static void AskInstallApkByApkUrl(final String url)
    {
        new Thread() {
            public void run() {
                // Polls every 2000 ms until IniAndroidApi has stored the activity; an interrupt is
                // only logged and the polling carries on.
                while (mainActivity == null) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        //生成对话框
                        new AlertDialog.Builder(mainActivity).setCancelable(false).setTitle("提示")
                                .setMessage("您有新的版本可以更新，是否立即更新")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        CCAndroidApi.OpenBrowser(url);
                                    }
                                }).setNegativeButton("继续游戏", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which){}}).show();
                    }
                });
            }
        }.start();
    }
    /**
     * Opens the app's own installed APK as a zip and returns the rest of the first entry name that
     * starts with "META-INF/" plus strKey. For example, key "ch_" with entry "META-INF/ch_abc"
     * gives "abc". With no match, an empty remainder or an IOException, the result is "nll".
     */
    public static  String getMetaInfo(String strKey)
    {
        String strResult = "nll";
        String channelGet = "";
        String strApkPath = mainActivity.getApplicationInfo().sourceDir;
        ZipFile zipfile = null ;
        try
        {
            zipfile = new ZipFile(strApkPath);
            for(Enumeration entries = zipfile .entries();entries.hasMoreElements();)
            {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String strPrefix = "META-INF/"+strKey;
                // The loop stops at the first prefix match even when the remainder is empty, so a
                // later, longer entry with the same prefix is never seen.
                if( entry.getName().startsWith(strPrefix))
                {
                    channelGet = entry.getName().substring(strPrefix.length());
                    System.out.println("getChannelInfo:result="+channelGet+",strKey="+strKey);
                    if (channelGet.length() != 0)
                    {
                        strResult = channelGet;
                    }
                    break;
                }
            }
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return strResult;
    }

    /**
     * Record of the last launch that OpenApp completed. The next OpenApp call compares against
     * these values to decide whether the target's running process must be killed first.
     */
    private static int g_iLastOpenGameID = 0;
    private static int g_iLastUserID = 0;
    private static String m_strLastUserName = "";
    /**
     * Joins the three arguments with ';' for the handler, which splits them again, so an argument
     * that contains ';' shifts the fields. The "0" return comes back before the launch is
     * attempted and says nothing about its outcome.
     */
    public static String openApplicatoin(String strCheckUrl, String strUrl, String szWebPath) {
        Message msg = new Message();
        msg.what = OPEN_APPLICATION_MSG;
        msg.obj = strCheckUrl+";"+strUrl+";"+szWebPath;
        Log.d("LUA", (String) msg.obj);
        handlerMsg.sendMessage(msg);
        return "0";
    }


	public static String GetSelfPackageName()
	{
	    return mainActivity.getPackageName();
    }

	public static String GetSelfVersion()
	{
		return CCGlobalMethod.GetSelfAppVersion(mainActivity);	
	}

    public static String GetSDResPath()
    {
        return CCGlobalMethod.GetSDResPath(mainActivity);
    }
    public static String GetSDResPathByPackageId()
    {
        return CCGlobalMethod.GetSDResPathByPackageId(mainActivity);
    }
	//删除临时APK文件
	public static void DeleteTempApkFile(String szApkPath)
	{
		// szApkPath is treated as a directory. Only its direct children whose names end in ".apk"
		// or ".patch" are deleted, with no recursion. A missing path, or a plain file (listFiles
		// returns null), deletes nothing, and the result of each delete is ignored.
		File pathfile = new File(szApkPath);      
    	List<File> files = new ArrayList<>();    
    	//如果这个路径存在
    	if(pathfile.exists())
    	{
    		//获取路径下的所有文件
    		File[] childFiles = pathfile.listFiles();
    		if(childFiles != null)
    		{
        		for(File childFile:childFiles)     
        		{      
        				if(childFile.getName().endsWith(".apk") || childFile.getName().endsWith(".patch"))
        				{
        					files.add(childFile);     
        				}
        		}     
    		}
    	}    		
    	//删除找到apk    
    	if(!files.isEmpty())     
    	{      
    		for(int i=0;i < files.size();i++)
    		{
    			files.get(i).delete();
    		} 
        }	
	}
    /**
     * SharedPreferences file and key that hold the UUID built by GetUUID; the static uuid caches
     * it in memory after the first call.
     */
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected static UUID uuid;
    /**
     * Tries identifiers in a fixed order and returns the first acceptable one: an all-digit IMEI,
     * then a wlan0 MAC in six-pair hex form, then the OAID, then ANDROID_ID. GetIMEI never returns
     * an empty string, so the "^[0-9]*$" check cannot pass on an empty value. Any exception ends
     * the chain and returns whatever strId held at that moment.
     */
    public static String GetOnlyID()
    {
        String strId = null;
        try
        {
            strId = GetIMEI();
            if (!strId.equals("null") && strId.matches("^[0-9]*$"))
                return strId;
            strId = GetNewWifiMac();
            // Rejects both values that GetNewWifiMac returns when it has no real address, "" and
            // the placeholder. The pattern wants six hex pairs separated by '/', whitespace or
            // ':', for example "0A:1B:2C:3D:4E:5F".
            if (!strId.equals("") && !strId.equals("02:00:00:00:00:00") && strId.matches("^([0-9a-fA-F]{2})(([/\\s:][0-9a-fA-F]{2}){5})$"))
                return strId;
            strId = GetOAID();
            if (!strId.equals("null") && !strId.equals("unsupport"))
                return strId;
            strId =  Settings.Secure.getString(mainActivity.getContentResolver(),Settings.Secure.ANDROID_ID);
            if (!strId.equals("null"))
                return strId;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        return strId;
    }
    /**
     * Lazily resolves one UUID per install. It tries the memory cache, then the prefs file, and
     * only then derives a new value. A name-based UUID from the same ANDROID_ID bytes is the same
     * on every run; the listed unusable IDs get a random one instead. The result is written with
     * commit(), which stores it synchronously before the method returns.
     */
    public static UUID GetUUID()
    {
        if (uuid == null) {
            final SharedPreferences prefs = mainActivity.getSharedPreferences(PREFS_FILE, 0);
            final String id = prefs.getString(PREFS_DEVICE_ID, null);

            if (id != null) {
                // Use the ids previously computed and stored in the prefs file
                uuid = UUID.fromString(id);

            } else {
                String androidId = "";
                try {
                    androidId = Settings.Secure.getString(mainActivity.getContentResolver(),Settings.Secure.ANDROID_ID);
                    // Use the Android ID unless it's broken, in which case fall back on a random number
                    // which we store to a prefs file
                    if ("9774d56d682e549c".equals(androidId) || "null".equals(androidId) || androidId == null)
                    {
                        // A random UUID is stable only because it is persisted below; after the
                        // prefs file is cleared, a new one is drawn.
                        uuid = UUID.randomUUID();

                    } else {
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Write the value out to the prefs file
                prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();

            }

        }
        return uuid;
    }

    public static String GetOAID()
    {
	    return MSAOAIDHelper.getOAID();
    }

	/**
	 * Returns exactly the same value as GetWifiMac; both delegate to DeviceUtil.getDeviceId.
	 */
	public static String GetMacAddr()
    {
        return DeviceUtil.getDeviceId(mainActivity);
    }
	
	public static String GetWifiMac()
	{
	    return DeviceUtil.getDeviceId(mainActivity);
        }
        /**
         * Reads the hardware address of the interface named wlan0, case-insensitive, and formats
         * each byte as two upper-case hex digits joined by ':'. Formatting a Byte with %X treats
         * it as unsigned, so the byte -1 gives "FF". The method returns "" when wlan0 has no
         * address, and the placeholder when no wlan0 exists or enumeration throws.
         */
        public static String GetNewWifiMac()
        {
            try
            {
                List<NetworkInterface> al = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : al) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null)
                    {
                        return "";
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        mac.append(String.format("%02X:", b));
                    }
                    // Removes the trailing ':' left by the format loop, so bytes {0x0A, 0x1B} give
                    // "0A:1B".
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return "02:00:00:00:00:00";
	}

	/**
	 * Returns the literal string "null" rather than Java null when there is no telephony service
	 * or no IMEI. getImei is used from API 26 and getDeviceId below. An exception, such as a
	 * missing permission, leaves "", which becomes "null". Longer values are cut to 15 characters.
	 */
	public static String GetIMEI()
    {
        TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
        {
            return "null";
        }
        CCPermissionApi.getInstance().checkPermission("android.permission.READ_PHONE_STATE", false);
        String szImei = "";
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                szImei = tm.getImei();
            }
            else {
                szImei = tm.getDeviceId();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (szImei == null) {
            return "null";
        }
        if (szImei.length() > 15) {
            szImei = szImei.substring(0, 15);
        }
        if (szImei.length() <= 0) {
            szImei = "null";
        }
        return szImei;
    }
    /**
     * Same pattern as GetIMEI, applied to the SIM serial number, with a 20-character cap; every
     * failure path yields the string "null".
     */
    public static String GetICCID()
    {
        TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
        {
            return "null";
        }
        CCPermissionApi.getInstance().checkPermission("android.permission.READ_PHONE_STATE", false);
        String szICCID = null;
        try
        {
            szICCID = tm.getSimSerialNumber();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (szICCID == null) {
            return "null";
        }
        if (szICCID.length() > 20) {
            szICCID = szICCID.substring(0, 20);
        }
        if (szICCID.length() <= 0) {
            szICCID = "null";
        }
        return szICCID;
    }

	public static String GetNetStatusName()
	{
	    return CCGlobalMethod.GetNetStatusName(mainActivity);
	}

    /**
     * Codes dispatched by GCMsgHandler.handleMessage; a code that has no case there falls into the
     * default branch and does nothing.
     */
    public static final int SHOW_COUTION_DLG_MSG = 161;
    public static final int SHOW_DOWNLOAD_DLG_MSG = 162;
    public static final int SHOW_WEB_VIEW_MSG = 163;
    public static final int GAME_EXIT_MSG = 164;
    public static final int WEB_VIEW_QUIT_MSG = 165;
    public static final int SHOW_TIPS_MSG = 166;
    public static final int SHOW_UPDATE_DLG_MSG = 167;
    public static final int SYSTEM_IMG_SHARE = 168;
    public static final int WEB_DIALOG_QUIT_MSG = 169;

    public static final int WEB_VIEW_ACTIVITY_START = 211;
    public static final int WEB_VIEW_ACTIVITY_STOP = 212;
    /**
     * Broadcast actions that YiDongVac's two receivers filter on.
     */
    static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    /**
     * Last transfer parameter passed to GameImgShare, kept for readers outside this class.
     */
    public static String strStaticTransParam = "";

    /**
     * Created in IniAndroidApi. A Handler built without an explicit Looper binds to the creating
     * thread's looper, so every queued message runs on that thread.
     */
    public static Handler handlerMsg = null;
    /**
     * Dispatches the queued message codes. The cases reach the activity through the static
     * mainActivity rather than through mActivity.
     */
    static class GCMsgHandler extends Handler
    {
        WeakReference<Cocos2dxActivity> mActivity;

        GCMsgHandler(Cocos2dxActivity activity)
        {
            mActivity = new WeakReference<Cocos2dxActivity>(activity);
        }
        //接受message,根据这些消息，去调用不同的处理，或者说具体点，就去调用不同的函数：
        //显示不同的对话框
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // finishAffinity closes this task's activities, then killProcess on the app's own
                // pid ends the process. The ActivityManager lines after it run only if the process
                // survives the kill; any exception is logged.
                case GAME_EXIT_MSG:
                {
                    System.out.println("here exit");
                    try {
                        mainActivity.finishAffinity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        ActivityManager activityMgr= (ActivityManager) mainActivity.getSystemService(mainActivity.ACTIVITY_SERVICE);
                        if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() < android.os.Build.VERSION_CODES.FROYO)
                        {
                            activityMgr.restartPackage(CCAndroidApi.GetSelfPackageName());
                        }
                        else{
                            activityMgr.killBackgroundProcesses(CCAndroidApi.GetSelfPackageName());
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
                // The first field is a package name checked with CanOpenApp. If that package is
                // installed, OpenApp starts it with the second field as the activity name and the
                // fixed login data "1", which is too short to carry IDs. Otherwise the third field
                // is opened in a browser. String.split drops trailing empty fields, so "a;b;"
                // yields two elements; the index error that follows is caught and nothing opens.
                case OPEN_APPLICATION_MSG:
                {
                    try {
                        Log.d("LUA", "OPEN_APPLICATION_MSG1:" + msg.obj);
                        String strData = (String) msg.obj;
                        String strParams[] = strData.split(";");
                        String strCheckUrl = strParams[0];
                        String strUrl = strParams[1];
                        String szWebPath = strParams[2];
                        Log.d("LUA", "OPEN_APPLICATION_MSG2:" + strCheckUrl + "," + strUrl + "," + szWebPath);
                        String strOk = CCAndroidApi.CanOpenApp(strCheckUrl);
                        if (strOk.equalsIgnoreCase("1")) {
                            Log.d("LUA", "CanOpenApp:" + strCheckUrl);
                            CCAndroidApi.OpenApp(strCheckUrl, strUrl, "0", "0", "1");
                        } else {
                            Log.d("LUA", "OpenBrowser:" + szWebPath);
                            CCAndroidApi.OpenBrowser(szWebPath);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Opens the system image picker with request code 1; onActivityResult resolves the
                // chosen content URI to a file path.
                case  CHOSE_IMAGE_MSG:
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    CCAndroidApi.mainActivity.startActivityForResult(intent, 1);
                    break;
                }
                case  WEB_VIEW_PARAM:
                {
                        CCAndroidApi.nativeCallBackWebViewReturnParam((String) msg.obj);
                    break;
                }
                // Removes any earlier tmp.jpg so the camera writes a fresh file. The same path,
                // GetSDResPath()+"tmp.jpg", is read back in onActivityResult for request code 2.
                case  TAKE_IMAGE_MSG:
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(GetSDResPath() + "tmp.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, CCShareFileHelper.adaptorUriFromFile(mainActivity, file));
                    CCAndroidApi.mainActivity.startActivityForResult(intent, 2);
                    break;
                }
                case SHOW_TIPS_MSG:
                {
                    String strTips = (String)msg.obj;
                    Toast.makeText(mainActivity, strTips, Toast.LENGTH_LONG).show();
                    break;
                }
                case WEB_DIALOG_QUIT_MSG:
                {
                    nativeWebViewClose();
                    break;
                }
                // Runs the share with the type and path stored by GameImgShare, then resets both,
                // so a later SYSTEM_IMG_SHARE without a new GameImgShare finds no file and shows
                // the "image missing" toast.
                case SYSTEM_IMG_SHARE:
                {
                    CCAndroidApi.SystemGameImgShare();
                    iSystemShareType = -1;
                    strSystemShareImgName = "";
                    break;
                }
                // msg.obj must be a CCCoutionDlgMsg. The dialog's only button has a null listener,
                // so pressing it just dismisses the dialog; touching outside does not.
                case SHOW_COUTION_DLG_MSG:
                {
                    CCCoutionDlgMsg tmpDlgMsg = (CCCoutionDlgMsg)msg.obj;
                    final AlertDialog dialog = new AlertDialog.Builder(mainActivity)
                            .setTitle(tmpDlgMsg.strTitle)
                            .setMessage(tmpDlgMsg.strMsg)
                            .setPositiveButton(tmpDlgMsg.strBtnConfirm,null)
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    };
    //-----------选择或者拍摄图片-----------------------------------------------------------------------
    public static String m_strPhotoPath = "";
    /**
     * Cached after the first successful call, and ends in a '/' so callers can append a file name.
     * mkdir creates only the last level, which works because the DCIM directory is expected to
     * exist. If an exception occurs, the method returns whatever m_strPhotoPath held at that
     * point, possibly with the suffix already added.
     */
    public static String GetImagePhotoPath()
    {
        if (m_strPhotoPath.length() > 0)
        {
            return m_strPhotoPath;
        }
        try
        {
            m_strPhotoPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath();
            if (m_strPhotoPath.length() > 0)
            {
                m_strPhotoPath += "/bkby_shared/";
                File destDir = new File(m_strPhotoPath);
                if (destDir.exists() == false)
                {
                    destDir.mkdir();
                }
                System.out.println("GetImagePhotoPath:strPath="+m_strPhotoPath+","+mainActivity.getApplicationInfo().packageName);
            }
            else {
                m_strPhotoPath = "/data/data/" + mainActivity.getApplicationInfo().packageName + "/";
                System.out.println("GetImagePhotoPath find sd card resPath,strPath="+m_strPhotoPath);
			}
        }
        catch (Exception e)
        {
            System.out.println("GetImagePhotoPath:Exception="+e.getMessage());
        }
        return m_strPhotoPath;
    }

    /**
     * 通过uri获取文件的绝对路径
     */
    public static String getFilePathFromContentUri(Uri uri,ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(uri, filePathColumn, null,
                null, null);

        // Reads the file-system path from the DATA column of the first row of the query result.
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }
    /**
     * Copies the image into the system media store under strName, then turns the returned content
     * URI back into a file path through getFilePathFromContentUri. A FileNotFoundException yields
     * ""; other exceptions reach the caller.
     */
    public static String SendImageToSysPhoto(String strImgPath,String strName)
    {
        System.out.println("SendImageToSysPhoto:strImgPath="+strImgPath+";strName="+strName);
        String strResult = "";
        try
        {
            String insertUrl = MediaStore.Images.Media.insertImage(CCAndroidApi.mainActivity.getContentResolver(), strImgPath, strName, null);
            strResult = getFilePathFromContentUri(Uri.parse(insertUrl),CCAndroidApi.mainActivity.getContentResolver());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return strResult;
    }

    //-----------转发-----------------------------------------------------------------------------
	public static int iShareType = 0;
    public static int iSystemShareType = -1;
    public static String strSystemShareImgName = "";
	/**
	 * Packs the arguments into a Bundle under fixed keys, with "key" set to "GameShare", and hands
	 * it to CCAndroidApiSdk.sdkExtraCommond, which handles the real share. strShareType is parsed
	 * after the try block, so a non-numeric value throws NumberFormatException to the caller even
	 * though the command was already sent.
	 */
	public static void GameShare(String strShareType,String strSharedImageURL,String strTitle,
                                  String strText,String strDownloadUrl,String strAppId,
                                  String strAppKey,String szAppKeyUrl)
	{
	    System.out.println("GameShare "+strShareType+" "+strAppId+" "+strAppKey+" "+szAppKeyUrl+" "+strTitle+" "+strText);

        try
        {
            Bundle param = new Bundle();
            param.putString("key", "GameShare");
            param.putString("strShareType", strShareType);
            param.putString("strSharedImageURL",strSharedImageURL);
            param.putString("strTitle",strTitle);
            param.putString("strSharedText",strText);
            param.putString("strDownloadUrl",strDownloadUrl);
            param.putString("strAppId",strAppId);
            param.putString("strAppKey",strAppKey);
            param.putString("szAppKeyUrl",szAppKeyUrl);
            CCAndroidApiSdk.sdkExtraCommond("GameShare", param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	    iShareType = Integer.valueOf(strShareType);

	}


    /**
     * The image-name and transfer parameters shadow the static fields of the same names, which is
     * why the statics are assigned through CCAndroidApi. An image outside the photo directory is
     * first copied into the media store, and the media scanner is told about the new path. Only
     * strSystemShare "1" queues the direct share.
     */
    public static void GameImgShare(String strShareType,String strSystemShareImgName,String strSystemShare,String strAppId,
                                    String strAppKey,String strStaticTransParam)
    {
        System.out.println("GameImgShare "+strShareType+" "+strSystemShareImgName);

        iShareType = Integer.valueOf(strShareType);
        CCAndroidApi.strStaticTransParam = strStaticTransParam;

        // GetImagePhotoPath also creates the shared DCIM subdirectory on first use. The
        // containment test uses contains(), not startsWith().
        if (strSystemShareImgName.contains(GetImagePhotoPath()) == false)
        {
            strSystemShareImgName = SendImageToSysPhoto(strSystemShareImgName, "bkby_share_"+System.currentTimeMillis()+".jpg");
            System.out.println("SendImageToSysPhoto res = "+strSystemShareImgName);
            Intent intent =  new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+strSystemShareImgName));
            mainActivity.sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了
        }

        if (strSystemShare.equals("1"))
        {
            iSystemShareType = Integer.valueOf(strShareType);
            CCAndroidApi.strSystemShareImgName = strSystemShareImgName;

            Message msg1 = new Message();
            msg1.what = SYSTEM_IMG_SHARE;
            handlerMsg.sendMessage(msg1);
        }

    }
    /**
     * Runs on the handler's thread using the statics set by GameImgShare. It needs a regular file
     * and the hard-coded target package. Type 2 targets ShareImgUI and every other value targets
     * ShareToTimeLineUI. The image goes out through CCShareFileHelper's URI with read permission
     * granted to the receiving app.
     */
    public static void SystemGameImgShare()
    {
        System.out.println("SystemGameImgShare "+iSystemShareType + " " + strSystemShareImgName);

        File file = new File(strSystemShareImgName);
        if (file.isFile() && file.exists()) {
            if(!isAvilible(mainActivity.getApplicationContext(), "com.tencent.mm"))
           {
                Toast.makeText(mainActivity.getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                return ;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (iSystemShareType == 2)
            {
                ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(componentName);
            }
            else
            {
                ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(componentName);
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, CCShareFileHelper.adaptorUriFromFile(mainActivity, file));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mainActivity.startActivity(intent);
        }
        else
        {
            Toast.makeText(mainActivity.getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /* 判断应用是否安装 */
    public static boolean isAvilible(Context context, String packageName) {
        /* 获取packagemanager */
        final PackageManager packageManager = context.getPackageManager();
        /* 获取所有已安装程序的包信息 */
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        // Linear, case-sensitive scan of every installed package's name; a null list counts as not
        // installed.
        if (installedPackages != null)
        {
            for (int i = 0; i < installedPackages.size(); i++) {
                String name = installedPackages.get(i).packageName;
                if (name.equals(packageName))
                    return true;
            }
        }
        return false;
    }

    /**
     *
     * @param context 上下文环境
     * @param scheme 定义的scheme
     * @param params 携带的参数
     */
    private static boolean OpenAppByScheme(Activity context, String scheme, String params) {
        // params is appended without URL encoding. The intent is resolved before starting, so
        // startActivity runs only when some activity handles the scheme, and the return value
        // tells the caller whether it did.
        String stringUri = scheme + "://?data="+params;
        /* 使用scheme启动三方APP */
        Uri uri = Uri.parse(stringUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List list = context.getPackageManager().queryIntentActivities(intent, 0);
        boolean canBeOpen = list.size() > 0;

        if (canBeOpen) {
            context.startActivity(intent);
        }
        return canBeOpen;
    }
    /**
     * Only logs the activities of the app's own package and returns null; any exception during
     * lookup or iteration is logged and swallowed.
     */
    public static String getActivityScheme(final Activity mContext) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            ActivityInfo[] activityInfos = packageInfo.activities;

            for (ActivityInfo activity : activityInfos) {
                String name = activity.name;
                System.out.println("@log activity name = "+name+", all="+activity);
            }
        }
        catch (Exception e)
        {
            System.out.println("@log activity e="+e.toString());
        }
        return null;
    }
    /**
     * Launches an explicit component with ACTION_SEND. Non-empty extra data is parsed as JSON and
     * gets a "byscheme" field added; if parsing fails, the original string is sent unchanged under
     * "data". As in the other launchers, startActivity runs only when the query finds a matching
     * activity.
     */
    public static boolean OpenAppByPackageNameAndActivity(Activity mainActivity,String strPackageName,String strActivity,String szIntentExtraData) {
        getActivityScheme(mainActivity);
        System.out.println("@log OpenAppByPackageNameAndActivity"+strPackageName+strActivity+szIntentExtraData);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName componentName = new ComponentName(strPackageName,strActivity);
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        if (szIntentExtraData.length() > 0)
        {
            try {
                JSONObject ret = new JSONObject(szIntentExtraData);
                ret.put("byscheme", CCAndroidApiSdk.getBkbySchemeForRrturn());
                szIntentExtraData = ret.toString();
                System.out.println("@log new szIntentExtraData="+szIntentExtraData);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            intent.putExtra("data", szIntentExtraData);
            intent.setType("text/plain");
        }
        //List<ResolveInfo>资源列表 放置的就是符合此action的Activity信息
        //PackageManager(管理所有的的信息对象)
        List<ResolveInfo> resolveActivities = mainActivity.getPackageManager().queryIntentActivities(intent, 0);
        //如果这个resole返回的list 大于0说明有符合的activity可以启动
        boolean canBeOpen = resolveActivities.size() > 0;
        if (canBeOpen)
        {
            mainActivity.startActivity(intent);
        }
        return canBeOpen;
    }
    /**
     * "1" when the package manager knows packageName; a NameNotFoundException is logged and gives
     * "0".
     */
    public static String CanOpenApp(String packageName)
    {
        PackageInfo packageInfo = null;
        try
        {
            //查看是否安装该包
            packageInfo = mainActivity.getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        if (packageInfo != null)
        {
            //允许
            return "1";
        }
        else
            return "0";
    }
    public static String OpenApp(String strUrl,String strActivityName,String strUserName,String strPassword,String szUserLoginData)
    {
        System.out.println("@log OpenApp"+strUrl+strActivityName+strUserName+szUserLoginData);
        // Login data that starts with '{' is treated as JSON. It is sent through
        // OpenAppByPackageNameAndActivity and skips the process-kill check and the last-launch
        // bookkeeping.
        if (szUserLoginData.startsWith("{"))
        {
           if (OpenAppByPackageNameAndActivity(mainActivity, strUrl, strActivityName,szUserLoginData))
           {
               return "1";
           }
           return "0";
        }
        boolean bNeedKill = false;
        int iGameID = 0;
        int iUserID = 0;
        // A running target is killed before launch when it is the lobby package, when the user
        // name differs from the last launch, or (below) when the decoded game or user ID differs.
        if (strUrl.equals("com.pelranor.lobby"))
        {
            bNeedKill = true;
        }
        if (strUserName.equals(m_strLastUserName) == false)
        {
            bNeedKill = true;
        }
        // The first eight hex characters are read as four bytes in reverse order, that is,
        // little-endian. For "0A000000…", i=6,4,2,0 appends "00","00","00","0A", giving
        // "0000000A", so iGameID = 10. Characters 16–23 give iUserID the same way, and only when
        // the string has at least 24 characters.
        if (szUserLoginData.length() > 6)
        {
            {
                StringBuffer temBuffer = new StringBuffer();
                for(int i = 6; i >= 0; i-=2)
                {
                    temBuffer.append(szUserLoginData.substring(i,i+2));
                }
                iGameID = Integer.parseInt(temBuffer.toString(),16);
            }
            if (szUserLoginData.length() >= 24)
            {
                StringBuffer temBuffer = new StringBuffer();
                for(int i = 22; i >= 16; i-=2)
                {
                    temBuffer.append(szUserLoginData.substring(i,i+2));
                }
                iUserID = Integer.parseInt(temBuffer.toString(),16);
            }
            if((g_iLastOpenGameID != iGameID) || g_iLastUserID != iUserID)
            {
                bNeedKill = true;
            }
        }
        System.out.println("g_iLastOpenGameID:"+g_iLastOpenGameID+",iGameID="+iGameID+",g_iLastUserID="+g_iLastUserID+",iUserID="+iUserID+",m_strLastUserName="+m_strLastUserName+",strUserName="+strUserName+",bNeedKill="+bNeedKill);
        // Kills every running process whose process name equals the target package name strUrl,
        // and then asks ActivityManager to stop that package as well.
        if (bNeedKill)
        {
            ActivityManager activityManager = (ActivityManager)mainActivity.getSystemService(mainActivity.ACTIVITY_SERVICE);
            // 获得当前运行的进程
            List<ActivityManager.RunningAppProcessInfo> actList = activityManager.getRunningAppProcesses();
            for (int i = 0; i < actList.size(); i++)
            {
                if (actList.get(i).processName.equals(strUrl))
                {
                    System.out.println("11processName: " + actList.get(i).processName);
                    android.os.Process.killProcess(actList.get(i).pid);
                    if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() < android.os.Build.VERSION_CODES.FROYO)
                    {
                        activityManager.restartPackage(actList.get(i).processName);
                    }
                    else{
                        activityManager.killBackgroundProcesses(actList.get(i).processName);
                    }
                }
            }
        }

        System.out.println("strUrl:"+strUrl);
        System.out.println("strActivityName:"+strActivityName);
        System.out.println("strUserName:"+strUserName);
        System.out.println("szUserLoginData:"+szUserLoginData);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName componentName = new ComponentName(strUrl,strActivityName);
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        if (strUserName.length() > 0)
        {
            intent.putExtra("userName", strUserName);
            intent.putExtra("password", strPassword);
        }
        if (szUserLoginData.length() > 0)
        {
            // That one package receives the login data as the intent's data URI. Every other
            // target receives it as the "dateUser" extra with type text/plain.
            if (strUrl.equalsIgnoreCase("air.com.pelranor.crazyhammer"))
            {
                System.out.println("-------------intent.setData---------------");
                intent.setData(Uri.parse(szUserLoginData));
            }
            else
            {
                intent.putExtra("dateUser", szUserLoginData);
                intent.setType("text/plain");
            }
        }
        //List<ResolveInfo>资源列表 放置的就是符合此action的Activity信息
        //PackageManager(管理所有的的信息对象)
        List<ResolveInfo> resolveActivities = mainActivity.getPackageManager().queryIntentActivities(intent, 0);
        //如果这个resole返回的list 大于0说明有符合的activity可以启动
        boolean canBeOpen = resolveActivities.size() > 0;
        // The last game ID, user ID and user name are updated only after a launch has started, so
        // a failed attempt does not change the next kill decision.
        if (canBeOpen)
        {
            mainActivity.startActivity(intent);
            g_iLastOpenGameID = iGameID;
            g_iLastUserID = iUserID;
            m_strLastUserName = strUserName;
            return "1";
        }
        else
        {
            // When the given activity cannot be resolved, the method retries once with the lobby
            // activity name. That retry cannot recurse again because its activity name matches
            // this check, so it ends at the "0" below.
            if (strActivityName.equalsIgnoreCase("com.pelranor.lobby.lobby"))
            {

            }
            else{
                return OpenApp(strUrl,"com.pelranor.lobby.lobby",strUserName,strPassword,szUserLoginData);
            }
        }
        return "0";
    }

    //移动支付
    public static void YiDongVac(String q1, String q2, String q3, String q4)
    {
        // Reports the send result once to native code: RESULT_OK maps to 0 with the "order
        // submitted" text, anything else to 1. The receiver then unregisters itself, so it must be
        // registered anew for each call.
        BroadcastReceiver sendReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (getResultCode() == Activity.RESULT_OK)
                {
                    nativeCallbackYiDongVacResult(0, "订单已提交，充值成功后会通过短信提示，请注意查收");
                }
                else
                {
                    nativeCallbackYiDongVacResult(1, "短信发送失败");
                }
                mainActivity.unregisterReceiver(this);
            }
        };
        // Only unregisters itself on the first delivery broadcast.
        BroadcastReceiver deliverReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                mainActivity.unregisterReceiver(this);
            }
        };
        mainActivity.registerReceiver(sendReceiver, new IntentFilter(SENT_SMS_ACTION));
        mainActivity.registerReceiver(deliverReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent.getBroadcast(mainActivity, 0, sentIntent, 0);
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent.getBroadcast(mainActivity, 0, deliverIntent, 0);
        String strSmsMsg = "12" + q1 + q2 + q3 + "1121000000000000000000" + q4;
        for (String strPart : SmsManager.getDefault().divideMessage(strSmsMsg))
        {
        }
    }

    //移动mm支付
    public static void YiDongMMVac(String q1,String q2)
    {
    }
    //电信天翼支付
    public static void DianXinTianYiVac(String q1, String q2, String q3)
    {
    }
    //联通支付
    public static void LianTongVac(String strMoney,
                                   String strGoodsID,
                                   String strGoodsInfo,
                                   String q3,
                                   String q4,
                                   String strSdkUrl,
                                   String strOrderID,
                                   String szSpPassword,
                                   String szCpCode)
    {
    }
    //支付宝支付
    public static void AlixPayReq(String strPayInfo,String strCallBackUrl,String szBodyInfo,String szNinduURL,String szAliSeller,String szPartner)
    {
    }
    //银联支付
    public static void YinLianPayReq(String strPayInfo)
    {

    }

    //获得手机电量
    public static String GetDevicePower()
    {
       // 注册电量广播监听
        BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                if (level >= 0 && scale > 0) {
                    int currentLevel = (level * 100/ scale);
                    System.out.println("level: "+currentLevel);
                    CCAndroidApi.iLevel = currentLevel;
                }
            }
        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver returns the current
        // battery intent at once. The percentage is therefore ready synchronously, and the
        // receiver, which is also sent that intent, unregisters after its first update.
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryIntent = mainActivity.registerReceiver(mBatInfoReceiver, batteryLevelFilter);
        if (batteryIntent != null && batteryIntent.getIntExtra("level", -1) >= 0 && batteryIntent.getIntExtra("scale", -1) > 0)
        {
            // Integer percentage: level 37 with scale 50 gives 3700 / 50 = 74. Without valid data,
            // the previous iLevel is returned, which is -1 before any successful read.
            iLevel = batteryIntent.getIntExtra("level", -1) * 100 / batteryIntent.getIntExtra("scale", -1);
        }
        return String.valueOf(iLevel);
    }
    /**
     * Last known battery percentage, written both by GetDevicePower and by its receiver.
     */
    public static int iLevel = -1;
    //文件更新部分-------------------------------------------------------------------------------------
    public static String InstallExtraPatch(String strInPath,String strOutPath)
    {
        return "0";
    }
    private static void InstallAppLow7(String filePath)
    {
        File file = new File(filePath);
        if (file.exists())
        {
            //更改文件的读写权限
            CCGlobalMethod.exec(new String[]{"chmod","644",filePath});

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //启动安装
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            System.out.println("InstallGame uri="+uri);
            mainActivity.startActivity(intent);
        }
        else
        {
            CCCoutionDlgMsg.ShowCoutionDlg("错误", "安装文件不存在", "确定");
        }
    }
    /**
     * True on versions before O, which have no per-app install-sources check; from O it reports
     * canRequestPackageInstalls, and a null context gives false.
     */
    private static boolean isHasInstallPermissionWithO(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (context == null)
            {
                return false;
            }
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * From N on, the file is passed through CCShareFileHelper's URI and
     * CCInstallPermissionSettingActivity.ReqInstallApk, which handles the installation; a missing
     * file shows an error dialog instead.
     */
    private static void InstallAppV7(String filePath)
    {
        File file = new File(filePath);
        if (file.exists())
        {
            Uri uri = CCShareFileHelper.adaptorUriFromFile(mainActivity, file);
            CCInstallPermissionSettingActivity.ReqInstallApk(mainActivity, uri,false);
        }
        else
        {
            CCCoutionDlgMsg.ShowCoutionDlg("错误", "安装文件不存在", "确定");
        }

    }
    public static void InstallApp(String filePath)
    {
        try
        {
            // Chooses the install route by SDK level; any exception from either route is logged
            // and the call returns normally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                InstallAppV7(filePath);
            }
            else InstallAppLow7(filePath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //android 8 以下用系统浏览器打开
    private static boolean openUrlAndroidBelow8(String url)
    {
        // Targets the platform browser activity explicitly; if it is not installed, startActivity
        // throws, the exception is caught, and false lets the caller fall back.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            mainActivity.startActivity(intent);
            return true;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    //--android 8
    private static boolean openUrlAndroid8(String url)
    {
        // Same as openUrlAndroidBelow8, but with a different explicit browser component; false
        // when that component cannot be started.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setClassName("org.chromium.webview_shell",
                    "org.chromium.webview_shell.WebViewBrowserActivity");
            mainActivity.startActivity(intent);
            return true;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    public static String JavaWillStartApkUpdate(String strInPath)
    {
        System.out.println("JavaWillStartApkUpdate:"+strInPath);
        return "0";
    }
    /**
     * Tries the explicit browser for the SDK level first, then a plain ACTION_VIEW intent so any
     * app that handles the URL can open it; a failure of the fallback is only logged.
     */
    public static void StartApkUpdate(String strInPath)
    {
        boolean bOpened;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            bOpened = openUrlAndroid8(strInPath);
        }
        else
        {
            bOpened = openUrlAndroidBelow8(strInPath);
        }
        if (bOpened == false)
        {
            try
            {
                Uri uri = Uri.parse(strInPath);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mainActivity.startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Explicit platform browser first; on any exception, a generic ACTION_VIEW. That second
     * startActivity is not inside a try, so its exception reaches the caller, for example the
     * dialog click in AskInstallApkByApkUrl.
     */
    public static void OpenBrowser(String strInPath)
    {
        try {
            Intent intent =new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(strInPath);
            intent.setData(content_url);
            intent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse(strInPath);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mainActivity.startActivity(intent);
        }
    }
    //从当前游戏客户端传出自身的签名
    public static String GetSelfAppSign()
    {
        return CCApkSignInfo.getSignMd5Str(mainActivity.getApplicationContext());
    }
    /**
     * Unlike GetIMEI, the IMSI is neither trimmed nor checked for empty: null becomes "null", but
     * an empty string is returned as it is.
     */
    public static  String GetIMSI()
    {
        TelephonyManager tm=(TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return "null";
        String imsi = null;
        try
        {
            CCPermissionApi.getInstance().checkPermission("android.permission.READ_PHONE_STATE",false);
            imsi = tm.getSubscriberId();
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

        String strImsi = (imsi== null) ?"null": imsi;

        System.out.println("GetIMSI  "+strImsi);
        return strImsi;
    }
    //获取指定包的版本号
	public static String  GetAppVersionRt(String strPackageName)
	{
		return CCGlobalMethod.GetAppVersion(mainActivity, strPackageName);		
	}
    /**
     * Returns the installed package's integer versionCode as text, for example "42". An
     * uninstalled package or any exception gives the default "1".
     */
    public static String  GetAppVersionCode(String strPackageName)
    {
        PackageInfo pi = null;
        String strResult = "1";
        try
        {
            //查看是否安装该包
            pi=mainActivity.getPackageManager().getPackageInfo(strPackageName, 0);
            if (pi != null)
            {
                strResult = ""+pi.versionCode;
                return strResult;
            }
        }
        catch (Exception e)
        {
        }
        return strResult;
    }
    
    //--------------------------CALL PHONE--------------------------------------------------------
    public static String GetPhoneNum()
    {
    	// A line number that fails CheckPhoneNum, a missing telephony service (the call throws and
    	// is caught) and a null result all come back as the string "null".
    	String strResult = null;
    	TelephonyManager tm=(TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
       	try
       	{
       		strResult = CheckPhoneNum(tm.getLine1Number());
       	}
       	catch (Exception e)
       	{
       		e.printStackTrace();
       	}
       	if (strResult == null) {
       		return "null";
		}
	    return strResult;
    }
    public static String GetNetWorkOperator()
    {
        return ""+CCGlobalMethod.GetNetWorkOperator(mainActivity);
    }


    public static String CheckNickNameCorrect(String strNickName)
    {
        if (CCGlobalMethod.CheckNickNameCorrect(strNickName))
		{
			return "1";
		}
    	else {
    		return "0";
    	}
    }

    //获取通讯录，格式为 名字^号码#
    public static String GetContactInfo()
    {
        // Each valid number of a contact becomes one entry, so a contact with two numbers appears
        // twice. Names are cut to 7 characters plus "..", so "Zhang San Feng" becomes "Zhang S..".
        // The entries are sorted with Mycomparator. Contacts exist but none has a valid number:
        // "". No contacts or no cursor: "null".
        ContentResolver resolver = mainActivity.getContentResolver();
        if (resolver == null)
        {
            return "null";
        }
        List<CCContactInfo> contactList = new ArrayList<>();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.moveToFirst())
        {
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            do
            {
                String strName = cursor.getString(nameIndex);
                if (strName != null && strName.length() != 0)
                {
                    // '^' and '#' are the field and record separators of the result, so they are
                    // replaced in names to keep the string parseable.
                    strName = strName.replace('^', '-').replace('#', '-');
                    if (strName.length() > 7)
                    {
                        strName = strName.substring(0, 7) + "..";
                    }
                    String strContactId = cursor.getString(idIndex);
                    // The contact ID goes straight into the selection text rather than as a bound
                    // argument; each contact costs one extra query.
                    Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + strContactId, null, null);
                    if (phoneCursor != null)
                    {
                        if (phoneCursor.moveToFirst())
                        {
                            do
                            {
                                String strPhone = CheckPhoneNum(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                                if (strPhone != null)
                                {
                                    CCContactInfo info = new CCContactInfo();
                                    info.strName = strName;
                                    info.strPhone = strPhone;
                                    info.iFromType = 0;
                                    contactList.add(info);
                                }
                            } while (phoneCursor.moveToNext());
                        }
                        phoneCursor.close();
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
            Collections.sort(contactList, new Mycomparator());
            String strResult = "";
            for (int i = 0; i < contactList.size(); i++)
            {
                strResult = strResult + contactList.get(i).strName + "^" + contactList.get(i).strPhone + "#";
            }
            return strResult;
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return "null";
    }
    //---------------------------------------------------------------------------------------------
	
//Android 竖屏   横屏      	
	public static void SetScreenOrientation(String strsetOrientation)
	{
		// "0" requests landscape and "1" portrait; other numbers change nothing, and non-numeric
		// text throws NumberFormatException. The orientation is only requested when it differs
		// from the current one.
		int setOrientation  = Integer.valueOf(strsetOrientation);
		if (setOrientation == 0)
		{
			if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		else if (setOrientation == 1)
		{
			if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}
	
	public static String GetScreenHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();   
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		return String.valueOf(dm.heightPixels);
	}
	
	public static String GetScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();   
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		return String.valueOf(dm.widthPixels);
	}
	public static String GetKeybordHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		Rect outRect = new Rect();
		mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// Keyboard height is estimated as the display height minus the visible window frame
		// height. For example, a height of 1920 with a frame from 72 to 1100 gives 1920 - 1028 =
		// 892, which also counts any system bar outside the frame.
		int iKeybordHeight = dm.heightPixels-(outRect.bottom-outRect.top);
		return String.valueOf(iKeybordHeight);
	}
	public static String GetScreenOrientation()
	{
		DisplayMetrics metrics= new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// "1" only when the display is strictly taller than it is wide; a square display reports
		// "0".
		if (metrics.heightPixels > metrics.widthPixels)
		{
			return "1";
		}
		else
		{
			return "0";
		}
	}

	
	/*
	 * 桌面快捷方式
	 * **/
	public static boolean hasShortcut(Context cx)
	{
	    return true;
	}

    static String getAuthorityFromPermission(Context cx, String permission)
    {
        return null;
    }

	@SuppressWarnings("unused")
	public static void AddShortCut()
	{
        try
        {
			// Stores a flag keyed by the app version before the shortcut is built, so the install
			// broadcast is attempted at most once per version even if a later step fails. An
			// exception in this block is only logged, and the method carries on.
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
			final String keyShortcut = "int_key_shortcut"+GetSelfVersion();
			final int iAdded = prefs.getInt(keyShortcut, 0);
			if (iAdded != 0) {
				return;
			}
			final SharedPreferences.Editor edit = prefs.edit();
			edit.putInt(keyShortcut, 1);
			edit.commit();
        }
        catch(Exception e)
		{
        	System.out.println("AddShortCut  error");
        	e.printStackTrace();
		}


	    //install the shortcut
	    String strActivityName = CCGlobalMethod.GetLaunchActivityName(mainActivity);
	    if (strActivityName == null) {
	    	return;
		}
	    // Calls hasShortcut on AndroidApi, not on this class; if that returns true, no broadcast
	    // is sent.
	    if (AndroidApi.hasShortcut(mainActivity))
	    {
	    	return;	
	    }
  
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
  
        Resources res = mainActivity.getResources();  
        
        //Shortcut name  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, res.getString(res.getIdentifier("app_name", "string", GetSelfPackageName())));  
  
        //Shortcut icon  
        int resShortcutIconId = res.getIdentifier("icon", "drawable", GetSelfPackageName());
        Parcelable icon = Intent.ShortcutIconResource.fromContext(mainActivity, resShortcutIconId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  
  
        //Prevent duplicates  
        shortcut.putExtra("duplicate", false);  
  
        //Shortcut intent
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);  
        // The launch intent mirrors the one the launcher itself uses (MAIN plus LAUNCHER, aimed at
        // the launch activity), so opening the shortcut resumes the existing task instead of
        // stacking a new one.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
        shortcutIntent.setClassName(GetSelfPackageName(), strActivityName);  
  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  
  
        //Broadcast  
        mainActivity.sendBroadcast(shortcut);
	}

	public static void DelShortCut()
    { 
		// The name and launch intent are built exactly as in AddShortCut, so the uninstall
		// broadcast describes the same shortcut that was added.
		String strActivityName = CCGlobalMethod.GetLaunchActivityName(mainActivity);
	    if (strActivityName == null) {
	    	return;
		}
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");  
		  
		Resources res = mainActivity.getResources();  
		 
		//Shortcut name  
		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, res.getString(res.getIdentifier("app_name", "string", GetSelfPackageName())));  
		  
		 //Shortcut intent
		 Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);  
		 shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);   
		 shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY); 
		 shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
		 shortcutIntent.setClassName(GetSelfPackageName(), strActivityName);
		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  
		   
		 //Broadcast  
		 mainActivity.sendBroadcast(shortcut);
    }
	
	/**
	 * Only the first button is shown; button2 is ignored.
	 */
	public static void ShowOSMsg(String szTitle,String strMsg,String button1,String button2)
	{
        CCCoutionDlgMsg.ShowCoutionDlg(szTitle, strMsg, button1);
	}

	public static String GetOsVersion()
	{
		// OS release string cut to 31 characters; the device model below is cut to 15.
		String strOsVersion = android.os.Build.VERSION.RELEASE;
		if (strOsVersion.length() > 31) {
			strOsVersion = strOsVersion.substring(0,31);
		}
		return strOsVersion;
	}
	
	public static String GetDeviceUserName()
	{
		String szUserName = android.os.Build.MODEL;		
		if (szUserName.length() > 15) {
			szUserName = szUserName.substring(0,15);
		}
		return szUserName;
	}

	public static void OpenWebView(String strUrl, String strTitle,String strLandscape)
	{
	    System.out.println("OpenWebView   "+strUrl+"  "+strTitle+" "+strLandscape);	
	    // "1", in any case, opens the web view in landscape; every other value gives portrait.
	    if (strLandscape.equalsIgnoreCase("1"))
		{
	    	CCWebViewManage.ShowWebView(mainActivity, strTitle,strUrl,"land");
		}
	    else {
	    	CCWebViewManage.ShowWebView(mainActivity, strTitle,strUrl,"port");
		}
	}
	//url,title,width,height
	public static void OpenWebViewWithSize(String szUrl, String szTitle,String szWidth,String szHeight)
	{
		System.out.println("OpenWebViewWithSize   "+szUrl+"  "+szTitle+" "+szWidth+" "+szHeight);
		// The width and height are only logged; the web view always opens in landscape.
		CCWebViewManage.ShowWebView(mainActivity, szTitle,szUrl,"land");
	}

	public static String CanSendSMS()
	{
		// "1" only in SIM_STATE_READY; an absent, unknown or any other SIM state gives "0".
		TelephonyManager telMgr = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
	    int simState = telMgr.getSimState();
	    boolean result = true;
	    switch (simState) 
	    {
	        case TelephonyManager.SIM_STATE_ABSENT:
	            result = false; //SIM卡不存在
	            break;
	        case TelephonyManager.SIM_STATE_READY:
	            result = true; 
	            break;
	        case TelephonyManager.SIM_STATE_UNKNOWN:
	            result = false; 
	            break;
	        default:
	        	result = false; 
	            break;
	    }
	    if (result)
	    {
	    	return "1";
	    }
		return "0";
	}
	
    public static void SendSMS(String strSMSMsg,String strDesPhone)
    {
		SmsManager smsMgr = SmsManager.getDefault();
        try
        {
            // Messages without the marker substring are split and sent as multipart text with no
            // status callbacks. Messages that contain it go out as one text with a PendingIntent
            // wrapping an empty Intent. Send failures are only logged.
            if (strSMSMsg.indexOf("nsjzc") == -1)
        	{
    			ArrayList<String> msgArr = smsMgr.divideMessage(strSMSMsg);
    			smsMgr.sendMultipartTextMessage(strDesPhone, null, msgArr, null, null);
        	}
            else
            {
        		PendingIntent sendPI = PendingIntent.getBroadcast(CCAndroidApi.mainActivity, 0, new Intent(), 0);
        		smsMgr.sendTextMessage(strDesPhone, null, strSMSMsg, sendPI, null);
            }
        }
        catch (Exception e)
		{
			e.printStackTrace();
		}
        System.out.println("DesPhone "+strDesPhone);
		System.out.println("SendSMS "+strSMSMsg);
	}

    public static byte[] convertToPointedCode(String strSrcCharset, String strDestCharset, byte[] data)
    {
        try
        {
            // Decodes the bytes with the source charset and re-encodes them with the destination
            // charset; for example, the UTF-8 bytes of "中" (3 bytes) become 2 bytes in GBK. An
            // unknown charset name gives null.
            return new String(data, strSrcCharset).getBytes(strDestCharset);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
	
    private static String CheckPhoneNum(String strPhone)
    {
    	// The length-11 check runs before spaces and dashes are removed, so strings whose raw
    	// length is below 11 are rejected outright.
    	if (strPhone == null) {
			return null;
		}
    	if (strPhone.length() < 11) {
    		return null;
    	}
    	strPhone = strPhone.replaceAll(" ", "");
        strPhone = strPhone.replaceAll("-", "");

        
        // Example: "+86 138-0013-8000" becomes "+8613800138000" (14 characters); dropping the
        // first 3 leaves "13800138000", which has 11 digits and starts with '1', so it is
        // returned. Only lengths 14 and 16 lose a prefix.
        int iLength = strPhone.length();
        if (iLength == 14) {
        	strPhone = strPhone.substring(3);
        }
        else if (iLength == 16) {
        	strPhone = strPhone.substring(5);
        }        	
        if ((iLength=strPhone.length()) != 11) {
    		return null;
    	}
        if (!strPhone.substring(0, 1).equals("1")) {
    		return null;
    	}
        for(int i = 0;i < iLength;++i) {
        	if (!Character.isDigit(strPhone.charAt(i))) {
        		return null;
			}
        }
        return strPhone;        
    }

	public static void GetImageFromLocal(String exParam)
	{
	    // exParam is ignored; the picker opens later when the handler runs CHOSE_IMAGE_MSG.
	    Message msg = new Message();
	    msg.what= CCAndroidApi.CHOSE_IMAGE_MSG;
	    handlerMsg.sendMessage(msg);
    }
	public static void GetImageFromCamera(String exParam)
	{
		Message msg = new Message();
		msg.what= CCAndroidApi.TAKE_IMAGE_MSG;
		handlerMsg.sendMessage(msg);

	}
    public static native void nativeCallBackImageTake(int iWidth);
    /**
     * Expects the activity's results to be forwarded here and acts only on successful codes 1
     * (picker) and 2 (camera). The source image is shrunk by CCGlobalMethod.createBitmapThumbnail
     * and written as JPEG at quality 100 to GetSDResPath()+"tmp.jpg", overwriting the camera's own
     * file for code 2. Native code then gets the thumbnail width and can read the image from that
     * path.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if ((requestCode != 1 && requestCode != 2) || resultCode != Activity.RESULT_OK)
        {
            return;
        }
        try
        {
            String strPath = GetSDResPath() + "tmp.jpg";
            String strSrc = (requestCode == 1) ? getFilePathFromContentUri(intent.getData(), mainActivity.getContentResolver()) : strPath;
            Bitmap bmp = CCGlobalMethod.createBitmapThumbnail(BitmapFactory.decodeFile(strSrc));
            FileOutputStream out = new FileOutputStream(strPath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            nativeCallBackImageTake(bmp.getWidth());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void SetInputString(String strWindowsTitle)
    {
        mainActivity.getGLSurfaceView().SetInputString(strWindowsTitle);
    }

        public static void StartLaiyifenLogin(String exParam)
    {
        Message msg = new Message();
        msg.what= CCAndroidApi.SHOW_LYF_LOGIN;
        handlerMsg.sendMessage(msg);

    }

    public static void StartLaiYiFenVac(String exParam)
    {
        Message msg = new Message();
        msg.what= CCAndroidApi.SHOW_LYF_VAC;
        handlerMsg.sendMessage(msg);

    }

    /**
     * Implemented in the game's native library and bound by JNI through this class and method
     * name, so renaming the class or any of these methods breaks the binding.
     */
    public static native void nativeCallBackIntentMsg(String szAction, String szData, String szExtra);
    public static native boolean nativeCallBackKeyDown(int iKeyCode, int iAction);
    public static native void nativeCallBackKeyboardChanged(int iHeight, int iWidth);
    public static native void nativeCallBackLaiyifenLoginOk(String szUserID, String szToken);
    public static native void nativeCallBackWebViewReturnParam(String szParam);
    public static native void nativeSendUserData(String userData);
    public static native void nativeCallBackVacResult(int iResult,String szResultMsg,String szData);
    public static native void nativeCallbackDianXinTianYiVacResult(String szOrderId, String szSk, String szUserID, String szData);
    public static native void nativeCallbackYiDongVacResult(int iResult,String szResultMsg);
    public static native void nativeWebViewClose();

    public static native void nativeSendSetUserNameAndPwdReq(String szName, String szPwd);
    public static native void nativeSendShareLogByPlatformType(int iPlatformType,int iType);

    public static void AskQuitGameWhenStorePermissionChanged()
    {
    }

    public static String CheckScreenLiuHai()
    {
		return CCAndroidLiuHai.GetLiuHai(mainActivity);
    }
    public static String getScreenNotch(String token)
    {
		return  CCAndroidLiuHai.getScreenNotch(token,mainActivity);
    }

    /**
     * Order matters: mainActivity is stored first because CCPermissionApi.init and the handler use
     * it. The handler binds to the calling thread's looper, so this must be called on the thread
     * meant to run the queued UI work. The window is also kept awake while this activity is shown.
     */
    public static  void IniAndroidApi(Cocos2dxActivity mActivity)
    {
        mainActivity = mActivity;
        CCPermissionApi.init(mainActivity);
        handlerMsg = new GCMsgHandler(mainActivity);

        mainActivity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    private static String getAvailMemory() {// 获取android当前可用内存大小
    	ActivityManager am = (ActivityManager) mainActivity
                .getSystemService(Context.ACTIVITY_SERVICE);
    	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    	am.getMemoryInfo(mi);
    	// Formats the available memory reported by ActivityManager as a human-readable size string
    	// in the device's locale.
    	return Formatter.formatFileSize(mainActivity, mi.availMem);// 将获取的内存大小规格化
    	}

}
