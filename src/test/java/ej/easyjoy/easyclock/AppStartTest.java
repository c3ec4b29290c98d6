/*
 * Tests that ClockApplication.onCreate schedules the saved clocks again. save stores a clock
 * ringing every day at 08:00 through Clocks.db(). clean starts each test, and ends it, with
 * Clocks.clear(). The checks read the alarms held by the shadow AlarmManager and the clock rows
 * stored after the start.
 */
package ej.easyjoy.easyclock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import ej.easyjoy.model.ClockModel;

import java.util.Date;
import java.util.List;

import static ej.easyjoy.easyclock.Clocks.F;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A new start of the application schedules again the open alarms saved before. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    @After
    public void clean() {
        Clocks.clear();
    }

    private static ClockModel save(boolean open, boolean repeat, Date next) {
        ClockModel cm = new ClockModel();
        cm.name = "闹钟";
        cm.time = "08:00";
        cm.isOpen = open;
        cm.isRepeat = repeat;
        cm.repeatMode = AlarmTools.REPEAT_EVERYDAY;
        cm.ringType = AlarmTools.RING_TYPE_RING;
        cm.ringPath = "content://media/internal/audio/media/1";
        // nextTime is stored as text in format F.
        cm.nextTime = F.format(next);
        Clocks.db().insertClcok(cm);
        return cm;
    }

    @Test
    public void applicationStartReschedulesTheOpenAlarms() {
        long day = AlarmTools.DAY_MILLIONS;
        ClockModel daily = save(true, true, new Date(System.currentTimeMillis() - day));  // its time went by while not running
        ClockModel once = save(true, false, new Date(System.currentTimeMillis() - day));
        // A closed clock must stay unscheduled even though its time lies ahead.
        save(false, false, new Date(System.currentTimeMillis() + day));
        // Nothing may be scheduled before the application starts.
        assertEquals(0, Clocks.alarms().getScheduledAlarms().size());

        ((ClockApplication) Clocks.app()).onCreate();

        Date next = Clocks.next(8, 0);
        List<ScheduledAlarm> alarms = Clocks.alarms().getScheduledAlarms();
        // Only the daily clock gets an alarm, at the next 08:00, and its stored nextTime moves
        // there too.
        assertEquals(1, alarms.size());
        assertEquals(next.getTime(), alarms.get(0).triggerAtTime);
        assertEquals(F.format(next), Clocks.db().getClockById(daily.id).nextTime);
        // The passed one-time clock is closed instead of being scheduled.
        assertFalse(Clocks.db().getClockById(once.id).isOpen);
        assertTrue(Clocks.db().getClockById(daily.id).isOpen);
    }

    @Test
    public void applicationStartKeepsThePendingSnoozeOfAOneTimeAlarm() throws Exception {
        long now = System.currentTimeMillis();
        ClockModel once = save(true, false, new Date(now - 60000));  // it rang a minute ago and was snoozed
        // This marks a snooze due ten minutes ahead and stores it with updateClcok, so the start
        // sees it.
        once.isTanShui = true;
        once.nextTanShuiTime = F.format(new Date(now + 10 * 60000));
        Clocks.db().updateClcok(once);

        ((ClockApplication) Clocks.app()).onCreate();

        assertTrue(Clocks.db().getClockById(once.id).isOpen);
        List<ScheduledAlarm> alarms = Clocks.alarms().getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The single alarm follows the snooze time, not the nextTime that has already passed.
        assertEquals(F.parse(once.nextTanShuiTime).getTime(), alarms.get(0).triggerAtTime);
    }
}
