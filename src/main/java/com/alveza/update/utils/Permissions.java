/*
 * Checks and requests runtime permission groups for an Activity or an attached Fragment, with each
 * group chosen by one of the REQUEST_ codes, and handles the results that come back.
 * checkPermission resolves a Context from the target, tests every permission of the group, and
 * when any is missing can start a request through requestPermissionsFor using the same code. The
 * grant results later arrive in the host's result callback, which hands them to
 * handlePermissionResultWithCallback; that either runs the caller's callback or, after a denial
 * with no rationale to show, opens a dialog. Below API 23 every check reports granted.
 */
package com.alveza.update.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.alveza.update.module.view.CommAlertDialog;

public class Permissions {
    /**
     * Each code both selects a permission group in checkPermission and comes back with the
     * results, so the values must stay distinct from one another.
     */
    public static final int REQUEST_STORAGE = 100;
    public static final int REQUEST_CONTACTS = 101;
    public static final int REQUEST_LOCATION = 102;
    public static final int REQUEST_RECORD_AUDIO = 103;
    public static final int REQUEST_PHONE_STATE = 104;
    public static final int REQUEST_CAMERA = 105;

    /**
     * Returns true when the group is granted; with requestIfDeny set, a denied check also starts
     * the system request, whose answer arrives later in the activity's result callback.
     */
    public static boolean checkActivityPermission(Activity activity, int permissionRequestCode, boolean requestIfDeny){
        return checkPermission(activity,permissionRequestCode,requestIfDeny);
    }

    public static boolean checkFragmentPermission(Fragment fragment,int permissionRequestCode,boolean requestIfDeny){
        return checkPermission(fragment,permissionRequestCode,requestIfDeny);
    }

    /**
     * Same check as checkActivityPermission, but a denial always starts the request.
     */
    public static boolean checkActivityPermissionAndRequest(Activity activity,int permissionRequestCode){
        return checkPermission(activity,permissionRequestCode,true);
    }

    public static boolean checkFragmentPermissionAndRequest(Fragment fragment,int permissionRequestCode){
        return checkPermission(fragment,permissionRequestCode,true);
    }

    /**
     * Request permissions immediately from an Activity or an added Fragment.
     */
    public static void requestPermissionsFor(@NonNull Object target, @NonNull String[] permissions, @IntRange(from = 0) int permissionRequestCode) {
        // An Activity requests through ActivityCompat, while a Fragment requests on its own so the
        // results return to that fragment; a detached fragment or any other target is ignored
        // without a request.
        if (target instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) target, permissions, permissionRequestCode);
        } else if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            if (fragment.isAdded()) {
                fragment.requestPermissions(permissions, permissionRequestCode);
            }
        }
    }

    private static boolean checkPermission(Object target,int permissionRequestCode,boolean requestIfDeny) {
        Context context;
        // A target that is neither an Activity nor an added Fragment reports not granted and never
        // triggers a request.
        if (target instanceof Activity) {
            context = (Activity) target;
        } else if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            if (!fragment.isAdded()) {
                return false;
            }
            context = fragment.getContext();
        } else {
            return false;
        }

        int sdkInt = Build.VERSION.SDK_INT;
        // Runtime checks apply only from API 23; on older levels the switch is skipped and the
        // method returns true.
        if (sdkInt >= 23) {
            switch (permissionRequestCode) {
                case REQUEST_STORAGE:
                    // from API 29 on the storage permission is not checked
                    if (sdkInt < 29 && PermissionChecker.checkSelfPermission(context,
                            "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        if (requestIfDeny) {
                            requestPermissionsFor(target,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    REQUEST_STORAGE);
                        }
                        return false;
                    }
                    break;
                case REQUEST_CONTACTS: {
                    int permissionRead = PermissionChecker.checkSelfPermission(context, "android.permission.READ_CONTACTS");
                    int permissionWrite = PermissionChecker.checkSelfPermission(context, "android.permission.WRITE_CONTACTS");
                    // Both permissions of the pair must be granted; if either is missing the
                    // request asks for both together.
                    if (permissionRead != PackageManager.PERMISSION_GRANTED
                            || permissionWrite != PackageManager.PERMISSION_GRANTED) {
                        if (requestIfDeny) {
                            requestPermissionsFor(target,
                                    new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"},
                                    REQUEST_CONTACTS);
                        }
                        return false;
                    }
                    break;
                }
                case REQUEST_LOCATION: {
                    int fineLocation = PermissionChecker.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
                    int coarseLocation = PermissionChecker.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
                    if (fineLocation != PackageManager.PERMISSION_GRANTED
                            || coarseLocation != PackageManager.PERMISSION_GRANTED) {
                        if (requestIfDeny) {
                            requestPermissionsFor(target,
                                    new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                                    REQUEST_LOCATION);
                        }
                        return false;
                    }
                    break;
                }
                case REQUEST_RECORD_AUDIO:
                    if (PermissionChecker.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                        if (requestIfDeny) {
                            requestPermissionsFor(target,
                                    new String[]{"android.permission.RECORD_AUDIO"},
                                    REQUEST_RECORD_AUDIO);
                        }
                        return false;
                    }
                    break;
                case REQUEST_PHONE_STATE:
                    if (PermissionChecker.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                        if (requestIfDeny) {
                            requestPermissionsFor(target,
                                    new String[]{"android.permission.READ_PHONE_STATE"},
                                    REQUEST_PHONE_STATE);
                        }
                        return false;
                    }
                    break;
                case REQUEST_CAMERA:
                    if (PermissionChecker.checkSelfPermission(context, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                        if (requestIfDeny) {
                            requestPermissionsFor(target,
                                    new String[]{"android.permission.CAMERA"},
                                    REQUEST_CAMERA);
                        }
                        return false;
                    }
                    break;
                // Codes without a case here are treated as granted.
                default:
                    break;
            }
        }

        // Reached when the group is granted, the API level is below 23, or the code has no case.
        return true;
    }

    /**
     * Handles results without a callback, so only the denied-dialog path can have any visible
     * effect.
     */
    public static void handlePermissionResult(Activity activity,int requestCode, String[] permissions, int[] grantResults){
        handlePermissionResultWithCallback(activity,requestCode,permissions,grantResults,null);
    }

    /**
     * Expects the arrays delivered to the host's permission result callback, with permissions and
     * grantResults aligned by index; REQUEST_LOCATION and REQUEST_PHONE_STATE have no case here
     * and cause no action.
     */
    public static void handlePermissionResultWithCallback(Activity activity,int requestCode, String[] permissions, int[] grantResults,PermissionsCallback permissionsCallback) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                // An empty result array, which the platform can deliver when the request is
                // interrupted, leads to no callback and no dialog.
                if (grantResults.length > 0) {
                    boolean isPermissionGranted = true;
                    for (int i = 0; i < grantResults.length; ++i) {
                        isPermissionGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);

                        // The first denied entry ends handling without the callback; the dialog is
                        // shown only when no rationale should be shown, which after a denial
                        // usually means the user chose not to be asked again.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                // The second argument is a fixed bullet label for this group,
                                // inserted into the dialog message.
                                showPermissionDeniedDialog(activity, "\u2022 \u5b58\u50a8");
                            }

                            return;
                        }
                    }

                    // isPermissionGranted holds only the last entry's state, which is granted here
                    // because any denial already returned above.
                    if (isPermissionGranted && permissionsCallback != null) {
                        permissionsCallback.onPermissionGranted();
                    }
                }

                break;
            case REQUEST_CONTACTS:
                if (grantResults.length > 0) {
                    boolean isPermissionGranted = true;
                    for (int i = 0; i < grantResults.length; ++i) {
                        isPermissionGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);

                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                showPermissionDeniedDialog(activity, "\u2022 \u8054\u7cfb\u4eba");
                            }

                            return;
                        }
                    }

                    if (isPermissionGranted && permissionsCallback != null) {
                        permissionsCallback.onPermissionGranted();
                    }
                }

                break;

            case REQUEST_RECORD_AUDIO:
                if (grantResults.length > 0) {
                    boolean isPermissionGranted = true;
                    for (int i = 0; i < grantResults.length; ++i) {
                        isPermissionGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);

                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                // This label holds two bullet lines separated by a newline, unlike
                                // the single-line labels of the other cases.
                                showPermissionDeniedDialog(activity, "\u2022 \u5f55\u97f3\n\u2022 \u5b58\u50a8");
                            }

                            return;
                        }
                    }

                    if (isPermissionGranted && permissionsCallback != null) {
                        permissionsCallback.onPermissionGranted();
                    }
                }

                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0) {
                    boolean isPermissionGranted = true;
                    for (int i = 0; i < grantResults.length; ++i) {
                        isPermissionGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);

                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                showPermissionDeniedDialog(activity, "\u2022 \u76f8\u673a");
                            }

                            return;
                        }
                    }

                    if (isPermissionGranted && permissionsCallback != null) {
                        permissionsCallback.onPermissionGranted();
                    }
                }
                break;
        }
    }

    private static void showPermissionDeniedDialog(Context context,String permissionDescrs){
        // Format string with one %s placeholder, preceded by two CRLF line breaks, where the
        // bullet label is inserted.
        String msgFormate="\u8be5\u529f\u80fd\u9700\u8981\u4f7f\u7528\u624b\u673a\u76f8\u5173\u6743\u9650\uff0c\u8bf7\u53bb\u624b\u673a\u7cfb\u7edf\u300c\u8bbe\u7f6e\u300d\u91cc\u624b\u52a8\u5f00\u542f\u4ee5\u4e0b\u5e94\u7528\u6743\u9650\uff1a\r\n\r\n%s";
        String message=String.format(msgFormate,permissionDescrs);
        CommAlertDialog commAlertDialog=new CommAlertDialog(context);
        commAlertDialog.setTitle("\u6743\u9650\u63d0\u793a");
        commAlertDialog.setMessage(message);
        // Uses the one-button style of CommAlertDialog with the title and formatted message set
        // above.
        commAlertDialog.showDialog(CommAlertDialog.Style.ONE_BUTTON);
    }

    /**
     * Run by handlePermissionResultWithCallback once every returned result for a handled request
     * code is granted.
     */
    public interface PermissionsCallback{
        void onPermissionGranted();
    }
}
