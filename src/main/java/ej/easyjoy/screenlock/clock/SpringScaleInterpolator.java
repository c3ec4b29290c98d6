package ej.easyjoy.screenlock.clock;

import android.view.animation.Interpolator;

/**
 * Damped spring: overshoots, swings back and settles at 1; a smaller factor swings faster.
 */
public class SpringScaleInterpolator implements Interpolator {
    private float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // With input 0, sin(-π/2) + 1 gives 0. With input 1, 2^-10 is about 0.001, so the result
        // is within 0.001 of 1.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
