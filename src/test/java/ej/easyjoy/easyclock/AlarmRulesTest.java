/*
 * Robolectric tests for the alarm rules in AlarmTools and TimeUtils. Each test builds open
 * ClockModel values with clock, then compares calNextAlarmTime with the time Clocks.next expects.
 * The private holiday rules are called through reflection, and the repeat and time-left texts are
 * checked as well. Times near now come from shifted, so each mode is tried both with a time still
 * ahead and with one already passed.
 */
package ej.easyjoy.easyclock;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ej.easyjoy.model.ClockModel;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static ej.easyjoy.easyclock.AlarmTools.*;
import static java.util.Calendar.*;
import static org.junit.Assert.assertEquals;

/** The rules the alarms rest on: next alarm time, holiday table, repeat and time-left texts. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    /**
     * Calendar constants for Monday to Friday, the days a work-day alarm may ring.
     */
    private static final int[] WEEKDAYS = {MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY};

    private static ClockModel clock(String time, boolean repeat, int mode) {
        ClockModel cm = new ClockModel();
        cm.time = time;
        cm.isRepeat = repeat;
        cm.repeatMode = mode;
        cm.isOpen = true;
        return cm;
    }

    /** hh:mm of now moved by the given minutes. */
    private static int[] shifted(int minutes) {
        // Adding minutes can cross midnight, so the hour and minute may belong to a day other than
        // today.
        Calendar c = Calendar.getInstance();
        c.add(MINUTE, minutes);
        return new int[]{c.get(HOUR_OF_DAY), c.get(MINUTE)};
    }

    private static void assertNext(int[] hm, boolean repeat, int mode, int... days) {
        // The failure message carries the time and the mode, to show which case broke.
        ClockModel cm = clock(String.format("%02d:%02d", hm[0], hm[1]), repeat, mode);
        // Both sides go through Clocks.F before comparing, so they are compared only at that
        // format's precision.
        assertEquals(cm.time + " " + mode, Clocks.F.format(Clocks.next(hm[0], hm[1], days)), Clocks.F.format(calNextAlarmTime(cm)));
    }

    @Test
    public void nextAlarmTimeForEachRepeatMode() {
        int[] ahead = shifted(90), behind = shifted(-90);
        // A one-time alarm is checked with a time ahead and with a time behind.
        assertNext(ahead, false, 0);
        assertNext(behind, false, 0);
        assertNext(behind, true, REPEAT_EVERYDAY);
        assertNext(ahead, true, REPEAT_WEEKEND, SATURDAY, SUNDAY);
        assertNext(behind, true, REPEAT_WEEKEND, SATURDAY, SUNDAY);
        assertNext(ahead, true, REPEAT_WORKDAY, WEEKDAYS);
        assertNext(behind, true, REPEAT_WORKDAY, WEEKDAYS);
        // custom days: Monday's bit is 1<<24, each next day four bits lower, Sunday bit 0
        assertNext(behind, true, REPEAT_CUSTOM | 1 << 16 | 1, WEDNESDAY, SUNDAY);
        // 1 << 4 is Saturday, four bits above Sunday.
        assertNext(ahead, true, REPEAT_CUSTOM | 1 << 4, SATURDAY);
    }

    private static boolean holiday(String rule, String day) throws Exception {
        // The rules are private static methods taking a Date, so they are opened with
        // setAccessible and invoked with a null receiver.
        Method m = AlarmTools.class.getDeclaredMethod(rule, Date.class);
        m.setAccessible(true);
        // The day string includes a time of day and is parsed in the default time zone.
        return (Boolean) m.invoke(null, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day));
    }

    @Test
    public void holidayTableAndWorkDaySwitch() throws Exception {
        assertEquals(true, holiday("isXiu", "2018-10-01 07:00"));
        assertEquals(true, holiday("isXiu", "2019-02-05 23:59"));
        assertEquals(false, holiday("isXiu", "2019-02-11 07:00"));
        assertEquals(false, holiday("isXiu", "2018-09-29 07:00"));
        // This day is false for isXiu but true for isBan, and isInWorkDay below also counts it as
        // a work day.
        assertEquals(true, holiday("isBan", "2018-09-29 07:00"));
        assertEquals(true, holiday("isBan", "2019-10-12 07:00"));
        assertEquals(true, holiday("isBan", "2019-05-05 07:00"));
        assertEquals(false, holiday("isBan", "2019-04-05 07:00"));
        assertEquals(false, holiday("isBan", "2018-10-01 07:00"));
        // a work day: Monday to Friday, or a weekend make-up day
        assertEquals(true, holiday("isInWorkDay", "2018-09-17 07:00"));
        assertEquals(true, holiday("isInWorkDay", "2018-09-29 07:00"));
        assertEquals(false, holiday("isInWorkDay", "2018-09-22 07:00"));
        assertEquals(false, holiday("isInWorkDay", "2018-09-15 07:00"));

        // the work-day switch moves a passed one-time alarm, and even a weekend alarm, to the next work day (stored to the minute)
        int[] behind = {0, 0}; // 00:00 has always passed today, where now less 90 minutes may be yesterday
        ClockModel once = clock(String.format("%02d:%02d", behind[0], behind[1]), false, 0);
        once.isFadingTixing = true;
        assertEquals(Clocks.F.format(Clocks.next(behind[0], behind[1], WEEKDAYS)), Clocks.F.format(calNextAlarmTime(once)));
        ClockModel weekend = clock(once.time, true, REPEAT_WEEKEND);
        weekend.isFadingTixing = true;
        // This case compares Date values directly, so the result must match to the millisecond
        // rather than to the formatted minute.
        assertEquals(Clocks.next(behind[0], behind[1], WEEKDAYS), calNextAlarmTime(weekend));
    }

    @Test
    public void repeatTextAndTimeLeftText() {
        Context c = Clocks.app();
        // A clock that does not repeat reads as ringing once, whatever its repeat mode.
        assertEquals("只响一次", TimeUtils.getRingTimeString(c, clock("07:00", false, REPEAT_EVERYDAY)));
        assertEquals("每天", TimeUtils.getRingTimeString(c, clock("07:00", true, REPEAT_EVERYDAY)));
        assertEquals("周一至周五", TimeUtils.getRingTimeString(c, clock("07:00", true, REPEAT_WORKDAY)));
        assertEquals("法定工作日", TimeUtils.getRingTimeString(c, clock("07:00", true, REPEAT_WORKDAY_WITHOUT_FESTIVAL)));
        assertEquals("法定节假日", TimeUtils.getRingTimeString(c, clock("07:00", true, REPEAT_FESTIVAL)));
        // Custom days are listed from Monday, each followed by a space, so the text ends with a
        // space.
        assertEquals("每周一 周三 周日 ", TimeUtils.getRingTimeString(c, clock("07:00", true, REPEAT_CUSTOM | 1 << 24 | 1 << 16 | 1)));

        long now = System.currentTimeMillis();
        ClockModel cm = clock("07:00", true, REPEAT_EVERYDAY);
        // 26 h 31 min ahead (1591 minutes) must read as 1 day 2 h 30 min, one minute less than the
        // offset; in the same way, 121 minutes below reads as 2 hours.
        cm.nextTime = Clocks.F.format(new Date(now + ((26 * 60) + 31) * 60000L));
        assertEquals("1天2小时30分钟后响铃", TimeUtils.getNextRingString(c, cm));
        // whole hours show no minutes; under a minute left shows as one minute
        cm.nextTime = Clocks.F.format(new Date(now + 121 * 60000L));
        assertEquals("2小时后响铃", TimeUtils.getNextRingString(c, cm));
        cm.nextTime = Clocks.F.format(new Date(now + 60000L));
        assertEquals("1分钟后响铃", TimeUtils.getNextRingString(c, cm));
        cm.isOpen = false;
        // A closed clock has no time-left text at all.
        assertEquals("", TimeUtils.getNextRingString(c, cm));
    }
}
