/*
 * Runs the settings screen of a screen-lock app. It restores two saved switches from ShareData, 0
 * or 1 under "float" and "shortcut", and opens TipsActivity, ShortCutActivity or MainActivity when
 * overlay permission, a pinned shortcut or an active device-admin receiver is missing. The
 * floating button and its PopupView menu sit in static fields built on the application context, so
 * they outlive any one instance of this activity, and bPopupShow stops the button being added
 * twice. A touch on the button drags it, opens the menu on a tap, or hands over to mHander, which
 * slides it to the nearer side edge. Shortcuts use the launcher broadcast below API 26 and
 * ShortcutManager with the id "screenoff" from API 26.
 */
package ej.easyjoy.screenlock.clock;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.permission.FloatWindowManager;

import ej.easyjoy.easyclock.BaseActivity;
import ej.easyjoy.easyclock.DataShare;
import ej.easyjoy.easylocker.clock.R;
import ej.easyjoy.view.SwitchButton;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SettingActivity extends BaseActivity {

    private LinearLayout mOpinion,mAboutUs;
    private LinearLayout mFloatLayout;
    private LinearLayout mSupportUs;
    private SwitchButton mFloatBtn,mShortCutBtn;
    private ComponentName componentName;

    //悬浮按钮的显示
    static boolean bPopupShow;
    /**
     * The button and menu are static and built on mAppContext rather than the activity, so they
     * stay in the window manager after this activity goes; onCreate reuses them when they already
     * exist.
     */
    static ImageView mImageBtn;
    static PopupView mPopupView;
    private static WindowManager windowManager;
    private static Context mAppContext;

    /**
     * Bound to the looper of the thread that builds the activity. It carries the delayed
     * support-us shake, showADRunnable and the cool-down reset in doShow.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Posted 8000 ms after onCreate. The opinion, about-us and support-us clicks and the back key
     * remove it, so it runs only if none of these happen first.
     */
    Runnable showADRunnable = new Runnable() {

        @Override
        public void run() {
            ShareData.getInt(SettingActivity.this,"openTimes");
        }

    };
    private SupportUsPopup supportUsPopup;
    private DevicePolicyManager policyManager;
    private ShortcutManager shortcutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_activity_layout);
        // Kept static because the overlay views, their touch listener and mHander use it after
        // this activity may have finished.
        mAppContext = getApplicationContext();

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        componentName = new ComponentName(this, LockReceiver.class);
        policyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);

        mSupportUs = findViewById(R.id.support_us_layout);
        mOpinion = findViewById(R.id.high_opinion_layout);
        mAboutUs = findViewById(R.id.about_us_layout);
        mFloatBtn = findViewById(R.id.float_btn);
        mFloatLayout = findViewById(R.id.float_layout);
        mShortCutBtn = findViewById(R.id.shortcut_btn);
        // Below API 26 shortcutManager stays null, and the pinned-shortcut check below tests for
        // that.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            shortcutManager = getSystemService(ShortcutManager.class);
        }

        //悬浮窗口
        if (mImageBtn == null) {
            // removeImageBtn sets this to null, so a later showPupup builds a new one;
            // addPopupMenu then hands the current button to mPopupView through setImageBtn.
            mImageBtn = new ImageView(mAppContext);
        }
        if (mPopupView == null) {
            mPopupView = new PopupView(mAppContext, componentName,
                    mImageBtn);
        }

        // Marks the first launch: a stored 0 (also the default for a missing key) becomes 1, and
        // any later value is left as it is.
        if (ShareData.getInt(mAppContext,"openTimes") == 0){
            ShareData.put(mAppContext,"openTimes",ShareData.getInt(mAppContext,"openTimes")+1);
        }

        mOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMarket(SettingActivity.this,"ej.easyjoy.easysender");
                mHandler.removeCallbacks(showADRunnable);
            }
        });

        mAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacks(showADRunnable);
                Intent intent = new Intent(SettingActivity.this,AboutUsActivity.class);

                startActivity(intent);
            }
        });

        findViewById(R.id.titleBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        findViewById(R.id.share_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                if (Locale.getDefault().getLanguage().toUpperCase().equals("ZH")){
                    share.putExtra(Intent.EXTRA_TEXT, "");
                }
                share.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(share, getResources().getString(R.string.app_name1)));
            }
        });

        // When the saved state is on but overlay permission has been lost, the user goes to
        // TipsActivity and the switch is not set here; it is set on only when the button is
        // actually shown.
        if (ShareData.getInt(mAppContext,"float") == 1){

            if(!FloatWindowManager.getInstance().checkPermission(this)){
                Intent intent = new Intent(SettingActivity.this,TipsActivity.class);
                startActivity(intent);
            }else {
                showPupup();
                mFloatBtn.setState(true,false);
            }
        }else{
            mFloatBtn.setState(false,false);
        }

        // From API 26, if the user turned shortcuts on but nothing is pinned now, ShortCutActivity
        // opens again so the shortcut can be requested.
        if (ShareData.getInt(mAppContext,"shortcut") == 1){
            mShortCutBtn.setState(true,false);

            if (shortcutManager!=null && shortcutManager.getPinnedShortcuts().size() == 0){
                Intent intent = new Intent(SettingActivity.this,ShortCutActivity.class);
                startActivity(intent);

            }
        }else {
            mShortCutBtn.setState(false,false);
        }

        // Turning on saves 1 even when the user is sent to TipsActivity, so onResume shows the
        // button once permission is granted. Below Lollipop a failed permission check does not
        // stop showPupup.
        mFloatBtn.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton switchBtn, boolean state) {

                if (state){
                    if(!FloatWindowManager.getInstance().checkPermission(SettingActivity.this)
                            && Tools.getSDKINT() >= Build.VERSION_CODES.LOLLIPOP){
                        Intent intent = new Intent(SettingActivity.this,TipsActivity.class);
                        startActivity(intent);
                    }else {
                        showPupup();
                    }

                    ShareData.put(mAppContext,"float",1);
                }else{
                    ShareData.put(mAppContext,"float",0);
                    removeImageBtn();
                }

            }
        });
        // Turning on only opens ShortCutActivity and records 1; turning off records 0 and calls
        // deleteShortCut straight away.
        mShortCutBtn.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton switchBtn, boolean state) {

                if (state){
                    Intent intent = new Intent(SettingActivity.this,ShortCutActivity.class);
                    startActivity(intent);


                    ShareData.put(mAppContext,"shortcut",1);
                } else{
                    ShareData.put(mAppContext,"shortcut",0);
                    deleteShortCut(mAppContext);
                }
            }
        });

        // Shakes the support-us row once, 1250 ms after the screen is created.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation shakeAnimationV = AnimationUtils.loadAnimation(mAppContext,R.anim.shake_anim_v);
                mSupportUs.startAnimation(shakeAnimationV);
            }
        },1250);
        mSupportUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacks(showADRunnable);
                // The popup is built once on the first click and reused by later clicks; only the
                // rotate animation and showDialog run each time.
                if (supportUsPopup == null){
                    supportUsPopup = new SupportUsPopup(SettingActivity.this);
                    supportUsPopup.setOutsideTouchable(true);
                    supportUsPopup.setBackBtnDismiss();
                    supportUsPopup.setOutSideDismiss();
                }
                supportUsPopup.setRotateAnim();
                supportUsPopup.showDialog();
                // Starts the 10-second cool-down in doShow.
                doShow();
            }
        });

        mHandler.postDelayed(showADRunnable,8000);
        policyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
        componentName = new ComponentName(this, LockReceiver.class);

        // Locking needs the LockReceiver admin to be active, so MainActivity is opened with
        // fromSetting=true when it is not.
        if(!policyManager.isAdminActive(componentName)) {
            Intent intent = new Intent(this,MainActivity.class);
            intent.putExtra("fromSetting",true);
            startActivity(intent);
        }
    }


    /**
     * Called from onResume when the DataShare flag is set. Below API 26 it sends the legacy
     * install broadcast with duplicate=false; from API 26 it asks ShortcutManager to pin a
     * shortcut. Both launch MainActivity with a "data" extra of app_name1.
     */
    public void addShortCut() {
        Log.e("huajie","addShortCut");
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            Intent shortcutIntent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            // 不允许重复创建
            shortcutIntent.putExtra("duplicate", false);
            // 需要现实的名称
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "锁屏");
            // 快捷图片
            Parcelable ico = Intent.ShortcutIconResource.fromContext(
                    SettingActivity.this, R.drawable.icon1);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);
            // 点击快捷图片，运行的程序主入口
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(this,MainActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("data",getString(R.string.app_name1));
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            // 发送广播
            sendBroadcast(shortcutIntent);
        }else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(this,MainActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("data",getString(R.string.app_name1));
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            // The fixed id "screenoff" makes a repeated request refer to the same shortcut instead
            // of adding a new one; deleteShortCut may have disabled it, and a disabled one cannot
            // be pinned.
            shortcutManager.enableShortcuts(Arrays.asList("screenoff"));
            ShortcutInfo pinShortCutInfo = new ShortcutInfo.Builder(this, "screenoff")
                    .setShortLabel("锁屏")
                    .setLongLabel("锁屏")
                    .setIcon(Icon.createWithResource(this, R.drawable.icon1))
                    .setIntent(intent)
                    .build();

            // The callback is null, so nothing reports whether the user accepted the pin request.
            shortcutManager.requestPinShortcut(pinShortCutInfo, null);
        }
    }

    /**
     * Uses only the legacy broadcast, whatever the API level. Its name is app_name2, the same name
     * the legacy branch of deleteShortCut sends.
     */
    public void installShortCut() {
        Log.i("", "installShortCut");
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);

        //点击图标后 MainActivity会被启动
        shortcutIntent.setClass(this, MainActivity.class);

        //为该Intent设置Category 如果为CATEGORY_LAUNCHER
        // 加入“程序抽屉”的界面中

        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent intent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        //快捷方式名称
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name2));

        intent.putExtra("duplicate", false);//不允许重复
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                .fromContext(this, R.drawable.icon1);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        sendBroadcast(intent);
    }

    /**
     * Returns at once while bPopupShow is true; adding a view that is already attached makes
     * WindowManager throw.
     */
    public void showPupup() {
        if (bPopupShow)
            return;

        WindowManager windowM = (WindowManager) mAppContext
                .getSystemService(Context.WINDOW_SERVICE);
        if (mImageBtn == null) {
            mImageBtn = new ImageView(mAppContext);
        }
        mImageBtn.setImageResource(R.drawable.round);

        LayoutParams lp = new LayoutParams();
        // TYPE_APPLICATION_OVERLAY exists only from API 26; older devices take TYPE_PHONE. Both
        // need the overlay permission that the switch checks.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
        // NOT_FOCUSABLE keeps key input, back included, with the app underneath; NOT_TOUCH_MODAL
        // lets touches outside the button reach the windows behind it.
        lp.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;

        lp.format = PixelFormat.RGBA_8888;

        // 悬浮球 所需要的悬浮距离，这里我们把它放在右侧中间。
        lp.width = (int) (80 * Tools.getScale(mAppContext));
        lp.height = (int) (80 * Tools.getScale(mAppContext));

        // With LEFT|TOP gravity, x and y are offsets from the top-left corner. On a 1080 by 1920
        // screen with a 240-pixel button, x = 1080 - 240 = 840 and y = 960 - 120 = 840.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = Tools.getScreenWidth(mAppContext) - lp.width;
        lp.y = Tools.getScreenHeight(mAppContext) / 2 - lp.height / 2;

        windowM.addView(mImageBtn, lp);
        bPopupShow = true;

        mImageBtn.setOnTouchListener(new ImageView.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                WindowManager windowM = (WindowManager) mAppContext
                        .getSystemService(Context.WINDOW_SERVICE);
                LayoutParams lp = (LayoutParams) mImageBtn.getLayoutParams();

                Log.i("", "getRawX = " + event.getRawX());
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // The press point is stored in raw screen coordinates so ACTION_UP can
                        // tell a tap from a drag.
                        mPressX = (int) event.getRawX();
                        mPressY = (int) event.getRawY();

                        // Shrinks the button to 80% while pressed; ACTION_UP and ACTION_CANCEL
                        // restore it to full size.
                        mImageBtn.setScaleX(0.8f);
                        mImageBtn.setScaleY(0.8f);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Dragging is ignored while the menu is showing.
                        if (mPopupView.isShowing())
                            return false;
                        // Centres the button under the finger: a rawX of 500 with a measured width
                        // of 240 gives x = 380. The status-bar height is taken off y because rawY
                        // is measured from the top of the screen.
                        lp.x = (int) event.getRawX() - mImageBtn.getMeasuredWidth() / 2;

                        lp.y = (int) event.getRawY() - mImageBtn.getMeasuredHeight() / 2 - (int) Tools.getStatusBarHeight(mAppContext);

                        mImageBtn.setImageResource(R.drawable.round);
                        windowM.updateViewLayout(mImageBtn, lp);
                        break;

                    case MotionEvent.ACTION_UP:
                        mImageBtn.setScaleX(1.0f);
                        mImageBtn.setScaleY(1.0f);

                        System.out.println("mImageBtn1 === " + mImageBtn);
                        // Tap threshold of 8 times the scale. With a scale of 3 the gap is 24: a
                        // move of (10, 24) counts as a tap, but (24, 0) does not, because the x
                        // test is strict.
                        int gap = (int) (Tools.getScale(mAppContext) * 8);
                        // A release while the menu is open closes it and then goes on to the edge
                        // snap below.
                        if (mPopupView.isShowing()) {
                            mPopupView.dismiss();
                            mImageBtn.setImageResource(R.drawable.round);
                        } else if (Math.abs(event.getRawX() - mPressX) < gap &&
                                Math.abs(event.getRawY() - mPressY) <= gap) {

                            mImageBtn.setImageResource(R.drawable.adfasd);
                            addPopupMenu();

                            // A tap opens the menu and skips the snap, so the button stays where
                            // it is.
                            break;
                        }

                        LayoutParams layoutParams = (LayoutParams) mImageBtn
                                .getLayoutParams();
                        // Snaps to the nearer side. On a 1080-pixel screen an x of 540 goes left
                        // and 541 goes right.
                        if (layoutParams.x <= Tools.getScreenWidth(mAppContext) / 2) {

                            goLeft();
                        } else if (layoutParams.x >= (Tools.getScreenWidth(mAppContext) / 2)) {

                            goRight();
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL: {

                        mImageBtn.setScaleX(1.0f);
                        mImageBtn.setScaleY(1.0f);

                        break;
                    }
                }
                return false;
            }
        });

    }

    /**
     * True while mPopupView is attached to a window.
     */
    private boolean isMenuOpen() {

        return mPopupView.getParent() == null ? false : true;

    }

    /**
     * Toggles the menu. Removing it is enough to close it. To open it, a full-screen popup is
     * added, then the button is removed and added again with its old parameters, so the button's
     * window is added after the popup's and sits above it.
     */
    private void addPopupMenu() {
        if (mPopupView.getParent() != null) {
            mImageBtn.setImageResource(R.drawable.round);
            windowManager.removeView(mPopupView);
        } else {
            mPopupView.setScaleY(1);
            mPopupView.setScaleX(1);

            mPopupView.setImageBtn(mImageBtn);

            LayoutParams paramBtn = (LayoutParams) mImageBtn
                    .getLayoutParams();

            LayoutParams mPopLayoutParams = new LayoutParams();
            mPopLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;

            mPopLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL;

            mPopLayoutParams.format = PixelFormat.RGBA_8888;

            mPopLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

            mPopLayoutParams.width = Tools.getScreenWidth(mAppContext);
            mPopLayoutParams.height = Tools.getScreenHeight(mAppContext);

            System.out.println("mImageBtn == " + mImageBtn + "   " + mImageBtn.getParent());

            windowManager.addView(mPopupView, mPopLayoutParams);

            windowManager.removeView(mImageBtn);
            windowManager.addView(mImageBtn, paramBtn);

            // Centres the menu on the button's centre: an x of 840 with a 240-pixel width gives
            // 960.
            mPopupView.setPosition(
                    paramBtn.x + mImageBtn.getWidth() / 2,
                    paramBtn.y + mImageBtn.getHeight() / 2);

            mPopupView.runAction();

        }
    }

    /**
     * Message 0 starts the slide to the left edge; goRight sends 1 for the right edge.
     */
    private void goLeft() {

        Message msg = mHander.obtainMessage();
        msg.what = 0;
        msg.sendToTarget();

    }

    private void goRight() {

        Message msg = mHander.obtainMessage();
        msg.what = 1;
        msg.sendToTarget();

    }

    //悬浮按钮滑动到左右边界时的动画
    Handler mHander = new Handler() {

        // Each message moves the button 100 pixels and posts itself again after 10 ms until the
        // edge is reached. It then clamps x and tells mPopupView which side it is on: 0 for left,
        // 1 for right.
        @Override
        public void handleMessage(Message msg) {

            LayoutParams lp = (LayoutParams) mImageBtn
                    .getLayoutParams();
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Going left from x = 350: 250, 150, 50, then -50 is clamped to 0, which takes
                // four messages.
                lp.x -= 100;

                if (lp.x <= 0) {
                    lp.x = 0;
                    mPopupView.reDraw(0);
                } else {
                    mHander.sendEmptyMessageDelayed(0, 10);
                }
                windowManager.updateViewLayout(mImageBtn, lp);

            } else {
                // Going right on a 1080-pixel screen with a 240-pixel button, the limit is 840:
                // from 600 the steps are 700, 800, then 900 clamped to 840.
                lp.x += 100;
                if (lp.x >= (Tools.getScreenWidth(mAppContext)
                        - mImageBtn.getWidth())) {
                    lp.x = Tools.getScreenWidth(mAppContext)
                            - mImageBtn.getWidth();

                    mPopupView.reDraw(1);
                } else {
                    mHander.sendEmptyMessageDelayed(1, 10);
                }
                windowManager.updateViewLayout(mImageBtn, lp);

            }

        }
    };

    /**
     * Static, written on ACTION_DOWN and read on the following ACTION_UP.
     */
    private static int mPressX;
    private static int mPressY;
    //悬浮btn结束
    public static void deleteShortCut(Context context) {
        // From API 26 the shortcut is pinned through ShortcutManager, which ignores the broadcast;
        // an app cannot unpin it, so it is disabled. addShortCut enables it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(ShortcutManager.class).disableShortcuts(Arrays.asList("screenoff"));
            return;
        }
        // Below API 26 the legacy uninstall broadcast names the shortcut app_name2, the name
        // installShortCut uses.
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getString(R.string.app_name2));
        // The same intent addShortCut installed, so the launcher finds the shortcut.
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("data", context.getString(R.string.app_name1));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcut);

    }
    /**
     * Does nothing when there is no button or it is not attached. After removing it, the button is
     * dropped and bPopupShow is cleared, so showPupup builds and adds a new one next time.
     */
    private void removeImageBtn() {
        if (mImageBtn == null)
            return;
        if (mImageBtn.getParent() == null)
            return;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(mImageBtn);
        mImageBtn = null;
        bPopupShow = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the button again on return, for example after overlay permission was granted on
        // the tips screen; while it is still missing, nothing is shown.
        if (ShareData.getInt(mAppContext,"float") == 1){

            if(!bPopupShow && FloatWindowManager.getInstance().checkPermission(this)){
                showPupup();
            }
        }

        // After adding the shortcut, the flag is reset to 0, so each setting of the flag gives one
        // request.
        if(DataShare.getValue("checkShortcutPermission") == 1){
            //需要设置快捷，用户设置完了后，从前台进入到
            addShortCut();
            DataShare.putValue("checkShortcutPermission",0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Locks the screen and closes this activity when the admin receiver is active; otherwise it
     * asks the user to activate it.
     */
    public void mylock() {
        boolean isadmin = policyManager.isAdminActive(componentName);
        if(!isadmin) {
            activeManage();
        }else if(isadmin) {
            policyManager.lockNow();
            finish();
        }
    }

    /**
     * Opens the system screen for activating the LockReceiver admin; its result comes back with
     * request code 1111.
     */
    private void activeManage() {
        // 启动设备管理(隐式启动)
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "--其他描述--");
        startActivityForResult(intent, 1111);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Leaving by back also cancels the pending showADRunnable.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mHandler.removeCallbacks(showADRunnable);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void goToMarket(Context context, String pkg){
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }

    }

    /**
     * Cool-down flag for doShow; it is true when a new show may start.
     */
    private boolean  bCanShow = true;

    /**
     * The first call clears the flag and sets it back after 10 s; calls in between return at once.
     * Calls at 0 s and 4 s: only the first passes. A call at 11 s passes again.
     */
    public void doShow() {
        if (!bCanShow){
            return;
        }

        bCanShow = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bCanShow = true;
            }
        },1000 * 10);
    }


    /**
     * Resolves the HOME intent to find the launcher package; returns an empty string when nothing
     * resolves.
     */
    private String getCurrentLanucherPackageName(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
        if (res == null || res.activityInfo == null) {
            return "";
        }
        return res.activityInfo.packageName;
    }

    /**
     * 通过权限找到相对应的authority
     * @param permission
     * @return 对于的authority
     */
    private String getAuthorityFromPermission(Context context, String permission) {
        // Scans the providers of every installed package in the order the package manager returns
        // them. It gives the authority of the first provider whose read or write permission equals
        // the argument, or an empty string when none does.
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (PackageInfo info : packInfos) {
            ProviderInfo[] providers = info.providers;
            if (providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
                        return provider.authority;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 默认的launcher通过权限找到相对应的authority
     * @return 对于的authority
     */
    private String getAuthorityFromPermissionDefault(Context context) {
        return getAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
    }

    /**
     * Looks for a provider guarded by the default launcher permission first, then by the current
     * launcher's package plus ".permission.READ_SETTINGS"; for a package p that is
     * "p.permission.READ_SETTINGS".
     */
    private Uri getUriFromLauncher(Context context) {

        int sdkVersion = Build.VERSION.SDK_INT;
        final StringBuilder uriStrBuilder = new StringBuilder();

        String authority = getAuthorityFromPermissionDefault(context);
        // 如果默认的launcher获取不到，那么就通过当前的launcher获取
        if (authority == null || authority.trim().equals("")) {
            String currentLauncherPackageName = getCurrentLanucherPackageName(context);
            authority = getAuthorityFromPermission(context,currentLauncherPackageName + ".permission.READ_SETTINGS");
        }
        uriStrBuilder.append("content://");
        if (TextUtils.isEmpty(authority)) {
            if (sdkVersion < Build.VERSION_CODES.FROYO) {
                uriStrBuilder.append("com.android.launcher.settings");
            } else if(sdkVersion < Build.VERSION_CODES.KITKAT) {
                uriStrBuilder.append("com.android.launcher2.settings");
            } else {
                uriStrBuilder.append("com.android.launcher3.settings");
            }
        }
        else{
            uriStrBuilder.append(authority);
        }
        uriStrBuilder.append("/favorites?notify=true");
        return Uri.parse(uriStrBuilder.toString());
    }

}
