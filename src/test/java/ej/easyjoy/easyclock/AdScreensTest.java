package ej.easyjoy.easyclock;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import adstub.AdStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ad screen and the reward video. */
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
        app.sendBroadcast(new Intent("ej.easyjoy.easyclock.remind.ad"));
        idle();
        assertEquals(ShowAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        DataShare.putValue("endNoShowADTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        app.sendBroadcast(new Intent("ej.easyjoy.easyclock.remind.ad"));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void adScreenWithPermissionsAsksAdAndClosesWithNone() {
        ShowAdActivity without = Robolectric.buildActivity(ShowAdActivity.class).setup().get();
        idle();
        assertTrue(without.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShowAdActivity with = Robolectric.buildActivity(ShowAdActivity.class).setup().get();
        idle();
        assertTrue(with.isFinishing());
    }

    @Test
    public void verifiedRewardStoresTodayAsDayWithoutAds() {
        AdStub.fill = true;
        AdStub.rewardVerified = true;
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class).setup().get();
        idle();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        assertEquals("", DataShare.getStringValue("endNoShowADTime"));

        video.dismiss();
        idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), DataShare.getStringValue("endNoShowADTime"));
        assertTrue(activity.isFinishing());
    }
}
