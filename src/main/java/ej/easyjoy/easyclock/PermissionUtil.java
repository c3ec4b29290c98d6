/*
 * Checks and requests Android runtime permissions for an Activity, treating all of them as granted
 * below API 23. requestPerssions is the entry point. If everything is already granted it returns
 * true. If any permission counts as permanently refused, it opens the app's settings screen.
 * Otherwise it asks only for the missing ones and records in DataShare that each was asked.
 * deniedRequestPermissonsAgain reads those same "askedPermission_" flags. The activity passes the
 * system's answer to onRequestPermissionsResult, which splits it into granted and denied lists for
 * the callbacks.
 */
package ej.easyjoy.easyclock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Request codes come back in onRequestPermissionsResult to tell requests apart; they must stay
     * distinct from each other and from other codes in the same activity, and fit in the lower
     * 16 bits, or FragmentActivity throws IllegalArgumentException.
     */
    public static final int REQUEST_CODE_0 = 0x1001;
    public static final int REQUEST_CODE_1 = 0x1002;
    public static final int REQUEST_CODE_2 = 0x1003;
    public static final int REQUEST_CODE_STORAGE = 0x1000;

    /**
     * Receives the split result: isAllGranted is true when nothing was denied, and isAllDenied is
     * true when nothing was granted.
     */
    public interface OnRequestPermissionsResultCallbacks {
        void onPermissionsGranted(int requestCode, @NonNull List<String> list, boolean isAllGranted);

        void onPermissionsDenied(int requestCode, @NonNull List<String> list, boolean isAllDenied);
    }


    /**
     * 根据[Build.VERSION.SDK_INT]判断是否需要进行权限检测
     * 23及以上需要检测权限
     */
    private static boolean needCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The get* helpers return true only when every listed permission is already held; false means
     * a dialog or the settings screen was started and the answer comes back later under
     * requestCode.
     */
    public static boolean getExternalStoragePermissions(@NonNull Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean getCameraPermissions(@NonNull Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean getAudioPermissions(@NonNull Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean getLocationPermissions(@NonNull Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean getContactsPermissions(@NonNull Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode,
                Manifest.permission.READ_CONTACTS);
    }

    public static boolean getSendSMSPermissions(@NonNull Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode,
                Manifest.permission.SEND_SMS);
    }

    public static boolean getCallPhonePermissions(@NonNull Activity activity, int requestCode) {
        return requestPerssions(activity, requestCode,
                Manifest.permission.CALL_PHONE);
    }


    /**
     * 获取所有的被拒绝的权限
     *
     * @param activity    [Activity]
     * @param permissions 所有需要请求的权限
     * @return 返回所有被拒绝的权限, 如果没有被拒绝的权限就返回 null
     */
    @Nullable
    public static List<String> getDeniedPermissions(@NonNull Activity activity, @NonNull String... permissions) {
        // The result is null, never an empty list, both below API 23 and when everything is
        // granted, so callers must check for null.
        List<String> deniedPermissions = null;
        if (!needCheckPermission()) {
            return null;
        }
        List<String> tempPermissions = new ArrayList<>();
        // 遍历检测权限说明是否被授权
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                tempPermissions.add(permission);
            }
        }
        if (!tempPermissions.isEmpty()) {
            deniedPermissions = tempPermissions;
        }
        return deniedPermissions;
    }

    /**
     * 判断是否拥有权限
     *
     * @param activity    [Activity]
     * @param permissions 需要检测的权限
     * @return 当前权限都已经通过就返回true, 反之返回false
     */
    public static boolean hasPermissons(@NonNull Activity activity, @NonNull String... permissions) {
        if (!needCheckPermission()) {
            return true;
        }
        // 遍历检测权限说明是否被授权
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 当权限被拒绝了就需要双向判断权限是否被永久拒绝了
     *
     * @param activity    [Activity]
     * @param permissions 需要检测的权限
     * @return 判定为被永久拒绝就返回true, 反之返回false
     */
    public static boolean deniedRequestPermissonsAgain(@NonNull Activity activity, @NonNull String... permissions) {
        // Below API 23 nothing can be refused, so nothing is permanently denied.
        if (!needCheckPermission()) {
            return false;
        }
        // 获取所有被拒绝的权限
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        // Returns true as soon as one listed permission counts as permanently refused, even if
        // others could still be requested.
        for (String permission : deniedPermissions) {
            // 权限已经申请过、仍处于 PERMISSION_DENIED 且不再需要显示权限说明时返回 true
            // (a permission never asked shows no rationale either, so it must have been asked before)
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED
                    && DataShare.getValue("askedPermission_" + permission) == 1
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转到应用详情设置权限
     *
     * @param activity    [Activity]
     * @param requestCode
     */
    public static void startApplicationDetailsSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // The settings screen returns through onActivityResult with this requestCode and carries
        // no grant result, so the caller has to check again, for example with hasPermissons.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 权限申请
     *
     * @param activity    [Activity]
     * @param permissions 需要申请的权限
     * @return 是否已拥有全部权限
     */
    public static boolean requestPerssions(Activity activity, int requestCode, @NonNull String... permissions) {
        if (!needCheckPermission()) {
            return true;
        }
        // The permanent-refusal check comes before requesting, because a request for a permanently
        // refused permission shows no dialog.
        if (!hasPermissons(activity, permissions)) {
            if (deniedRequestPermissonsAgain(activity, permissions)) {
                startApplicationDetailsSettings(activity, requestCode);
            } else {
                List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
                if (deniedPermissions != null) {
                    String[] permissionArr = new String[deniedPermissions.size()];
                    for (int i = 0; i < permissionArr.length; i++) {
                        permissionArr[i] = deniedPermissions.get(i);
                        // The flag is stored before the dialog appears, so a later check can tell
                        // a permission that was never asked from one refused with "don't ask
                        // again".
                        DataShare.putValue("askedPermission_" + permissionArr[i], 1);
                    }
                    ActivityCompat.requestPermissions(activity, permissionArr, requestCode);
                }
            }
            // false here also covers the case where a dialog is now showing; the final answer only
            // arrives through onRequestPermissionsResult.
            return false;
        }
        return true;
    }

    /**
     * 所有权限都申请结束了
     *
     * @param requestCode  权限申请code
     * @param grantResults 权限码
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, @Nullable OnRequestPermissionsResultCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults runs parallel to permissions; when a request is interrupted the system
        // delivers empty arrays, so neither callback fires.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }

        // 权限请全部通过和不通过的回调
        if (callbacks != null) {
            // Both callbacks can fire for one request. If CAMERA and RECORD_AUDIO are granted and
            // SEND_SMS is denied, onPermissionsGranted gets two entries with false and
            // onPermissionsDenied gets one with false.
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied, granted.isEmpty());
            }
        }
    }

}
