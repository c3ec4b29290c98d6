/*
 * Horizontal pair of hour wheels, start and end, separated by a dash. setTime sets both wheels and
 * the getters read them back as hours 0-23. The wheels are independent, so an end hour earlier
 * than the start, such as 22 to 6, is allowed.
 */
package ej.easyjoy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 开始、结束两个小时滚轮（0-23）。
 */
public class CustomTimePicker extends LinearLayout {

    private NumberPicker mStart, mEnd;

    public CustomTimePicker(Context context) {
        this(context, null);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mStart = addWheel();
        TextView dash = new TextView(context);
        dash.setText("-");
        dash.setTextSize(20);
        dash.setPadding(24, 0, 24, 0);
        addView(dash);
        mEnd = addWheel();
    }

    private NumberPicker addWheel() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(23);
        String[] values = new String[23 + 1];
        for (int i = 0; i < values.length; i++) {
            // Each label shows a whole hour, so 7 appears as "07:00" while the wheel value stays
            // 7.
            values[i] = String.format("%02d:00", i);
        }
        picker.setDisplayedValues(values);
        // Keeps the inner text field unfocusable, so the hour changes only by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker);
        return picker;
    }

    public void setTime(int start, int end) {
        mStart.setValue(start);
        mEnd.setValue(end);
    }

    public int getStartTime() {
        return mStart.getValue();
    }

    public int getEndTime() {
        return mEnd.getValue();
    }
}
