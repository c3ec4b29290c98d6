/*
 * Loads one native express ad into a container the caller passes in, and tears it down again on
 * request. The ad view currently on screen is kept in a field that both the load callback and
 * closeAd use. The load callback destroys the previous view before taking the new one.
 * showQQNativeAD starts an asynchronous load, and onADLoaded later swaps the new view into the
 * container and renders it. Video ads get the media listener, whose callbacks do nothing; autoplay
 * runs only on Wi-Fi, muted.
 */
package ej.easyjoy.easyclock;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Each instance owns at most one live ad view at a time: onADLoaded replaces it and closeAd clears
 * it.
 */
public class NativeADForAlarm {
    private Context context;
    private NativeExpressAD nativeExpressAD;
    /**
     * The view currently in the container, or null before the first load and after closeAd; it is
     * replaced and destroyed on the next load.
     */
    private NativeExpressADView nativeExpressADView;

    public NativeADForAlarm(Context c) {
        context = c;
    }

    /**
     * Each call builds a new loader with a new listener; the container captured here is the one
     * the loaded ad is put into, even if a later call passes a different container.
     */
    public void showQQNativeAD(final ViewGroup container) {
        Log.e("hhhhhh", "showQQNativeAD");
        // FULL_WIDTH with AUTO_HEIGHT makes the ad take the container's width and take its height
        // from the rendered content.
        nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_APP_ID",
                "YOUR_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.e("hhhhhh", "onADLoaded");
                // A previous ad from an earlier load is destroyed before the field is overwritten,
                // so calling showQQNativeAD repeatedly leaves only one live view.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                // One ad is requested and shown; list.get(0) throws if the SDK ever delivers an
                // empty list.
                nativeExpressADView = list.get(0);
                if (nativeExpressADView.getBoundData().getAdPatternType() == 2) { //  2 是视频广告
                    Log.e("hhhhhh", "AdPatternType.NATIVE_VIDEO");
                    // Video ads get the media listener; non-video ads are rendered without one.
                    nativeExpressADView.setMediaListener(mediaListener);
                }
                // 保证 container 可见
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                // The container is emptied first so the new ad view is its only child, including
                // when a previous ad view is still attached.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                if (nativeExpressADView != null) {
                    container.addView(nativeExpressADView);
                    // render() comes after addView; the outcome arrives through onRenderSuccess or
                    // onRenderFail, which only log, so a failed render leaves an empty but visible
                    // container.
                    nativeExpressADView.render();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // When no ad is returned, the container and any earlier ad view stay as they are.
                Log.e("hhhhhh", "adError=" + adError.getErrorMsg());
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.e("hhhhhh", "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                Log.e("hhhhhh", "onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.e("hhhhhh", "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }
        });
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        // Requests one ad per load, the one onADLoaded shows.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Created with the instance and shared by every video ad this instance loads; every callback
     * is empty, so video progress and errors are ignored.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

        }
    };

    /**
     * Dropping the loader reference, taking the current view out of its container and destroying
     * it; the field is cleared, so a second call or the next load does not destroy it again.
     */
    public void closeAd() {
        nativeExpressAD = null;
        if (nativeExpressADView != null) {
            if (nativeExpressADView.getParent() != null)
                ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }
}
