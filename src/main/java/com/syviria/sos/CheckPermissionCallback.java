/*
 * Receives one yes-or-no answer from a storage permission check.
 */
package com.syviria.sos;

public abstract class CheckPermissionCallback {
    abstract void onResult(boolean isGranted);
}
