/*
 * Starts one launcher activity of the app inside Robolectric, as a command rather than a check. It
 * lists the launcher activities of the app's package and picks the one named by the system
 * property launch, or else one under ej.easyjoy.easyclock. It sets that activity up and runs
 * pending main-looper tasks, then prints every visible text and renders the window to
 * target/screen.png. A dialog still showing is printed and rendered to target/dialog.png the same
 * way.
 */
package ej.easyjoy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The start command (no test): runs a launcher activity of the app as Android would, prints its texts and draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        String wanted = System.getProperty("launch", "");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = null;
        // Each match overwrites name, so with several matches the last one the package manager
        // returned is used.
        for (ResolveInfo info : infos) {
            if (wanted.isEmpty() ? info.activityInfo.name.startsWith("ej.easyjoy.easyclock.")
                    : info.activityInfo.name.equals(wanted)) {
                name = info.activityInfo.name;
            }
        }
        if (name == null) {
            // Thrown when the property names no launcher activity, or when, without the property,
            // no launcher activity lies in that package.
            throw new IllegalArgumentException("no launcher activity " + wanted);
        }
        System.out.println("== " + name);
        // setup runs create, start and resume with the same launcher intent the system would send,
        // aimed at the chosen class.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                new Intent(main).setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        // This runs tasks the activity posted while starting, so views it fills in later appear in
        // the output.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        print(decor);
        draw(decor, "target/screen.png");
        // Only the most recently created dialog is checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            View dialogDecor = dialog.getWindow().getDecorView();
            print(dialogDecor);
            draw(dialogDecor, "target/dialog.png");
        }
    }

    private static void print(View view) {
        // A view that is not visible stops the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void draw(View view, String path) throws Exception {
        // A window that was never laid out has size 0; the fallback of 480 by 800 still gives a
        // bitmap to draw into.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target folder is created first, because FileOutputStream does not create missing
        // folders.
        new java.io.File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn " + path);
    }
}
