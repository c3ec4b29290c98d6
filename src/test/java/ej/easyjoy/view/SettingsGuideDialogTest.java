/*
 * Starts the clock's MainActivity, which shows a SettingsGuideDialog on a first start, and walks
 * through the dialog. The lock-app button opens LockAppGuideActivity, and confirm stays
 * unclickable until all six setting rows are tapped. Confirming dismisses the dialog and stores
 * showGudieSettings as 1, and a second start must show no new dialog.
 */
package ej.easyjoy.view;

import android.app.Dialog;
import android.view.View;

import com.sgses.wanghong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ej.easyjoy.easyclock.DataShare;
import ej.easyjoy.easyclock.LockAppGuideActivity;
import ej.easyjoy.easyclock.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings guide dialog the clock's main screen shows on first start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsGuideDialogTest {

    @Test
    public void tickingAllRowsEnablesConfirmWhichStoresGuideDone() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsGuideDialog && dialog.isShowing());

        dialog.findViewById(R.id.setting_lock_app_button).performClick();
        assertEquals(LockAppGuideActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        View confirm = dialog.findViewById(R.id.confirm);
        // Confirm is checked before each tap, so it must still be unclickable after the fifth row.
        for (int row : new int[]{R.id.float_window_setting_group, R.id.lock_app_setting_group, R.id.lock_screen_setting_group,
                R.id.auto_start_setting_group, R.id.background_eject_setting_group, R.id.background_run_setting_group}) {
            assertFalse(confirm.isClickable());
            dialog.findViewById(row).performClick();
        }
        assertTrue(confirm.isClickable());
        confirm.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, DataShare.getValue("showGudieSettings"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // No dialog is created on this start, so the latest dialog is still the one from the first
        // start.
        assertSame("no guide on the next start", dialog, ShadowDialog.getLatestDialog());
    }
}
