/*
 * Follows a clock alarm from the moment its PendingIntent fires. AlarmActivity rings, vibrates and
 * speaks, and ignores back. Snoozing reschedules the clock; closing either moves a repeating clock
 * to its next day or switches a one-time clock off. Two further tests cover playRing without a
 * ring path and a ring that cannot be opened. Each alarm is saved and scheduled due now and fired
 * with Clocks.fire. Before each test the media shadow gives every source a 30-second length and
 * captures the player the code creates, so ringing is checked on that player.
 */
package ej.easyjoy.easyclock;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sgses.wanghong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import ej.easyjoy.model.ClockModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static ej.easyjoy.easyclock.Clocks.F;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm's PendingIntent fires and the ringing screen rings, snoozes and closes. */
@RunWith(RobolectricTestRunner.class)
public class RingAlarmTest {
    /**
     * The last MediaPlayer that the code under test created, captured by the create listener; null
     * if none was made.
     */
    private MediaPlayer player;

    /**
     * Runs before and after each test; the asserted count of one scheduled alarm depends on
     * starting empty.
     */
    @Before
    @After
    public void clean() {
        Clocks.clear();
    }

    @Before
    public void ringMedia() {
        // Every data source gets a 30 000 ms duration and no preparation delay, so the ring can
        // start and stays playing during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
    }

    /** A daily alarm due now, ringing, vibrating and speaking the time and its remind text, saved and scheduled as the edit screen does. */
    private ClockModel scheduleNow() {
        ClockModel cm = new ClockModel();
        cm.name = "起床";
        // time and nextTime both come from now, so the scheduled alarm is due at once and the next
        // daily occurrence is one day after nextTime.
        cm.time = new SimpleDateFormat("HH:mm").format(new Date());
        cm.nextTime = F.format(new Date());
        cm.isOpen = cm.isRepeat = cm.isVoiceOpen = true;
        cm.repeatMode = AlarmTools.REPEAT_EVERYDAY;
        cm.ringType = AlarmTools.RING_TYPE_VIRB_AND_RING;
        cm.ringPath = "content://media/internal/audio/media/1";
        cm.voiceType = AlarmTools.VOICE_TYPE_SHIJIAN | AlarmTools.VOICE_TYPE_CONTENT;
        cm.remindText = "记得吃药";
        // The snooze length is five minutes: 5 × 60 × 1000 = 300 000 ms.
        cm.putOffTime = 5 * 60 * 1000;
        Clocks.db().insertClcok(cm);
        AlarmTools.dealAlarm(Clocks.app(), cm);
        return cm;
    }

    private static ShadowVibrator vibrator() {
        return shadowOf((Vibrator) Clocks.app().getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void firedAlarmRingsVibratesSpeaksKeepsRingingOnBackAndSnoozes() throws Exception {
        ClockModel cm = scheduleNow();
        // getNextScheduledAlarm returns the alarm scheduleNow set up, since clean() left no other.
        AlarmActivity a = Clocks.fire(Clocks.alarms().getNextScheduledAlarm(), AlarmActivity.class);
        assertFalse(a.isFinishing());
        assertEquals("起床", ((TextView) a.findViewById(R.id.alarm_name)).getText().toString());
        assertTrue(player.isPlaying());
        assertTrue(vibrator().isVibrating());
        // the speech engine gets ready; what was queued is spoken (the looper is not run again until speech stops)
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String spoken = tts.getLastSpokenText();
        assertTrue(spoken, spoken.contains("现在是") && spoken.contains("点") && spoken.endsWith("记得吃药。。。"));

        // Back pressed and released must not close the screen or stop the ring.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertTrue(player.isPlaying());

        // before and after bracket the snooze click. The new trigger must be after before + 240
        // 000 and no later than after + 300 000, which gives a minute of slack below the
        // five-minute delay.
        long before = System.currentTimeMillis();
        a.findViewById(R.id.alarm_snooze).performClick();
        long after = System.currentTimeMillis();
        assertTrue(a.isFinishing());
        assertFalse(player.isPlaying());
        assertFalse(vibrator().isVibrating());
        assertTrue(tts.isStopped());
        // Snooze must stop ring, vibration and speech, set the clock's isTanShui flag and leave
        // exactly one alarm pending.
        assertTrue(Clocks.db().getClockById(cm.id).isTanShui);
        List<ScheduledAlarm> alarms = Clocks.alarms().getScheduledAlarms();
        assertEquals(1, alarms.size());
        long at = alarms.get(0).triggerAtTime;
        assertTrue(at > before + cm.putOffTime - 60000 && at <= after + cm.putOffTime);
    }

    @Test
    public void closeSchedulesARepeatingAlarmNextDayAndOpensTheAlarmPage() throws Exception {
        ClockModel cm = scheduleNow();
        // The expected next trigger is nextTime, parsed at minute precision, plus one day, since
        // the clock repeats every day.
        Calendar next = Calendar.getInstance();
        next.setTime(F.parse(cm.nextTime));
        next.add(Calendar.DAY_OF_MONTH, 1);
        AlarmActivity a = Clocks.fire(Clocks.alarms().getNextScheduledAlarm(), AlarmActivity.class);
        a.findViewById(R.id.alarm_close).performClick();
        assertTrue(a.isFinishing());
        assertFalse(player.isPlaying());

        ClockModel saved = Clocks.db().getClockById(cm.id);
        assertTrue(saved.isOpen);
        assertEquals(F.format(next.getTime()), saved.nextTime);
        List<ScheduledAlarm> alarms = Clocks.alarms().getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(next.getTimeInMillis(), alarms.get(0).triggerAtTime);

        // After close, the screen must start AlarmADActivity with the clock under the model extra,
        // still carrying its remind text.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(AlarmADActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("记得吃药", ((ClockModel) page.getSerializableExtra("model")).remindText);
    }

    @Test
    public void aClockWithNoRingPathPlaysNothing() {
        // A fresh ClockModel gets only a ring type here; playRing must then create no player.
        ClockModel cm = new ClockModel();
        cm.ringType = AlarmTools.RING_TYPE_RING;
        AlarmTools.playRing(Clocks.app(), cm);
        assertNull(player);
    }

    @Test
    public void anAlarmWhoseRingCannotBeOpenedStillVibrates() throws Exception {
        ClockModel cm = scheduleNow();
        // Registers an IOException for the ring URI so opening it fails. The screen must still
        // stay open and vibrate, and close must stop the vibration.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Clocks.app(), Uri.parse(cm.ringPath)), new IOException("gone"));
        AlarmActivity a = Clocks.fire(Clocks.alarms().getNextScheduledAlarm(), AlarmActivity.class);
        assertFalse(a.isFinishing());
        assertTrue(vibrator().isVibrating());
        a.findViewById(R.id.alarm_close).performClick();
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void closeSwitchesAOneTimeAlarmOff() throws Exception {
        ClockModel cm = scheduleNow();
        // Makes the clock a one-time alarm before firing; close must switch it off and leave
        // nothing scheduled.
        cm.isRepeat = false;
        Clocks.db().updateClcok(cm);
        AlarmActivity a = Clocks.fire(Clocks.alarms().getNextScheduledAlarm(), AlarmActivity.class);
        a.findViewById(R.id.alarm_close).performClick();
        assertFalse(Clocks.db().getClockById(cm.id).isOpen);
        assertTrue(Clocks.alarms().getScheduledAlarms().isEmpty());
    }
}
