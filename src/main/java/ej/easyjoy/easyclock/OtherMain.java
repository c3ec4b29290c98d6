/*
 * Drives the remind item on a main screen: a switch turns a reminder on or off, and the item's
 * texts show the stored hour range. initView reads the stored start and end hours and brings the
 * stored remind times up to date in initData. It then looks up the views and wires a click that
 * opens the editor and a switch that sends or cancels the remind. onResume reapplies the range,
 * the switch and the colours from DataShare. Because onResume uses the views that initView looks
 * up, initView has to run first. The stored "state" value (1 on, 0 off) decides the colours and
 * whether AlarmTools sends or cancels the remind.
 */
package ej.easyjoy.easyclock;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sgses.wanghong.R;

import ej.easyjoy.view.SwitchButton;
import ej.easyjoy.view.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OtherMain {
    private Context context;
    private View group;
    private TextView titleView, messageView, timeScope;
    private SwitchButton button;
    /**
     * Hours of the remind range, defaulting to 7 and 23 when DataShare holds no value; initData
     * reads them only when it creates the first model.
     */
    private int startTime, endTime;
    private TimePickerDialog timePickerDialog;
    private LinearLayout remindView;

    public OtherMain(Context c, View v) {
        context = c;
        group = v;
    }

    public void initView() {
        Log.i("hhhhhh", "当前应用路径:" + context.getFilesDir().getAbsolutePath());
        // The hours are read before initData, because a missing model is built from them.
        startTime = DataShare.getValue("startTime", 7);
        endTime = DataShare.getValue("endTime", 23);
        initData();
        remindView = group.findViewById(R.id.remind_view);
        button = group.findViewById(R.id.button);
        timeScope = group.findViewById(R.id.time_scope);
        titleView = group.findViewById(android.support.v4.R.id.title);
        messageView = group.findViewById(R.id.message);
        remindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RemindEditActivity.class);
                context.startActivity(intent);
            }
        });
        // Each toggle both recolours the item and persists "state"; turning it on sends the stored
        // model, and turning it off cancels the remind.
        button.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                Log.e("hhhhhh", "state=" + state);
                if (state) {
                    remindView.setBackgroundResource(R.drawable.clock_item_click_bg);
                    timeScope.setTextColor(context.getResources().getColor(R.color.clock_item_open_text_color3));
                    titleView.setTextColor(context.getResources().getColor(R.color.clock_item_open_text_color));
                    messageView.setTextColor(context.getResources().getColor(R.color.alarm_begin_roung_color));
                    DataShare.putValue("state", 1);
                    // If no remind was ever stored this would be null, but initData has already
                    // inserted one.
                    RemindModel model = RemindDatabase.getInstance(context).getRemind();
                    AlarmTools.sendRemind(context, model);
                } else {
                    remindView.setBackgroundResource(R.drawable.clock_item_click_bg2);
                    timeScope.setTextColor(context.getResources().getColor(R.color.white));
                    titleView.setTextColor(context.getResources().getColor(R.color.white));
                    messageView.setTextColor(context.getResources().getColor(R.color.white));
                    DataShare.putValue("state", 0);
                    AlarmTools.cancelRemind(context);
                }
            }
        });
    }

    public void onResume() {
        startTime = DataShare.getValue("startTime", 7);
        endTime = DataShare.getValue("endTime", 23);
        timeScope.setText(TimeUtils.formatHourMinute(startTime) + "-" + TimeUtils.formatHourMinute(endTime));
        // The stored state restores the switch, and the colours are set below directly rather than
        // through the change listener.
        button.setStateWithNoCB((DataShare.getValue("state") == 1), false);
        if (DataShare.getValue("state") == 0) {
            remindView.setBackgroundResource(R.drawable.clock_item_click_bg2);
            titleView.setTextColor(context.getResources().getColor(R.color.white));
            timeScope.setTextColor(context.getResources().getColor(R.color.white));
            messageView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            remindView.setBackgroundResource(R.drawable.clock_item_click_bg);
            timeScope.setTextColor(context.getResources().getColor(R.color.clock_item_open_text_color3));
            titleView.setTextColor(context.getResources().getColor(R.color.clock_item_open_text_color));
            messageView.setTextColor(context.getResources().getColor(R.color.alarm_begin_roung_color));
        }
    }

    /**
     * Makes sure one remind model with id "1" exists and that its comma-separated "date time"
     * entries are dated from today when the last entry lies in the past. If the switch is on, the
     * remind is then sent again.
     */
    private void initData() {
        String times;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        RemindDatabase database = RemindDatabase.getInstance(context);
        RemindModel model = database.getRemind();
        if (null == model) {
            Log.e("hhhhhh", "initData  startTime=" + startTime + "...endTime=" + endTime);
            times = TimeUtils.getTimeScope(startTime, endTime);
            Log.e("hhhhhh", "times=" + times);
            model = new RemindModel();
            model.setId("1");
            model.setName("remind");
            model.setTime(times);
            database.addRemind(model);
        } else {
            // Each entry is a date and a time separated by a space; the last entry is taken as the
            // latest date.
            String[] remindTimes = model.getTime().split(",");
            Calendar c = Calendar.getInstance();
            Date date = new Date();
            c.setTime(date);
            String nowDay = simpleDateFormat.format(c.getTime());
            // ISO dates compare correctly as strings: "2020-01-05" is before "2020-01-06". If
            // today is not past the last entry, or no hour is chosen (empty time), nothing is
            // rewritten and the alarm is only re-sent.
            if (model.getTime().isEmpty() || nowDay.compareTo(remindTimes[remindTimes.length - 1]) <= 0) {
                Log.e("hhhhhh", "当前日期没有超过数据库中的日期，不做数据库更新");
                if (DataShare.getValue("state") == 1)
                    AlarmTools.sendRemind(context, model);
                return;
            }
            // tomorrow is the next day's date; entries after a wrap past midnight are moved to it.
            c.add(Calendar.DAY_OF_MONTH, 1);
            String tomorrow = simpleDateFormat.format(c.getTime());
            // With a single entry, only its time is kept and it is re-dated to today, so
            // "2020-01-03 07:00" becomes today's date with 07:00.
            if (remindTimes.length <= 1) {
                times = nowDay + " " + remindTimes[0].split(" ")[1];
            } else {
                // index ends as the last position where the time of day drops below the one before
                // it, that is, where the list wraps past midnight; -1 means no wrap.
                int index = -1;
                for (int i = 0; i < remindTimes.length; i++) {
                    if (i > 0) {
                        Log.e("hhhhhh", "remindTimes[i]=" + remindTimes[i - 1]);
                        // remindTimes[i - 1] has already been cut to its time part by the previous
                        // pass through the split below, so this compares a time with a time.
                        if (remindTimes[i].split(" ")[1].compareTo(remindTimes[i - 1]) < 0) {
                            index = i;
                        }
                    }
                    remindTimes[i] = remindTimes[i].split(" ")[1];
                }
                String newRemindTimes = "";
                for (int i = 0; i < remindTimes.length; i++) {
                    // index is only ever set with i > 0, so index > 0 means a wrap was found. For
                    // times 22:00, 23:00, 00:00, index is 2, and the result is today 22:00, today
                    // 23:00, tomorrow 00:00.
                    if (index > 0) {
                        if (i < index) {
                            newRemindTimes += nowDay + " " + remindTimes[i] + ",";
                        } else {
                            // The last entry gets no trailing comma, so the rebuilt string splits
                            // back into the same number of entries.
                            if (i == remindTimes.length - 1) {
                                newRemindTimes += tomorrow + " " + remindTimes[i];
                            } else {
                                newRemindTimes += tomorrow + " " + remindTimes[i] + ",";
                            }
                        }
                    } else {
                        if (i == remindTimes.length - 1) {
                            newRemindTimes += nowDay + " " + remindTimes[i];
                        } else {
                            newRemindTimes += nowDay + " " + remindTimes[i] + ",";
                        }
                    }
                }
                times = newRemindTimes;
            }
            Log.e("hhhhhh", "main newRemindTimes=" + times);
            // Id and name are set again so the update writes the same single record that the
            // insert created.
            model.setId("1");
            model.setName("remind");
            model.setTime(times);
            database.updateRemind(model);
        }
        // Any scheduled remind is cancelled before the rewritten model is sent, after both a fresh
        // insert and an update.
        if (DataShare.getValue("state") == 1) {
            AlarmTools.cancelRemind(context);
            AlarmTools.sendRemind(context, model);
        }
    }

}
