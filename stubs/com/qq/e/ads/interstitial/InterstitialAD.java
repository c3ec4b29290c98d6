// Stand-in for the Tencent interstitial ad: "no ad" on the main looper unless a test sets adstub.AdStub.fill; then a blank dialog.
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import adstub.AdStub;

public class InterstitialAD {
    private final Activity activity;
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
    }

    public void setADListener(AbstractInterstitialADListener l) {
        listener = l;
    }

    public void loadAD() {
        AdStub.post(() -> {
            if (AdStub.fill) listener.onADReceive();
            else listener.onNoAD(new AdError("没有广告"));
        }, 0);
    }

    public void show() {
        AdStub.dialog(activity, () -> { }, listener::onADClosed);
    }
}
