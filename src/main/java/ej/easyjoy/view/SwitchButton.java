/*
 * A two-state toggle drawn as a rounded track with a round thumb. mOpen holds the logical state
 * and mOffset holds the thumb position from 0 to 1. setState changes both, can animate mOffset
 * over 200 ms, and calls the listener only when the state really changed; setStateWithNoCB never
 * calls it. A click goes through performClick, which flips the state with animation, and onDraw
 * reads mOffset on every frame.
 */
package ej.easyjoy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sgses.wanghong.R;

/**
 * 开关：开时轨道着色、滑块在右，关时轨道灰色、滑块在左；点击切换。
 */
public class SwitchButton extends View {

    public interface OnChangeListener {
        void onChange(SwitchButton sb, boolean state);
    }

    private boolean mOpen;
    /** 滑块位置，0 在左（关），1 在右（开） */
    private float mOffset;
    private OnChangeListener mListener;
    private ValueAnimator mAnimator;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void setState(boolean state) {
        setState(state, false);
    }

    public void setState(boolean state, boolean animate) {
        // This is compared before the state is overwritten, so repeating the current value stays
        // silent.
        boolean changed = state != mOpen;
        setStateWithNoCB(state, animate);
        if (changed && mListener != null) {
            mListener.onChange(this, state);
        }
    }

    public void setStateWithNoCB(boolean state, boolean animate) {
        mOpen = state;
        // Cancelling the running animation keeps two animators from writing mOffset at the same
        // time.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float target = state ? 1f : 0f;
        if (!animate) {
            mOffset = target;
            invalidate();
            return;
        }
        // The animation starts from the current mOffset rather than 0 or 1, so a tap during an
        // animation reverses from wherever the thumb is.
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean performClick() {
        setState(!mOpen, true);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 48 by 28 dp, which resolveSize uses only when the parent's spec
        // allows it; at density 2 that is 96 by 56 px.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // The track height is capped at half the width, so the track is always at least twice as
        // wide as tall; top then centres it vertically.
        float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), w / 2);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        mRect.set(left, top, left + w, top + h);
        // Colours follow mOpen, not mOffset, so they switch as soon as an animation starts while
        // the thumb is still moving.
        mPaint.setColor(getResources().getColor(mOpen ? R.color.switch_track_on : R.color.switch_track_off));
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        // The radius is 0.4 of the track height, which leaves a rim around the thumb; with h = 48
        // it is 19.2.
        float r = h / 2 - h / 10;
        // The centre travels from h/2 to w - h/2 past the left edge; with w = 96 and h = 48 it
        // moves between 24 and 72.
        float cx = left + h / 2 + (w - h) * mOffset;
        mPaint.setColor(getResources().getColor(mOpen ? R.color.switch_thumb_on : R.color.switch_thumb_off));
        canvas.drawCircle(cx, top + h / 2, r, mPaint);
    }
}
