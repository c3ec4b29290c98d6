/*
 * Edits the one stored remind. It loads the remind from RemindDatabase and shows the hours of a
 * start/end scope as 24 hour toggles, plus six voice-option toggles and a content field. Hour
 * picks live in chooseTimes, indexed by hour, and voice picks live in mCurVoiceChoose; onCreate
 * fills both from the model before save reads them. The scope dialog changes startTime and endTime
 * and sets isCheckTimeScope, so the next updateChooseTimeView selects every hour in the new scope
 * instead of the saved hours. Save writes the scope to DataShare, builds the time string with
 * getChooseTime, merges the voice bits into the model and reschedules through AlarmTools.
 */
package ej.easyjoy.easyclock;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sgses.wanghong.R;

import ej.easyjoy.view.TimePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class RemindEditActivity extends BaseActivity{
    private LinearLayout chooseTimeLayout;
    private RelativeLayout chooseTimeLayoutControll;
    private ImageView chooseTimeIcon;
    /**
     * Holds seven slots, but onCreate assigns only indices 0-5, one per voice option, matching
     * mCurVoiceChoose and mVoiceList.
     */
    private View[] mVoiceControllViews;
    private View mVoiceTypeList;
    private View mRemindContentLayout;
    private EditText mRemindEdit;
    private View mVoiceControll;
    private View mVoiceControllIcon;
    private TimePickerDialog.Builder builder;
    private TextView scopeTimeView;
    private RemindDatabase remindDatabase;
    private RemindModel remindModel;
    private ScrollView mScroll;
    /**
     * Scope bounds are read from DataShare with defaults 7 and 23, changed by the scope dialog,
     * and written back on save; TimeUtils.getTimeScope expands them into the list of selectable
     * entries.
     */
    private int startTime;
    private int endTime;
    /**
     * Set to true by the dialog's confirm button, read by updateChooseTimeView to select the whole
     * new scope, and reset to false at the end of that method.
     */
    private boolean isCheckTimeScope = false;
    /**
     * Six flags; index i is on when voice option i is chosen, and it is the source of truth that
     * save turns into voice-type bits.
     */
    private boolean[] mCurVoiceChoose;
    /**
     * Each of the six voice options owns one bit of the stored voice type, indexed like
     * mCurVoiceChoose and the voice views. Option 2 is VOICE_TYPE_SHIJIAN (1 << 8), so a stored
     * value of 257 (1 | 1 << 8) selects options 0 and 2.
     */
    private int[] mVoiceList = new int[]{
            AlarmTools.VOICE_TYPE_YANGLI,
            AlarmTools.VOICE_TYPE_XINGQI,
            AlarmTools.VOICE_TYPE_SHIJIAN,
            AlarmTools.VOICE_TYPE_NONGLI,
            AlarmTools.VOICE_TYPE_TIANQI,
            AlarmTools.VOICE_TYPE_CONTENT
    };
    /**
     * Twenty-four hour views; the array index is the hour, and the same index is used in
     * chooseTimes and in the hour parsed from scope entries.
     */
    private int[] allChooseTimesId = new int[]{
            R.id.time_0,
            R.id.time_1,
            R.id.time_2,
            R.id.time_3,
            R.id.time_4,
            R.id.time_5,
            R.id.time_6,
            R.id.time_7,
            R.id.time_8,
            R.id.time_9,
            R.id.time_10,
            R.id.time_11,
            R.id.time_12,
            R.id.time_13,
            R.id.time_14,
            R.id.time_15,
            R.id.time_16,
            R.id.time_17,
            R.id.time_18,
            R.id.time_19,
            R.id.time_20,
            R.id.time_21,
            R.id.time_22,
            R.id.time_23
    };
    /**
     * Selection state per hour, read and written only at indices 0-23; each call to
     * updateChooseTimeView appends 24 more false entries before setting those indices.
     */
    private ArrayList<Boolean> chooseTimes = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_edit);
        mScroll = findViewById(R.id.scrollview);
        // The scope must be loaded before updateChooseTimeView runs further down, because that
        // method formats it and expands it into hours.
        startTime = DataShare.getValue("startTime", 7);
        endTime = DataShare.getValue("endTime", 23);
        remindDatabase = RemindDatabase.getInstance(this);
        // The model must be loaded here, because setText below and the voice-bit decoding both
        // read it.
        remindModel = remindDatabase.getRemind();
        chooseTimeLayoutControll = findViewById(R.id.custom_choose_time_controll);
        chooseTimeIcon = findViewById(R.id.custom_choose_time_icon);
        chooseTimeLayout = findViewById(R.id.custom_choose_time_layout);
        // The icon's selected state doubles as the open/closed flag, so each click flips both the
        // icon and the layout's visibility.
        chooseTimeLayoutControll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chooseTimeIcon.isSelected()){
                    chooseTimeIcon.setSelected(false);
                    chooseTimeLayout.setVisibility(View.GONE);
                }else {
                    chooseTimeIcon.setSelected(true);
                    chooseTimeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mVoiceControll = findViewById(R.id.voice_layout_controll);
        mVoiceControllIcon = findViewById(R.id.voice_controll_icon);
        mVoiceControllViews = new View[7];
        mCurVoiceChoose = new boolean[6];
        mRemindContentLayout = findViewById(R.id.remind_layout);
        mRemindEdit = findViewById(R.id.remind_content);
        mRemindEdit.setText(remindModel.getRemindContent());
        mVoiceTypeList = findViewById(R.id.voice_type_layout);
        mVoiceControll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mVoiceControllIcon.isSelected()){
                    mVoiceControllIcon.setSelected(false);
                    mVoiceTypeList.setVisibility(View.GONE);
                }else {
                    mVoiceControllIcon.setSelected(true);
                    mVoiceTypeList.setVisibility(View.VISIBLE);
                }
            }
        });
        // The id R.id.voice_0 + i relies on voice_0 to voice_5 having consecutive values in the
        // generated R class.
        for(int i = 0; i < 6; i++){
            final int index = i;
            mVoiceControllViews[i] = findViewById(R.id.voice_0 + i);
            mVoiceControllViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the j == index pass acts, so a click toggles the clicked option alone
                    // and leaves the other five unchanged.
                    for(int j = 0; j < 6; j++){
                        if(j == index){
                            if(mVoiceControllViews[j].isSelected()){
                                mVoiceControllViews[j].setSelected(false);
                                mCurVoiceChoose[j] = false;
                                // Option 5 is the content voice; turning it off hides the content
                                // field, and turning it on shows the field, focuses it and asks
                                // for the soft keyboard.
                                if(index == 5){
                                    mRemindContentLayout.setVisibility(View.GONE);
                                }
                            }else {
                                mVoiceControllViews[j].setSelected(true);
                                mCurVoiceChoose[j] = true;
                                if(index == 5){
                                    mRemindContentLayout.setVisibility(View.VISIBLE);
                                    InputMethodManager imm = (InputMethodManager)getSystemService(
                                            INPUT_METHOD_SERVICE);
                                    mRemindEdit.requestFocus();
                                    imm.showSoftInput(mRemindEdit, InputMethodManager.SHOW_IMPLICIT);  //显示软键盘
                                }
                            }
                        }
                    }

                }
            });
        }
        // Decodes the stored bit mask into mCurVoiceChoose, one bit per option, before
        // setVoiceIndex copies those flags onto the views.
        for(int i = 0; i < mVoiceList.length; i++){
            if((remindModel.getVoiceType() & mVoiceList[i]) != 0){
                mCurVoiceChoose[i] = true;
            }else {
                mCurVoiceChoose[i] = false;
            }
        }
        // Syncs the voice views and the content field with the decoded flags, then opens both the
        // voice section and the hour section.
        setVoiceIndex();
        setVoiceLayoutState(true);
        setChooseTimeLayoutState(true);
        LinearLayout save = findViewById(R.id.save);
        LinearLayout back = findViewById(R.id.back);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataShare.putValue("startTime", startTime);
                DataShare.putValue("endTime", endTime);
                DataShare.putValue("state", 1);
                // getChooseTime emits only entries of the current scope whose hour is selected, so
                // a saved hour that now falls outside the scope is dropped here.
                String time = getChooseTime();
                Log.e("hhhhhh", "--------------times="+time);
                remindModel.setTime(time);
                remindModel.setRemindContent(mRemindEdit.getText().toString());
                // Setting a chosen option's bit with | and clearing an unchosen one with & ~
                // leaves every other bit of the stored voice type as it was.
                for(int i = 0; i < mCurVoiceChoose.length; i++){
                    if(mCurVoiceChoose[i]){
                        remindModel.setVoiceType(remindModel.getVoiceType() | mVoiceList[i]);
                    }else {
                        remindModel.setVoiceType(remindModel.getVoiceType() & (~mVoiceList[i]));
                    }
                }
                // The model is stored first; the pending remind is then cancelled before
                // sendRemind schedules one from the updated model.
                remindDatabase.updateRemind(remindModel);
                AlarmTools.cancelRemind(RemindEditActivity.this);
                AlarmTools.sendRemind(RemindEditActivity.this, remindModel);
                finish();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // scopeTimeView must be found before updateChooseTimeView, which writes the scope text
        // into it.
        scopeTimeView = findViewById(R.id.scope_time_view);
        updateChooseTimeView();
        RelativeLayout chooseScopeTimeLayoutControll = findViewById(R.id.custom_scope_time_layout);
        chooseScopeTimeLayoutControll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is kept in a field so the confirm listener can read the times picked
                // in the dialog.
                builder = new TimePickerDialog.Builder(RemindEditActivity.this)
                        .setTitle(getString(R.string.hour_remind_setting_title)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Marks the next refresh as a scope change, so
                                // updateChooseTimeView selects every hour of the new scope.
                                isCheckTimeScope = true;
                                if(builder != null){
                                    startTime = builder.getStartTime();
                                    endTime = builder.endTime;
                                }
                                updateChooseTimeView();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // Opens the dialog preset to the current scope.
                builder.setTime(startTime, endTime);
                builder.create().show();
            }
        });
    }

    /**
     * Rebuilds all 24 hour views. Each view is reset to grey, unclickable and unmarked, then gets
     * a click listener that toggles its color and its chooseTimes entry. Hours inside
     * TimeUtils.getTimeScope become clickable and gain a " √" suffix. The selection comes from the
     * saved time string, or, after a dialog confirm, from the whole scope.
     */
    private void updateChooseTimeView(){

        scopeTimeView.setText(TimeUtils.formatHourMinute(startTime) + "-" + TimeUtils.formatHourMinute(endTime));
        for(int i = 0; i < allChooseTimesId.length; i++){
            final int num = i;
            chooseTimes.add(false);
                final TextView textView = findViewById(allChooseTimesId[i]);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!chooseTimes.get(num)){
                            textView.setTextColor(getResources().getColor(R.color.choose_remind_time));
                            chooseTimes.set(num, true);
                        }else {
                            textView.setTextColor(getResources().getColor(R.color.gray3));
                            chooseTimes.set(num, false);
                        }
                    }
                });
                textView.setText(textView.getText().toString().split(" ")[0] + "   ");
                textView.setTextColor(getResources().getColor(R.color.gray3));
                textView.setClickable(false);
                // Saved-selection branch: an hour is selected when any saved entry parses to it,
                // and it is clickable only when it also lies in the scope.
                if(!isCheckTimeScope){
                    String remindChooseTime = remindModel.getTime();
                    String timeScope = TimeUtils.getTimeScope(startTime, endTime);
                    // An empty saved time string (no hour chosen) selects no hour; split would
                    // return [""], an entry with no second token.
                    String[] chooseTimes = remindChooseTime.isEmpty() ? new String[0] : remindChooseTime.split(",");
                    // For example, a saved entry whose second token is "08:30" parses to hour 8,
                    // so time_8 turns to the selected color.
                    String[] timeScopes = timeScope.split(",");
                    for(int j = 0; j < chooseTimes.length; j++){
                        // Each entry is expected to hold a space followed by "HH:..." so the hour
                        // can be parsed.
                        if(i == Integer.parseInt(chooseTimes[j].split(" ")[1].split(":")[0])){
                            this.chooseTimes.set(i, true);
                            textView.setTextColor(getResources().getColor(R.color.choose_remind_time));
                        }
                    }
                    for(int j = 0; j < timeScopes.length; j++){
                        if(i == Integer.parseInt(timeScopes[j].split(" ")[1].split(":")[0])){
                            textView.setClickable(true);
                            textView.setText(textView.getText().toString().trim() + " √");
                        }
                    }
                }else {
                    String timeScope = TimeUtils.getTimeScope(startTime, endTime);
                    String[] timeScopes = timeScope.split(",");
                    for(int j = 0; j < timeScopes.length; j++){
                        if(i == Integer.parseInt(timeScopes[j].split(" ")[1].split(":")[0])){
                            textView.setClickable(true);
                            this.chooseTimes.set(i, true);
                            textView.setTextColor(getResources().getColor(R.color.choose_remind_time));
                            textView.setText(textView.getText().toString().trim() + " √");
                        }
                    }
                }
        }
        // Limits the select-whole-scope behavior to the one refresh that follows a dialog confirm.
        isCheckTimeScope = false;


    }
    /**
     * Joins, in scope order, the scope entries whose hour is selected, separated by commas. The
     * last entry is handled after the loop so no comma follows it. For example, with scope hours
     * 8, 9 and 10 and hours 8 and 10 selected, the result is "<entry8>,<entry10>". With no hour
     * selected the result is "", which updateChooseTimeView reads back as no selection.
     */
    private String getChooseTime(){
        String[] timeScopes = TimeUtils.getTimeScope(startTime, endTime).split(",");
        Arrays.asList(timeScopes);
        String time = "";
        for(int i = 0; i < timeScopes.length - 1; i++){
            int hour = Integer.parseInt(timeScopes[i].split(" ")[1].split(":")[0]);
            boolean state = chooseTimes.get(hour);
            if(state){
                time += timeScopes[i] + ",";
            }
        }
        int hour = Integer.parseInt(timeScopes[timeScopes.length - 1].split(" ")[1].split(":")[0]);
        boolean state = chooseTimes.get(hour);
        if(state){
            time += timeScopes[timeScopes.length - 1];
        }
        return time;
    }
    /**
     * Exposes this page's ScrollView to callers outside the class.
     */
    public ScrollView getScroll(){
        return mScroll;
    }
    /**
     * Sets the icon state and the list visibility together, in the same pairing the header click
     * listener toggles.
     */
    private void setVoiceLayoutState(boolean show){
        if(show){
            mVoiceControllIcon.setSelected(true);
            mVoiceTypeList.setVisibility(View.VISIBLE);
        }else {
            mVoiceControllIcon.setSelected(false);
            mVoiceTypeList.setVisibility(View.GONE);
        }
    }
    /**
     * Keeps the hour-section icon and layout visibility paired, matching the toggle in the header
     * listener.
     */
    private void setChooseTimeLayoutState(boolean show){
        if(show){
            chooseTimeIcon.setSelected(true);
            chooseTimeLayout.setVisibility(View.VISIBLE);
        }else {
            chooseTimeIcon.setSelected(false);
            chooseTimeLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Copies mCurVoiceChoose onto the six voice views; option 5 also decides whether the content
     * field is visible.
     */
    private void setVoiceIndex(){
        for(int i = 0; i < 6; i++){
            if(mCurVoiceChoose[i]){
                if(i == 5){
                    mRemindContentLayout.setVisibility(View.VISIBLE);
                }
                mVoiceControllViews[i].setSelected(true);
            }else {
                if(i == 5){
                    mRemindContentLayout.setVisibility(View.GONE);
                }
                mVoiceControllViews[i].setSelected(false);
            }
        }
    }
}
