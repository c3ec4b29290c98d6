/*
 * Handles each remind alarm broadcast. It loads the stored remind, queues its speech through a
 * Handler, replaces the pending remind with the next one via AlarmTools, and broadcasts a
 * remind-ad action. onReceive stores the context and the model in fields that mSpeechRun reads
 * later.
 */
package ej.easyjoy.easyclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RemindReceiver extends BroadcastReceiver{
    private RemindModel remindModel;
    private Handler handler = new Handler();
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("hhhhhh", "RemindReceiver onReceive");
        mContext = context;
        remindModel = RemindDatabase.getInstance(context).getRemind();
        // The speech runs after onReceive returns, on the looper of the thread that created this
        // receiver, using the fields set just above.
        handler.post(mSpeechRun);
        AlarmTools.cancelRemind(context);  //取消下次提醒
        AlarmTools.sendRemind(context, remindModel);  //发送下次提醒

        Intent intent2 = new Intent();
        intent2.setAction("ej.easyjoy.easyclock.remind.ad");
        context.sendBroadcast(intent2);
    }

    Runnable mSpeechRun = new Runnable() {
        @Override
        public void run() {
            AlarmTools.remindSpeech(mContext, remindModel);
        }
    };

    /**
     * Formats today as yyyy-MM-dd, a format whose string order matches date order, and returns
     * true when today sorts at or after the fixed cutoff.
     */
    private boolean showADFor3DaysAfter() {
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = sf.format(date);
        int result = currentTime.compareTo("2019-09-24");
        return result >= 0;
    }
}
