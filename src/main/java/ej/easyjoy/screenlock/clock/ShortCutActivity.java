/*
 * Tip screen whose button records a flag in DataShare and sends the user to this app's system
 * details page.
 */
package ej.easyjoy.screenlock.clock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import ej.easyjoy.easyclock.BaseActivity;
import ej.easyjoy.easyclock.DataShare;
import ej.easyjoy.easylocker.clock.R;

/**
 * Explains the lock shortcut; the next onResume of the main or settings screen pins it.
 */
public class ShortCutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_cut);
        findViewById(R.id.shortcut_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before leaving so that a later screen can tell the user went to set the
                // shortcut permission.
                DataShare.putValue("checkShortcutPermission", 1);
                // The "package:" URI makes the settings page open for this app's own entry.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        });
    }
}
