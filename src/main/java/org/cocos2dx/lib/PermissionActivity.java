/*
 * Base activity that, on API 23 and later, asks at creation for any of four fixed permissions not
 * yet granted, then triggers SDK initialization. onCreate first runs the early init hook. It then
 * does one of three things: requests the missing permissions now, holds the request in a Runnable
 * until ReqPermission is called, or runs the late init hook directly when nothing is missing.
 * Registered PermissionResultCallback objects receive each permission result in insertion order,
 * and the result matching the startup request code also triggers the late init hook. It also warns
 * the user when the system setting that destroys activities on leave is on.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.pelranor.common.CCPermissionApi;

import java.util.ArrayList;

public abstract class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Callbacks offered each permission result in insertion order; AddCallbackOfPermissionsResult
     * keeps duplicates out.
     */
    public ArrayList<PermissionResultCallback> _list = new ArrayList<PermissionResultCallback>();
    private String[] m_arrRequirePermissions = new String[] {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Request code of the startup request, compared in onRequestPermissionsResult to decide when
     * to run the late init hook; stays 0 below API 23.
     */
    int reqCode = 0;

    protected void InitBeforeReqPermission(){
        MSAOAIDHelper.InitBeforeReqPermission(this);
    }

    protected void InitAfterReqPermission(){
        MSAOAIDHelper.InitAfterReqPermission(this);
    }

    private Runnable rDelayReq = null;
    /**
     * Read only inside onCreate, so deferral applies only if it is set true before that check is
     * reached.
     */
    private boolean m_willHandReqPermission = false;
    public void setWillHandReqPermission(boolean flag){
        m_willHandReqPermission = flag;
        System.out.println("@permission "+"setdelay="+flag);
    }

    public void ReqPermission(){
        System.out.println("@permission "+"req");
        // Does nothing unless a startup request is pending and deferral was chosen; the Runnable
        // clears itself, so a second call finds nothing to run.
        if ( rDelayReq != null && m_willHandReqPermission ){
            runOnUiThread(rDelayReq);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any request so MSAOAIDHelper can register its result callback in time to see
        // the startup result.
        InitBeforeReqPermission();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            reqCode = CCPermissionApi.getPermissReqCount();
            final ArrayList<String> listRequire = new ArrayList<String>();
            for (int i = 0; i < m_arrRequirePermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, m_arrRequirePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    listRequire.add(m_arrRequirePermissions[i]);
                }
            }
            // Example: if only READ_PHONE_STATE is missing, arr holds that single entry and the
            // request is made with reqCode.
            if (!listRequire.isEmpty()) {
                final String[] arr = new String[listRequire.size()];
                for (int j = 0; j < listRequire.size(); j++) {
                    arr[j] = listRequire.get(j);
                }
                rDelayReq = new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(PermissionActivity.this, arr, reqCode);
                        rDelayReq = null;
                        System.out.println("@permission "+"deal req");
                    }
                };

                // Without deferral the request is made at once and rDelayReq becomes null again.
                if ( !m_willHandReqPermission ) {
                    rDelayReq.run();
                }
            } else {
                InitAfterReqPermission();
            }
        }else {
            InitAfterReqPermission();
        }

        // 弹出对话框，提示关闭不保留活动
        int isAlwaysFinishActivities = 0;
        // The setting is only read on API 17 and later; older devices keep 0 and never see the
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isAlwaysFinishActivities = Settings.Global.getInt(
                    getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES,
                    0);
        }
        if (isAlwaysFinishActivities == 1) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                    .setMessage("因为您已开启'不保留活动',可导致游戏黑屏或者重启.我们建议您点击下方'设置',在'开发人员选项'中关闭'不保留活动'功能.");
            alertDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到开发者模式
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            startActivity(intent);
                        }
                    }).create().show();
        }
    }
    public void AddCallbackOfPermissionsResult(PermissionResultCallback prcb){
        System.out.println("PermissionActivity.add");
        // A callback already in the list is ignored, so registering twice does not deliver results
        // twice.
        if ( !_list.contains(prcb) ) {
            _list.add(prcb);
            System.out.println("PermissionActivity.add:" + _list.size());
        }
    };
    public void RemoveCallbackOfPermissionsResult(PermissionResultCallback prcb){
        System.out.println("PermissionActivity.remove");
        if ( _list.contains(prcb) ) {
            _list.remove(prcb);
            System.out.println("PermissionActivity.remove:" + _list.size());
        }
    }
    /**
     * Below API 23 permissions are granted at install time, so this reports true.
     */
    public static boolean IfPermissionGranted(Context context, String permission){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        }

        return true;
    }
    /**
     * 请求权限
     * @param permission
     * @return 1 需要等待结果 2 已请求直接返回 3 无需请求
     */
    public int reqPermission(String permission,int resultTag){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, resultTag);
                // After the request is sent, this returns 1 when called off the main thread and 2
                // on it; 3 means already granted or below API 23, with no request made.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    return 1;
                } else {
                    return 2;
                }
            }
        }

        return 3;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("PermissionActivity.onRequestPermissionsResult"+ " requestCode="+requestCode);
        // The first callback returning true stops the loop, so later callbacks do not see this
        // result.
        for (int i=0;i<_list.size();++i) {
            if ( _list.get(i).handleRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
                System.out.println("PermissionActivity.handle onRequestPermissionsResult");
                break;
            }
        }

        // Only a result carrying the startup request's code runs the late init hook.
        if (reqCode == requestCode) {
            InitAfterReqPermission();
        }
    }
}
