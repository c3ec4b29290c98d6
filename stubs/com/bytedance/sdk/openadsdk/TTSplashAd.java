// Stand-in for a loaded bytedance splash ad: a blank view that reports shown, then time over after 3 seconds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.AdStub;

public class TTSplashAd {
    private final View view;

    TTSplashAd(Context context) {
        view = AdStub.blank(context);
    }

    public View getSplashView() {
        return view;
    }

    public void setNotAllowSdkCountdown() {
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        AdStub.post(() -> l.onAdShow(view, 0), 0);
        AdStub.post(l::onAdTimeOver, 3000);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }
}
