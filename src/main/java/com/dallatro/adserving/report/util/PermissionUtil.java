/*
 * Runs runtime permission requests through one static listener. requestPermissions stores the
 * listener and the open-settings flag in static fields. It answers at once when every permission
 * is already held, or with a denial below Android M; otherwise it asks through ActivityCompat. The
 * host Activity must forward its onRequestPermissionsResult to this class, which reads the same
 * static fields to tell the listener the outcome. A second request made before the result arrives
 * replaces the stored listener and flag.
 */
package com.dallatro.adserving.report.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dallatro.adserving.report.core.listener.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Cleared after a result only on the READ_PHONE_STATE path; the other result path leaves it in
     * place.
     */
    private static PermissionListener listener;
    private static boolean openSettingsOnDenied;

    /**
     * Varargs form that never offers the app settings dialog on denial.
     */
    public static void requestPermissions(Activity activity, int requestCode, PermissionListener listener,
                                          String... permissions) {
        requestPermissions(activity, requestCode, listener, permissions, false);
    }

    public static void requestPermissions(Activity activity, int requestCode, PermissionListener listener,
                                          String[] permissions, boolean openSettingsOnDenied) {
        if (activity == null) {
            Logger.debug("PermissionsUtil requestPermission activity is null");
            return;
        }

        if (listener == null) {
            Logger.debug("PermissionsUtil requestPermission listener is null");
            return;
        }
        PermissionUtil.listener = listener;
        PermissionUtil.openSettingsOnDenied = openSettingsOnDenied;
        // hasPermissions is false for an empty array, so an empty request falls through to the
        // branches below.
        if (hasPermissions(activity, permissions)) {
            listener.permissionGranted(permissions);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.permissionDenied(permissions);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null) {
            Logger.debug("PermissionsUtil hasPermission context is null");
            return false;
        }

        // An empty list counts as not granted, so callers never get a grant for nothing.
        if (permissions.length == 0) {
            return false;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Instance method with the same empty-means-false rule; it is true only when every result
     * equals PERMISSION_GRANTED.
     */
    public boolean allGranted(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionResult(activity, requestCode, permissions, grantResults);
    }

    private static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The listener can be null here, for example after an earlier READ_PHONE_STATE result
        // cleared it, in which case the result is only logged.
        if (activity == null || listener == null) {
            Logger.error("params error! activity or permissionListener is null.");
            return;
        }
        if (permissions.length == 0 || grantResults.length == 0) {
            Logger.info("params tips! permissions or grantResults length is 0.");
            return;
        }

        boolean asksPhoneState = false;
        List<String> permissionDenied = new ArrayList<>();

        // A request without READ_PHONE_STATE is answered from its results as a whole, with no
        // settings dialog.
        for (String permission : permissions) {
            // 仅当请求包含读取手机状态权限时才逐项检查结果
            if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                asksPhoneState = true;
                break;
            }
        }

        if (!asksPhoneState) {
            if (new PermissionUtil().allGranted(grantResults)) {
                listener.permissionGranted(permissions);
            } else {
                listener.permissionDenied(permissions);
            }
            // This path returns without clearing the listener, so it remains stored until the next
            // request replaces it.
            return;
        }
        // Relies on grantResults[i] answering permissions[i]. For [READ_PHONE_STATE, CAMERA] with
        // [GRANTED, DENIED], CAMERA is collected, and the listener still receives the full request
        // array in permissionDenied.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionDenied.add(permissions[i]);
            }
        }

        if (permissionDenied.size() > 0) {
            listener.permissionDenied(permissions);
            // The settings dialog is shown only on this READ_PHONE_STATE path, and only when the
            // request asked for it.
            if (openSettingsOnDenied) {
                showPermissionDialog(activity);
            }
        } else {
            listener.permissionGranted(permissions);
        }
        listener = null;
    }

    private static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        // Opens this app's details screen in system settings; FLAG_ACTIVITY_NEW_TASK is needed
        // because the activity is started from the application context.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getApplicationContext().getPackageName());
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    private static void showPermissionDialog(final Context context) {
        if (context == null) {
            return;
        }
        // Built on the Activity passed to the result handler. The dialog cannot be dismissed by
        // back or outside taps, so the user must pick cancel or go to settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("权限申请");
        builder.setMessage("权限申请失败，会影响功能的正常使用，是否前往设置打开？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(context);
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

}
