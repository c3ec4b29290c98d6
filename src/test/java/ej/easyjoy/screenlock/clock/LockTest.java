/*
 * Checks the lock shortcut, the one-tap lock screen and flip to lock under Robolectric. Locking is
 * observed through the KeyguardManager shadow: locked() reads its state and unlock() resets it, so
 * each lock can be seen separately. Admin rights are granted by marking LockReceiver active on the
 * DevicePolicyManager shadow. The switches the code reads are stored beforehand through ShareData
 * and DataShare.
 */
package ej.easyjoy.screenlock.clock;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;

import ej.easyjoy.easyclock.DataShare;
import ej.easyjoy.easylocker.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The lock shortcut, the one-tap lock activity and flip to lock. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, LockReceiver.class);

    private boolean locked() {
        return app.getSystemService(KeyguardManager.class).isKeyguardLocked();
    }

    private void unlock() {
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
    }

    @Test
    public void shortcutScreenThenMainResumePinsLockShortcut() {
        // Tapping the button sends the user to the app's details settings and closes the tip
        // screen, but pins nothing yet.
        ShortCutActivity tip = Robolectric.buildActivity(ShortCutActivity.class).setup().get();
        tip.findViewById(R.id.shortcut_button).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(tip.isFinishing());
        assertTrue(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());

        // Setting up the clock's MainActivity, from the other package, pins the shortcut. The
        // shortcut targets this package's MainActivity, and checkShortcutPermission reads 0
        // afterwards.
        Robolectric.buildActivity(ej.easyjoy.easyclock.MainActivity.class).setup();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(MainActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals(0, DataShare.getValue("checkShortcutPermission"));
    }

    /**
     * Expects the settings screen's next started intent to be ShortCutActivity and taps its
     * button. It then pauses and resumes the settings screen, after which the test expects the
     * shortcut to be pinned.
     */
    private void pinFromShortcutScreen(SettingActivity settings, org.robolectric.android.controller.ActivityController<SettingActivity> screen) {
        Intent tip = shadowOf(settings).getNextStartedActivity();
        assertEquals(ShortCutActivity.class.getName(), tip.getComponent().getClassName());
        Robolectric.buildActivity(ShortCutActivity.class, tip).setup().get().findViewById(R.id.shortcut_button).performClick();
        screen.pause().resume();
    }

    @Test
    public void shortcutSwitchOffDisablesThePinnedShortcutAndOnPinsItAgain() {
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        org.robolectric.android.controller.ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = screen.get();
        View shortcutSwitch = settings.findViewById(R.id.shortcut_btn);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);

        shortcutSwitch.performClick();
        pinFromShortcutScreen(settings, screen);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());

        shortcutSwitch.performClick();
        // Re-pinning serves as the probe: only an IllegalArgumentException counts as proof that
        // switching off disabled the shortcut.
        try {
            shortcuts.requestPinShortcut(pinned.get(0), null);
            fail("the pinned shortcut is still enabled");
        } catch (IllegalArgumentException disabled) {
            // a disabled shortcut cannot be pinned
        }

        shortcutSwitch.performClick();
        pinFromShortcutScreen(settings, screen);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }

    @Test
    public void oneTapLockAsksForAdminThenLocks() {
        // No admin is active yet, so the screen stays open and the button asks for rights.
        MainActivity ask = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(ask.isFinishing());
        ask.findViewById(R.id.btn).performClick();
        Intent asked = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        // The request names LockReceiver's component as the admin to add.
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertFalse(locked());
        // Delivering RESULT_OK to onActivityResult is what makes the screen lock and finish.
        shadowOf(ask).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(locked());
        assertTrue(ask.isFinishing());

        unlock();
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        // With an admin already active, setup alone locks and finishes, with no button tap.
        MainActivity lock = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(locked());
        assertTrue(lock.isFinishing());
    }

    /**
     * Sends one accelerometer reading with a value only on the z axis: 9.8 for face up and -9.8
     * for face down. The timestamp is fixed at 1.
     */
    private void tilt(float z) {
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0, 0, z}).setTimestamp(1).build());
    }

    @Test
    public void flipFaceUpThenDownLocksOnce() {
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        // A stored 1 turns flip locking off, so a full up-then-down turn must not lock.
        ShareData.put(app, "reverse_lock", 1);
        tilt(9.8f);
        tilt(-9.8f);
        assertFalse("reverse_lock 1 turns flip off", locked());

        ShareData.put(app, "reverse_lock", 0);
        tilt(9.8f);
        tilt(-9.8f);
        assertTrue(locked());
        unlock();
        // A second face-down reading with no face-up reading in between must not lock again.
        tilt(-9.8f);
        assertFalse("locks once a flip", locked());
    }
}
