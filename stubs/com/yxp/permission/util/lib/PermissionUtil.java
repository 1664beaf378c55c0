/*
 * Replacement for the com.yxp.permission library, written for this project from what its callers
 * use; not the library's code.
 */
package com.yxp.permission.util.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers from the platform's permission state. When all are granted the callback gets
 * onPermissionGranted(); otherwise the missing ones are asked for with
 * ActivityCompat.requestPermissions and, since the user's answer returns to the activity, the
 * callback gets onPermissionDenied with the ones missing at the time of the request.
 */
public class PermissionUtil {
    private static final int REQUEST_CODE = 0x7e1;
    private static final PermissionUtil INSTANCE = new PermissionUtil();

    public static PermissionUtil getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, String[] permissions, PermissionResultCallBack callBack) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onPermissionGranted();
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
        callBack.onPermissionDenied(asked);
    }
}
