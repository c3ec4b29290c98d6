// Stand-in for a loaded bytedance interstitial: a blank dialog that reports shown and, once closed, dismissed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.AdStub;

public class TTInteractionAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public void showInteractionAd(Activity activity) {
        AdStub.dialog(activity, listener::onAdShow, listener::onAdDismiss);
    }

    public interface AdInteractionListener {
        void onAdShow();
        void onAdClicked();
        void onAdDismiss();
    }
}
