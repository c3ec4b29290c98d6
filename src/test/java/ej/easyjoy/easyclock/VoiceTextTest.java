/*
 * Builds spoken text through AlarmTools.speech and AlarmTools.remindSpeech under Robolectric, then
 * reads back the newest string recorded by RemindTest.spoken(). The first test derives each
 * expected fragment from the current clock. It checks that each voice flag on its own adds only
 * its own fragment, and that the hourly remind joins the fragments in a fixed order. The second
 * test checks AlkLunar.toString3 on chosen dates.
 */
package ej.easyjoy.easyclock;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ej.easyjoy.calendar.AlkLunar;
import ej.easyjoy.model.ClockModel;

import static ej.easyjoy.easyclock.AlarmTools.*;
import static org.junit.Assert.*;

/** What each voice option adds to the spoken text, and the lunar date it speaks. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTextTest {

    /**
     * Returns the newest recorded utterance. An empty list makes get(-1) throw, so each call must
     * follow a speech call.
     */
    private static String lastSpoken() {
        List<String> said = RemindTest.spoken();
        return said.get(said.size() - 1);
    }

    @Test
    public void eachVoiceOptionAddsItsPart() {
        Context c = RuntimeEnvironment.getApplication();
        Date now = new Date();
        // HOUR_OF_DAY is not padded: at 9:05 this is "9点", and at 21:05 it is "21点".
        String hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "点";
        String date = "今天是" + new SimpleDateFormat("yyyy年MM月dd日").format(now) + "。。。";
        String week = TimeUtils.getDayOfWeek(c, now);
        String lunar = "农历" + new AlkLunar(now).toString3();
        int[] flags = {VOICE_TYPE_SHIJIAN, VOICE_TYPE_YANGLI, VOICE_TYPE_XINGQI, VOICE_TYPE_NONGLI, VOICE_TYPE_CONTENT};
        // parts[i] is the fragment that flags[i] should add; the ClockModel fragment is the
        // remindText "带伞" followed by the pause marks.
        String[] parts = {hour, date, week + "。", lunar + "。", "带伞。。。"};
        ClockModel cm = new ClockModel();
        cm.remindText = "带伞";
        for (int i = 0; i < flags.length; i++) {
            cm.voiceType = flags[i];
            AlarmTools.speech(c, cm);
            String text = lastSpoken();
            for (int j = 0; j < parts.length; j++) {
                // Holds exactly when i equals j: with VOICE_TYPE_XINGQI alone (i = 2), the text
                // must contain week plus "。" and none of the other four parts.
                assertEquals(text + " / " + parts[j], i == j, text.contains(parts[j]));
            }
        }

        // The hourly remind always says the hour, then the chosen parts.
        RemindModel remind = new RemindModel();
        remind.setVoiceType(VOICE_TYPE_YANGLI | VOICE_TYPE_XINGQI | VOICE_TYPE_NONGLI | VOICE_TYPE_CONTENT);
        remind.setRemindContent("带伞");
        AlarmTools.remindSpeech(c, remind);
        assertEquals("现在是" + hour + "。。。" + date + week + "。。。" + lunar + "。。。带伞", lastSpoken());
    }

    @Test
    public void lunarDateOnCheckDays() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[][] days = {{"2024-02-10", "正月初一"}, {"2024-09-17", "八月十五"}, {"2023-03-22", "闰二月初一"}, {"2025-05-31", "五月初五"}};
        for (String[] d : days) {
            assertEquals(d[0], d[1], new AlkLunar(f.parse(d[0])).toString3());
        }
    }
}
