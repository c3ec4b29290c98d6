/*
 * Covers the hourly remind: the switch on MainActivity's remind tab, RemindReceiver speaking and
 * rescheduling, RemindEditActivity's hour and voice choices, the hour-window dialog, how TimeUtils
 * rolls stored times forward, and RemindDatabase's upgrade of older tables. RemindDatabase is a
 * static singleton that setUp clears by reflection. Switch state and window bounds are read
 * through DataShare. The scheduled remind is located as the one broadcast PendingIntent among the
 * shadow alarm manager's alarms. Expected times are built from the current clock rounded to the
 * hour.
 */
package ej.easyjoy.easyclock;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sgses.wanghong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Hourly remind: the switch, the receiver, the remind screen, the rolling times and the database upgrade. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {
    /**
     * Day-only format, used to swap the date part of stored time strings.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Format of each stored time; a stored list joins several of these with commas.
     */
    private static final SimpleDateFormat FULL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Application app;
    private AlarmManager am;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Must run after app is set and before any call to db().
        resetHelper();
    }

    // The helper is a process singleton; each test has its own files, so it is dropped before use.
    private static void resetHelper() throws Exception {
        // Sets the private static remindDatabase field to null, so the next getInstance call
        // builds a new helper.
        Field f = RemindDatabase.class.getDeclaredField("remindDatabase");
        f.setAccessible(true);
        f.set(null, null);
    }

    private RemindDatabase db() {
        return RemindDatabase.getInstance(app);
    }

    /**
     * Returns the single broadcast alarm and asserts that it targets RemindReceiver and that there
     * is no second one; returns null when there is none. Only broadcast alarms are counted here.
     */
    private ScheduledAlarm remindAlarm() {
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(a.operation).isBroadcast()) {
                assertNull("one remind scheduled", found);
                assertEquals(RemindReceiver.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
                found = a;
            }
        }
        return found;
    }

    // Wall-clock time the alarm fires at (the app schedules relative to System.currentTimeMillis).
    private static long wall(ScheduledAlarm a) {
        return a.triggerAtTime - System.currentTimeMillis() + new Date().getTime();
    }

    /** Stores the hour before next and next itself, both moved back the given days. */
    private RemindModel storePastHours(Calendar next, int days) {
        // Works on a copy, so the caller's Calendar stays at next. With next at 15:00:00 today and
        // days = 1, the stored string is yesterday 14:00:00 followed by yesterday 15:00:00.
        Calendar old = (Calendar) next.clone();
        old.add(Calendar.DAY_OF_MONTH, -days);
        String last = FULL.format(old.getTime());
        old.add(Calendar.HOUR_OF_DAY, -1);
        RemindModel m = new RemindModel();
        m.setId("1");
        m.setTime(FULL.format(old.getTime()) + "," + last);
        db().addRemind(m);
        return m;
    }

    /**
     * The current time truncated to the start of its hour, so adding one hour gives the next whole
     * hour.
     */
    private static Calendar hour() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Opens MainActivity on the remind tab and checks that the remind group is visible, since
     * later clicks go to its button.
     */
    private MainActivity remindTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.remind).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.last_group).getVisibility());
        return main;
    }

    @Test
    public void switchSchedulesNextHourAndReceiverSpeaks() throws Exception {
        MainActivity main = remindTab();
        // The default window is 07:00-23:00, and nothing is scheduled before the switch is turned
        // on.
        assertEquals("07:00-23:00", ((TextView) main.findViewById(R.id.time_scope)).getText().toString());
        assertNull(remindAlarm());

        // Turning the switch on stores state 1 and schedules the next whole hour that is 07:00 or
        // later. At 05:20 the loop steps through 06:00 to 07:00. At 23:30 it passes 00:00 through
        // 06:00 and stops at 07:00 the next day.
        main.findViewById(R.id.last_group).findViewById(R.id.button).performClick();
        assertEquals(1, DataShare.getValue("state"));
        Calendar next = hour();
        do {
            next.add(Calendar.HOUR_OF_DAY, 1);
        } while (next.get(Calendar.HOUR_OF_DAY) < 7);
        ScheduledAlarm a = remindAlarm();
        // Five seconds of slack covers the time that passes between the click and this check.
        assertEquals(next.getTimeInMillis(), wall(a), 5000);

        // A content voice and text are stored before firing, so the spoken line can be checked.
        RemindModel m = db().getRemind();
        m.setVoiceType(AlarmTools.VOICE_TYPE_CONTENT);
        m.setRemindContent("喝水");
        db().updateRemind(m);
        // The alarm is cancelled before its PendingIntent is sent, so any remind found afterwards
        // was scheduled again by the receiver.
        am.cancel(a.operation);
        a.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> said = spoken();
        // The line is expected to be 现在是, then the current hour unpadded, then 点, 。。。 and the
        // content text. The next remind is still expected at the same whole hour.
        assertEquals("现在是" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "点。。。喝水", said.get(said.size() - 1));
        assertEquals(next.getTimeInMillis(), wall(remindAlarm()), 5000);

        // Turning the switch off stores state 0 and must leave no remind scheduled.
        main.findViewById(R.id.last_group).findViewById(R.id.button).performClick();
        assertEquals(0, DataShare.getValue("state"));
        assertNull(remindAlarm());
    }

    /**
     * Completes the latest speech engine's init with SUCCESS, then returns all text spoken so far,
     * with the most recent last.
     */
    static List<String> spoken() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts.getSpokenTextList();
    }

    @Test
    public void remindScreenSaveStoresHoursAndVoices() {
        MainActivity main = remindTab();
        // remind_view starts RemindEditActivity; the started intent is reused so the edit screen
        // gets the same extras.
        main.findViewById(R.id.remind_view).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        RemindEditActivity edit = Robolectric.buildActivity(RemindEditActivity.class, intent).setup().get();
        // The taps on hours 8 and 20 remove those hours from the saved list. After the voice taps,
        // the mask is expected to hold exactly the weekday and content flags.
        edit.findViewById(R.id.time_8).performClick();
        edit.findViewById(R.id.time_20).performClick();
        edit.findViewById(R.id.voice_1).performClick();
        edit.findViewById(R.id.voice_5).performClick();
        ((EditText) edit.findViewById(R.id.remind_content)).setText("喝水");
        edit.findViewById(R.id.save).performClick();

        assertTrue(edit.isFinishing());
        RemindModel m = db().getRemind();
        String today = DAY.format(new Date());
        // from 23:00 on every hour of the window is past, so the saved times have moved a day on
        Calendar day = Calendar.getInstance();
        if (day.get(Calendar.HOUR_OF_DAY) == 23) day.add(Calendar.DAY_OF_MONTH, 1);
        // The expected list is today's full 7-to-23 scope with its 08:00:00 and 20:00:00 entries
        // removed, each together with its trailing comma, and with its date then switched to the
        // day chosen above.
        assertEquals(TimeUtils.getTimeScope(7, 23).replace(today + " 08:00:00,", "").replace(today + " 20:00:00,", "")
                .replace(today, DAY.format(day.getTime())), m.getTime());
        assertEquals(AlarmTools.VOICE_TYPE_XINGQI | AlarmTools.VOICE_TYPE_CONTENT, m.getVoiceType());
        assertEquals("喝水", m.getRemindContent());
        // Saving also turns the remind on and schedules it.
        assertEquals(1, DataShare.getValue("state"));
        assertNotNull(remindAlarm());
    }

    @Test
    public void savedWithNoHourBothScreensOpenAgain() throws Exception {
        MainActivity main = remindTab();
        main.findViewById(R.id.remind_view).performClick();
        RemindEditActivity edit = Robolectric.buildActivity(RemindEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Taps every hour from 7 to 23, looking up each time_h id by reflection on R.id, so every
        // hour is removed and the stored list is left empty.
        for (int h = 7; h <= 23; h++) {
            edit.findViewById(R.id.class.getField("time_" + h).getInt(null)).performClick();
        }
        edit.findViewById(R.id.save).performClick();
        assertEquals("", db().getRemind().getTime());

        // Both screens must open again over the empty list. Hour 8 is then expected to be
        // clickable and drawn in gray3.
        main = remindTab();
        main.findViewById(R.id.remind_view).performClick();
        edit = Robolectric.buildActivity(RemindEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView eight = edit.findViewById(R.id.time_8);
        assertTrue(eight.isClickable());
        assertEquals(edit.getResources().getColor(R.color.gray3), eight.getCurrentTextColor());
    }

    @Test
    public void hourWindowDialogChangesTheWindowShownAndSaved() {
        MainActivity main = remindTab();
        main.findViewById(R.id.remind_view).performClick();
        RemindEditActivity edit = Robolectric.buildActivity(RemindEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Opens the window dialog; setTime(9, 18) and the positive button set a 09:00 to 18:00
        // window.
        edit.findViewById(R.id.custom_scope_time_layout).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((ej.easyjoy.view.CustomTimePicker) dialog.findViewById(R.id.time_picker)).setTime(9, 18);
        dialog.findViewById(R.id.time_picker_positive).performClick();
        assertEquals("09:00-18:00", ((TextView) edit.findViewById(R.id.scope_time_view)).getText().toString());
        // Hours outside the window, such as 8, are expected to stop being clickable; hours inside,
        // such as 9, are expected to end in a check mark.
        assertFalse(edit.findViewById(R.id.time_8).isClickable());
        assertTrue(((TextView) edit.findViewById(R.id.time_9)).getText().toString().endsWith("√"));
        edit.findViewById(R.id.save).performClick();
        assertEquals(9, DataShare.getValue("startTime"));
        StringBuilder hours = new StringBuilder();
        // Characters 11 to 13 of each yyyy-MM-dd HH:mm:ss entry are the hour and its colon, so
        // 2020-01-01 09:00:00 yields "09:". After colons become spaces, the hours must run from 09
        // to 18.
        for (String t : db().getRemind().getTime().split(",")) {
            hours.append(t, 11, 14);
        }
        assertEquals("09 10 11 12 13 14 15 16 17 18 ", hours.toString().replace(":", " "));
    }

    @Test
    public void lastRemindOfTheWindowSchedulesTheNextDaysFirst() throws Exception {
        // The stored times are an hour before now and now itself, both today, so the receiver is
        // expected to schedule the earlier one on the next day. At 14:35:20, for example, the
        // remind is due at 13:35:20 tomorrow. The expected value is parsed back from FULL to drop
        // milliseconds, and one second of slack covers the rest.
        Calendar c = Calendar.getInstance();
        storePastHours(c, 0);
        new RemindReceiver().onReceive(app, new Intent());
        c.add(Calendar.HOUR_OF_DAY, -1);
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(FULL.parse(FULL.format(c.getTime())).getTime(), wall(remindAlarm()), 1000);
    }

    @Test
    public void remindTimesTwoDaysPastScheduleTheNextHour() throws Exception {
        // Times stored two days back for the coming whole hour and the hour before it must still
        // lead to a remind at the coming whole hour today.
        Calendar next = hour();
        next.add(Calendar.HOUR_OF_DAY, 1);
        storePastHours(next, 2);
        new RemindReceiver().onReceive(app, new Intent());
        assertEquals(next.getTimeInMillis(), wall(remindAlarm()), 1000);
    }

    @Test
    public void remindTimesRollForward() throws Exception {
        Calendar c = Calendar.getInstance();
        String today = DAY.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = DAY.format(c.getTime());
        // getTimeScope(22, 1) lists whole hours from 22 through 1, and the date moves to tomorrow
        // after midnight, which gives four entries here.
        assertEquals(today + " 22:00:00," + today + " 23:00:00," + tomorrow + " 00:00:00," + tomorrow + " 01:00:00",
                TimeUtils.getTimeScope(22, 1));

        // All stored times past: each moves a day on and is saved; the first one after now is returned.
        Calendar next = hour();
        next.add(Calendar.HOUR_OF_DAY, 1);
        RemindModel m = storePastHours(next, 1);
        // Both stored times are yesterday's; the call must return next today and write both of
        // them back, moved to today.
        assertEquals(next.getTimeInMillis(), TimeUtils.getNextRemindTime(app, m.getTime(), m));
        next.add(Calendar.HOUR_OF_DAY, -1);
        // Builds the expected stored list: the hour before next, then next, both today.
        String rolled = FULL.format(next.getTime());
        next.add(Calendar.HOUR_OF_DAY, 1);
        assertEquals(rolled + "," + FULL.format(next.getTime()), db().getRemind().getTime());

        // On start, times of an earlier day move to today, those after the midnight wrap to tomorrow.
        m.setTime("2020-01-01 22:00:00,2020-01-01 23:00:00,2020-01-02 00:00:00,2020-01-02 01:00:00");
        db().updateRemind(m);
        // Opening the remind tab must rewrite the old dates, so the list equals today's 22-to-1
        // scope.
        remindTab();
        assertEquals(TimeUtils.getTimeScope(22, 1), db().getRemind().getTime());
    }

    @Test
    public void databaseUpgradesFromVersionsOneAndTwo() throws Exception {
        // Each pass builds a version 1 table (id, name, time) or a version 2 table that adds
        // voice_type, each holding one row, and then lets RemindDatabase open and upgrade it.
        for (int version = 1; version <= 2; version++) {
            resetHelper();
            // Resets the helper and deletes the file left by the previous pass or test, so the old
            // schema is built from scratch.
            app.deleteDatabase("easyclock");
            SQLiteDatabase old = app.openOrCreateDatabase("easyclock", 0, null);
            old.execSQL("CREATE TABLE remind_table( id varchar(32) primary key, name varchar(32), time TEXT"
                    + (version == 2 ? ", voice_type INTEGER)" : ")"));
            old.execSQL("INSERT INTO remind_table(id, name, time) VALUES (?, ?, ?)",
                    new Object[]{"1", "remind", "2020-01-01 07:00:00"});
            if (version == 2) {
                // Only the version 2 table has voice_type; the version 1 row must read back 0 for
                // it.
                old.execSQL("UPDATE remind_table SET voice_type = ?", new Object[]{257});
            }
            // setVersion writes the SQLite user_version that SQLiteOpenHelper compares with its
            // own version to decide on onUpgrade.
            old.setVersion(version);
            old.close();

            // The first access upgrades the table. The old row must keep its time, keep voice_type
            // or default it to 0, and have a null remind_content.
            RemindModel m = db().getRemind();
            assertEquals("2020-01-01 07:00:00", m.getTime());
            assertEquals(version == 2 ? 257 : 0, m.getVoiceType());
            assertNull(m.getRemindContent());
            // Writing and reading back both fields checks that the upgraded table stores
            // remind_content.
            m.setVoiceType(AlarmTools.VOICE_TYPE_CONTENT);
            m.setRemindContent("喝水");
            db().updateRemind(m);
            m = db().getRemind();
            assertEquals(AlarmTools.VOICE_TYPE_CONTENT, m.getVoiceType());
            assertEquals("喝水", m.getRemindContent());

            SQLiteDatabase now = db().getReadableDatabase();
            // After the upgrade the version is 3, and the columns are in this order, with the
            // added ones last.
            assertEquals(3, now.getVersion());
            Cursor cursor = now.rawQuery("select * from remind_table", null);
            assertEquals(Arrays.asList("id", "name", "time", "voice_type", "remind_content"), Arrays.asList(cursor.getColumnNames()));
            cursor.close();
            now.close();
        }
    }
}
