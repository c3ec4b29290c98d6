/*
 * Robolectric tests for AlarmADActivity, the page shown after an alarm is closed. open builds the
 * page from a ClockModel passed as the model extra. The tests check the date, lunar date and
 * remind texts, and a no-ad notice that depends on the endNoShowADTime day in DataShare. They also
 * check that closing the page leaves no task pending on the main looper.
 */
package ej.easyjoy.easyclock;

import android.content.Intent;
import android.icu.util.ChineseCalendar;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sgses.wanghong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ej.easyjoy.model.ClockModel;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm page after an alarm is closed. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPageTest {

    private static AlarmADActivity open() {
        ClockModel cm = new ClockModel();
        cm.remindText = "记得带伞";
        Intent intent = new Intent(Clocks.app(), AlarmADActivity.class).putExtra("model", cm);
        return Robolectric.buildActivity(AlarmADActivity.class, intent).setup().get();
    }

    private static String text(AlarmADActivity a, int id) {
        // The view is cast to TextView, so the id must belong to a text view on the page.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDateLunarDateAndRemindTextAndNoAdTextAfterARewardToday() {
        Date now = new Date();
        AlarmADActivity a = open();
        // Only the start of the text is checked, because the view may show more after the date.
        assertTrue(text(a, R.id.date_view).startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(now)));
        // ICU's Chinese calendar as the independent reference for the lunar month and day
        ChineseCalendar cc = new ChineseCalendar(now);
        int d = cc.get(ChineseCalendar.DAY_OF_MONTH);
        String n = "一二三四五六七八九十";
        // Days ending in zero get a whole word; the others take a tens prefix chosen by d / 10
        // plus a digit. So d = 15 gives 十 and 五, making 十五; d = 23 gives 廿三; d = 10 gives 初十.
        String day = d % 10 == 0 ? (d == 10 ? "初十" : d == 20 ? "二十" : "三十") : "初十廿".charAt(d / 10) + "" + n.charAt(d % 10 - 1);
        // MONTH counts from 0, so 0 gives 正月 and 11 gives 腊月; a leap month is prefixed with 闰.
        String month = (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + "正二三四五六七八九十冬腊".charAt(cc.get(ChineseCalendar.MONTH)) + "月";
        assertEquals("农历" + month + day, text(a, R.id.lunar_date_view));
        assertEquals("记得带伞", text(a, R.id.user_view));
        // With no ad-free day stored, the no-ad notice stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.no_ad_text_view).getVisibility());

        // Once today is stored as the ad-free day, a newly opened page shows the notice with its
        // string resource.
        DataShare.putValue("endNoShowADTime", new SimpleDateFormat("yyyy-MM-dd").format(now));
        a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_ad_text_view).getVisibility());
        assertEquals(a.getString(R.string.res2_no_ad), text(a, R.id.no_ad_text_view));
    }

    @Test
    public void closedPageLeavesNoClockOrPulseRunning() {
        ClockModel cm = new ClockModel();
        cm.remindText = "记得带伞";
        Intent intent = new Intent(Clocks.app(), AlarmADActivity.class).putExtra("model", cm);
        ActivityController<AlarmADActivity> page = Robolectric.buildActivity(AlarmADActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // While the page is open, some task is scheduled on the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);

        page.get().findViewById(R.id.close_view).performClick();
        assertTrue(page.get().isFinishing());
        // The finishing page is taken through pause, stop and destroy before the looper runs on.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // ZERO means no task is left, even after 20 seconds of looper time.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
