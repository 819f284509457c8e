package com.pelranor.bydrqp.nfilehelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

/**
 * Asks for the install-unknown-apps permission when needed, then opens the system installer for an
 * APK URI. The URI waits in the intent that starts this activity while the settings screen is
 * shown, so it outlives a restart of the process.
 */
public class InstallPermissionSettingActivity extends Activity {
    @SuppressWarnings("unused")
    private static void log(Object string){
        System.out.println("InstallPermissionSettingActivity:" + string);
    }
 
    private static final short REQUEST_CODE_APP_INSTALL = 20011;
 
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        // Posting to a Handler runs the settings request after onCreate returns, on this thread's
        // looper.
        new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
 
                Intent i = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                i.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, REQUEST_CODE_APP_INSTALL);
            }
        }.sendEmptyMessage(0);
    }
 
    /**
     * {@inheritDoc}.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
 
        // resultCode is not checked: the installer is opened again with the check skipped,
        // whatever the user chose in settings.
        if (requestCode == REQUEST_CODE_APP_INSTALL) {
            new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
 
                    // 从设置页返回后重新发起安装
                    InstallPermissionSettingActivity.this.finish();
                    // Uses the application context, not this activity, which is finishing.
                    ReqInstallApk(getApplicationContext(), getIntent().getData(), true);
                }
            }.sendEmptyMessage(0);
        }
    }
 
    private static boolean isHasInstallPermissionWithO(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }
 
 
    /**
     * With isSkipCheck false on O and later, a missing permission starts the settings activity and
     * returns.
     */
    public static void ReqInstallApk(Context context, Uri uri, boolean isSkipCheck) {
        log("ReqInstallApk in");
        if (!isSkipCheck) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isHasInstallPermissionWithO(context)) {
                log("ReqInstallApk REQUEST_CODE_APP_INSTALL");
 
                Intent i = new Intent(context, InstallPermissionSettingActivity.class);
                i.setData(uri);
                context.startActivity(i);
                return;
            }
        }
 
        log("System.out.println install");
 
        Intent intent = new Intent();
        // Needed because context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N, a content URI needs a read grant for the installer to open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        System.out.println("InstallGame uri=" + uri);
        context.startActivity(intent);
    }
}
