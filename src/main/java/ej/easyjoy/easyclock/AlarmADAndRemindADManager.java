package ej.easyjoy.easyclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * After each hourly remind (ej.easyjoy.easyclock.remind.ad) it starts ShowAdActivity, unless an ad
 * screen is already showing or today has no ads; the other actions are only logged.
 */
public class AlarmADAndRemindADManager extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("hhhhhh", "-----------------onReceive");
        if ("ej.easyjoy.easyclock.remind.ad".equals(intent.getAction()) && DataShare.getValue("isShowAD") != 1
                && AlarmADActivity.showAD()) {
            Intent ad = new Intent(context, ShowAdActivity.class);
            ad.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(ad);
        }
    }
}
