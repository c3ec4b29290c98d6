// Stand-in for the Tencent splash ad: "no ad" on the main looper unless a test sets adstub.AdStub.fill; then a blank view for 3 seconds.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstub.AdStub;

public class SplashAD {
    /**
     * fetchDelayMs and skip are ignored, and onADTick never fires.
     */
    public SplashAD(Activity activity, ViewGroup container, View skip, String appId, String posId,
                    SplashADListener l, int fetchDelayMs) {
        AdStub.post(() -> {
            if (!AdStub.fill) {
                l.onNoAD(new AdError("没有广告"));
                return;
            }
            container.addView(AdStub.blank(activity));
            l.onADPresent();
            l.onADExposure();
            AdStub.post(l::onADDismissed, 3000);
        }, 0);
    }
}
