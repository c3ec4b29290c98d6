// Replacement for the overlay-permission helper: whether the app may draw over other apps.
package com.android.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatWindowManager {
    private static final FloatWindowManager instance = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return instance;
    }

    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
