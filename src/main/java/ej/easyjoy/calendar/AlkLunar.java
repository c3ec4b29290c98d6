/*
 * Converts a Gregorian date into a lunar month, day and leap flag, and formats them as Chinese
 * text. The constructor turns the date into a whole day count from the table's starting day. It
 * then subtracts whole lunar years and then whole months, using each year's bit-packed LUNAR_INFO
 * entry through yearDays, monthDays and leapDays. What is left becomes the day. toString3 only
 * reads the three fields the constructor sets.
 */
package ej.easyjoy.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese lunar date of a day (1900-2100), counted from 1900-01-31 = lunar 1900 正月初一.
 */
public class AlkLunar {
    // 1900-2100 每年: 低4位闰哪个月(0无), 0x8000>>(m-1) 为第 m 月大(30天), 0x10000 为闰月大
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Indexed by day / 10: 0 gives the 初 prefix for days 1-9, 1 gives 十 for 11-19, 2 gives 廿 for
     * 21-29.
     */
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int month;
    private int day;
    private boolean leap;

    public AlkLunar(Date date) {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        // The local calendar day is rebuilt as midnight UTC so the millisecond difference is an
        // exact multiple of a day; daylight saving or zone offsets would otherwise push the
        // division off by one near midnight.
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        // -2206396800000L 即 1900-01-31 00:00 UTC
        int offset = (int) ((utc.getTimeInMillis() + 2206396800000L) / 86400000L);

        int year = 1900;
        // The year < 2100 bound stops at the table's last entry, so a later date stays in 2100
        // with a larger leftover offset.
        while (year < 2100 && offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        int leapMonth = LUNAR_INFO[year - 1900] & 0xf;
        month = 1;
        while (true) {
            // The leap month follows the regular month of the same number, so after month m is
            // passed its leap copy is tried before month m+1. Example: with offset 45, a 30-day
            // month 1 leaves 15, and a 29-day month 2 holds it, giving day 16 of month 2.
            int days = monthDays(year, month);
            if (offset < days) break;
            offset -= days;
            if (month == leapMonth) {
                // leap is set before the check so that the break leaves it true, and it is cleared
                // again once the leap month is also passed.
                leap = true;
                days = leapDays(year);
                if (offset < days) break;
                offset -= days;
                leap = false;
            }
            month++;
        }
        // offset is zero-based within the month, hence the +1.
        day = offset + 1;
    }

    private static int monthDays(int y, int m) {
        // 0x10000 >> m selects the same bit as 0x8000 >> (m-1); a set bit means a 30-day month,
        // otherwise 29.
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    private static int leapDays(int y) {
        // A year with no leap month has 0 leap days whatever its 0x10000 bit holds.
        if ((LUNAR_INFO[y - 1900] & 0xf) == 0) return 0;
        return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int yearDays(int y) {
        // 348 is 12 × 29; the loop walks the twelve month bits from 0x8000 down to 0x10, stopping
        // before 0x8, and adds one day for each 30-day month.
        int sum = 348;
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((LUNAR_INFO[y - 1900] & i) != 0) sum++;
        }
        return sum + leapDays(y);
    }

    // 农历月日, 如 "闰二月初一"、"八月十五"
    public String toString3() {
        String d;
        // Days 10, 20 and 30 are handled apart because day % 10 would be 0 and index DIGITS at -1.
        // Other days combine the two arrays: 15 gives TENS[1] + DIGITS[4] = 十五, 21 gives 廿一 and 3
        // gives 初三.
        if (day == 10) d = "初十";
        else if (day == 20) d = "二十";
        else if (day == 30) d = "三十";
        else d = TENS[day / 10] + DIGITS[day % 10 - 1];
        return (leap ? "闰" : "") + MONTHS[month - 1] + "月" + d;
    }
}
