/*
 * Shows a privacy policy screen. The body is read from the privacy_policy.txt asset and decoded as
 * UTF-8, and a back button closes the screen. The country checks leave assetsName unchanged in
 * every branch, so every locale reads the same file. A fixed contact block, not tied to locale,
 * fills the bottom text view.
 */
package ej.easyjoy.screenlock.clock;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ej.easyjoy.easyclock.BaseActivity;
import ej.easyjoy.easylocker.clock.R;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        TextView textView = findViewById(R.id.policy_content);
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String loacation = getResources().getConfiguration().locale.getCountry().toUpperCase();
        String assetsName = "privacy_policy.txt";
        if (loacation.contains("CN".toUpperCase()) || loacation.contains("TW".toUpperCase())) {
        } else if (loacation.contains("HK".toUpperCase())) {
        }
        // The stream is closed by try-with-resources. If opening or reading throws, the trace is
        // printed and policy_content keeps its layout text.
        try (InputStream inputStream = getAssets().open(assetsName)) {
            // The buffer is sized from available() and filled by one read call.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            textView.setText(new String(bytes, "utf8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.policy_content_bottom)).setText("Sample Studio Co., Ltd.\nsupport@company.example\nRoom 100, Example Center, \nNo.1 Sample Road, \nSample District, Sample City, Sample Country, 000000\n");
    }

    /**
     * Only delegates, so key handling is the same as in BaseActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
