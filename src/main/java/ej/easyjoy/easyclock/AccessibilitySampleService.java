/*
 * Accessibility service that performs the system Home, Recents and Back actions on request. When
 * started with a "KEYCODE" string extra of "home", "task" or "back", it runs the matching global
 * action, and any other key only gets the default handling. The static mInstance points at the
 * live service from creation or connection until interruption or destruction, so other code can
 * reach it directly. The service also performs Home once as soon as it is created.
 */
package ej.easyjoy.easyclock;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class AccessibilitySampleService extends AccessibilityService {

    public static AccessibilitySampleService mInstance;

    @Override
    protected void onServiceConnected() {
        mInstance = this;
        super.onServiceConnected();
        System.out.println("AccessibilitySampleService onServiceConnected");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 获取Activity传过来的参数
        String key = "";
        // A restarted sticky service gets a null intent, which carries no key.
        if (intent != null && intent.hasExtra("KEYCODE")) {
            key = intent.getStringExtra("KEYCODE");
        }
        // 判断参数是否为空
        if (TextUtils.isEmpty(key)) {
            return super.onStartCommand(intent, flags, startId);
        }
        Log.e("111111", "AccessibilitySampleService onStartCommand : " + flags);

        // Keys are compared ignoring case, so "HOME" and "home" both go home, and an unknown key
        // falls through to the default return.
        if (key.equalsIgnoreCase("task")) {
            performTask();
        } else if (key.equalsIgnoreCase("home")) {
            performHome();
        }else if (key.equalsIgnoreCase("back")) {
            performBack();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        System.out.println("AccessibilitySampleService onCreate : " + mInstance);
        performHome();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        System.out.println("AccessibilitySampleService onAccessibilityEvent");
    }

    /**
     * Each perform method asks the system for one global action through performGlobalAction.
     */
    public void performHome() {
        performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);// Home
    }

    public void performTask() {
        performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);// 最近应用
    }

    public void performBack() {
        performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);// Back
    }

    @Override
    public void onInterrupt() {
        // The static reference is cleared on interrupt and on destroy, so callers can check
        // mInstance for null to tell whether the service is running.
        mInstance = null;
        System.out.println("AccessibilitySampleService onInterrupt : " + mInstance);
    }

    @Override
    public void onDestroy() {
        mInstance = null;
        System.out.println("AccessibilitySampleService onDestroy : " + mInstance);
    }
}
