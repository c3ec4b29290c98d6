/*
 * Full-screen page shown after an alarm with the current time, the solar and lunar dates, the
 * alarm's remind text and a pulsing button that opens RewardVideoActivity. Unless ads are paused
 * for today, it also shows a native ad at the bottom. One Handler drives two self-reposting
 * runnables, the button pulse and the clock refresh, and onDestroy removes both. measureView sizes
 * each block from the real screen size. showAD decides on ads by comparing today with the stored
 * endNoShowADTime, and onResume checks again so an ad already shown is closed once ads are paused.
 */
package ej.easyjoy.easyclock;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.sgses.wanghong.R;

import ej.easyjoy.calendar.AlkLunar;
import ej.easyjoy.model.ClockModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmADActivity extends AppCompatActivity {
    private TextView timeView;
    private TextView dateView;
    private TextView lunarDateView;
    private TextView userView;
    private FrameLayout adContainer;
    private ImageView videoADButton;
    private NativeADForAlarm nativeADForAlarm;
    private TextView noADTextView;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_ad);

        // The model may be missing from the intent, and a null model leaves the remind text empty
        // further down.
        ClockModel clockModel = (ClockModel) getIntent().getSerializableExtra("model");

        adContainer = findViewById(R.id.ad_container);

        videoADButton = findViewById(R.id.video_ad_button);
        RewardVideoAD.getInstance().initRewardVideoAD(this);
        videoADButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AlarmADActivity.this, RewardVideoActivity.class));
            }
        });

        // After 1.5 s the button pulses, and it repeats every 10 s until onDestroy removes the
        // handler callbacks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                scaleAnimation(videoADButton);
                handler.postDelayed(this, 10000);
            }
        }, 1500);

        timeView = findViewById(R.id.time_view);
        userView = findViewById(R.id.user_view);
        dateView = findViewById(R.id.date_view);
        noADTextView = findViewById(R.id.no_ad_text_view);

        lunarDateView = findViewById(R.id.lunar_date_view);

        Date now = new Date();
        // Formats the solar date as year, month and day with Chinese unit characters, then adds
        // the weekday from TimeUtils.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String dateString = formatter.format(now);
        dateView.setText(dateString + " " + TimeUtils.getDayOfWeek(this, now));
        AlkLunar lunar = new AlkLunar(now);
        lunarDateView.setText("农历" + lunar.toString3());
        // Redraws HH:mm at once and then every 6 seconds, so the shown minute trails a real minute
        // change by at most 6 seconds.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Date now = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                String dateString = formatter.format(now);
                timeView.setText(dateString);
                handler.postDelayed(this, 6000);
            }
        });

        // When ads are active, a NativeADForAlarm fills adContainer. Otherwise the button gets its
        // alternate background and the no-ad text appears.
        if (showAD()) {
            nativeADForAlarm = new NativeADForAlarm(this);
            nativeADForAlarm.showQQNativeAD(adContainer);
        } else {
            videoADButton.setBackground(getResources().getDrawable(R.drawable.video_ad_button_background_1));
            noADTextView.setVisibility(View.VISIBLE);
        }

        if (clockModel != null) {
            userView.setText(clockModel.remindText);
        } else {
            userView.setText("");
        }

        ImageView closeView = findViewById(R.id.close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs last because it reads and rewrites the layout params of the views looked up above.
        measureView();
    }

    /**
     * Each call builds a new spring that runs from 0 toward 1, and the scale is 1.5 minus half the
     * value, so the view starts at 1.5x. With tension 100 and friction 1, the spring overshoots
     * and swings around 1x before settling; for example, a value of 1.2 gives 0.9x.
     */
    private void scaleAnimation(final View targetView) {
        // 添加阻尼效果
        SpringSystem mSpringSystem = SpringSystem.create();
        Spring mSpring = mSpringSystem.createSpring();

        SpringConfig mSpringConfig = SpringConfig
                .fromOrigamiTensionAndFriction(100, 1);
        mSpring.setSpringConfig(mSpringConfig);
        mSpring.addListener(new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring) {
                float springValue = (float) spring.getCurrentValue();
                Log.e("111111", "value=" + springValue);
                float textScale = 1 - springValue * 0.5f + 0.5f;
                targetView.setScaleX(textScale);
                targetView.setScaleY(textScale);
            }
        });
        mSpring.setEndValue(1);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the pulse and clock runnables, which would otherwise repost themselves forever.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void measureView() {
        WindowManager wm = ((WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE));

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Screens at least twice as tall as wide get a 60 sp clock. For example, 1080 x 2160
        // qualifies because 2160 <= 2160, while 1080 x 1920 does not.
        if ((screenWidth * 2) <= screenHeight) {
            timeView.setTextSize(60);
        }

        FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
        adLayoutParams.width = screenWidth;
        // The ad area is full width at 16:9 and pinned to the bottom. For example, a width of 1080
        // gives a height of 607 after integer division, which leaves 1553 px of a 2160 px screen
        // for the other blocks.
        adLayoutParams.height = screenWidth * 9 / 16;
        adLayoutParams.gravity = Gravity.BOTTOM;
        adContainer.setLayoutParams(adLayoutParams);

        // The remaining height is split into fractions: a quarter each for the date group and the
        // video-ad group, and a fifth each for the time and the remind text. With 1553 px, that
        // comes to 388, 388, 310 and 310 px.
        int otherLayoutHeight = screenHeight - adLayoutParams.height;

        LinearLayout dateGroup = findViewById(R.id.date_group);
        LinearLayout.LayoutParams dateGroupParams = (LinearLayout.LayoutParams) dateGroup.getLayoutParams();
        dateGroupParams.width = screenWidth;
        dateGroupParams.height = otherLayoutHeight / 4;
        dateGroupParams.gravity = Gravity.CENTER;
        dateGroup.setLayoutParams(dateGroupParams);

        LinearLayout.LayoutParams dateParams = (LinearLayout.LayoutParams) dateView.getLayoutParams();
        dateParams.width = screenWidth;
        dateParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The date's top margin follows the ad height, for example 607 / 5 = 121 px.
        dateParams.topMargin = adLayoutParams.height / 5;
        dateView.setLayoutParams(dateParams);

        LinearLayout.LayoutParams lunardateParams = (LinearLayout.LayoutParams) lunarDateView.getLayoutParams();
        lunardateParams.width = screenWidth;
        lunardateParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lunardateParams.topMargin = 20 ;
        lunarDateView.setLayoutParams(lunardateParams);

        LinearLayout.LayoutParams timeLayoutParams = (LinearLayout.LayoutParams) timeView.getLayoutParams();
        timeLayoutParams.width = screenWidth;
        timeLayoutParams.height = otherLayoutHeight / 5;
        timeLayoutParams.gravity = Gravity.CENTER;
        timeView.setLayoutParams(timeLayoutParams);

        LinearLayout.LayoutParams userParams = (LinearLayout.LayoutParams) userView.getLayoutParams();
        userParams.width = screenWidth;
        userParams.height = otherLayoutHeight / 5;
        userView.setLayoutParams(userParams);

        LinearLayout videoADGroup = findViewById(R.id.video_ad_group);
        LinearLayout.LayoutParams videoADGroupParams = (LinearLayout.LayoutParams) videoADGroup.getLayoutParams();
        videoADGroupParams.width = screenWidth;
        videoADGroupParams.height = otherLayoutHeight / 4;
        videoADGroupParams.gravity = Gravity.CENTER;
        videoADGroup.setLayoutParams(videoADGroupParams);

        LinearLayout.LayoutParams videoADButtonParams = (LinearLayout.LayoutParams) videoADButton.getLayoutParams();
        // The button is 90% of the screen width with roughly a 5:1 shape, for example 972 x 194 px
        // on a 1080 px wide screen, since 9720 / 50 truncates to 194.
        videoADButtonParams.width = screenWidth * 9 / 10;
        videoADButtonParams.height = screenWidth * 9 / 50;
        videoADButtonParams.gravity = Gravity.CENTER;
        videoADButton.setLayoutParams(videoADButtonParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("111111", "AlarmADActivity onResume");
        // This applies only when an ad was created in onCreate. If today no longer counts as an ad
        // day, the ad is closed and the no-ad state is shown as in onCreate.
        if (nativeADForAlarm != null) {
            if (!showAD()) {
                nativeADForAlarm.closeAd();
                videoADButton.setBackground(getResources().getDrawable(R.drawable.video_ad_button_background_1));
                noADTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Compares zero-padded "yyyy-MM-dd" strings, whose text order matches date order. Ads show
     * only when today is strictly after the stored endNoShowADTime, so the stored day itself still
     * has no ads.
     */
    static boolean showAD() {
        String endTime = DataShare.getStringValue("endNoShowADTime");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = sdf.format(new Date());
        int result = nowTime.compareTo(endTime);
        if (result > 0) {
            return true;
        }
        return false;
    }
}
