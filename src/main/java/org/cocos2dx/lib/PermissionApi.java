/*
 * Tracks single-permission requests made through a PermissionActivity and marks them answered when
 * results arrive. init stores the activity and registers the shared singleton as a result
 * callback. It has to run before checkPermission on API 23 and later, since each new
 * PermissionResult asks that activity to request its permission in its constructor. Each request
 * gets a tag from a static counter, and the result with the matching request code clears that
 * entry's wait flag.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

//权限处理类，需要结合自定义activity使用
public class PermissionApi implements  PermissionResultCallback{
    static PermissionApi _instance = new PermissionApi();
    static PermissionActivity _activity = null;
    /**
     * Shared by all PermissionResult objects; pre-incremented, so tags start at 1 and each is one
     * more than the last.
     */
    static int _reqCount = 0;
    ArrayList<PermissionResult> _list = new ArrayList<PermissionResult>();
    ArrayList<String> _permissions = new ArrayList<String>();
    public PermissionApi(){
    }
    public static class PermissionResult{
        /**
         * True only when the request was made off the main thread and no result has been matched
         * yet.
         */
        public boolean wait = false;
        public String permission = null;
        public int resultTag = 0;
        /**
         * Kept only when the request was made from the main thread; otherwise it stays false.
         */
        private boolean needRestart = false;
        public PermissionResult(String permission_, boolean needRestart_){
            permission = permission_;
            resultTag = getPermissReqCount();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int reqState = _activity.reqPermission(permission, resultTag);
                if (reqState == 1) {
                    wait = true;
                    System.out.println("Req permission by thread");
                } else if (reqState == 2) {
                    needRestart = needRestart_;
                    System.out.println("Req permission by uithread");
                }
            }
        }
    }
    private synchronized void add(PermissionResult pr){
        _list.add(pr);
    }
    private synchronized void remove(PermissionResult pr){
        if ( _list.contains(pr)){
            _list.remove(pr);
        }
    }
    public static PermissionApi getInstance(){
        return _instance;
    }
    /**
     * Each permission string is requested at most once, since nothing here removes entries from
     * _permissions; a repeated call does nothing, even if the first was denied.
     */
    public void checkPermission(String permission,boolean needRestart){
        if ( !_permissions.contains(permission) ) {
            _permissions.add(permission);
            add(new PermissionResult(permission, needRestart));
        }
    }
    public static boolean IfPermissionGranted(Context context, String permission){
        return  PermissionActivity.IfPermissionGranted(context, permission);
    }
    /**
     * 请求权限状态回调处理
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public boolean handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        PermissionResult pr = null;
        for (int i=0;i<_list.size();++i) {
            // Matches by tag; only the first entry with this request code is updated.
            if ( _list.get(i).resultTag == requestCode ) {
                pr = _list.get(i);
                pr.wait = false;
                break;
            }
        }

        System.out.println("handleRequestPermissionsResult in requestCode="+requestCode);
        if ( pr != null ) {
            boolean restart = false;
            for (int i = 0; i < permissions.length; i++) {
                restart = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                if ( restart )
                    restart = pr.needRestart;
            }
            System.out.println("handleRequestPermissionsResult out requestCode=" + requestCode);
            pr.wait = false;
        }

        // Always true, so PermissionActivity stops offering this result to callbacks registered
        // after this one.
        return true;
    }
    public static void init(PermissionActivity activity){
        _activity = activity;
        // Registering twice adds the singleton only once, because the activity's list skips
        // duplicates.
        _activity.AddCallbackOfPermissionsResult(_instance);
    }
    public static int getPermissReqCount(){
        // Example: the first call returns 1, the second 2.
        return ++_reqCount;
    }
}
