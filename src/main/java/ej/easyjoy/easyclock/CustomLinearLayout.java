/*
 * A LinearLayout that catches Back and Home key events and hands them to the listener set through
 * setOnKeyListener, reporting both as KEYCODE_BACK.
 */
package ej.easyjoy.easyclock;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {
  private OnKeyListener mOnKeyListener;

  public CustomLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    Log.e("222222","CustomLinearLayout");
  }
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // The event is consumed only when a listener is set; without one, Back and Home go through
    // normal dispatch. Both the down and the up events reach the listener.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
            || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
      if (mOnKeyListener != null) {
        mOnKeyListener.onKey(this, KeyEvent.KEYCODE_BACK, event);
        return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void setOnKeyListener(OnKeyListener l) {
    mOnKeyListener = l;
    super.setOnKeyListener(l);
  }
}
