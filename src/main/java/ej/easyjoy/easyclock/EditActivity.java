/*
 * Edits an existing alarm or creates a new one, using a single ClockModel taken from the intent
 * extra "data" or built with defaults when that extra is absent. onCreate binds every view and
 * registers listeners that change the model as the user taps, then copies the model's fields back
 * into the views. The listeners read mClockModel only when they fire, so they work on the model
 * assigned later in onCreate. Save copies the switch states, the picked time and the name into the
 * model and computes the next fire time. It then inserts or updates the database row, hands the
 * model to AlarmTools.dealAlarm and finishes. The ringtone picker result and the snooze popup
 * change ringPath and putOffTime directly on the same model.
 */
package ej.easyjoy.easyclock;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sgses.wanghong.R;

import ej.easyjoy.adapter.QiDongAdapter;
import ej.easyjoy.model.ClockModel;
import ej.easyjoy.screenlock.clock.Tools;
import ej.easyjoy.view.CustomDatePicker;
import ej.easyjoy.view.RecycleViewDivider;
import ej.easyjoy.view.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds all edit state in mClockModel plus a few parallel arrays (selected voice types, repeat and
 * weekday views). Nothing is saved until the save button is pressed.
 */
public class EditActivity extends BaseActivity{

    /**
     * Seven weekday toggles for the custom repeat mode. Their selected state, not the model, is
     * the source from which the weekday bits are rebuilt on each tap.
     */
    private TextView[] mSelDateTypeView;
    private TextView[] mSelDateTextView;

    /**
     * Marks exactly one of the six repeat options as selected. An index outside 0..5 leaves all
     * six unselected, which is the result when a stored repeat mode matches no preset.
     */
    void setRepeatIndex(int index) {
        for(int i = 0;i < 6;i++) {
            if(i == index) {
                mRepeatControllViews[i].setSelected(true);
            }else {
                mRepeatControllViews[i].setSelected(false);
            }
        }
    }

    /**
     * Sized 7 but only entries 0..5 are filled and used. Index 0 is no repeat and 5 is custom
     * days; 1 to 4 are the preset modes set in the click handler.
     */
    private View[] mRepeatControllViews;
    private View mRepeatControll;
    private View mRepeatListLayout;
    private View mSelDayLayout;
    private ImageView mRepeatIcon;

    private View[] mVoiceControllViews;
    /**
     * Parallel to mVoiceList: entry i is true when the voice type mVoiceList[i] is chosen. The
     * save handler turns these flags into voiceType bits.
     */
    private boolean[] mCurVoiceChoose;
    private int[] mVoiceList;

    /**
     * Expands or collapses the repeat option list. The icon's selected state doubles as the open
     * flag that the header click handler reads to toggle.
     */
    void setRepeatLayoutState(boolean isOpen) {
        if(isOpen) {
            mRepeatIcon.setSelected(true);
            mRepeatListLayout.setVisibility(View.VISIBLE);
        }else {
            mRepeatIcon.setSelected(false);
            mRepeatListLayout.setVisibility(View.GONE);
        }
    }

    void setVoiceLayoutState(boolean isOpen) {
        if(isOpen) {
            mVoiceControllIcon.setSelected(true);
            mVoiceTypeList.setVisibility(View.VISIBLE);
        }else {
            mVoiceControllIcon.setSelected(false);
            mVoiceTypeList.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors mCurVoiceChoose onto the six voice views. Entry 5 (the custom content type) also
     * shows or hides the reminder text layout, so that layout stays in step with the flag.
     */
    void setVoiceIndex() {
        for(int i = 0;i < 6;i++) {
            if(mCurVoiceChoose[i]) {
                if(i == 5) {
                    mRemindContentLayout.setVisibility(View.VISIBLE);
                }
                mVoiceControllViews[i].setSelected(true);
            }else {
                if(i == 5)
                    mRemindContentLayout.setVisibility(View.GONE);
                mVoiceControllViews[i].setSelected(false);
            }
        }
    }

    private View mVoiceControll;
    private View mVoiceControllIcon;
    private View mVoiceTypeList;

    private EditText mRemindEdit;
    private TextView mRemindText;
    private View mRemindContentLayout;
    private TextView mTanShuiEdit;
    private View mTanShuiLayout;
    private SwitchButton mGameSwitch;
    private SwitchButton mWirbSwitch;

    /**
     * Index of the chosen snooze option (0..3 for 5, 10, 15 or 20 minutes). It starts at 1 for a
     * new alarm, matching the 10 minute default.
     */
    private int mTanShuiIndex = 0;

    private SwitchButton mFadingSwitch;

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Requests coarse location first on API 23+ and returns at once if it is not yet granted, so
     * the GPS check runs only on a later call. If the GPS provider is off, a dialog offers to open
     * the system location settings.
     */
    private void initGPS() {
        //1.构造位置管理器
        //获取位置管理器
        LocationManager lm= (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        //2.判断系统GPS是否正常,如果不正常,跳转到设置界面,进行设置
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The request code 1 used here has no case in onRequestPermissionsResult, so the grant
            // result is not acted on.
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            if(ContextCompat.checkSelfPermission(this,permissions[0])!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},1);
                return;
            }
        }

        boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!isGPSEnabled){
            //跳转到设置界面
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getString(R.string.location_tips));
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Launched with request code 0. onActivityResult does not check the code, and
                    // it returns early because this result carries no picked ringtone.
                    startActivityForResult(intent,0);
                }
            });
            dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        }

    }

    private TextView mTitle;
    private View mRing;
    private View mVirb;
    private View ringLayout;
    private TextView mRingText;
    private View mBack;
    private View mSave;
    private EditText mName;

    ClockModel mClockModel;
    CustomDatePicker mDateWidget;
    Database mDatabase;
    private View mRoot;
    private ScrollView mScroll;

    /**
     * Exposes the scroll container to other code; nothing in this class calls it.
     */
    public ScrollView getScroll() {
        return mScroll;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        mRoot = findViewById(R.id.root);

        mScroll = findViewById(R.id.scrollview);
        // sdf formats the full next fire time, while sdfTip keeps only hour and minute for the
        // stored alarm time. Both are captured by the save listener.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdfTip = new SimpleDateFormat("HH:mm");
        // The weekday views fill all seven slots, but the repeat and voice arrays below are sized
        // 7 while only six entries are assigned.
        mSelDateTypeView = new TextView[7];
        mSelDateTextView = new TextView[7];

        mRepeatControllViews = new View[7];
        mVoiceControllViews = new View[7];
        mCurVoiceChoose = new boolean[6];

        // Fixes the order of the six voice types. The voice views voice_item0..voice_item5 and
        // mCurVoiceChoose use the same index.
        mVoiceList = new int[6];
        mVoiceList[0] = AlarmTools.VOICE_TYPE_YANGLI;
        mVoiceList[1] = AlarmTools.VOICE_TYPE_XINGQI;
        mVoiceList[2] = AlarmTools.VOICE_TYPE_SHIJIAN;
        mVoiceList[3] = AlarmTools.VOICE_TYPE_NONGLI;
        mVoiceList[4] = AlarmTools.VOICE_TYPE_TIANQI;
        mVoiceList[5] = AlarmTools.VOICE_TYPE_CONTENT;

        mCurRepeatChoose = 0;

        Intent intent = getIntent();

        mBack = findViewById(R.id.back);
        mSave = findViewById(R.id.save);
        mTitle = findViewById(R.id.title);
        mRing = findViewById(R.id.ring);
        mVirb = findViewById(R.id.virbute);
        mName = findViewById(R.id.name);

        mRepeatIcon = findViewById(R.id.repeat_controll_icon);
        mSelDayLayout = findViewById(R.id.sel_type);

        mRepeatControll = findViewById(R.id.repeat_layout_controll);
        mRepeatListLayout = findViewById(R.id.repeat_item_list_layout);

        mFadingSwitch = findViewById(R.id.fading_switch);

        mVoiceControll = findViewById(R.id.voice_layout_controll);
        mVoiceControllIcon = findViewById(R.id.voice_controll_icon);

        mRemindEdit = findViewById(R.id.remind_content);
        mRemindContentLayout = findViewById(R.id.remind_layout);
        mRemindText = findViewById(R.id.remind_text);

        mVoiceTypeList = findViewById(R.id.voice_type_layout);

        mTanShuiLayout = findViewById(R.id.tanshui_layout);

        ringLayout = findViewById(R.id.ring);
        mRingText = findViewById(R.id.ring_switch);
        mGameSwitch = findViewById(R.id.game_switch);
        mWirbSwitch = findViewById(R.id.virbute_switch);

        mTanShuiEdit = findViewById(R.id.tanshui_text);

        // Toggles the repeat list, using the icon's selected state as the current open flag.
        mRepeatControll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mRepeatIcon.isSelected()) {
                    setRepeatLayoutState(false);
                }else {
                    setRepeatLayoutState(true);
                }
            }
        });

        mTanShuiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePutOff();
            }
        });

        // Flips the model flag on each change rather than copying state. The save handler
        // overwrites isFadingTixing from isOpen anyway, so the saved value always matches the
        // switch.
        mFadingSwitch.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                mClockModel.isFadingTixing = !mClockModel.isFadingTixing;
            }
        });

        // Toggles the model between vibrate-and-ring and ring only. Save then recomputes ringType
        // from the switch's open state.
        mWirbSwitch.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                if(mClockModel.ringType == AlarmTools.RING_TYPE_VIRB_AND_RING) {
                    mClockModel.ringType = AlarmTools.RING_TYPE_RING;
                }else {
                    mClockModel.ringType = AlarmTools.RING_TYPE_VIRB_AND_RING;
                }
            }
        });

        mGameSwitch.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                mClockModel.isGameOpen = !mClockModel.isGameOpen;
            }
        });

        // Relies on R.id.item0..item5 being consecutive integers, because each view is looked up
        // as item0 + i.
        for(int i = 0;i < 6;i++) {
            mRepeatControllViews[i] = findViewById(R.id.item0+i);
            final int index = i;
            mRepeatControllViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the custom option (index 5) shows the weekday row.
                    if(index == 5) {
                        mSelDayLayout.setVisibility(View.VISIBLE);
                    }else {
                        mSelDayLayout.setVisibility(View.GONE);
                    }

                    for(int j = 0;j < 6;j++) {
                        if(j == index) {
                            mRepeatControllViews[j].setSelected(true);
                        }else {
                            mRepeatControllViews[j].setSelected(false);
                        }

                        // The switch sits inside the j loop, so it runs six times per tap. Every
                        // pass assigns the same values, so the result equals a single run.
                        switch (index) {
                            case 0 :
                                mClockModel.isRepeat = false;
                                break;
                            case 1 :
                                mClockModel.isRepeat = true;
                                mClockModel.repeatMode = AlarmTools.REPEAT_EVERYDAY;
                                break;
                            case 2 :
                                mClockModel.isRepeat = true;
                                mClockModel.repeatMode = AlarmTools.REPEAT_WORKDAY_WITHOUT_FESTIVAL;
                                break;
                            case 3 :
                                mClockModel.isRepeat = true;
                                mClockModel.repeatMode = AlarmTools.REPEAT_FESTIVAL;
                                break;
                            case 4 :
                                mClockModel.isRepeat = true;
                                mClockModel.repeatMode = AlarmTools.REPEAT_WORKDAY;
                                break;
                            case 5 :
                                mClockModel.isRepeat = true;
                                mClockModel.repeatMode = AlarmTools.REPEAT_CUSTOM;
                                // 再次点自定义时，按仍选中的星期补回各天的位
                                for(int k = 0, weekType = 0x1000000;k < 7;k++, weekType >>= 4) {
                                    if(mSelDateTypeView[k].isSelected()) {
                                        mClockModel.repeatMode |= weekType;
                                    }
                                }
                                break;
                        }
                    }
                }
            });
        }

        mVoiceControll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mVoiceControllIcon.isSelected()) {
                    setVoiceLayoutState(false);
                }else {
                    setVoiceLayoutState(true);
                }
            }
        });

        // Each voice item toggles on its own, so several voice types can be active at once. The
        // loop over j only acts on the tapped index.
        for(int i = 0;i < 6;i++) {
            mVoiceControllViews[i] = findViewById(R.id.voice_item0+i);
            final int index = i;

            mVoiceControllViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for(int j = 0;j < 6;j++) {
                        if(j == index) {
                            if(mVoiceControllViews[j].isSelected()) {
                                mVoiceControllViews[j].setSelected(false);
                                mCurVoiceChoose[j] = false;

                                if(index == 5) {
                                    mRemindContentLayout.setVisibility(View.GONE);
                                }
                            }else {
                                mVoiceControllViews[j].setSelected(true);
                                mCurVoiceChoose[j] = true;

                                // Choosing the custom content type (index 5) opens the reminder
                                // text field, focuses it and asks the input method to show the
                                // keyboard.
                                if(index == 5) {
                                    mRemindContentLayout.setVisibility(View.VISIBLE);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    mRemindEdit.requestFocus();
                                    imm.showSoftInput(mRemindEdit, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        }
                    }
                }
            });
        }

        mDatabase = Database.getInstance(this);

        // A null result means a new alarm. The defaults are filled in further down, after all
        // listeners have been registered.
        mClockModel = (ClockModel) intent.getSerializableExtra("data");

        mDateWidget = findViewById(R.id.dateWidget);
        // The result handler ignores every change. The chosen time is read only when saving,
        // through getTime.
        mDateWidget.setParams(new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {


            }
        }, "1990-01-01 00:00", "3000-01-01 00:00", 0);

        for(int i = 0;i < 7;i++) {
            mSelDateTypeView[i] = findViewById(R.id.sel_type0 + i);
            final int index = i;
            // Each tap forces custom mode, toggles the tapped day (white text when on) and then
            // rebuilds all seven day bits from the views. Day j uses REPEAT_CUSTOM shifted right 4
            // * (j + 1) bits, so day 0 is REPEAT_CUSTOM >> 4 and day 6 is REPEAT_CUSTOM >> 28.
            mSelDateTypeView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClockModel.repeatMode = AlarmTools.REPEAT_CUSTOM;
                    // each weekday takes one nibble below the custom-days flag
                    int weekType = AlarmTools.REPEAT_CUSTOM;
                    for(int j = 0;j < 7;j++) {
                        weekType = weekType >> 4;
                        if(j == index) {
                            if (mSelDateTypeView[j].isSelected()) {
                                mSelDateTypeView[j].setTextColor(getResources().getColor(R.color.edit_repeat_color));
                                mSelDateTypeView[j].setSelected(false);
                            } else {
                                mSelDateTypeView[j].setSelected(true);
                                mSelDateTypeView[j].setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                        if(mSelDateTypeView[j].isSelected()) {
                            mClockModel.repeatMode |= weekType;
                        }else {
                            // Clearing a deselected day's bit keeps repeatMode equal to
                            // REPEAT_CUSTOM plus only the days currently selected.
                            mClockModel.repeatMode = mClockModel.repeatMode & (~weekType);
                        }
                    }
                    System.out.println("sss === 0x" + String.format("%x", mClockModel.repeatMode));
                }
            });
        }

        mVirb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mVirb.isSelected()) {
                    mVirb.setSelected(false);
                }else {
                    mVirb.setSelected(true);
                }
            }
        });

        // Opens the system alarm ringtone picker with the default entry shown and the current
        // ringPath preselected when one exists. The pick arrives in onActivityResult.
        ringLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.setting_alarm));//设置标题
                if (!TextUtils.isEmpty(mClockModel.ringPath))
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(mClockModel.ringPath));
                startActivityForResult(intent, 0x44);
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mRing.isSelected() && mVirb.isSelected())
                    mClockModel.ringType = AlarmTools.RING_TYPE_VIRB_AND_RING;
                else if (mRing.isSelected()) mClockModel.ringType = AlarmTools.RING_TYPE_RING;
                else if(mVirb.isSelected()) mClockModel.ringType = AlarmTools.RING_TYPE_VIRB;

                // Custom repeat with no weekday bits set (repeatMode exactly REPEAT_CUSTOM) is
                // saved as a one-shot alarm with mode 0, so an empty day set never becomes a
                // repeating alarm.
                if(mClockModel.isRepeat) {
                    if(mClockModel.repeatMode == AlarmTools.REPEAT_CUSTOM) {
                        mClockModel.isRepeat = false;
                        mClockModel.repeatMode = 0;
                    }
                }

                // The vibrate switch decides the saved ring type. Open gives vibrate-and-ring and
                // closed gives ring only.
                if(mWirbSwitch.isOpen())
                    mClockModel.ringType = AlarmTools.RING_TYPE_VIRB_AND_RING;
                else mClockModel.ringType = AlarmTools.RING_TYPE_RING;

                mClockModel.isTanShui = false;
                mClockModel.isGameOpen = mGameSwitch.isOpen();
                mClockModel.isFadingTixing = mFadingSwitch.isOpen();
                mClockModel.isVoiceOpen = false;
                // Sets each voice type bit when its flag is on and clears it otherwise.
                // isVoiceOpen ends true when at least one flag is set. For example, flags {true,
                // false, ...} keep only VOICE_TYPE_YANGLI among these six bits.
                for(int i = 0;i < mCurVoiceChoose.length;i++) {
                    if(mCurVoiceChoose[i]) {
                        mClockModel.isVoiceOpen = true;
                        mClockModel.voiceType |= mVoiceList[i];
                    }else {
                        mClockModel.voiceType &= (~mVoiceList[i]);
                    }
                }

                // Only hour and minute of the picker are kept. The date part is dropped.
                mClockModel.time = sdfTip.format(mDateWidget.getTime());
                mClockModel.isOpen = true;

                if(TextUtils.isEmpty(mName.getText().toString())) {
                    mClockModel.name = getString(R.string.unnamed);
                }else {
                    mClockModel.name = mName.getText().toString();
                }
                // Must run after time, repeat mode and the other fields are set, because
                // calNextAlarmTime works from the model as it stands at this point.
                mClockModel.nextTime = sdf.format(AlarmTools.calNextAlarmTime(mClockModel));

                mClockModel.remindText = mRemindEdit.getText().toString();
                // The reminder text is also stored under the shared key "userAlarmEdit", besides
                // being saved on the model.
                DataShare.putValue("userAlarmEdit", mRemindEdit.getText().toString());

                // The model's id decides between updating an existing row and inserting a new one.
                if(mDatabase.existsClock(mClockModel.id)) {
                    mDatabase.updateClcok(mClockModel);
                }else {
                    mDatabase.insertClcok(mClockModel);
                }
                // Scheduling happens after the database write, so dealAlarm sees the same model
                // that was stored.
                AlarmTools.dealAlarm(EditActivity.this, mClockModel);
                EditActivity.this.finish();
                Toast.makeText(EditActivity.this, getString(R.string.save_already), Toast.LENGTH_LONG).show();
            }
        });

        // Defaults for a new alarm: one-shot, current time, 10 minute snooze (600000 ms), vibrate
        // and ring, and date, weekday and time as voice types. ringPath is the system default
        // alarm ringtone, or an empty string when none is set.
        if(mClockModel == null) {//添加
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);//获取系统默认铃声的Uri地址
            mTitle.setText(getString(R.string.create)+getString(R.string.clock));
            mTanShuiIndex = 1;
            mClockModel = new ClockModel();
            mClockModel.isRepeat = false;
            mClockModel.time = sdfTip.format(new Date());
            mClockModel.isVoiceOpen = false;
            mClockModel.isGameOpen = false;
            mClockModel.putOffTime = 600000;
            mClockModel.ringType = AlarmTools.RING_TYPE_VIRB_AND_RING;
            mClockModel.repeatMode = 0;
            if (uri != null) {
                mClockModel.ringPath = uri.toString();//获取Uri地址的字符串形式
            }else mClockModel.ringPath = "";
            mClockModel.voiceType = 0;
            mClockModel.voiceType |= AlarmTools.VOICE_TYPE_XINGQI;
            mClockModel.voiceType |= AlarmTools.VOICE_TYPE_YANGLI;
            mClockModel.voiceType |= AlarmTools.VOICE_TYPE_SHIJIAN;
        }else mTitle.setText(getString(R.string.edit)+getString(R.string.clock));
        // Places the cursor at the end of the existing name so typing appends to it.
        if(!TextUtils.isEmpty(mClockModel.name)) {
            mName.setText(mClockModel.name);
            mName.setSelection(mClockModel.name.length());
        }

        if(!TextUtils.isEmpty(mClockModel.remindText)) {
            mRemindEdit.setText(mClockModel.remindText);
            mRemindEdit.setSelection(mClockModel.remindText.length());
        }

        // The picker is given a full "yyyy-MM-dd HH:mm" string, so a fixed date is prefixed to the
        // stored time. For example, "07:30" becomes "1900-01-01 07:30".
        mDateWidget.show("1900-01-01 " + mClockModel.time);
        if(!mClockModel.isRepeat) {
            setRepeatIndex(0);
            mSelDayLayout.setVisibility(View.GONE);
        }else {
            // Any mode with the custom bit set is shown as custom days. Each day view is selected
            // when its nibble bit is present, using the same shift order as the weekday click
            // handler.
            if((mClockModel.repeatMode & AlarmTools.REPEAT_CUSTOM) != 0) {
                setRepeatIndex(5);
                int weekType = AlarmTools.REPEAT_CUSTOM;
                for(int i = 0;i < 7;i++) {
                    weekType = weekType >> 4;
                    if((mClockModel.repeatMode&weekType) != 0x0) {
                        mSelDateTypeView[i].setSelected(true);
                        mSelDateTypeView[i].setTextColor(getResources().getColor(R.color.white));
                    }else {
                        mSelDateTypeView[i].setSelected(false);
                        mSelDateTypeView[i].setTextColor(getResources().getColor(R.color.edit_repeat_color));
                    }
                }
                mSelDayLayout.setVisibility(View.VISIBLE);
            }else {
                // Preset modes map to repeat options 1 to 4. A value matching none of them leaves
                // no repeat option selected.
                switch (mClockModel.repeatMode) {
                    case AlarmTools.REPEAT_EVERYDAY :
                        setRepeatIndex(1);
                        break;
                    case AlarmTools.REPEAT_WORKDAY_WITHOUT_FESTIVAL :
                        setRepeatIndex(2);
                        break;
                    case AlarmTools.REPEAT_FESTIVAL :
                        setRepeatIndex(3);
                        break;
                    case AlarmTools.REPEAT_WORKDAY :
                        setRepeatIndex(4);
                        break;
                }
                mSelDayLayout.setVisibility(View.GONE);
            }
        }

        // Rebuilds the voice flags from the stored bit mask, in mVoiceList order. setVoiceIndex
        // then copies them onto the views.
        for(int i = 0;i < mVoiceList.length;i++) {
            if((mClockModel.voiceType & mVoiceList[i]) != 0) {
                mCurVoiceChoose[i] = true;
            }else {
                mCurVoiceChoose[i] = false;
            }
        }

        setVoiceIndex();

        // The ring and vibrate views are set from ringType only for alarms whose isOpen flag is
        // set. Any type other than vibrate-only or ring-only selects both.
        if(mClockModel.isOpen) {

            if(mClockModel.ringType == AlarmTools.RING_TYPE_VIRB) {
                mVirb.setSelected(true);
                mRing.setSelected(false);
            } else if(mClockModel.ringType == AlarmTools.RING_TYPE_RING) {
                mRing.setSelected(true);
                mVirb.setSelected(false);
            }else {
                mRing.setSelected(true);
                mVirb.setSelected(true);
            }
        }

        mGameSwitch.setState(mClockModel.isGameOpen);
        // The switch is shown as open for every ring type except ring only.
        mWirbSwitch.setStateWithNoCB(mClockModel.ringType != AlarmTools.RING_TYPE_RING,false);

        mFadingSwitch.setState(mClockModel.isFadingTixing);

        if(!TextUtils.isEmpty(mClockModel.remindText)) {
            mRemindEdit.setText(mClockModel.remindText);
        }

        // Converts the snooze time in milliseconds to whole minutes. For example, 600000 / 1000 /
        // 60 = 10.
        int minit = mClockModel.putOffTime / 1000 / 60;

        mTanShuiEdit.setText(minit + getString(R.string.minutes));

        // Both option lists start expanded.
        setRepeatLayoutState(true);

        setVoiceLayoutState(true);

    }

    /**
     * Builds a dialog listing the four snooze choices, with the one matching putOffTime
     * preselected. Confirm only updates the label and mTanShuiIndex; putOffTime is left unchanged.
     */
    public void showChooseDlg() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View contentView = layoutInflater.inflate(R.layout.time_dialog, null);
        RecyclerView listView = contentView.findViewById(R.id.item_list);

        int[] set = new int[]{R.string.wufenzhogn, R.string.shifenzhogn, R.string.shiwufenzhogn, R.string.ershifenzhogn};

        List<QiDongAdapter.Data> data = new ArrayList<>();
        // Minutes from milliseconds. For example, 900000 gives 15, so index 2 is preselected. Any
        // value other than 5, 10, 15 or 20 falls back to index 0.
        int putofftime = mClockModel.putOffTime / 60 / 1000;
        int index = 0;
        switch (putofftime) {
            case 5 : index = 0; break;
            case 10 : index = 1; break;
            case 15 : index = 2; break;
            case 20 : index = 3; break;
            default : index = 0; break;
        }
        for (int i = 0; i < set.length; i++) {
            QiDongAdapter.Data dataitem = new QiDongAdapter.Data(getResources().getString(set[i]));
            if(i == index) dataitem.setSelected(true);
            data.add(dataitem);
        }

        QiDongAdapter adapter = new QiDongAdapter(this, data);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        listView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.divider_bg));

        final Dialog dlg = new Dialog(this, R.style.dialog_Transparent);
        adapter.setDialog(dlg);
        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<QiDongAdapter.Data> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    QiDongAdapter.Data tmp = data.get(i);
                    if(tmp.isSelected()) {
                        mTanShuiEdit.setText(tmp.text);
                        mTanShuiIndex = i;
                    }
                }
                dlg.dismiss();
            }
        });

        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(contentView);
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // The dialog is 80% of the screen width.
        params.width = (int) (Tools.getScreenWidth(this) * 0.8);
        dlg.getWindow().setAttributes(params);
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        Uri ringUri = null;
        if (data.hasExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)) {
            ringUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);//所选铃声的Uri地址
        }

        if (ringUri == null) {
            return;
        }

        // Shows the ringtone's title and stores its URI string, which is later passed back to the
        // picker as the existing selection.
        mRingText.setText(RingtoneManager.getRingtone(this, ringUri).getTitle(this));

        mClockModel.ringPath = ringUri.toString();
    }

    private static final int REQUEST_READ_PHONE_STATE = 0x211001;

    public void requestPermisson() {
    }

    /**
     * Only REQUEST_READ_PHONE_STATE has a case, and it only reads the first grant result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                int grantResult = grantResults[0];
        }
    }

    private PopupWindow mMenuPop;

    /**
     * Shows the snooze choices in a full-width popup, preselecting the entry that matches
     * putOffTime. Confirm writes both the label and putOffTime. Any popup already open is
     * dismissed first, so only one is shown at a time.
     */
    public void choosePutOff() {
        if(mMenuPop != null) {
            mMenuPop.dismiss();
        }
        LayoutInflater layoutInflater = getLayoutInflater();
        View contentView = layoutInflater.inflate(R.layout.time_dialog, null);
        RecyclerView listView = contentView.findViewById(R.id.item_list);

        int[] set = new int[]{R.string.wufenzhogn, R.string.shifenzhogn, R.string.shiwufenzhogn, R.string.ershifenzhogn};

        List<QiDongAdapter.Data> data = new ArrayList<>();
        int putofftime = mClockModel.putOffTime / 60 / 1000;
        int index = 0;
        switch (putofftime) {
            case 5 : index = 0; break;
            case 10 : index = 1; break;
            case 15 : index = 2; break;
            case 20 : index = 3; break;
            default : index = 0; break;
        }
        for (int i = 0; i < set.length; i++) {
            QiDongAdapter.Data dataitem = new QiDongAdapter.Data(getResources().getString(set[i]));
            if(i == index) dataitem.setSelected(true);
            data.add(dataitem);
        }

        QiDongAdapter adapter = new QiDongAdapter(this, data);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        listView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.divider_bg));

        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<QiDongAdapter.Data> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    QiDongAdapter.Data tmp = data.get(i);
                    if(tmp.isSelected()) {
                        mTanShuiEdit.setText(tmp.text);
                        mTanShuiIndex = i;
                        if(mClockModel != null) {
                            // Maps the list index to milliseconds. For example, index 2 gives 15 *
                            // 60 * 1000 = 900000, which choosePutOff maps back to index 2 the next
                            // time it opens.
                            switch (mTanShuiIndex) {
                                case 0 :
                                    mClockModel.putOffTime = 5 * 60 * 1000;
                                    break;
                                case 1 :
                                    mClockModel.putOffTime = 10 * 60 * 1000;
                                    break;
                                case 2 :
                                    mClockModel.putOffTime = 15 * 60 * 1000;
                                    break;
                                case 3 :
                                    mClockModel.putOffTime = 20 * 60 * 1000;
                                    break;
                            }
                        }
                    }
                }

                mMenuPop.dismiss();
            }
        });

        // The back key closes the popup and consumes the event, so the activity itself does not
        // finish.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    mMenuPop.dismiss();
                    return true;
                }
                return false;
            }
        });

        // A touch that reaches the content view itself, and is not taken by the list or the
        // confirm button, closes the popup.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mMenuPop != null && mMenuPop.isShowing()) {
                    mMenuPop.dismiss();//隐藏
                    return true;
                }
                return false;
            }
        });

        // The popup is focusable (last argument true), which lets it receive the back key. It is
        // placed at y = screen height and uses the bottom animation style.
        mMenuPop = new PopupWindow(contentView,  Tools.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mMenuPop.setAnimationStyle(R.style.popwin_anim_style_bottom);

        mMenuPop.showAtLocation(mRoot, Gravity.NO_GRAVITY, 0, Tools.getScreenHeight(this));
    }

    private int mCurRepeatChoose;
    private int mPopWidth;
    private int mPopHeight;

    /**
     * On each ACTION_DOWN, hides the keyboard and clears focus from the three text fields when the
     * focused view is an EditText and the touch falls outside it. The event is then dispatched as
     * usual. Other actions skip this check and go straight to the window, then to onTouchEvent.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if(isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mRemindEdit.clearFocus();
                    mTanShuiEdit.clearFocus();
                    mName.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
// 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch is outside its window
     * bounds. For example, a field at left 40, top 200, 300 wide and 80 high counts as hit only
     * for 40 < x < 340 and 200 < y < 280; a touch exactly on an edge counts as outside.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
// 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }
}
