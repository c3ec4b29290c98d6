/*
 * Tip screen whose one button opens the system accessibility settings page and closes the tip.
 */
package ej.easyjoy.screenlock.clock;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import ej.easyjoy.easyclock.BaseActivity;
import ej.easyjoy.easylocker.clock.R;

/**
 * Tip shown when the round menu's home, back and recent-apps buttons need the accessibility service.
 */
public class FuZhuActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fu_zhu);
        findViewById(R.id.fuzhu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                // Finishing right after the launch means that returning from settings lands on the
                // previous screen, not on this tip.
                finish();
            }
        });
    }
}
