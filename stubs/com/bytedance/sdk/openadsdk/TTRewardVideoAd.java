// Stand-in for a loaded bytedance reward video: a blank dialog; closing it reports the reward (verified only if a test asked).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.AdStub;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void setDownloadListener(TTAppDownloadListener l) {
    }

    public void showRewardVideoAd(Activity activity) {
        AdStub.dialog(activity, listener::onAdShow, () -> {
            // Amount and name are always 0 and empty, not the slot's reward.
            listener.onRewardVerify(AdStub.rewardVerified, 0, "");
            listener.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean verify, int amount, String name);
        void onSkippedVideo();
    }
}
