package ej.easyjoy.easyclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import ej.easyjoy.model.ClockModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** Shared bits of the clock tests: clean database, the alarm manager, firing an alarm, expected times. */
final class Clocks {
    /**
     * Minute precision, the same pattern as the stored nextTime strings compared in the tests.
     * SimpleDateFormat is not thread-safe, so this shared instance suits only single-threaded
     * tests.
     */
    static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Database db() {
        return Database.getInstance(app());
    }

    /** Database keeps its first instance, and so its rows, across tests: drop what earlier tests left. */
    static void clear() {
        for (ClockModel cm : db().getAllClocks()) {
            AlarmTools.cancelAlarm(app(), cm);
            db().deleteClcok(cm);
        }
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Sends the alarm's PendingIntent and starts the activity it asks for. */
    static <T extends Activity> T fire(ShadowAlarmManager.ScheduledAlarm alarm, Class<T> type) throws Exception {
        alarm.operation.send();
        // The intent sent by the alarm is only recorded, not run, so the activity is built here
        // from the recorded intent.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** First day from today at hh:mm that is after now and whose weekday (Calendar.SUNDAY..) is wanted. */
    static Date next(int hour, int minute, int... weekdays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The check is strictly "after", so a time equal to now moves to the next day. With no
        // weekdays given, the first later time on any day is returned.
        while (!c.getTime().after(new Date()) || !has(weekdays, c.get(Calendar.DAY_OF_WEEK))) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTime();
    }

    private static boolean has(int[] days, int day) {
        // An empty weekday list matches every day.
        if (days.length == 0) return true;
        for (int d : days) if (d == day) return true;
        return false;
    }
}
