package ej.easyjoy.easyclock;

import android.os.Bundle;
import android.view.View;

import com.sgses.wanghong.R;

/**
 * Tells how to lock this app in the recent-apps list so the system does not kill it.
 */
public class LockAppGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_app_guide);
        // The back button is the only action. The guide text is all in the layout.
        findViewById(R.id.lock_app_guide_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
