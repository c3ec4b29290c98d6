/*
 * Process-wide singleton that loads a reward video through the TTAdSdk ad manager for a given
 * activity and plays it as soon as it loads. All callbacks act on the activity stored in a field.
 * When the video shows, it broadcasts a remove-adView action; when a reward is verified, it
 * records today's date in DataShare. The download listener only writes logs.
 */
package ej.easyjoy.easyclock;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RewardVideoAD {
    private TTAdNative mTTAdNative;
    /**
     * Created lazily by getInstance under a class lock checked twice, so every caller shares one
     * instance and its fields.
     */
    private static RewardVideoAD rewardVideoAD;
    //付费广告对象
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Overwritten on each initRewardVideoAD call, and the listeners read this field rather than
     * the parameter, so callbacks from an earlier load act on the most recently passed activity.
     */
    private Activity activity;

    private RewardVideoAD(){
    }
    public static RewardVideoAD getInstance(){
        if(rewardVideoAD == null){
            synchronized (RewardVideoAD.class){
                if(rewardVideoAD == null){
                    rewardVideoAD = new RewardVideoAD();
                }
            }
        }
        return rewardVideoAD;
    }

    /**
     * Loads a reward video and shows it as soon as it loads. The ad closing finishes the hosting
     * activity. On a load error a log is written, and RewardVideoActivity, which has nothing else
     * to show, is finished; the alarm page stays open.
     */
    public void initRewardVideoAD(final Activity context){
        activity = context;
        // A new native ad loader is created per call, bound to the calling activity.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // The slot asks for two ads in portrait orientation (1) at 1080x1920, with a reward of 3
        // units.
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_AD_CODE_ID").setSupportDeepLink(true).setAdCount(2).setImageAcceptedSize(1080, 1920)
                .setRewardName("金币").setRewardAmount(3).setUserID("user123").setOrientation(1).setMediaExtra("media_extra").build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("111111", "message=" + s);
                if (activity instanceof RewardVideoActivity) {
                    activity.finish();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                mttRewardVideoAd = ttRewardVideoAd;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.e("111111", "onAdShow");
                        //移除付费广告View
                        Intent intent = new Intent();
                        // Tells receivers of this action to remove their ad view once the video is
                        // on screen.
                        intent.setAction("ej.easyjoy.easyclock.remove.adView");
                        activity.sendBroadcast(intent);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.e("111111", "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.e("111111", "onAdClose");
                        // Closing the video ends the hosting activity, which for
                        // RewardVideoActivity is its only purpose.
                        activity.finish();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.e("111111", "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("111111", "onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {
                        if(b){
                            //用户完整观看广告，记录当天日期
                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                            // Runs only when the SDK reports the reward as verified, and stores
                            // today's date, yyyy-MM-dd, under endNoShowADTime; a later verified
                            // view overwrites it.
                            Date date = new Date();
                            String endNoShowADTime = sf.format(date);
                            DataShare.putValue("endNoShowADTime", endNoShowADTime);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("111111", "onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        Log.e("111111", "onIdle");
                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                        Log.e("111111", "onDownloadActive");
                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {
                        Log.e("111111", "onDownloadPaused");
                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {
                        Log.e("111111", "onDownloadFailed");
                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {
                        Log.e("111111", "onDownloadFinished");
                    }

                    @Override
                    public void onInstalled(String s, String s1) {
                        Log.e("111111", "onInstalled");
                    }
                });
                // The video is shown from inside the load callback, so no separate show call is
                // needed after initRewardVideoAD.
                mttRewardVideoAd.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }
}
