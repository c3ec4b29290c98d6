/*
 * Shows a round floating menu, added to the screen through the WindowManager, with lock, home,
 * task and back buttons around a centre. The constructor inflates the layout, sizes the menu
 * square from a scale factor and places the buttons with reDraw. setPosition stores a centre
 * point, and the next onLayout moves the menu there, keeps it on screen vertically and moves the
 * separate floating ImageView to match. A click on any button resets that ImageView's image and
 * detaches this view from the window. It then locks the screen through device administration or
 * asks AccessibilitySampleService for a home, task or back action through an intent extra, while a
 * click on the background only closes the menu.
 */
package ej.easyjoy.easyclock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sgses.wanghong.R;

import ej.easyjoy.screenlock.clock.FuZhuActivity;
import ej.easyjoy.screenlock.clock.SpringScaleInterpolator;
import ej.easyjoy.screenlock.clock.Tools;

public class PopupView extends LinearLayout implements View.OnClickListener{

    private ViewGroup mLayout;
    private View mRoot;
    private ImageView mImageView;
    private Context mContext;
    private boolean bClicked = false;
    /**
     * Side length in pixels of the square menu: 480 times Tools.getScale, so 480 at a scale of 1.
     */
    private int mRadio;
    private Context appContext;
    /**
     * Taken from the back button's top margin in the layout. It is used as the buttons' inset from
     * the menu edge, both for the inner background size and for the radius in reDraw.
     */
    private int mDistance;
    /**
     * Centre requested by setPosition, applied by the next onLayout only while bUpdate is true.
     */
    private int new_x;
    private int new_y;
    private boolean bUpdate;
    private DevicePolicyManager policyManager;
    /**
     * Static, so every PopupView shares it and each construction replaces the admin component used
     * by mylock and activeManage.
     */
    static ComponentName componentName;
    private int mScrWidth;
    private int mScrHeight;
    private int mDetal=0;
    private ImageView mTouch;
    View lock,home,task,back;
    FrameLayout.LayoutParams back_lp,lock_lp,home_lp,task_lp;

    private Point mPoint=new Point();

    private FrameLayout mSubBg;
    WindowManager windowManager;
    private boolean start_drag;
    private int mSize;

    /**
     * imageBtn must carry WindowManager.LayoutParams, because onLayout casts its params to that
     * type.
     */
    public PopupView(Context context,ComponentName mComponentName,ImageView imageBtn) {
        super(context);
        mContext = context;
        appContext = mContext.getApplicationContext();
        componentName = mComponentName;
        mImageView = imageBtn;
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        bUpdate = false;
        init();
    }

    private void init() {

        LayoutInflater.from(mContext).inflate(R.layout.float_menu, this);
        mRoot = findViewById(R.id.float_menu_bg);
        mLayout = findViewById(R.id.float_menu);
        mRadio = (int)(480 * Tools.getScale(mContext));
        mSubBg = findViewById(R.id.sub_bg);
        lock = findViewById(R.id.lock);
        home = findViewById(R.id.home);
        task = findViewById(R.id.task);
        back = findViewById(R.id.back);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
        lp.width=mRadio;
        lp.height=mRadio;
        mLayout.setLayoutParams(lp);
        // Read before the inner background is sized, because that size depends on it.
        mDistance=((FrameLayout.LayoutParams)back.getLayoutParams()).topMargin;
        FrameLayout.LayoutParams lock_lp = (FrameLayout.LayoutParams)lock.getLayoutParams();
        FrameLayout.LayoutParams lp_sub = (FrameLayout.LayoutParams) mSubBg.getLayoutParams();
        // The inner background fills what is left inside two rings of inset plus button. For
        // example, mRadio 480, inset 20 and button height 60 give 480 - (40 + 60) * 2 = 280.
        lp_sub.width = lp_sub.height = (mRadio - (mDistance * 2 + lock_lp.height) * 2 );
        mSubBg.setLayoutParams(lp_sub);

        back_lp = (FrameLayout.LayoutParams)back.getLayoutParams();
        home_lp = (FrameLayout.LayoutParams)home.getLayoutParams();
        task_lp = (FrameLayout.LayoutParams)task.getLayoutParams();
        this.lock_lp = (FrameLayout.LayoutParams)lock.getLayoutParams();

        mRoot.setOnClickListener(this);
        lock.setOnClickListener(this);
        home.setOnClickListener(this);
        task.setOnClickListener(this);
        back.setOnClickListener(this);

        // Starts in the mirrored layout (any non-zero value), with back and lock inset from the
        // right.
        reDraw(1);

    }

    /**
     * Removes the view only while it is attached, so calling this twice, or before the menu is
     * shown, does nothing.
     */
    public void dismiss() {
        if (mLayout != null && windowManager != null && getParent() != null) {
            mLayout.setScaleX(0);
            mLayout.setScaleY(0);
            windowManager.removeView(PopupView.this);
        }
    }

    /**
     * A view added through WindowManager has a parent only while it is attached, so this reports
     * whether the menu is on screen.
     */
    public boolean isShowing() {
        return (getParent() != null);
    }

    /**
     * Grows the menu from 80% to full size on both axes together over 500 ms, with
     * SpringScaleInterpolator(0.4f) shaping the timing.
     */
    public void runAction() {
        ObjectAnimator openCircle = ObjectAnimator.ofFloat(mLayout, "scaleX", 0.8f, 1.0f);
        ObjectAnimator openCircle2 = ObjectAnimator.ofFloat(mLayout, "scaleY", 0.8f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(openCircle, openCircle2);
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new SpringScaleInterpolator(0.4f));
        animatorSet.start();
    }

    /**
     * Only records the centre and raises the flag; the move happens in onLayout after
     * requestLayout. If this is called twice before a layout pass, only the last point is used.
     */
    public void setPosition(final int x, final int y) {
        new_x=x;new_y=y;
        bUpdate=true;
        requestLayout();
    }

    public void setImageBtn(ImageView imageBtn) {
        mImageView = imageBtn;
    }

    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed,l,t,r,b);
        // Layout passes that setPosition did not cause leave the margins untouched.
        if (!bUpdate)
            return;
        bUpdate = false;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
        // Centres the menu on the requested point; for x 300 and width 480 the left margin is 60.
        // Only the vertical margin is clamped below.
        lp.leftMargin = new_x - lp.width/2;
        lp.topMargin = new_y - lp.height/2;
        // The floating button lives in its own window, so its position changes through its
        // WindowManager.LayoutParams rather than through this layout.
        WindowManager.LayoutParams lp2 =(WindowManager.LayoutParams) mImageView.getLayoutParams();

        int status_height =(int) Tools.getStatusBarHeight(mContext);

        // keep the menu and the floating button inside the screen
        if ((lp.topMargin +mLayout.getHeight() >= Tools.getScreenHeight(mContext))){
            // If the menu would reach past the screen bottom, it is pulled up by its height plus
            // the status bar height. The button's y is then set so that it sits at the menu's
            // vertical centre.
            lp.topMargin =Tools.getScreenHeight(mContext)- mLayout.getHeight()-status_height;
            lp2.y = Tools.getScreenHeight(mContext) - (mLayout.getHeight()/2)-lp2.height/2-status_height;
        }

        // Runs after the bottom check, so a menu taller than the screen ends with its top at 0.
        // The button is then centred on the menu's middle.
        if (lp.topMargin<= 0 ) {
            lp.topMargin = 0;
            lp2.y =mLayout.getHeight()/2-lp2.height/2;
        }
        // updateViewLayout needs the button attached to the window, so the update is skipped
        // otherwise.
        if (mImageView.getParent() != null) {
            windowManager.updateViewLayout(mImageView, lp2);
        }
        mLayout.setLayoutParams(lp);
    }



    /**
     * The service intent is built up front and shared by the home, task and back branches. Every
     * branch resets the floating button image, shrinks this view to zero scale and removes it from
     * the window.
     */
    @Override
    public void onClick(View v) {

        Intent intent = new Intent(mContext,AccessibilitySampleService.class);
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        if(lock==v){
            mImageView.setImageResource(R.drawable.round);
            mylock();
            setScaleX(0);
            setScaleY(0);
            windowManager.removeView(PopupView.this);
            return;
        }
        if(home==v){
            mImageView.setImageResource(R.drawable.round);
            // The KEYCODE extra is set only while the accessibility setting is on. Otherwise the
            // settings screen opens, and the service is still started, without the extra.
            if(Tools.isAccessibilitySettingsOn(appContext)){
                intent.putExtra("KEYCODE", "home");
            }else {
                showOpenSetting();
            }
            setScaleX(0);
            setScaleY(0);
            windowManager.removeView(PopupView.this);
            mContext.startService(intent);
            return;
        }
        if(task==v){
            mImageView.setImageResource(R.drawable.round);
            if(Tools.isAccessibilitySettingsOn(appContext)){
                intent.putExtra("KEYCODE", "task");
            }else {
                showOpenSetting();
            }
            setScaleX(0);
            setScaleY(0);
            windowManager.removeView(PopupView.this);
            mContext.startService(intent);
            return;
        }
        // A click on the background around the buttons only closes the menu.
        if(mRoot==v){
            mImageView.setImageResource(R.drawable.round);
            setScaleX(0);
            setScaleY(0);
            windowManager.removeView(PopupView.this);
            return;
        }
        if(back==v){
            mImageView.setImageResource(R.drawable.round);
            if(Tools.isAccessibilitySettingsOn(appContext)){
                intent.putExtra("KEYCODE", "back");
            }else {
                showOpenSetting();
            }
            setScaleX(0);
            setScaleY(0);
            windowManager.removeView(PopupView.this);
            mContext.startService(intent);
            return;
        }
    }

    /**
     * Locks at once only when the admin component is active. Otherwise it opens the request to
     * enable it, and this call does not lock.
     */
    public void mylock(){

        policyManager = (DevicePolicyManager) appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);

        
        boolean active = policyManager.isAdminActive(componentName);

        if (!active) {
            activeManage();
        }

        if (active) {
            policyManager.lockNow();
        }


    }

    private void activeManage() {
        //启动设备管理(隐式Intent)
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        //描述(additional explanation)
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "--其他描述--");
        // FLAG_ACTIVITY_NEW_TASK lets the request start when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    /**
     * Places home and task on a circle at about 30 and 60 degrees around the centre, and puts back
     * and lock on one side; orientation == 0 sets positive left margins and the margin inset on the
     * left, and any other value mirrors this.
     */
    public void reDraw(int orientation){

        // Refreshes the cached params fields from the views before editing them.
        back_lp = (FrameLayout.LayoutParams)back.getLayoutParams();
        lock_lp = (FrameLayout.LayoutParams)lock.getLayoutParams();
        home_lp = (FrameLayout.LayoutParams)home.getLayoutParams();
        task_lp = (FrameLayout.LayoutParams)task.getLayoutParams();
        // Side inset for back and lock: 18 times the scale, so 18 px at scale 1.
        int margin = (int) (18 * Tools.getScale(mContext));

        System.out.println("popupView x = " + home_lp.leftMargin+" y = " + home_lp.topMargin+" " + home_lp.width + "   " + home_lp.height);
        // angles of roughly 30 and 60 degrees in radians
        int abs_x = (int)(((mRadio/2-mDistance-home_lp.width /2)*Math.cos(0.5233333333333333)));
        int abs_y = (int)((mRadio/2-mDistance-home_lp.height/2)*Math.cos(1.0466666666666666));
        System.out.println("reDraw abs_x = " + abs_x+",abs_y = " + abs_y + "  " + Math.cos(0.5233333333333333) + "   " + mDistance + "   " + mRadio);
        if(orientation==0) {
            home_lp.leftMargin = abs_x;
            // home uses a negative top margin and task a negative bottom margin of the same size,
            // so the two shift in opposite vertical directions.
            home_lp.topMargin = -abs_y;
            task_lp.leftMargin = abs_x;
            task_lp.bottomMargin = -abs_y;
            back_lp.leftMargin = margin;
            back_lp.rightMargin = 0;
            lock_lp.leftMargin = margin;
            lock_lp.rightMargin = 0;
            // Only home and task get setLayoutParams. back and lock are changed in place and pick
            // up their new margins in the layout pass that these calls request.
            home.setLayoutParams(home_lp);
            task.setLayoutParams(task_lp);
        }else {
            // Mirrored case: the horizontal offset is negated and the side inset moves to the
            // right margin.
            home_lp.leftMargin= -abs_x;
            home_lp.topMargin = -abs_y;
            back_lp.rightMargin = margin;
            back_lp.leftMargin= 0;
            lock_lp.rightMargin = margin;
            lock_lp.leftMargin = 0;
            task_lp.leftMargin= -abs_x;
            task_lp.bottomMargin = -abs_y;
            home.setLayoutParams(home_lp);
            task.setLayoutParams(task_lp);
        }

    }

    private void showOpenSetting(){
        // The new-task flag lets this activity start even when mContext is not an Activity.
        Intent intent =new Intent(mContext,FuZhuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


}
