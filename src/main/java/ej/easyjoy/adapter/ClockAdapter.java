/*
 * Binds a list of ClockModel alarms to rows of a list owned by MainActivity and turns row gestures
 * into alarm changes. getView fills each row from its model and attaches listeners. Toggling the
 * switch updates the model, the Database and the scheduled alarm, then refreshes the list and asks
 * MainActivity to reset its nearest-alarm text. A tap opens EditActivity, and a long press hands
 * the model to MainActivity for deletion. The list is kept by reference, so changes made here to a
 * model are seen by the caller, and showDeleteDialog offers a confirmation dialog that deletes
 * straight from the Database.
 */
package ej.easyjoy.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sgses.wanghong.R;

import ej.easyjoy.easyclock.AlarmTools;
import ej.easyjoy.easyclock.Database;
import ej.easyjoy.easyclock.EditActivity;
import ej.easyjoy.easyclock.MainActivity;
import ej.easyjoy.easyclock.TimeUtils;
import ej.easyjoy.screenlock.clock.Tools;
import ej.easyjoy.model.ClockModel;
import ej.easyjoy.view.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClockAdapter extends BaseAdapter {

    List<ClockModel> mData;
    private MainActivity mContext;
    /**
     * The context must be a MainActivity, or the cast throws ClassCastException. The activity
     * supplies resetNearestText and deleteClock and is the context for inflating, database and
     * alarm calls.
     */
    public ClockAdapter(Context context, List<ClockModel> data) {
        mData = data;
        this.mContext = (MainActivity) context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an item's id changes when rows before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final ClockModel cm = this.mData.get(position);
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.clock_item, null);
            holder.root = view.findViewById(R.id.root);
            holder.time = view.findViewById(android.support.v4.R.id.time);
            holder.name = view.findViewById(R.id.name);
            holder.button = view.findViewById(R.id.button);
            holder.nextTime = view.findViewById(R.id.nextring);
            holder.ringTime = view.findViewById(R.id.ringTime);
            holder.mVibute = view.findViewById(R.id.zhendong);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Listeners are attached on every call because a recycled row may now show a different
        // position, and each new listener replaces the one bound to the row's previous model.
        holder.button.setOnChangeListener(new SwitchButton.OnChangeListener() {

            @Override
            public void onChange(SwitchButton sb, boolean state) {
                // The model is read from the list again at toggle time rather than taken from the
                // captured cm, so the switch acts on whatever model sits at this position now.
                ClockModel cm = ClockAdapter.this.mData.get(position);
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                cm.isOpen = state;

                try {
                    Date nowdate = new Date();
                    // Only a one-shot alarm whose stored next time has already passed gets a new
                    // next time from AlarmTools before saving. For example, a non-repeating alarm
                    // that already rang and is switched back on moves to its next occurrence
                    // instead of keeping a time that is gone.
                    if (!cm.isRepeat && nowdate.after(f.parse(cm.nextTime))) {
                        Date nextTime = AlarmTools.calNextAlarmTime(cm);
                        cm.nextTime = f.format(nextTime);
                        Database.getInstance(mContext).updateClcok(cm);
                    }
                    // Saves isOpen, and any new next time, before scheduling. It then schedules
                    // the alarm when the switch is on and cancels it when the switch is off.
                    Database.getInstance(mContext).updateClcok(cm);
                    if (state) {
                        AlarmTools.dealAlarm(mContext, cm);
                    } else {
                        AlarmTools.cancelAlarm(mContext, cm);
                    }
                } catch (Exception e) {

                }
                // If the next time does not parse with the "yyyy-MM-dd HH:mm" pattern, or any call
                // in the try throws, the rest of the try is skipped without notice, but the list
                // and the nearest-alarm text are still refreshed.
                ClockAdapter.this.notifyDataSetChanged();
                ClockAdapter.this.mContext.resetNearestText();
            }
        });
        // The mVibute icon shows for every ring type except RING_TYPE_RING, which hides it.
        if (cm.ringType != AlarmTools.RING_TYPE_RING) {
            holder.mVibute.setVisibility(View.VISIBLE);
        } else {
            holder.mVibute.setVisibility(View.GONE);
        }
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                ClockAdapter.this.mContext.deleteClock(cm);
                return true;
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, EditActivity.class);
                // The whole model travels to EditActivity in the "data" extra.
                i.putExtra("data", cm);
                mContext.startActivity(i);

            }
        });

        holder.ringTime.setText(TimeUtils.getRingTimeString(mContext, cm));
        holder.time.setText(cm.time);
        holder.name.setText(cm.name);
        holder.button.setStateWithNoCB(cm.isOpen, false);

        holder.nextTime.setText(TimeUtils.getNextRingString(mContext, cm));
        // Colors and backgrounds follow isOpen, so the row restyles each time the list redraws,
        // including after the switch callback calls notifyDataSetChanged.
        setDisable(cm.isOpen, holder);
        return view;
    }

    /**
     * With bool true (alarm open), the row gets the open text colors, clock_item_click_bg and
     * phone_icon. With false, every text turns white and the row gets clock_item_click_bg2 and
     * phone_icon_h.
     */
    public void setDisable(boolean bool, ViewHolder holder) {
        if (bool) {
            holder.nextTime.setTextColor(mContext.getResources().getColor(R.color.clock_item_open_text_color2));
            holder.ringTime.setTextColor(mContext.getResources().getColor(R.color.clock_item_open_text_color2));
            holder.time.setTextColor(mContext.getResources().getColor(R.color.clock_item_open_text_color3));
            holder.name.setTextColor(mContext.getResources().getColor(R.color.clock_item_open_text_color));
            holder.root.setBackgroundResource(R.drawable.clock_item_click_bg);
            holder.mVibute.setImageResource(R.drawable.phone_icon);
        } else {
            holder.nextTime.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.ringTime.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.time.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.name.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.root.setBackgroundResource(R.drawable.clock_item_click_bg2);
            holder.mVibute.setImageResource(R.drawable.phone_icon_h);
        }

    }

    /**
     * Holds a row's views so a recycled row can skip its findViewById lookups.
     */
    class ViewHolder {
        public LinearLayout root;
        public TextView time;
        public TextView name;
        public SwitchButton button;
        public TextView nextTime;
        public TextView ringTime;
        public ImageView mVibute;
    }

    /**
     * Confirm deletes cm from the Database and dismisses the dialog, cancel only dismisses it, and
     * a touch outside the dialog does not close it.
     */
    public void showDeleteDialog(final ClockModel cm) {
        LayoutInflater inflater = mContext.getLayoutInflater();
        View myView = inflater.inflate(R.layout.delete_alert, null);
        LinearLayout confirmTextView = myView.findViewById(R.id.confirm);
        LinearLayout cancelTextView = myView.findViewById(R.id.cancel);
        TextView textView = myView.findViewById(R.id.text);
        textView.setText(mContext.getResources().getString(R.string.isdelete));
        final Dialog dlg = new Dialog(mContext, R.style.dialog_Transparent);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(myView);
        //调整dialog背景大小
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // The dialog takes 80% of the screen width, for example 864 px on a 1080 px wide screen,
        // and the int cast drops any fraction.
        params.width = (int) (Tools.getScreenWidth(mContext) * 0.8);
        dlg.getWindow().setAttributes(params);
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Database.getInstance(mContext).deleteClcok(cm);
                dlg.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even with zero alarms, so an AdapterView using this adapter never
        // switches to its empty view.
        return false;
    }
}
