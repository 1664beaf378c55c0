/*
 * Replacement for the com.yxp.permission library, written for this project from what its callers
 * use; not the library's code.
 */
package com.yxp.permission.util.lib.callback;

/**
 * Answers a PermissionUtil request.
 */
public interface PermissionResultCallBack {
    /** Every asked permission is already granted. */
    void onPermissionGranted();

    void onPermissionGranted(String... permissions);

    /** The permissions not granted yet (they have been asked for). */
    void onPermissionDenied(String... permissions);

    void onRationalShow(String... permissions);
}
