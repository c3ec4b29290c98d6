/*
 * Horizontal hour and minute picker that keeps the date part from the time last given to show.
 * Each wheel change plays a tick and reports the combined date and wheel time to the ResultHandler
 * set through setParams. getTime builds its result on a copy of the stored date, so the date stays
 * as show set it.
 */
package ej.easyjoy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import ej.easyjoy.easyclock.SoundPlayUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时、分两个滚轮；日期取自 show() 给的时间，滚动时播放滴答声并回调新时间。
 */
public class CustomDatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    /**
     * Receives the picked time formatted as "yyyy-MM-dd HH:mm".
     */
    public interface ResultHandler {
        void handle(String time);
    }

    /** SoundPlayUtils.init 加载的滴答声是第一个样本，id 为 1 */
    private static final int TICK_SAMPLE_ID = 1;

    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Starts as the creation time and is replaced by show; getTime uses only its year, month and
     * day.
     */
    private final Calendar mDate = Calendar.getInstance();
    private NumberPicker mHour, mMinute;
    private ResultHandler mHandler;

    public CustomDatePicker(Context context) {
        this(context, null);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mHour = addWheel(23);
        TextView colon = new TextView(context);
        colon.setText(":");
        colon.setTextSize(20);
        addView(colon);
        mMinute = addWheel(59);
    }

    private NumberPicker addWheel(int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Zero-padded labels, so 7 shows as "07", while the wheel values stay 0 to max.
        String[] values = new String[max + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.format("%02d", i);
        }
        picker.setDisplayedValues(values);
        // Blocks focus on the wheel's inner text field, so the value changes only by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        addView(picker);
        return picker;
    }

    /**
     * 只有时分滚轮，起止日期与类型不限制选择
     */
    public void setParams(ResultHandler handler, String startDate, String endDate, int type) {
        // Only the handler is kept.
        mHandler = handler;
    }

    /**
     * time 形如 "yyyy-MM-dd HH:mm"
     */
    public void show(String time) {
        try {
            // On a parse failure mDate keeps its previous value, and the wheels show that value.
            mDate.setTime(mFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // setValue called from code does not trigger onValueChange, so show plays no tick and
        // reports nothing.
        mHour.setValue(mDate.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(mDate.get(Calendar.MINUTE));
    }

    public Date getTime() {
        Calendar c = (Calendar) mDate.clone();
        c.set(Calendar.HOUR_OF_DAY, mHour.getValue());
        c.set(Calendar.MINUTE, mMinute.getValue());
        // Seconds and milliseconds are zeroed, so two reads with the same wheel positions give
        // equal Dates.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        SoundPlayUtils.play(TICK_SAMPLE_ID);
        // The handler is optional; without it a wheel change only plays the sound.
        if (mHandler != null) {
            mHandler.handle(mFormat.format(getTime()));
        }
    }
}
