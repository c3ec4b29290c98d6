/*
 * Hosts a reward video: it sets its layout and passes itself to the RewardVideoAD singleton, whose
 * callbacks finish this activity on close or on a load error.
 */
package ej.easyjoy.easyclock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sgses.wanghong.R;

public class RewardVideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);
        RewardVideoAD.getInstance().initRewardVideoAD(this);
    }
}
