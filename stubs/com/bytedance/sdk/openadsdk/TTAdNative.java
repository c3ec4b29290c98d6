// Stand-in for the bytedance ad loader: answers "no ad" on the main looper unless a test sets adstub.AdStub.fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstub.AdStub;

public class TTAdNative {
    private static final String NO_AD = "没有广告";
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) {
        AdStub.post(() -> {
            if (!AdStub.fill) {
                l.onError(-1, NO_AD);
                return;
            }
            l.onRewardVideoAdLoad(new TTRewardVideoAd());
            l.onRewardVideoCached();
        }, 0);
    }

    /**
     * The slot and timeoutMs are ignored and onTimeout is never called, unlike the SDK, which
     * reports a timeout when the splash takes longer than timeoutMs to load.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeoutMs) {
        AdStub.post(() -> {
            if (AdStub.fill) l.onSplashAdLoad(new TTSplashAd(context));
            else l.onError(-1, NO_AD);
        }, 0);
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener l) {
        AdStub.post(() -> {
            if (AdStub.fill) l.onInteractionAdLoad(new TTInteractionAd());
            else l.onError(-1, NO_AD);
        }, 0);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);
        void onInteractionAdLoad(TTInteractionAd ad);
    }
}
