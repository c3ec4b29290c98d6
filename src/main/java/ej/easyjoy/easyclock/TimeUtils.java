/*
 * Date and time helpers for the alarm and reminder screens: parsing and formatting, weekday names,
 * and turning a ClockModel's repeat settings and next ring time into display text. Reminder times
 * travel as comma-separated "yyyy-MM-dd HH:mm:ss" strings. getTimeScope builds them, and
 * getNextRemindTime picks the next future entry. While all entries are past, getNextRemindTime has
 * getNewestRemindTimes move each one forward a day and saves the result through RemindDatabase.
 * Entries are compared with getNowDate as strings, which works because the zero-padded fixed-width
 * format sorts the same way as time.
 */
package ej.easyjoy.easyclock;

import android.content.Context;
import android.util.Log;

import com.sgses.wanghong.R;

import ej.easyjoy.model.ClockModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    private static final String TAG = "hhhhhh";

    /**
     * Parses "HH:mm" and moves the result onto today's year, month and day, keeping hour and
     * minute; "07:30" gives 07:30 today, and text that does not parse gives null.
     */
    public static Date format(String hourMinute) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        try {
            Date now = new Date();
            Date date = sdf1.parse(hourMinute);
            date.setYear(now.getYear());
            date.setMonth(now.getMonth());
            date.setDate(now.getDate());
            return date;
        } catch (Exception e) {
            return null;
        }
    }

    public static long convertToMillions(String date) {
        // Collects the leading digits and stops at the first other character, so "1500ms" gives
        // 1500; a string that starts with no digit leaves num empty and Long.valueOf throws
        // NumberFormatException.
        String num = "";
        for (int i = 0; i < date.length(); i++) {
            if (date.charAt(i) >= '0' && date.charAt(i) <= '9') {
                num += date.charAt(i);
            } else {
                break;
            }
        }
        return Long.valueOf(num);
    }

    public static String toString(Date date) {
        // Year is getYear plus 1900 and month getMonth plus 1, with no zero padding, so month 3
        // and minute 7 come out as "-3-" and ":7".
        return (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate() + " " + date.getHours() + ":"
                + date.getMinutes();
    }

    public static String getDayOfWeek(Context context, Date date) {
        // Date.getDay counts 0 for Sunday up to 6 for Saturday; the "" fallback is reached only
        // outside that range.
        switch (date.getDay()) {
            case 0:
                return context.getString(R.string.sun);
            case 1:
                return context.getString(R.string.mon);
            case 2:
                return context.getString(R.string.tue);
            case 3:
                return context.getString(R.string.wen);
            case 4:
                return context.getString(R.string.thi);
            case 5:
                return context.getString(R.string.fri);
            case 6:
                return context.getString(R.string.sar);
        }
        return "";
    }

    public static String getShortDayOfWeek(Context context, Date date) {
        // Same 0-for-Sunday mapping as getDayOfWeek, returning the short weekday strings.
        switch (date.getDay()) {
            case 0:
                return context.getString(R.string.zhouri);
            case 1:
                return context.getString(R.string.zhouyi);
            case 2:
                return context.getString(R.string.zhouer);
            case 3:
                return context.getString(R.string.zhousan);
            case 4:
                return context.getString(R.string.zhousi);
            case 5:
                return context.getString(R.string.zhouwu);
            case 6:
                return context.getString(R.string.zhouliu);
        }
        return "";
    }


    /**
     * repeatMode values are checked in order; the exact preset values are tested before the
     * weekly flag bit REPEAT_CUSTOM.
     */
    public static String getRingTimeString(Context context, ClockModel clockModel) {
        // A non-repeating alarm shows the once text whatever repeatMode holds.
        if (!clockModel.isRepeat) {
            return context.getString(R.string.once);
        } else if (clockModel.repeatMode == AlarmTools.REPEAT_EVERYDAY) {
            return context.getString(R.string.repeat_item_text_2);
        } else if (clockModel.repeatMode == AlarmTools.REPEAT_WORKDAY) {
            return context.getString(R.string.repeat_item_text_5);
        } else if (clockModel.repeatMode == AlarmTools.REPEAT_WORKDAY_WITHOUT_FESTIVAL) {
            return context.getString(R.string.repeat_item_text_3);
        } else if (clockModel.repeatMode == AlarmTools.REPEAT_FESTIVAL) {
            return context.getString(R.string.repeat_item_text_4);
        } else if ((clockModel.repeatMode & AlarmTools.REPEAT_CUSTOM) != 0) {//按星期重复
            String text = context.getString(R.string.every);
            String[] texts = new String[7];
            // texts runs Monday to Sunday, so index i lines up with the mask shifted right by 4
            // times i.
            int i = 0;
            texts[i] = context.getString(R.string.title_mon);
            texts[i + 1] = context.getString(R.string.title_tue);
            texts[i + 2] = context.getString(R.string.title_wen);
            texts[i + 3] = context.getString(R.string.title_thi);
            texts[i + 4] = context.getString(R.string.title_fri);
            texts[i + 5] = context.getString(R.string.title_sar);
            texts[i + 6] = context.getString(R.string.title_sun);
            // Monday's bit first, each following day four bits lower
            int weekMask = 16777216;
            // The seven masks are 0x1000000, 0x100000, 0x10000, 0x1000, 0x100, 0x10 and 0x1; a
            // mode holding the custom flag plus 0x1000000 and 0x1 yields the every text followed
            // by Monday's and Sunday's titles, and one with no day bit yields the every text
            // alone.
            for (i = 0; i < 7; i++) {
                if ((clockModel.repeatMode & weekMask) != 0) {
                    text += texts[i];
                }
                weekMask >>= 4;
            }
            return text;
        }
        // Reached when the alarm repeats but repeatMode matches no preset and lacks the custom
        // flag.
        return "";
    }

    public static String getNextRingString(Context context, ClockModel clockModel) {
        // A closed alarm shows nothing; otherwise nextTime must be in "yyyy-MM-dd HH:mm", or the
        // method returns "" after printing the parse error.
        if (!clockModel.isOpen) {
            return "";
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d1 = df.parse(clockModel.nextTime);
            Date d2 = new Date();
            long diff = d1.getTime() - d2.getTime();
            // The day, hour and minute products stay within int range (one day is 86,400,000 ms),
            // so nothing overflows before they widen to long.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            // Integer division splits the gap and drops leftover seconds: 26 h 5 min 30 s gives
            // days 1, hours 2, minutes 5, and exactly 1 h gives only the hours part.
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            String text = "";
            if (days != 0) {
                text = days + context.getString(R.string.days);
            }
            if (hours != 0) {
                text += hours + context.getString(R.string.hours);
            }
            if (minutes != 0) {
                text += minutes + context.getString(R.string.minutes);
            } else if (days == 0 && hours == 0) {
                // Under a minute left shows as one minute; whole days or hours show no minutes.
                text += "1" + context.getString(R.string.minutes);
            }
            text = text + context.getString(R.string.naoling);
            return text;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getTimeUntilNextRing(Context context, ClockModel clockModel) {
        // Same breakdown as getNextRingString without the trailing naoling text; keep the two in
        // step when changing how the gap is split.
        if (!clockModel.isOpen) {
            return "";
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d1 = df.parse(clockModel.nextTime);
            Date d2 = new Date();
            long diff = d1.getTime() - d2.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            String text = "";
            if (days != 0) {
                text = days + context.getString(R.string.days);
            }
            if (hours != 0) {
                text += hours + context.getString(R.string.hours);
            }
            if (minutes != 0) {
                text += minutes + context.getString(R.string.minutes);
            } else if (days == 0 && hours == 0) {
                // Under a minute left shows as one minute; whole days or hours show no minutes.
                text += "1" + context.getString(R.string.minutes);
            }
            return text;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lists hourly reminder times from hour interval through hour hour, inclusive, joined by
     * commas with none at the end. Equal values give one entry; interval 8 and hour 10 give 08, 09
     * and 10 o'clock today; interval 22 and hour 1 wrap past midnight to 22 and 23 today, then 00
     * and 01 tomorrow.
     */
    public static String getTimeScope(int interval, int hour) {
        String remindTimes = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // date is tomorrow, used only for the hours after midnight in the wrapping case.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_MONTH, 1);
        Date date = c.getTime();
        if (interval == hour) {
            remindTimes += sdf.format(new Date()) + " " + formatTimeUnit(interval);
        } else if (interval < hour) {
            for (int i = interval; i < hour; i++) {
                remindTimes += sdf.format(new Date()) + " " + formatTimeUnit(i) + ",";
            }
            remindTimes += sdf.format(new Date()) + " " + formatTimeUnit(hour);
        } else {
            for (int i = interval; i < 24; i++) {
                remindTimes += sdf.format(new Date()) + " " + formatTimeUnit(i) + ",";
            }
            for (int i = 0; i < hour; i++) {
                remindTimes += sdf.format(date) + " " + formatTimeUnit(i) + ",";
            }
            remindTimes += sdf.format(date) + " " + formatTimeUnit(hour);
        }

        return remindTimes;
    }

    /**
     * Returns the epoch milliseconds of the first entry strictly later than now; an entry equal to
     * the current second counts as past. As a side effect, it may write the shifted list to
     * remindModel and RemindDatabase.
     */
    public static long getNextRemindTime(Context context, String s, RemindModel remindModel) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowDate = getNowDate();
        Log.e(TAG, "remindTimeScope=" + s);
        String[] remindTimes = s.split(",");
        // While every entry is past or now, all entries move forward one day and are saved, so
        // times several days old still reach the future before searching again.
        while (nowDate.compareTo(remindTimes[remindTimes.length - 1]) >= 0) {
            // getNewestRemindTimes also rewrites remindTimes in place, which is how the while test
            // sees the shifted last entry and eventually stops.
            String remindTimeScope = getNewestRemindTimes(remindTimes);
            remindModel.setTime(remindTimeScope);
            RemindDatabase.getInstance(context).updateRemind(remindModel);
            s = remindTimeScope;
        }
        Log.e(TAG, "getNextRemindTime remindTimeScope=" + s);
        remindTimes = s.split(",");
        // Scans in list order, which getTimeScope writes earliest first, and returns the first
        // future entry found.
        for (int i = 0; i < remindTimes.length; i++) {
            if (nowDate.compareTo(remindTimes[i]) < 0) {
                Log.e(TAG, "remindTimes[i]=" + remindTimes[i]);
                return sdf.parse(remindTimes[i]).getTime();
            }
        }
        return -1;
    }

    /**
     * Adds one calendar day to every entry, writes each back into the array and rejoins them with
     * commas, with no trailing comma. Calendar rolls a month's last day into the next month's
     * first. Unparsable entries throw ParseException to the caller.
     */
    public static String getNewestRemindTimes(String[] remindTimes) throws ParseException {
        Log.e(TAG, "getNewestRemindTimes");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String remindTimeScope = "";
        for (int i = 0; i < remindTimes.length - 1; i++) {
            c.setTime(sdf.parse(remindTimes[i]));
            c.add(Calendar.DAY_OF_MONTH, 1);
            remindTimes[i] = sdf.format(c.getTime());
            remindTimeScope += remindTimes[i] + ",";
        }
        c.setTime(sdf.parse(remindTimes[remindTimes.length - 1]));
        c.add(Calendar.DAY_OF_MONTH, 1);
        remindTimes[remindTimes.length - 1] = sdf.format(c.getTime());
        remindTimeScope += remindTimes[remindTimes.length - 1];
        return remindTimeScope;
    }

    public static String getNowDate() {
        // Same zero-padded 24-hour layout as reminder entries, so string comparison with them
        // matches time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Date date = new Date();
        return sdf.format(date); //将当前时间格式化为需要的类型
    }

    public static String getNextDate(Date date) {
        // Returns tomorrow as "yyyy-MM-dd", counted from the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_MONTH, 1);
        return sdf.format(c.getTime());
    }


    public static String formatTimeUnit(int r) {
        // Zero-pads an hour to two digits and adds zero minutes and seconds: 7 gives "07:00:00"
        // and 15 gives "15:00:00", matching the time part of reminder entries.
        String m;
        if (r < 10) {
            m = "0" + String.valueOf(r);
        } else {
            m = String.valueOf(r);
        }
        return m + ":00:00";
    }

    public static String formatHourMinute(int r) {
        // Same padding with minutes only: 7 gives "07:00".
        String m;
        if (r < 10) {
            m = "0" + String.valueOf(r);
        } else {
            m = String.valueOf(r);
        }
        return m + ":00";
    }

}
