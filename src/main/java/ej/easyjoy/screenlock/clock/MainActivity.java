/*
 * Locks the screen through the device policy service and first gets device-admin rights for
 * LockReceiver if they are missing. When admin is already active at creation, onCreate locks and
 * finishes at once, so the layout is only briefly shown. Otherwise the button calls mylock, which
 * opens the system admin-grant screen. onActivityResult then handles that screen's answer under
 * request code 1111: it locks unless the launching intent carries fromSetting=true, and it
 * finishes the activity in every case.
 */
package ej.easyjoy.screenlock.clock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import ej.easyjoy.easylocker.clock.R;

public class MainActivity extends Activity{
    private DevicePolicyManager policyManager; //设备管理器
    private ComponentName componentName; //代表一个应用组件（一般都是四大组件）
    private View mBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_s);

        //获得设备策略周期
        policyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        //创建组件
        componentName = new ComponentName(this, LockReceiver.class);
        mBtn = findViewById(R.id.btn);

        //判断是否拥有权限

        if (!policyManager.isAdminActive(componentName)) {//判断设备管理器是否已经激勵
            // The click listener and the narrowed window are only set up in the not-yet-admin
            // branch; the admin branch never waits for a tap.
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mylock();
                }
            });
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // Window width is 80% of the screen width and is cut to an int, e.g. 1080 px gives 864
            // px.
            lp.width=(int)(0.8* Tools.getScreenWidth(this));
            this.getWindow().setAttributes(lp);
        } else {
            mylock();
        }
    }
    /**
     * Admin state is read again on each call rather than cached, because the user may have granted
     * or revoked it since onCreate. Inactive leads to the grant request; active locks the screen
     * and finishes.
     */
    public void mylock(){
        //判断是否激活设备管理器，没激活就提醒激勵
        boolean active = policyManager.isAdminActive(componentName);
        if(!active){
            activeManage();
        }else if(active){
            policyManager.lockNow();//锁屏
            finish();
        }
    }

    private void activeManage() {
        // 启动设备管理(隐式Intent) - 在AndroidManifest.xml中设定相应过滤器
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        //权限列表
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "--其他描述--");
        // 1111 must match the requestCode check in onActivityResult, or the grant result is never
        // handled.
        startActivityForResult(intent,1111);

    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1111 ){
            // RESULT_CANCELED means activation was refused; the activity just
            // finishes without locking.
            if(resultCode==RESULT_CANCELED) {//激活设备管理器失败

            }else{
                //true 直接锁屏,false关闭activity
                if(getIntent().getBooleanExtra("fromSetting",false)){
                }else{
                    // Locks only when the launching intent has no fromSetting extra or has it set
                    // to false.
                    policyManager.lockNow();//锁屏
                }
            }
            // Runs for any result code of request 1111, so the activity closes whether admin was
            // granted or not.
            finish();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
