/*
 * Exercises the floating ball that MainActivity offers through its screen menu. The tests show it
 * with and without overlay permission, tap it to open its round menu, press the lock and home
 * buttons, drag it so it snaps to a screen edge, and restart the accessibility service. The ball
 * view and its popup are static fields of MainActivity, so they are reset around each test.
 * Touches are dispatched straight to the ball, and the main looper is then advanced so posted work
 * runs before any assertion.
 */
package ej.easyjoy.easyclock;

import android.app.Application;
import android.app.Service;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.sgses.wanghong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import ej.easyjoy.screenlock.clock.FuZhuActivity;
import ej.easyjoy.screenlock.clock.LockReceiver;
import ej.easyjoy.screenlock.clock.TipsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clock menu's floating ball, its round menu (lock, home) and the snap to an edge. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    /**
     * Runs before and after each test. Without it, a ball or an open popup from an earlier test
     * would remain, and the getParent and isShowing checks would read stale views.
     */
    @Before
    @After
    public void clearStatics() {
        // the ball and its menu are statics of MainActivity; each test starts without them
        MainActivity.mImageBtn = null;
        MainActivity.mPopupView = null;
        MainActivity.bPopupShow = false;
    }

    /**
     * Builds a single-pointer event stamped with the current uptime and sends it to the ball. The
     * main looper is then advanced by one second, so posted or delayed work from the touch has run
     * before the caller checks state.
     */
    private static void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MainActivity.mImageBtn.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A down and an up at the same point with no move between form a tap, which the tests expect
     * to open the round menu.
     */
    private static void tap() {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
    }

    /**
     * Starts at x = 100, moves horizontally to the given x at a fixed y of 200, and releases
     * there. The release x decides which edge the ball snaps to.
     */
    private static void drag(float x) {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, x, 200);
        touch(MotionEvent.ACTION_UP, x, 200);
    }

    @Test
    public void menuShowsBallWhoseRoundMenuLocksAndAsksForAccessibility() {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted and LockReceiver is registered as the active device admin,
        // so the menu can show the ball and the lock button can lock the keyguard.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, LockReceiver.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After setup the ball exists but has no parent, so it is not yet added to any window.
        assertNull(MainActivity.mImageBtn.getParent());

        main.findViewById(R.id.screen_menu).performClick();
        // Picks the float item from the popup that the screen_menu click opened; idling the looper
        // afterwards lets the ball be added.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.screen_float, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("ball shown", MainActivity.mImageBtn.getParent());

        tap();
        assertTrue("round menu open", MainActivity.mPopupView.isShowing());
        MainActivity.mPopupView.findViewById(R.id.lock).performClick();
        // The lock button must lock the keyguard and close the round menu.
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        assertFalse(MainActivity.mPopupView.isShowing());

        tap();
        MainActivity.mPopupView.findViewById(R.id.home).performClick();
        // The home button must start FuZhuActivity and close the round menu.
        assertEquals(FuZhuActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MainActivity.mPopupView.isShowing());

        // Dragging to a quarter of the width must snap the ball to x = 0. Dragging to three
        // quarters must snap it to width minus the ball's width. For a 1080-pixel screen the drags
        // end at 270 and 810.
        int width = ej.easyjoy.screenlock.clock.Tools.getScreenWidth(app);
        drag(width / 4);
        assertEquals(0, ((WindowManager.LayoutParams) MainActivity.mImageBtn.getLayoutParams()).x);
        drag(width * 3 / 4);
        assertEquals(width - MainActivity.mImageBtn.getWidth(),
                ((WindowManager.LayoutParams) MainActivity.mImageBtn.getLayoutParams()).x);
        // A drag, unlike a tap, must leave the round menu closed.
        assertFalse(MainActivity.mPopupView.isShowing());
    }

    @Test
    public void withoutOverlayPermissionTheMenuOpensTheTipWhoseButtonAsksForIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Without overlay permission, choosing the float item must not attach the ball and must
        // start TipsActivity instead.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.screen_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.screen_float, 0);
        assertNull(MainActivity.mImageBtn.getParent());
        android.content.Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), tip.getComponent().getClassName());
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, tip).setup().get();
        // The tip's button must ask for ACTION_MANAGE_OVERLAY_PERMISSION with a package: URI
        // naming this app, and then finish the tip.
        tips.findViewById(ej.easyjoy.easylocker.clock.R.id.tips_button).performClick();
        android.content.Intent ask = shadowOf(tips).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        assertTrue(tips.isFinishing());
    }

    @Test
    public void returningFromTheTipWithoutOverlayPermissionShowsNoBall() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, LockReceiver.class));
        // The controller is kept so the screen can later be paused and resumed, as when the user
        // returns from the tip.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.screen_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.screen_float, 0);
        assertEquals(TipsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Resuming while permission is still refused must not attach the ball, even with a device
        // admin active.
        screen.pause().resume();
        assertNull(MainActivity.mImageBtn.getParent());
    }

    @Test
    public void restartedAccessibilityServiceTakesANullIntent() {
        // Android passes a null intent when it restarts a sticky service; the service must accept
        // that and return START_STICKY.
        AccessibilitySampleService service = Robolectric.setupService(AccessibilitySampleService.class);
        assertEquals(Service.START_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 2));
    }
}
