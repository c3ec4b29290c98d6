/*
 * Shows the ringing screen for one alarm and ends it with either a snooze or a close. onCreate
 * reloads the alarm from Database using the id in the "data" bundle and leaves at once if the
 * alarm is gone or switched off. Otherwise it starts ringing, vibration, speech and a notification
 * as the alarm's fields ask. Both buttons stop sound and speech through stopAll, change the
 * ClockModel fields, save them with updateClcok and reschedule or cancel through AlarmTools before
 * finishing.
 */
package ej.easyjoy.easyclock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sgses.wanghong.R;

import ej.easyjoy.model.ClockModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ringing screen started by the alarm's PendingIntent: rings as the alarm says until snooze or close.
 */
public class AlarmActivity extends AppCompatActivity {
    private ClockModel mClock;
    private TextView mTimeView;
    private Handler mHandler = new Handler();
    /**
     * Format of the nextTime and nextTanShuiTime strings written back to the record; minutes only,
     * seconds are dropped.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mTimeView.setText(new SimpleDateFormat("HH:mm").format(new Date()));
            // Reposts itself every 6000 ms so the clock label stays current; onDestroy removes it.
            mHandler.postDelayed(this, 6000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 锁屏时也要亮屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_alarm);

        // 以数据库中的当前记录为准: 已删除或已关闭的闹钟不再响
        Bundle bundle = getIntent().getBundleExtra("data");
        // A missing bundle or extra leaves mClock null, which the check below turns into finish.
        ClockModel model = bundle == null ? null : (ClockModel) bundle.getSerializable("data");
        if (model != null) {
            mClock = Database.getInstance(this).getClockById(model.id);
        }
        if (mClock == null || !mClock.isOpen) {
            finish();
            // Returning here skips the view setup, so mTimeRunnable is never posted while
            // mTimeView is still null.
            return;
        }

        mTimeView = findViewById(R.id.alarm_time);
        ((TextView) findViewById(R.id.alarm_name)).setText(mClock.name);
        ((TextView) findViewById(R.id.alarm_remind)).setText(mClock.remindText);
        mHandler.post(mTimeRunnable);

        // 返回键和Home键都不能关掉正在响的闹钟
        findViewById(R.id.alarm_root).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes every key event delivered to the root view.
                return true;
            }
        });

        findViewById(R.id.alarm_snooze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAll();
                mClock.isTanShui = true;
                // putOffTime is added to the current time as milliseconds. The fields are set
                // before updateClcok so the saved record and the one handed to dealAlarm agree.
                mClock.nextTanShuiTime = mFormat.format(new Date(System.currentTimeMillis() + mClock.putOffTime));
                Database.getInstance(AlarmActivity.this).updateClcok(mClock);
                AlarmTools.dealAlarm(AlarmActivity.this, mClock);
                finish();
            }
        });

        findViewById(R.id.alarm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAll();
                mClock.isTanShui = false;
                // A repeating alarm stays on and is scheduled for its next computed time; a
                // one-shot alarm is switched off and its pending alarm cancelled.
                if (mClock.isRepeat) {
                    mClock.nextTime = mFormat.format(AlarmTools.calNextAlarmTime(mClock));
                    AlarmTools.dealAlarm(AlarmActivity.this, mClock);
                } else {
                    mClock.isOpen = false;
                    AlarmTools.cancelAlarm(AlarmActivity.this, mClock);
                }
                Database.getInstance(AlarmActivity.this).updateClcok(mClock);
                // The model passed on already carries the saved changes.
                Intent intent = new Intent(AlarmActivity.this, AlarmADActivity.class);
                intent.putExtra("model", mClock);
                startActivity(intent);
                finish();
            }
        });

        // ringType: 1 只响铃, 2 只振动, 3 响铃加振动
        if ((mClock.ringType & AlarmTools.RING_TYPE_RING) != 0 && !TextUtils.isEmpty(mClock.ringPath)) {
            AlarmTools.playRing(this, mClock);
        }
        if ((mClock.ringType & AlarmTools.RING_TYPE_VIRB) != 0) {
            AlarmTools.vibrate(this);
        }
        if (mClock.isVoiceOpen) {
            AlarmTools.speech(this, mClock);
        }
        AlarmTools.sendNotification(this, mClock);
    }

    private void stopAll() {
        AlarmTools.stopAlarm(this, mClock);
        AlarmTools.stopSpeech();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTimeRunnable);
        super.onDestroy();
    }
}
