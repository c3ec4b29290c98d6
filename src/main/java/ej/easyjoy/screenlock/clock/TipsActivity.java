/*
 * Tip screen whose button opens the system draw-over-other-apps permission page for this package
 * and closes the tip.
 */
package ej.easyjoy.screenlock.clock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import ej.easyjoy.easyclock.BaseActivity;
import ej.easyjoy.easylocker.clock.R;

/**
 * Tip shown when the floating ball needs the draw-over-other-apps permission.
 */
public class TipsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        findViewById(R.id.tips_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                // Finishes right after the launch so the tip is gone when the user comes back from
                // settings.
                finish();
            }
        });
    }
}
