/*
 * Process-wide setup that starts MyService, registers a receiver for screen on, screen off and
 * user-present broadcasts, and installs an accelerometer listener for flip-to-lock. The listener
 * keeps a two-step state in the static fields z_value and canLock. The flag is armed when the
 * device lies face up and fires once when it is then turned face down. At that point the screen is
 * locked if LockReceiver holds device-admin rights. The whole sensor path is skipped while the
 * shared setting reverse_lock equals 1. The broadcast receiver only prints each action it gets.
 */
package ej.easyjoy.screenlock.clock;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class MyApplication extends Application{

    private DevicePolicyManager policyManager; //设备管理器
    private ComponentName componentName; //代表一个应用组件（一般都是四大组件）
    /**
     * Static, so the last z reading and the armed flag persist across sensor events for the life
     * of the process.
     */
    private static float z_value;
    private static boolean canLock;
    public static boolean isShowQQAd = false;
    ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, MyService.class));
        registerSenor();

        //注册锁屏广播接收器
        IntentFilter mScreenOnFilter = new IntentFilter();
        mScreenOnFilter.addAction(Intent.ACTION_SCREEN_ON); // 屏幕开启
        mScreenOnFilter.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕关闭

        mScreenOnFilter.addAction(Intent.ACTION_USER_PRESENT); // 解锁成功
        registerReceiver(mScreenReceiver, mScreenOnFilter);
    }
    /**
     * 注册感应器
     */
    private void registerSenor() {
        policyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        // Both fields are set here before the listener is registered, so mylock never runs with
        // them unset.
        componentName = new ComponentName(this, LockReceiver.class);
        MySensorEventListener listener = new MySensorEventListener();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 第三个参数：确定何时采集数据的速率
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }
    /**
     * 锁屏
     */
    private void mylock() {
        // If admin has not been granted this does nothing; unlike the activity, it never asks the
        // user for rights.
        boolean active = policyManager.isAdminActive(componentName);
        if(active){
            policyManager.lockNow();//锁屏
        }
    }
    /**
     * Each branch is empty; the only effect is printing the received action to standard output.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            System.out.println("oppo锁屏 ===="+action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
            }
        }
    }
    class MySensorEventListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // This check comes before the sensor-type check, so when reverse_lock is 1 every event
            // is ignored and canLock keeps its old value.
            if(ShareData.getInt(MyApplication.this,"reverse_lock")==1){
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[SensorManager.DATA_X];// x轴方向的重力加速度，向右为正
                float y = event.values[SensorManager.DATA_Y]; // y轴方向的重力加速度，向前为正
                float z = event.values[SensorManager.DATA_Z]; // z轴方向的重力加速度，向上为正
                z_value = z;
                // 屏幕朝上后再翻转朝下时锁屏
                if(z_value>=7){
                    canLock = true;
                }
                if(z_value<=-8&&canLock){
                    mylock();
                    // Disarming here stops repeated locks on every event while the phone stays
                    // face down; it must be face up again before the next lock.
                    canLock = false;
                }
                Log.i("", "Orientation:" + x + "," + y + "," + z); // 一般在这三个方向的重力加速度在-9.81到9.81之间
            }
        }
        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

    }
}
