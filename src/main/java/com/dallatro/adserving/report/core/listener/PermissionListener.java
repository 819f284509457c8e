/*
 * Callback that receives the permissions that were denied or granted after a request.
 */
package com.dallatro.adserving.report.core.listener;

public interface PermissionListener {

    void permissionDenied(String[] permissions);

    void permissionGranted(String[] permissions);
}
