// Test switch and helpers shared by the ad stand-ins (com.bytedance.sdk.openadsdk, com.qq.e): no ad unless a test sets fill.
package adstub;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class AdStub {
    /** Set only by tests: loads fill with a blank ad instead of answering "no ad". */
    public static boolean fill;
    /** Set only by tests: a filled reward video reports a verified reward. */
    public static boolean rewardVerified;

    public static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    public static View blank(Context c) {
        View v = new View(c);
        v.setBackgroundColor(Color.LTGRAY);
        v.setMinimumHeight(300);
        return v;
    }

    /** Shows a blank ad in a dialog: onShow at once, onClose when the dialog is closed. */
    public static void dialog(Context c, Runnable onShow, Runnable onClose) {
        Dialog d = new Dialog(c);
        d.setContentView(blank(c));
        d.setOnDismissListener(x -> onClose.run());
        d.show();
        onShow.run();
    }
}
