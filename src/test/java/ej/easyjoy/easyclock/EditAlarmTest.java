/*
 * Drives the alarm edit screen under Robolectric and checks what a save writes to the clock
 * database and to the shadow alarm manager. Each test builds EditActivity, sets its widgets by
 * clicks, presses save and reads the rows back through Clocks.db(). Expected trigger times come
 * from Clocks.next, so the checks hold on whatever day the test runs. The asserted row and alarm
 * counts depend on starting from an empty table with nothing scheduled.
 */
package ej.easyjoy.easyclock;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sgses.wanghong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ej.easyjoy.model.ClockModel;

import java.util.Calendar;
import java.util.List;

import static ej.easyjoy.easyclock.Clocks.F;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving a new alarm from the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class EditAlarmTest {

    /**
     * Runs both before and after each test, so every test starts with no rows and no alarms and
     * leaves none behind for the next test class.
     */
    @Before
    @After
    public void clean() {
        Clocks.clear();
    }

    @Test
    public void newAlarmIsStoredAndScheduledAtItsNextTime() throws Exception {
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and their listeners attached before any click.
        EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        // The first and third children of dateWidget are used as the hour and minute pickers; 6
        // and 30 give the 06:30 asserted on the stored row.
        ViewGroup picker = a.findViewById(R.id.dateWidget);
        ((NumberPicker) picker.getChildAt(0)).setValue(6);
        ((NumberPicker) picker.getChildAt(2)).setValue(30);
        a.findViewById(R.id.item4).performClick();        // 周一至周五
        a.findViewById(R.id.voice_item0).performClick();  // date off (time, weekday stay on)
        a.findViewById(R.id.voice_item3).performClick();  // lunar on
        a.findViewById(R.id.voice_item5).performClick();  // remind text on
        ((EditText) a.findViewById(R.id.remind_content)).setText("带上钥匙");
        ((EditText) a.findViewById(R.id.name)).setText("晨跑");
        // The switch's start state is read before the click because the click toggles it. If it
        // started open, vibration ends up off and RING_TYPE_RING is expected; otherwise
        // RING_TYPE_VIRB_AND_RING is expected.
        boolean vibrate = ((ej.easyjoy.view.SwitchButton) a.findViewById(R.id.virbute_switch)).isOpen();
        a.findViewById(R.id.virbute_switch).performClick();
        a.findViewById(R.id.fading_switch).performClick();
        // Save must finish the screen, and only then are the stored row and the scheduled alarm
        // read.
        a.findViewById(R.id.save).performClick();
        assertTrue(a.isFinishing());

        List<ClockModel> rows = Clocks.db().getAllClocks();
        assertEquals(1, rows.size());
        ClockModel cm = rows.get(0);
        assertEquals("晨跑", cm.name);
        assertEquals("06:30", cm.time);
        assertTrue(cm.isOpen && cm.isRepeat && cm.isVoiceOpen);
        assertEquals(AlarmTools.REPEAT_WORKDAY, cm.repeatMode);
        // The voice mask is the OR of the flags left on: weekday and time stayed on, and lunar and
        // remind text were switched on. No date flag appears because date was switched off.
        assertEquals(AlarmTools.VOICE_TYPE_XINGQI | AlarmTools.VOICE_TYPE_SHIJIAN | AlarmTools.VOICE_TYPE_NONGLI
                | AlarmTools.VOICE_TYPE_CONTENT, cm.voiceType);
        assertEquals("带上钥匙", cm.remindText);
        assertEquals(vibrate ? AlarmTools.RING_TYPE_RING : AlarmTools.RING_TYPE_VIRB_AND_RING, cm.ringType);
        assertTrue(cm.isFadingTixing);
        // The first Monday-to-Friday day at 06:30 that is still after now; run on a Friday
        // evening, for example, it lands on the next Monday. nextTime is compared in the
        // minute-precision F format, while triggerAtTime must match to the millisecond.
        long next = Clocks.next(6, 30, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY).getTime();
        assertEquals(F.format(next), cm.nextTime);
        // Exactly one alarm must be pending, which holds only because clean() cancelled and
        // deleted everything earlier tests left.
        List<ScheduledAlarm> alarms = Clocks.alarms().getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(next, alarms.get(0).triggerAtTime);

        // saved again from a new screen with no name
        EditActivity b = Robolectric.buildActivity(EditActivity.class).setup().get();
        // A second screen saved untouched must add a new row rather than change the first. Any row
        // other than cm must get the unnamed string as its name.
        b.findViewById(R.id.save).performClick();
        assertEquals(2, Clocks.db().getAllClocks().size());
        for (ClockModel row : Clocks.db().getAllClocks()) {
            if (!row.id.equals(cm.id)) assertEquals(b.getString(R.string.unnamed), row.name);
        }
    }

    @Test
    public void customDaysKeptWhenTheCustomRowIsTappedAgain() {
        EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        // item5 opens the custom day choice, and the two taps that follow each pick one day.
        a.findViewById(R.id.item5).performClick();
        a.findViewById(R.id.sel_type0).performClick();    // 周一
        a.findViewById(R.id.sel_type2).performClick();    // 周三
        a.findViewById(R.id.save).performClick();
        ClockModel cm = Clocks.db().getAllClocks().get(0);
        // The expected mode is REPEAT_CUSTOM ORed with the two bits 1 << 24 and 1 << 16 that these
        // taps set.
        assertEquals(AlarmTools.REPEAT_CUSTOM | 1 << 24 | 1 << 16, cm.repeatMode);

        // Reopening with the saved model under the data extra edits that clock. Tapping the custom
        // row again and saving must keep it repeating and keep the same day bits rather than
        // clearing them.
        EditActivity b = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("data", cm)).setup().get();
        b.findViewById(R.id.item5).performClick();
        b.findViewById(R.id.save).performClick();
        cm = Clocks.db().getAllClocks().get(0);
        assertTrue(cm.isRepeat);
        assertEquals(AlarmTools.REPEAT_CUSTOM | 1 << 24 | 1 << 16, cm.repeatMode);
    }

    @Test
    public void pickedRingtoneIsShownOnTheRingRow() {
        EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        // The ring row starts a picker activity; its intent is kept so receiveResult can answer
        // that exact request.
        a.findViewById(R.id.ring).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        Uri ring = Uri.parse("file:///sdcard/Ringtones/morning.ogg");
        // Registers media info for the picked URI so the shadow media player accepts it as a data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, ring), new ShadowMediaPlayer.MediaInfo());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ring));
        // The ring row is expected to show the last path segment of the picked URI, here
        // morning.ogg.
        assertEquals("morning.ogg", ((TextView) a.findViewById(R.id.ring_switch)).getText().toString());
    }
}
