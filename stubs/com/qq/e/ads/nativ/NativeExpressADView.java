// Stand-in for a loaded Tencent native express ad: a blank view (never a video) that reports rendered and exposed.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import adstub.AdStub;

public class NativeExpressADView extends View {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener l) {
        super(context);
        listener = l;
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(300);
    }

    public AdData getBoundData() {
        return new AdData();
    }

    /**
     * The listener is dropped, so no video callbacks ever arrive.
     */
    public void setMediaListener(NativeExpressMediaListener l) {
    }

    public void render() {
        AdStub.post(() -> {
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        }, 0);
    }

    public void destroy() {
    }

    public static class AdData {
        /** 1 = picture; 2 would be a video. */
        public int getAdPatternType() {
            return 1;
        }
    }
}
