/*
 * On process start, stores the application object in a static field for getInstance and
 * initialises the app's helper classes, including the DataShare preference store. It then starts
 * LiveService and configures the crash-reporting and ad SDKs. Other classes rely on these init
 * calls having run before they use those helpers.
 */
package ej.easyjoy.easyclock;

import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sgses.wanghong.R;
import com.xsj.crasheye.Crasheye;

import ej.easyjoy.screenlock.clock.MyApplication;

public class ClockApplication extends MyApplication {
    private static ClockApplication clockApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls, so any of them that calls getInstance already gets this
        // object.
        clockApplication = this;
        AlarmTools.init(this);
        DataShare.init(this);
        AlarmTools.getRingTone(this);
        SoundPlayUtils.init(this);
        Analytics.init(this);
        Intent service = new Intent(this, LiveService.class);
        startService(service);
        Crasheye.init(this, "YOUR_CRASHEYE_APP_KEY");
        // The ad SDK runs in single-process mode, may show notifications and landing pages on the
        // lock screen, and takes its app name from the app_name resource.
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId("YOUR_TT_AD_APP_ID")
                        .useTextureView(false) //使用TextureView控件播放视频
                        .appName(getString(R.string.app_name))
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build());
    }

    /**
     * Returns null if called before onCreate has assigned the field; after that, it always returns
     * the same application object.
     */
    public static ClockApplication getInstance() {
        return clockApplication;
    }
}
