package com.syviria.photo;

/**
 * The answer to PhotoHelper.initPermission.
 */
public interface RequestPermissionsCallback {
    void onSuccess();

    void onFail();
}
