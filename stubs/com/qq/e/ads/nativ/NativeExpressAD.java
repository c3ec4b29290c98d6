// Stand-in for the Tencent native express ad loader: answers "no ad" on the main looper unless a test sets adstub.AdStub.fill.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstub.AdStub;

public class NativeExpressAD {
    private final Context context;
    private final NativeExpressADListener listener;

    /**
     * Size, app id and position id are ignored here, whereas the SDK uses them to choose and size
     * the ads it loads.
     */
    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener l) {
        this.context = context;
        listener = l;
    }

    /**
     * This body is empty, whereas the SDK applies these options to video ads.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(int count) {
        AdStub.post(() -> {
            if (!AdStub.fill) {
                listener.onNoAD(new AdError("没有广告"));
                return;
            }
            List<NativeExpressADView> list = new ArrayList<>();
            for (int i = 0; i < count; i++) list.add(new NativeExpressADView(context, listener));
            listener.onADLoaded(list);
        }, 0);
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);
        void onNoAD(AdError error);
        void onRenderFail(NativeExpressADView view);
        void onRenderSuccess(NativeExpressADView view);
        void onADExposure(NativeExpressADView view);
        void onADClicked(NativeExpressADView view);
        void onADClosed(NativeExpressADView view);
        void onADLeftApplication(NativeExpressADView view);
        void onADOpenOverlay(NativeExpressADView view);
        void onADCloseOverlay(NativeExpressADView view);
    }
}
