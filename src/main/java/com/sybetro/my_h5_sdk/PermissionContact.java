/*
 * Keeps one shared instance that checks READ_PHONE_STATE and, when it is not yet held, raises the
 * system prompt. The answer arrives later in the activity's onRequestPermissionsResult, so callers
 * carry on from there rather than from the false result.
 */
package com.sybetro.my_h5_sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionContact {

    private static PermissionContact instance;

    public static PermissionContact getInstance() {
        if (instance == null) {
            instance = new PermissionContact();
        }
        return instance;
    }

    /**
     * True when READ_PHONE_STATE is already granted; otherwise asks for it with request code 1,
     * answered in onRequestPermissionsResult, and returns false.
     */
    public boolean applyPermission(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        return false;
    }
}
