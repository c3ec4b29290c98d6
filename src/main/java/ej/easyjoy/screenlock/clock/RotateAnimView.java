/*
 * An ImageView that can spin its image with the R.anim.loading_anim animation. startRotateAnim
 * loads a fresh animation on each call and starts it. stopRotateAnim cancels the last one loaded
 * and does nothing if none was ever started.
 */
package ej.easyjoy.screenlock.clock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import ej.easyjoy.easylocker.clock.R;

public class RotateAnimView extends ImageView {
    /**
     * Holds the most recently started animation so that stopRotateAnim can cancel it.
     */
    private Animation animation;
    private Context context;
    public RotateAnimView(Context context) {
        super(context);
        this.context = context;

    }
    public RotateAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }
    public void startRotateAnim(){
        animation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        this.startAnimation(animation);
    }
    public void stopRotateAnim(){
        if (animation != null)
            animation.cancel();
    }
}
