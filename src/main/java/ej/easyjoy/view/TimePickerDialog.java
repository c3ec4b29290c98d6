/*
 * A dialog for choosing a start hour and an end hour, built through the nested Builder. The
 * builder collects a title, button texts, listeners and the initial hours. create inflates the
 * layout, passes the hours to the CustomTimePicker and wires both buttons to their listeners. A
 * positive click first copies the picker's hours back into the builder's startTime and endTime, so
 * callers read the choice from the builder inside or after that listener.
 */
package ej.easyjoy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sgses.wanghong.R;

/**
 * 选择开始、结束小时的对话框。
 */
public class TimePickerDialog extends Dialog {

    public TimePickerDialog(Context context) {
        super(context);
        // This must run before any content is set, because window features cannot be requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public static class Builder {
        private Context context;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /** 开始时间*/
        public int startTime;
        /** 结束时间*/
        public int endTime;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * This affects only dialogs created after the call, since create reads the fields once.
         */
        public void setTime(int s, int e) {
            this.startTime = s;
            this.endTime = e;
        }

        public int getStartTime() {
            return startTime;
        }

        /**
         * 确定键先把滚轮上的小时写回 startTime/endTime，再调用它的监听
         */
        public TimePickerDialog create() {
            // The layout is inflated without a parent, so the params passed to setContentView
            // below decide its width.
            View layout = LayoutInflater.from(context).inflate(R.layout.time_picker_dialog, null);
            final TimePickerDialog dialog = new TimePickerDialog(context);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.time_picker_title)).setText(title);
            final CustomTimePicker picker = layout.findViewById(R.id.time_picker);
            // The builder's hours are copied into the picker here; later changes to the builder do
            // not reach a dialog that already exists.
            picker.setTime(startTime, endTime);
            TextView positive = layout.findViewById(R.id.time_picker_positive);
            positive.setText(positiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTime = picker.getStartTime();
                    endTime = picker.getEndTime();
                    // setPositiveButton has to supply a listener before this button is clicked,
                    // because it is invoked directly. Neither button handler dismisses the dialog;
                    // that is left to the listeners.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            TextView negative = layout.findViewById(R.id.time_picker_negative);
            negative.setText(negativeText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button leaves startTime and endTime as they were before the
                    // dialog opened.
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            return dialog;
        }
    }
}
