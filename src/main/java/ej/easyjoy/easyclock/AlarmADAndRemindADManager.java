package ej.easyjoy.easyclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives broadcasts only to log them; no other action is taken.
 */
public class AlarmADAndRemindADManager extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("hhhhhh", "-----------------onReceive");
    }
}
