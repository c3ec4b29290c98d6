package ej.easyjoy.easyclock;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Starts UMeng analytics; MainActivity reports its resume and pause to it.
 */
public class Analytics {

    /**
     * Call once at startup, before MainActivity reports resume and pause. All data goes under the
     * "default" channel.
     */
    public static void init(Context context) {
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, "YOUR_UMENG_APP_KEY", "default"));
    }
}
