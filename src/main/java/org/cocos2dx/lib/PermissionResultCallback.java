/*
 * Hook PermissionActivity calls per permission result; returning true stops the chain.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public interface PermissionResultCallback {
    boolean handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
