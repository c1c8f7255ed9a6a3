/*
 * Checks and requests Android runtime permissions. requestPermissions stores the callback and asks
 * the system only for permissions not yet held. The hosting activity must forward its own
 * onRequestPermissionsResult to this same instance, and the stored callback then gets onGranted or
 * onDenied. Below API 23 every permission counts as granted.
 */
package com.quavenia.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells the page which were granted.
 */
public class JXPermissionUtil {

    public interface OnPermissionCallback {
        void onGranted(int requestCode);

        void onDenied(int requestCode);
    }

    /**
     * Set by requestPermissions and read when the result arrives; a later request replaces it, so
     * one instance serves one pending request at a time.
     */
    private OnPermissionCallback callback;

    /**
     * Whether all the permissions are granted already.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // Below API 23 permissions are granted at install, and Context.checkSelfPermission does
        // not exist there.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionCallback callback) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // The API check sits inside the loop, so older devices collect nothing and go straight
            // to onGranted.
            if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(requestCode);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback == null) {
            return;
        }
        // The platform delivers empty result arrays when the request is interrupted; that case is
        // treated as a denial.
        if (grantResults.length == 0) {
            callback.onDenied(requestCode);
            return;
        }
        // One entry that is not granted is enough for onDenied; for example, results {GRANTED,
        // DENIED} give onDenied once.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(requestCode);
                return;
            }
        }
        callback.onGranted(requestCode);
    }
}
