/*
 * About screen: fills the version label from the installed package info. The back button closes
 * the screen, and the privacy entry opens PrivacyActivity.
 */
package ej.easyjoy.screenlock.clock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ej.easyjoy.easyclock.BaseActivity;
import ej.easyjoy.easylocker.clock.R;

/**
 * About page: app name, version and the entry to the privacy policy.
 */
public class AboutUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        try {
            // This package's versionName is passed as the argument of the screens_about_version
            // format string.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.screens_about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package lookup fails; the label then keeps its layout text and
            // the listeners below are still set.
            e.printStackTrace();
        }
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.about_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, PrivacyActivity.class));
            }
        });
    }
}
