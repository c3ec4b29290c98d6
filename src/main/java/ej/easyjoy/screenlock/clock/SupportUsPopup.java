/*
 * PopupWindow that inflates support_us_popup, sizes itself to its content and closes from its
 * close button. Callers turn on back-key dismissal, outside-touch dismissal and the rotation with
 * the set methods. They then call showDialog to centre it over the activity's decor view.
 */
package ej.easyjoy.screenlock.clock;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import ej.easyjoy.easylocker.clock.R;

/**
 * "Support us" popup: a thank-you message with a turning image, shown centred over the activity.
 */
public class SupportUsPopup extends PopupWindow {
    private Activity mActivity;
    private RotateAnimView mRotateView;

    public SupportUsPopup(Activity activity) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.support_us_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 有背景时外部点击和返回键才会交给弹窗处理
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRotateView = view.findViewById(R.id.support_image);
        view.findViewById(R.id.support_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Focus lets the popup receive the back key; with the background set in the constructor, that
     * key dismisses it.
     */
    public void setBackBtnDismiss() {
        setFocusable(true);
    }

    /**
     * Lets touches outside the content dismiss the popup.
     */
    public void setOutSideDismiss() {
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public void setRotateAnim() {
        // Starts the image's own animation; this does not depend on whether the popup is already
        // showing.
        mRotateView.startRotateAnim();
    }

    public void showDialog() {
        // The decor view supplies only the window token and the reference for centring.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
