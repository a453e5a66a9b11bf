package com.prinetro.fire233.sdk.browser.base.lib;

/**
 * Answer to a runtime permission request.
 */
public interface PermissionListener {

    void permissionGranted(String[] permissions);

    void permissionDenied(String[] permissions);
}
