/*
 * Drives SettingActivity and the screens it opens under Robolectric, with LockReceiver registered
 * as an active device admin through the DevicePolicyManager shadow. One test checks that a stored
 * float flag without overlay permission starts TipsActivity and leaves the floating button
 * detached. The other follows about, then privacy, and compares the shown policy with the
 * privacy_policy.txt asset; it then opens the support popup and closes it with Back.
 * SettingActivity's static floating-button state is reset before and after each test.
 */
package ej.easyjoy.screenlock.clock;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import ej.easyjoy.easylocker.clock.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock settings screen's about entry (about page, privacy text) and its support popup. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    @Before
    @After
    public void clearStatics() {
        // the floating button and its menu are statics of SettingActivity; each test starts without them
        SettingActivity.mImageBtn = null;
        SettingActivity.mPopupView = null;
        SettingActivity.bPopupShow = false;
    }

    @Test
    public void storedFloatFlagWithoutOverlayPermissionOpensTipsAndShowsNoButton() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, LockReceiver.class));
        ShadowSettings.setCanDrawOverlays(false);
        ShareData.put(app, "float", 1);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(TipsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // setup must have created mImageBtn, otherwise this throws; a null parent means the button
        // is not attached to any view.
        assertNull(SettingActivity.mImageBtn.getParent());
    }

    @Test
    public void aboutLeadsToPrivacyTextAndSupportShowsPopupThatBackDismisses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, LockReceiver.class));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.about_us_layout).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // Built from the captured intent so the activity sees the same extras the settings screen
        // sent.
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        aboutUs.findViewById(R.id.about_privacy).performClick();
        Intent privacy = shadowOf(aboutUs).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyActivity policy = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        try (InputStream in = app.getAssets().open("privacy_policy.txt")) {
            // The \A delimiter makes the whole stream one token; an empty asset makes next() throw
            // NoSuchElementException.
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertEquals(text, ((TextView) policy.findViewById(R.id.policy_content)).getText().toString());
        }

        settings.findViewById(R.id.support_us_layout).performClick();
        // Runs work posted to the main looper so the popup is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup instanceof SupportUsPopup && popup.isShowing());
        assertNotNull("image turning", popup.getContentView().findViewById(R.id.support_image).getAnimation());
        // A popup that is not focusable does not receive key events, so Back would not reach it.
        assertTrue("Back reaches it", popup.isFocusable());
        View root = popup.getContentView().getRootView();
        // Both halves are sent because the framework popup tracks the Back key's down event and
        // dismisses on its up event.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
    }
}
