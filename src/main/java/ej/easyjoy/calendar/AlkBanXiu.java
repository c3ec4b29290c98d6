package ej.easyjoy.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the holiday table: a public holiday (XIU) or a make-up working day (BAN).
 */
public class AlkBanXiu {
    public static final int XIU = 1;
    public static final int BAN = 2;

    public int type;
    private int year;
    private int month;
    private int day;

    /**
     * month is 1 to 12, not the 0-based Calendar.MONTH, so equals adds one before comparing.
     */
    public AlkBanXiu(int type, int year, int month, int day) {
        this.type = type;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    // 与 Date 比较: 本地时间落在同一天即相等
    @Override
    public boolean equals(Object o) {
        // Only a Date can match. Comparing two AlkBanXiu objects always gives false.
        if (!(o instanceof Date)) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime((Date) o);
        return c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month
                && c.get(Calendar.DAY_OF_MONTH) == day;
    }
}
