/*
 * Static helpers that read display metrics and system settings through a Context; none keep state.
 */
package ej.easyjoy.screenlock.clock;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import ej.easyjoy.easyclock.AccessibilitySampleService;

/**
 * Screen sizes, density and accessibility state shared by both packages.
 */
public class Tools {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height comes from the platform's status_bar_height dimension; it is 0 when that
        // resource is not found.
        return id > 0 ? context.getResources().getDimension(id) : 0;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * getScale(context) + 0.5f);
    }

    public static int getSDKINT() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 无障碍总开关打开，且本应用的 AccessibilitySampleService 在已启用的服务中
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        // A master switch that is off or unset (default 0) means no service can be running.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting is null when no accessibility service is enabled.
        if (services == null) {
            return false;
        }
        ComponentName mine = new ComponentName(context, AccessibilitySampleService.class);
        // The setting is a colon-separated list of flattened component names.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        for (String s : splitter) {
            // Compares both package and class, so the short form "pkg/.Svc" and the full form
            // match the same component.
            if (mine.equals(ComponentName.unflattenFromString(s))) {
                return true;
            }
        }
        return false;
    }
}
