package ej.easyjoy.screenlock.clock;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device-admin component (policies in res/xml/device_admin.xml) through which the app locks the screen.
 */
public class LockReceiver extends DeviceAdminReceiver {
}
