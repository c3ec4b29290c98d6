/*
 * A floating radial menu whose lock, home, task and back buttons are set around a circle and whose
 * backdrop closes the menu. The caller adds it to the WindowManager next to a floating ImageView.
 * A tap on any button resets that image to R.drawable.round and removes the menu. Home, task and
 * back start AccessibilitySampleService with a KEYCODE extra when the accessibility setting is on;
 * otherwise they open FuZhuActivity. Lock goes through the device policy service and asks for
 * admin rights when needed. setPosition only stores a centre point, and onLayout later applies it,
 * keeps the menu on screen vertically and drags the floating button along.
 */
package ej.easyjoy.screenlock.clock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ej.easyjoy.easyclock.AccessibilitySampleService;
import ej.easyjoy.easylocker.clock.R;

public class PopupView extends LinearLayout implements View.OnClickListener {

    private int mScrWidth;
    private int mScrHeight;

    private int mSize;
    private ViewGroup mLayout;
    private FrameLayout mSubBg;
    View back, lock, home, task;
    private int mDistance;
    FrameLayout.LayoutParams back_lp, lock_lp, home_lp, task_lp;
    private ImageView mTouch;
    /**
     * Set by setPosition and cleared in the next onLayout, so only one layout pass after a move
     * changes margins; other passes leave them alone.
     */
    private boolean bUpdate;
    private int new_x, new_y;
    WindowManager windowManager;

    /**
     * Static, so every instance shares one component, and each constructor call overwrites it.
     */
    static ComponentName componentName; // 代表一个应用组件（一般都是四大组件）

    private DevicePolicyManager policyManager;
    /**
     * Side length of the square menu area in pixels, 480 scaled by Tools.getScale.
     */
    private int mRadio;

    private boolean bClicked = false;

    private View mRoot;

    private Context mContext;
    private boolean start_drag;
    private Context appContext;
    private ImageView mImageView;

    /**
     * True while the view is attached to a window through windowManager, since only then does it
     * have a parent.
     */
    public boolean isShowing() {
        return getParent() != null;
    }

    public void setImageBtn(ImageView img) {
        mImageView = img;
    }

    /**
     * img must be laid out with WindowManager.LayoutParams, because onLayout casts its layout
     * params to that type.
     */
    public PopupView(Context context, ComponentName componentName, ImageView img) {
        super(context);
        mContext = context;
        appContext = mContext.getApplicationContext();
        PopupView.componentName = componentName;
        mImageView = img;
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        bUpdate = false;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.float_menu, this);
        mRoot = this.findViewById(R.id.float_menu_bg);
        mLayout = this.findViewById(R.id.float_menu);

        // For example, a scale of 1.5 gives a 720 px menu.
        mRadio = (int) (480f * Tools.getScale(mContext));
        mSubBg = this.findViewById(R.id.sub_bg);
        lock = this.findViewById(R.id.lock);
        home = this.findViewById(R.id.home);
        task = this.findViewById(R.id.task);
        back = this.findViewById(R.id.back);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
        lp.width = lp.height = mRadio;
        mLayout.setLayoutParams(lp);

        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) back.getLayoutParams();
        // The back button's top margin from the layout file is reused as the inset of every button
        // from the circle's edge.
        mDistance = lp1.topMargin;
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) lock.getLayoutParams();
        lp = (FrameLayout.LayoutParams) mSubBg.getLayoutParams();
        // Inner background size is mRadio - 2*(2*mDistance + lock height). With 480, 10 and 80
        // this gives 480 - 2*100 = 280.
        lp.height = lp.width = (mRadio) - (mDistance * 2 + lp2.height) * 2;
        mSubBg.setLayoutParams(lp);

        back_lp = (FrameLayout.LayoutParams) back.getLayoutParams();
        home_lp = (FrameLayout.LayoutParams) home.getLayoutParams();
        task_lp = (FrameLayout.LayoutParams) task.getLayoutParams();
        lock_lp = (FrameLayout.LayoutParams) lock.getLayoutParams();

        mRoot.setOnClickListener(this);
        lock.setOnClickListener(this);
        home.setOnClickListener(this);
        task.setOnClickListener(this);
        back.setOnClickListener(this);

        // Any orientation other than 0 takes the mirrored branch of reDraw.
        reDraw(1);

    }

    public void dismiss(){
        // Returns early when the view is not attached, since WindowManager.removeView throws for a
        // view it does not hold.
        if(mLayout == null || windowManager ==null || getParent()==null){
            return;
        }
        // The content is left at scale 0; runAction sets its own start value of 0.8, so a later
        // show does not depend on this.
        mLayout.setScaleX(0);
        mLayout.setScaleY(0);

        windowManager.removeView(PopupView.this);

    }

    /**
     * Scales mLayout on both axes together from 0.8 to 1.0 over 500 ms using
     * SpringScaleInterpolator with 0.4.
     */
    public void runAction() {

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mLayout, "scaleX", 0.8f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mLayout, "scaleY", 0.8f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new SpringScaleInterpolator(0.4f));
        animatorSet.start();
    }

    /**
     * posX and posY are the wanted centre of the menu, not its corner; the work is deferred to
     * onLayout through requestLayout.
     */
    public void setPosition(int posX, int posY) {

        new_x = posX;
        new_y = posY;
        bUpdate = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        if (!bUpdate) {
            return;
        }

        bUpdate = false;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
        // Converts the centre to a top-left margin; for example, x 300 with width 480 gives
        // leftMargin 60.
        lp.leftMargin = new_x - lp.width / 2;
        lp.topMargin = new_y - lp.height / 2;


        WindowManager.LayoutParams wLp = (WindowManager.LayoutParams) mImageView.getLayoutParams();

        float statusBarH = Tools.getStatusBarHeight(mContext);

        // 菜单超出屏幕上下边缘时，连同悬浮按钮一起移回屏幕内
        if (lp.topMargin + mLayout.getHeight() >= Tools.getScreenHeight(mContext)) {
            lp.topMargin = Tools.getScreenHeight(mContext) - mLayout.getHeight() - (int) statusBarH;
            wLp.y = (Tools.getScreenHeight(mContext) - mLayout.getHeight() / 2 - wLp.height / 2 - (int) statusBarH);
        }
        // Checked after the bottom case, so a menu taller than the screen ends up pinned at the
        // top.
        if (lp.topMargin <= 0) {
            lp.topMargin = 0;
            wLp.y = (mLayout.getHeight() / 2 - wLp.height / 2);
        }


        // The button's window is only updated while it is attached; updateViewLayout throws for a
        // detached view.
        if (mImageView.getParent() != null) {
            windowManager.updateViewLayout(mImageView, wLp);
        }

        mLayout.setLayoutParams(lp);

    }

    @Override
    public void onClick(View v) {
        // Built for every tap but started only by the home, task and back branches.
        Intent intent = new Intent(mContext, AccessibilitySampleService.class);
        final WindowManager windowManager2 = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        if (lock == v) {
            mImageView.setImageResource(R.drawable.round);
            mylock();
            PopupView.this.setScaleX(0);
            PopupView.this.setScaleY(0);
            windowManager2.removeView(PopupView.this);

        } else if (home == v) {
            mImageView.setImageResource(R.drawable.round);
            // When accessibility is off, FuZhuActivity is opened and the service is still started,
            // but without a KEYCODE extra.
            if (Tools.isAccessibilitySettingsOn(appContext)) {
                intent.putExtra("KEYCODE", "home");
            } else {
                showOpenSetting();
            }

            PopupView.this.setScaleX(0);
            PopupView.this.setScaleY(0);
            windowManager2.removeView(PopupView.this);
            mContext.startService(intent);
        } else if (task == v) {
            mImageView.setImageResource(R.drawable.round);
            if (Tools.isAccessibilitySettingsOn(appContext)) {
                intent.putExtra("KEYCODE", "task");
            } else {
                showOpenSetting();
            }

            PopupView.this.setScaleX(0);
            PopupView.this.setScaleY(0);
            windowManager2.removeView(PopupView.this);
            mContext.startService(intent);
        } else if (mRoot == v) {
            mImageView.setImageResource(R.drawable.round);
            PopupView.this.setScaleX(0);
            PopupView.this.setScaleY(0);
            windowManager2.removeView(PopupView.this);
        } else if (back == v) {
            mImageView.setImageResource(R.drawable.round);
            if (Tools.isAccessibilitySettingsOn(appContext)) {
                intent.putExtra("KEYCODE", "back");
            } else {
                showOpenSetting();
            }

            PopupView.this.setScaleX(0);
            PopupView.this.setScaleY(0);
            windowManager2.removeView(PopupView.this);
            mContext.startService(intent);
        }


    }

    /**
     * The policy manager is fetched again on each call. Without admin rights it only opens the
     * grant screen: there is no result callback here, so granting does not lock the screen at
     * once.
     */
    public void mylock() {
        // 获得设备策略周期
        policyManager = (DevicePolicyManager) appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);

        // 判断是否拥有权限
        boolean active = policyManager.isAdminActive(componentName);
        Log.e("222222", "active" + "=" + active);
        if (!active) {
            activeManage();
        } else if (active) {
            policyManager.lockNow();// 锁屏
        }
    }

    private void activeManage() {
        // 启动设备管理(隐式Intent) - 在AndroidManifest.xml中设定相应过滤器
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        // 权限列表
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        // Needed because mContext need not be an Activity, and starting an activity from any other
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 描述(additional explanation)
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "--其他描述--");
        mContext.startActivity(intent);
    }

    public void reDraw(int orientation) {


        back_lp = (FrameLayout.LayoutParams) back.getLayoutParams();
        lock_lp = (FrameLayout.LayoutParams) lock.getLayoutParams();
        home_lp = (FrameLayout.LayoutParams) home.getLayoutParams();
        task_lp = (FrameLayout.LayoutParams) task.getLayoutParams();

        // Edge margin for back and lock: 18 scaled, e.g. 27 px at scale 1.5.
        int margin = (int) (18f * Tools.getScale(mContext));

        System.out.println("popupView x = " + home_lp.leftMargin + " y = " + home_lp.topMargin + " "
                + home_lp.width + "   " + home_lp.height);
        // 按钮沿圆周分布：30° 和 60°（π 取 3.14）
        int abs_x = (int) ((mRadio / 2 - mDistance - home_lp.width / 2) * (Math.cos(0.5233333333333333)));
        int abs_y = (int) ((mRadio / 2 - mDistance - home_lp.height / 2) * (Math.cos(1.0466666666666666)));
        System.out.println("reDraw abs_x = " + abs_x + ",abs_y = " + abs_y + "  " + Math.cos(0.5233333333333333) + "   " + mDistance + "   " + mRadio);
        // Orientation 0 pushes home and task right by abs_x and pins back and lock to the left
        // edge. Any other value mirrors this. In both cases home is raised and task lowered by
        // abs_y.
        if (orientation == 0) {
            home_lp.leftMargin = abs_x;
            home_lp.topMargin = -abs_y;

            task_lp.leftMargin = abs_x;
            task_lp.bottomMargin = -abs_y;

            back_lp.leftMargin = margin;
            back_lp.rightMargin = 0;

            lock_lp.leftMargin = margin;
            lock_lp.rightMargin = 0;
            home.setLayoutParams(home_lp);
            task.setLayoutParams(task_lp);

        } else {
            home_lp.leftMargin = -abs_x;
            home_lp.topMargin = -abs_y;

            back_lp.rightMargin = margin;
            back_lp.leftMargin = 0;

            lock_lp.rightMargin = margin;
            lock_lp.leftMargin = 0;

            task_lp.leftMargin = -abs_x;
            task_lp.bottomMargin = -abs_y;
            home.setLayoutParams(home_lp);
            task.setLayoutParams(task_lp);
        }
    }

    /**
     * Opened in a new task for the same reason as the admin request, since mContext may not be an
     * Activity.
     */
    private void showOpenSetting() {
        Intent intent = new Intent(mContext, FuZhuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
