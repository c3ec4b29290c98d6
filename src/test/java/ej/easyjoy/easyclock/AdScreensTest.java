/*
 * Robolectric tests for the ad screen ShowAdActivity, the reward video screen and PermissionUtil.
 * AdStub's static fields decide whether an ad is served and whether a reward counts. DataShare's
 * endNoShowADTime key holds the day, as yyyy-MM-dd, on which no ads should appear. The tests run
 * the main looper with idle so that posted work finishes before each check.
 */
package ej.easyjoy.easyclock;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.sgses.wanghong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import adstub.AdStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ad screen, the reward video and the permission helper. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    @After
    public void tearDown() {
        AdStub.fill = false;
        AdStub.rewardVerified = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remindBroadcastStartsTheAdScreenUnlessTodayHasNoAds() {
        Application app = RuntimeEnvironment.getApplication();
        // With no ad-free day stored, the remind broadcast must start ShowAdActivity.
        app.sendBroadcast(new Intent("ej.easyjoy.easyclock.remind.ad"));
        idle();
        assertEquals(ShowAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Storing today's date turns ads off for today, so the same broadcast then starts nothing.
        DataShare.putValue("endNoShowADTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        app.sendBroadcast(new Intent("ej.easyjoy.easyclock.remind.ad"));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void adScreenWithPermissionsAsksAdAndClosesWithNone() {
        // Without the storage and phone permissions, and with no ad served, the screen closes on
        // its own.
        ShowAdActivity without = Robolectric.buildActivity(ShowAdActivity.class).setup().get();
        idle();
        assertTrue(without.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShowAdActivity with = Robolectric.buildActivity(ShowAdActivity.class).setup().get();
        idle();
        // With both permissions granted but still no ad served, the screen closes as well.
        assertTrue(with.isFinishing());
    }

    @Test
    public void splashAdClosesTheScreenWhenItsTimeRunsOut() {
        AdStub.fill = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The screen picks one of four ads at random: in 40 openings each splash ad comes several times.
        int splashes = 0;
        // Each pass builds a fresh activity; every splash seen is checked for its timeout, and the
        // total only has to be above zero.
        for (int i = 0; i < 40; i++) {
            ShowAdActivity a = Robolectric.buildActivity(ShowAdActivity.class).setup().get();
            idle();
            if (a.findViewById(R.id.splash_ad_container).getVisibility() == View.VISIBLE) {
                splashes++;
                assertFalse(a.isFinishing());
                // Three seconds of main-looper time must be enough for the splash ad to run out
                // and close the screen.
                shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
                assertTrue(a.isFinishing());
            }
        }
        assertTrue(splashes > 0);
    }

    @Test
    public void permanentlyRefusedPermissionOpensTheAppSettings() {
        String phone = Manifest.permission.READ_PHONE_STATE;
        ShowAdActivity activity = Robolectric.buildActivity(ShowAdActivity.class).setup().get();
        // First request: the system asks the user, who refuses for good (no rationale is shown then).
        assertFalse(PermissionUtil.requestPerssions(activity, PermissionUtil.REQUEST_CODE_0, phone));
        assertArrayEquals(new String[]{phone}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Whatever the first request started for a result, it is not the app settings screen.
        assertNotEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // A second request for the same refused permission sends the user to this app's own
        // details page in the system settings, addressed by a package: URI.
        assertFalse(PermissionUtil.requestPerssions(activity, PermissionUtil.REQUEST_CODE_0, phone));
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    }

    @Test
    public void verifiedRewardStoresTodayAsDayWithoutAds() {
        AdStub.fill = true;
        AdStub.rewardVerified = true;
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class).setup().get();
        idle();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // While the video dialog is still open, no ad-free day has been stored.
        assertEquals("", DataShare.getStringValue("endNoShowADTime"));

        // Closing the video with a verified reward stores today as the ad-free day and finishes
        // the screen.
        video.dismiss();
        idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), DataShare.getStringValue("endNoShowADTime"));
        assertTrue(activity.isFinishing());
    }
}
