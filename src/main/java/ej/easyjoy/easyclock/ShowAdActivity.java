/*
 * Shows one full-screen ad from one of two ad SDKs and closes itself as soon as that ad ends,
 * fails or is clicked. onCreate sets the DataShare key "isShowAD" to 1 and onDestroy sets it back
 * to 0, so other code can tell this screen is open. A random pick chooses either an interstitial
 * or a splash ad, from either the com.qq.e SDK or the TT SDK. The splash paths need showSplashView
 * to run first, because they use the container and skip views it looks up. Each close the code
 * makes goes through the overridden finish, and the Back key is held, so only the ads or the skip
 * button end the screen.
 */
package ej.easyjoy.easyclock;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sgses.wanghong.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ShowAdActivity extends BaseActivity {

    private static final String TAG = "devtag";

    private TTAdNative mTTAdNative;
    private LinearLayout mContainer;
    private ImageButton skipAd;
    private Button qqSkipAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ad);
        // Set before the permission check; onDestroy puts it back to 0, also when the screen
        // closes at once for missing permissions.
        DataShare.putValue("isShowAD", 1);
        Log.e(TAG, "DataShare.getValue(\"isShowAD\")0=" + DataShare.getValue("isShowAD"));
        // Without both permissions no ad is requested and the screen closes at once.
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            Random r = new Random();
            // nextInt(4) yields 0 to 3 with equal odds: 0 and 1 are interstitials, 2 and 3 splash
            // ads; a roll of 3, say, shows the splash container and then loads a TT splash into
            // it.
            int type = r.nextInt(4);
            switch (type) {
                case 0:
                    showQQInsAd();
                    break;
                case 1:
                    showTTInsAd();
                    break;
                case 2:
                    // showSplashView must come first, since it sets mContainer, skipAd and
                    // qqSkipAd, which the splash method hands to the SDK or uses in its callbacks.
                    showSplashView();
                    showQQSplashAd();
                    break;
                case 3:
                    showSplashView();
                    showTTSplashAd();
                    break;
            }
        } else {
            finish();
        }
    }

    private boolean showADFor3DaysAfter() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String str = sDateFormat.format(date);
        return str.compareTo("2019-09-20") >= 0;
    }

    /**
     * Makes the splash container visible, looks up both skip views and lets the image skip button
     * close the screen; qqSkipAd gets no listener here and is only passed to SplashAD.
     */
    private void showSplashView() {
        mContainer = findViewById(R.id.splash_ad_container);
        mContainer.setVisibility(View.VISIBLE);
        skipAd = findViewById(R.id.skip_view);
        qqSkipAd = findViewById(R.id.qq_skip_view);
        skipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick");
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Each close in this class calls finish, so each one gets the same slide animation,
        // applied by calling overridePendingTransition right after super.finish().
        super.finish();
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_top);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on every destroy, whichever ad path or skip closed the screen.
        DataShare.putValue("isShowAD", 0);
        Log.e(TAG, "DataShare.getValue(\"isShowAD\")1=" + DataShare.getValue("isShowAD"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the screen cannot be left with it; other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showQQSplashAd() {
        // mContainer holds the ad and qqSkipAd is given as the SDK's skip view; both are null
        // unless showSplashView ran before.
        new SplashAD(this, mContainer, qqSkipAd, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.i(TAG, "tencent onADDismissed ");
                // The splash time ran out or its skip view was tapped: the screen closes with it.
                finish();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i(TAG, "tencent adError " + adError.getErrorMsg());
                finish();
            }

            @Override
            public void onADPresent() {
                Log.i(TAG, "tencent onADPresent");
                // Makes the image skip button visible once the ad is on screen; tapping it then
                // closes the screen as well.
                skipAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClicked() {
                Log.i(TAG, "tencent onADClicked");
                finish();
            }

            @Override
            public void onADTick(long l) {
                // Only logs the tick value; the screen closes through the other callbacks.
                Log.i(TAG, "tencent tick = " + l);
            }

            @Override
            public void onADExposure() {
                Log.i(TAG, "tencent onADExposure");
            }
        }, 3000);
    }

    public void showTTSplashAd() {
        // Each TT method makes a fresh TTAdNative for this activity and stores it in the same
        // field, so only the latest one is kept.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // Asks for a 1080 by 1920 creative, a portrait full-screen size, with deep links allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The 3000 passed last is the load timeout in milliseconds; when it runs out, onTimeout
        // closes the screen.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "onError=" + s);
                finish();
            }

            @Override
            public void onTimeout() {
                finish();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                // A null ad closes the screen, as no ad does.
                if (splashAd == null) {
                    finish();
                    return;
                }
                //获取SplashView
                View view = splashAd.getSplashView();
                // Empties the container before adding the SDK's view, so only this splash view is
                // shown in it.
                mContainer.removeAllViews();
                mContainer.addView(view);
                // Tells the SDK not to run its own countdown; skipAd, revealed in onAdShow, serves
                // as the skip control here.
                splashAd.setNotAllowSdkCountdown();
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        Log.e(TAG, "onAdClicked");
                        finish();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        Log.e(TAG, "onAdShow");
                        skipAd.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdSkip() {
                        // Only logs; the screen closes through onAdClicked, onAdTimeOver or
                        // skipAd.
                        Log.e(TAG, "onAdSkip");
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.e(TAG, "onAdTimeOver");
                        finish();
                    }
                });
            }
        }, 3000);
    }

    public void showQQInsAd() {
        // Declared final so the listener can call show on it once the ad arrives.
        final InterstitialAD iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID");
        iad.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(final AdError arg0) {
                Log.e(TAG, "qqerror=" + arg0.getErrorMsg());
                finish();
            }

            @Override
            public void onADReceive() {
                // The interstitial is shown only here, after it has been received.
                iad.show();
            }

            @Override
            public void onADClosed() {
                finish();
            }
        });
        // Loading starts only after the listener is set, so no callback fires without a handler.
        iad.loadAD();
    }

    public void showTTInsAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_INTERACTION_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(800, 800)
                .build();
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "tterror=" + message);
                finish();
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                // Only onAdDismiss acts; showing or clicking the ad leaves the screen open until
                // the ad is dismissed.
                ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdDismiss() {
                        finish();
                    }
                });
                // Shows the ad over this activity right after it loads, with no further wait.
                ad.showInteractionAd(ShowAdActivity.this);
            }
        });
    }

    private boolean checkPermission(String permission) {
        // Only checks; nothing here asks the user, so a missing grant just makes onCreate close
        // the screen.
        int ret = ActivityCompat.checkSelfPermission(this, permission);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

}
