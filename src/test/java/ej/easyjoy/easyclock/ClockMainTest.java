/*
 * Robolectric tests for the clock list on MainActivity. start builds the activity and runs pending
 * main-looper tasks. row finds a shown list row by its name text, and saved reads a stored clock
 * by name. The tests cover the two clocks seeded on first start, the row switch, deletion through
 * a long-press popup and deletion from a swiped row. Each one checks both the stored clocks and
 * the alarms left in the shadow AlarmManager.
 */
package ej.easyjoy.easyclock;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sgses.wanghong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import ej.easyjoy.model.ClockModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static ej.easyjoy.easyclock.Clocks.F;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clock list of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ClockMainTest {

    @Before
    @After
    public void clean() {
        // Runs before and after each test, so each test starts from Clocks.clear().
        Clocks.clear();
    }

    private MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.mainList);
    }

    private static View row(Activity a, int name) {
        ListView list = list(a);
        // Only rows currently attached to the ListView are searched, so a row scrolled out of view
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.name);
            if (tv.getText().toString().equals(a.getString(name))) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + a.getString(name));
    }

    private static ClockModel saved(Context c, int name) {
        // Returns the first stored clock with that name, or null when none has it.
        for (ClockModel cm : Clocks.db().getAllClocks()) if (cm.name.equals(c.getString(name))) return cm;
        return null;
    }

    @Test
    public void firstStartSeedsTwoDefaultsAndShowsTheNearest() throws Exception {
        MainActivity a = start();
        // A fresh start stores exactly two clocks and shows both of them.
        assertEquals(2, Clocks.db().getAllClocks().size());
        assertEquals(2, list(a).getChildCount());
        ClockModel work = saved(a, R.string.work_clock), rest = saved(a, R.string.work_clock2);
        // The work clock rings at 07:00 on weekdays and the rest clock at 09:00 at weekends.
        Date workNext = Clocks.next(7, 0, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY);
        Date restNext = Clocks.next(9, 0, Calendar.SATURDAY, Calendar.SUNDAY);
        assertEquals(F.format(workNext), work.nextTime);
        assertEquals(F.format(restNext), rest.nextTime);
        List<ScheduledAlarm> alarms = Clocks.alarms().getScheduledAlarms();
        assertEquals(2, alarms.size());
        // The alarms are expected in order of trigger time, earliest first.
        assertEquals(Math.min(workNext.getTime(), restNext.getTime()), alarms.get(0).triggerAtTime);
        assertEquals(Math.max(workNext.getTime(), restNext.getTime()), alarms.get(1).triggerAtTime);

        // The header text is built from whichever clock rings first.
        ClockModel nearest = workNext.before(restNext) ? work : rest;
        assertEquals(a.getString(R.string.nearest_tips1) + TimeUtils.getTimeUntilNextRing(a, nearest) + a.getString(R.string.nearest_tips2),
                ((TextView) a.findViewById(R.id.nearest_clock)).getText().toString());
    }

    @Test
    public void rowSwitchCancelsAndSchedulesTheAlarm() throws Exception {
        MainActivity a = start();
        ClockModel work = saved(a, R.string.work_clock);
        long at = F.parse(work.nextTime).getTime();
        // Clicking the row's switch closes the work clock; only the rest clock's alarm remains, at
        // its stored time.
        row(a, R.string.work_clock).findViewById(R.id.button).performClick();
        assertFalse(Clocks.db().getClockById(work.id).isOpen);
        assertTrue(saved(a, R.string.work_clock2).isOpen);
        List<ScheduledAlarm> alarms = Clocks.alarms().getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(saved(a, R.string.work_clock2).nextTime, F.format(new Date(alarms.get(0).triggerAtTime)));

        // Runs posted list updates before the row is looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        row(a, R.string.work_clock).findViewById(R.id.button).performClick();
        assertTrue(Clocks.db().getClockById(work.id).isOpen);
        alarms = Clocks.alarms().getScheduledAlarms();
        assertEquals(2, alarms.size());
        // Reopening schedules the work clock again at its earlier time, in either position of the
        // alarm list.
        assertTrue(alarms.get(0).triggerAtTime == at || alarms.get(1).triggerAtTime == at);
    }

    @Test
    public void deletePopupConfirmRemovesTheRowAndCancelsItsAlarm() {
        MainActivity a = start();
        ClockModel work = saved(a, R.string.work_clock);
        // A long click on the row's root view opens the delete popup.
        row(a, R.string.work_clock).findViewById(R.id.root).performLongClick();
        PopupWindow pop = shadowOf(Clocks.app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.confirm).performClick();
        // Lets the list refresh after the deletion.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(pop.isShowing());
        assertEquals(1, list(a).getChildCount());
        // The row, the stored clock and its alarm are all gone, while the rest clock's alarm
        // stays.
        assertEquals(null, Clocks.db().getClockById(work.id));
        List<ScheduledAlarm> alarms = Clocks.alarms().getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(saved(a, R.string.work_clock2).nextTime, F.format(new Date(alarms.get(0).triggerAtTime)));
    }

    @Test
    public void swipedRowDeleteItemRemovesIt() {
        MainActivity a = start();
        ListView list = list(a);
        ViewGroup row = (ViewGroup) row(a, R.string.work_clock);
        // The touch starts three quarters across the list, halfway down the row.
        float x = list.getWidth() * 3 / 4f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The sequence is down, a short move of 40 px, a long move to 400 px left, then up, with
        // events 20 ms apart.
        float[] xs = {x, x - 40, x - 400, x - 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
            // After the long move, the row's content, its first child, must have slid left.
            if (i == 2) assertTrue(row.getChildAt(0).getTranslationX() < 0);
        }
        // the delete item sits beside the row's content
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The click removed both the row and its stored clock, leaving only the rest clock.
        assertEquals(1, list.getChildCount());
        assertEquals(1, Clocks.db().getAllClocks().size());
        assertEquals(null, saved(a, R.string.work_clock));
    }
}
