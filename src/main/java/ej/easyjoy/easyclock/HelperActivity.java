/*
 * Shows the help screen from the activity_help layout, whose back control simply finishes the
 * activity.
 */
package ej.easyjoy.easyclock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sgses.wanghong.R;

import ej.easyjoy.model.ClockModel;

public class HelperActivity extends BaseActivity {
    private static final int OP_BACK = 0;
    private static final int OP_HIDE = 1;

    private TextView mName;
    private TextView mDate;
    private TextView mTime;
    private TextView mContent;
    private TextView mPutoff;
    private View mRoot;
    private boolean bMove = false;
    private boolean canbMove = true;
    private boolean bEnable = false;

    private int mLastX;
    private int mlastY;
    private long mLastTime;
    private static int DISTANCE = 16;
    /**
     * Works out to 40 with DISTANCE at 16 (5 * 16 = 80, then / 2 = 40). As a static initializer,
     * it takes DISTANCE's value at class load, so later changes to DISTANCE do not change it.
     */
    private static int STEP = 5 * DISTANCE / 2;

    private String mHtmlText = "";

    private Database mDatabase;
    ClockModel mClockModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow();
        setContentView(R.layout.activity_help);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
