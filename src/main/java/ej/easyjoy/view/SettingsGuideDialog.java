/*
 * Builds and wires a transparent-background dialog that walks the user through six setup rows
 * (float window, lock app, lock screen, auto start, background eject, background run), each backed
 * by an integer flag in DataShare. Builder collects the confirm and cancel listeners, then
 * create() inflates the layout, attaches it to a new dialog, lets initSettingsView paint and wire
 * the six rows and the confirm button, and finally hooks up the two navigation buttons and the
 * cancel icon. Tapping a row flips its flag between 0 and 1 in DataShare, repaints that row, and
 * re-evaluates whether confirm is enabled. The flags are read when the dialog is built and again
 * on every tap, so they persist across dialog instances and reflect writes made elsewhere.
 */
package ej.easyjoy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sgses.wanghong.R;

import ej.easyjoy.easyclock.DataShare;
import ej.easyjoy.easyclock.LockAppGuideActivity;

/**
 * Thin Dialog subclass; all layout and behaviour come from Builder.create(), so instances are
 * normally obtained there rather than through the constructor directly.
 */
public class SettingsGuideDialog extends Dialog{

    public SettingsGuideDialog(Context context) {
        super(context);
        // ColorDrawable(0) is fully transparent (alpha 0), so only the inflated layout's own
        // backgrounds show instead of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Collects listeners through chained setters, then create() produces a fully wired dialog;
     * listeners must be set before create() is called, because the click handlers read these
     * fields when the user taps, not when the listener is attached.
     */
    public static class Builder{
        private Context context;
        private String title = null;
        private String message = null;
        private View contentView;
        private String buttonText = null;
        /** 开始时间*/
        public int startTime;
        /** 结束时间*/
        public int endTime;
        /**
         * Invoked by the confirm button with BUTTON_POSITIVE; the dialog never dismisses itself,
         * so this listener decides whether to close it.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;
        /**
         * Invoked by the cancel icon with BUTTON_NEGATIVE; as with confirm, dismissal is left to
         * the listener.
         */
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private CustomTimePicker customTimePicker;

        /**
         * The context is used for inflation, resources, and starting activities from the two
         * navigation buttons.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Stores both values exactly as given, with no ordering or range check between start and
         * end.
         */
        public void setTime(int s, int e){
            this.startTime = s;
            this.endTime = e;
        }
        public int getStartTime(){
            return startTime;
        }
        public int getEndTime(){
            return endTime;
        }
        /**
         * Each setter returns the same Builder so calls can be chained before create().
         */
        public Builder setTitle(String title){
            this.title = title;
            return this;
        }
        public Builder setMessage(String message){
            this.message = message;
            return this;
        }
        public Builder setContentView(View v){
            this.contentView = v;
            return this;
        }
        public Builder setNegativeButton(DialogInterface.OnClickListener listener){
            this.buttonText = buttonText;
            this.negativeButtonClickListener = listener;
            return this;
        }
        /**
         * Must be called before the confirm button is tapped, since the click handler calls this
         * listener without a null check.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener){
            this.positiveButtonClickListener = listener;
            return this;
        }
        /**
         * Each call inflates a fresh layout and creates a new dialog, so one Builder can produce
         * several independent dialogs that share the same listeners.
         */
        public SettingsGuideDialog create(){
            // Inflating with a null root leaves the layout params unset; they are supplied by
            // addContentView on the next step.
            View layout = LayoutInflater.from(context).inflate(R.layout.settings_guide_dialog_view,null);
            final SettingsGuideDialog dialog = new SettingsGuideDialog(context);
            // MATCH_PARENT in both directions lets the layout fill the dialog window, whose
            // background was made transparent in the constructor.
            dialog.addContentView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Row state and the confirm button are set up before the navigation buttons; the order
            // does not matter here because the steps touch disjoint views.
            initSettingsView(layout, dialog);

            // Opens the lock-app guide screen without closing this dialog, so the user returns to
            // it afterwards and the rows still show the state read at creation time.
            TextView lockApp = layout.findViewById(R.id.setting_lock_app_button);
            lockApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    Intent lockAppIntent = new Intent(context, LockAppGuideActivity.class);
                    context.startActivity(lockAppIntent);
                }
            });

            // Sends the user to the system's per-app details page for this package so permissions
            // can be granted there.
            TextView permissionSetting = layout.findViewById(R.id.setting_permission_button);
            permissionSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    Intent intent = new Intent();

                    // GINGERBREAD is API 9 and FROYO is API 8, so between them the two branches
                    // cover every API level and the intent always gets an action.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                        // This action string is the platform's application-details settings
                        // action; the "package" URI scheme with this app's package name selects
                        // which app's page opens.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    }else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                    }
                    // The dialog stays open while the settings screen is shown.
                    context.startActivity(intent);
                }
            });

            // The cancel icon only forwards the tap; the dialog is closed only if the negative
            // listener closes it.
            ImageView cancel = layout.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // setNegativeButton must have been called first, because the listener is
                    // invoked without a null check.
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            return dialog;
        }
        /**
         * Wires the confirm button and the six setting rows. Every row follows the same pattern:
         * read its DataShare flag to choose the initial colors, then on tap flip the flag,
         * repaint, and recompute whether confirm is enabled.
         */
        private void initSettingsView(View layout, final Dialog dialog){
            // Declared final because each row's click handler captures it to toggle its enabled
            // look.
            final TextView confirm = layout.findViewById(R.id.confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the dialog given to initSettingsView, which create() supplies, so the
                    // listener receives the same instance the caller shows.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            // The confirm button starts enabled only when all six flags hasLockApp,
            // hasLockScreen, hasAutoStart, hasBackgroundEject, hasBackgroundRun and hasFloatWindow
            // are nonzero, the same six MainActivity checks before it shows this guide again. A
            // missing key reads as 0, so on first launch the button starts disabled.
            if (!(DataShare.getValue("hasLockApp", 0) == 0 || DataShare.getValue("hasLockScreen", 0) == 0 || DataShare.getValue("hasAutoStart", 0) == 0 || DataShare.getValue("hasBackgroundEject", 0) == 0 || DataShare.getValue("hasBackgroundRun", 0) == 0 || DataShare.getValue("hasFloatWindow",0) == 0)){
                // setOnClickListener was called above and makes a view clickable, so setting
                // clickability here, after the listener is attached, is what keeps a disabled
                // confirm unclickable; reversing the order would re-enable it.
                confirm.setClickable(true);
                confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background));
            }
            else{
                // The gray-style drawable pairs with clickable false, so the button's look and its
                // behaviour always change together.
                confirm.setClickable(false);
                confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background_1));
            }

            // The group is the tap target for the whole row, while the ImageView shows the check
            // mark and the TextView shows the row label.
            final RelativeLayout floatWindowSettingGroup = layout.findViewById(R.id.float_window_setting_group);
            final ImageView floatWindowButton = layout.findViewById(R.id.float_window_button);
            final TextView floatWindowView = layout.findViewById(R.id.float_window_view);
            // Unchecked rows (flag 0 or missing) use the title color with the unchecked drawable,
            // and checked rows use the dark text color with the checked drawable. All six rows use
            // this same mapping.
            if(DataShare.getValue("hasFloatWindow", 0) == 0){
                floatWindowView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                floatWindowButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
            }
            else{
                floatWindowView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                floatWindowButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
            }
            // The handler reads the flag again instead of caching it, so a write made elsewhere
            // since the dialog was built is respected.
            floatWindowSettingGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // Any nonzero stored value counts as checked, so a stored 2 is shown as
                    // checked and a tap on it writes 0.
                    if(DataShare.getValue("hasFloatWindow", 0) == 0){
                        // The new value is persisted before the confirm check below, which reads
                        // DataShare again, so this row's change is included in the recomputation.
                        DataShare.putValue("hasFloatWindow", 1);
                        floatWindowView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                        floatWindowButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
                    }
                    else{
                        // Unchecking writes 0 explicitly rather than removing the key; both read
                        // back as 0 through the default.
                        DataShare.putValue("hasFloatWindow", 0);
                        floatWindowView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                        floatWindowButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
                    }
                    // Like the initial test and every other row, this requires all six flags.
                    if (!(DataShare.getValue("hasLockApp", 0) == 0 || DataShare.getValue("hasLockScreen", 0) == 0 || DataShare.getValue("hasAutoStart", 0) == 0 || DataShare.getValue("hasBackgroundEject", 0) == 0 || DataShare.getValue("hasBackgroundRun", 0) == 0 || DataShare.getValue("hasFloatWindow",0) == 0)){
                        confirm.setClickable(true);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background));
                    }
                    else{
                        confirm.setClickable(false);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background_1));
                    }
                }
            });

            // Same toggle pattern as the float window row, bound to the hasLockApp flag; this is
            // independent of the lock-app navigation button wired in create().
            final RelativeLayout lockAppSettingGroup = layout.findViewById(R.id.lock_app_setting_group);
            final ImageView lockAppButton = layout.findViewById(R.id.lock_app_button);
            final TextView lockAppView = layout.findViewById(R.id.lock_app_view);
            // Initial look mirrors the stored hasLockApp value at the moment the dialog is
            // created.
            if(DataShare.getValue("hasLockApp", 0) == 0){
                lockAppView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                lockAppButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
            }
            else{
                lockAppView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                lockAppButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
            }
            lockAppSettingGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // Example: with the other five flags at 1 and hasLockApp at 0, a tap writes 1
                    // here, the six-flag check below passes, and confirm becomes clickable; a
                    // second tap writes 0 and disables it again.
                    if(DataShare.getValue("hasLockApp", 0) == 0){
                        DataShare.putValue("hasLockApp", 1);
                        lockAppView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                        lockAppButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
                    }
                    else{
                        DataShare.putValue("hasLockApp", 0);
                        lockAppView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                        lockAppButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
                    }
                    if (!(DataShare.getValue("hasLockApp", 0) == 0 || DataShare.getValue("hasLockScreen", 0) == 0 || DataShare.getValue("hasAutoStart", 0) == 0 || DataShare.getValue("hasBackgroundEject", 0) == 0 || DataShare.getValue("hasBackgroundRun", 0) == 0 || DataShare.getValue("hasFloatWindow",0) == 0)){
                        confirm.setClickable(true);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background));
                    }
                    else{
                        confirm.setClickable(false);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background_1));
                    }
                }
            });

            // Lock screen row, bound to hasLockScreen with the same colors and drawables as the
            // other rows.
            final RelativeLayout lockScreenSettingGroup = layout.findViewById(R.id.lock_screen_setting_group);
            final ImageView lockScreenButton = layout.findViewById(R.id.lock_screen_button);
            final TextView lockScreenView = layout.findViewById(R.id.lock_screen_view);
            if(DataShare.getValue("hasLockScreen", 0) == 0){
                lockScreenView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                lockScreenButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
            }
            else{
                lockScreenView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                lockScreenButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
            }
            lockScreenSettingGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // Flip, persist, and repaint happen before the confirm recomputation, so the
                    // recomputation sees the value just written.
                    if(DataShare.getValue("hasLockScreen", 0) == 0){
                        DataShare.putValue("hasLockScreen", 1);
                        lockScreenView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                        lockScreenButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
                    }
                    else{
                        DataShare.putValue("hasLockScreen", 0);
                        lockScreenView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                        lockScreenButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
                    }
                    if (!(DataShare.getValue("hasLockApp", 0) == 0 || DataShare.getValue("hasLockScreen", 0) == 0 || DataShare.getValue("hasAutoStart", 0) == 0 || DataShare.getValue("hasBackgroundEject", 0) == 0 || DataShare.getValue("hasBackgroundRun", 0) == 0 || DataShare.getValue("hasFloatWindow",0) == 0)){
                        confirm.setClickable(true);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background));
                    }
                    else{
                        confirm.setClickable(false);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background_1));
                    }
                }
            });

            // Auto start row, bound to hasAutoStart.
            final RelativeLayout autoStartSettingGroup = layout.findViewById(R.id.auto_start_setting_group);
            final ImageView autoStartButton = layout.findViewById(R.id.auto_start_button);
            final TextView autoStartView = layout.findViewById(R.id.auto_start_view);
            if(DataShare.getValue("hasAutoStart", 0) == 0){
                autoStartView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                autoStartButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
            }
            else{
                autoStartView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                autoStartButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
            }
            autoStartSettingGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // Toggling this row can disable an already-enabled confirm button, because the
                    // recomputation below covers all six flags, not only this one.
                    if(DataShare.getValue("hasAutoStart", 0) == 0){
                        DataShare.putValue("hasAutoStart", 1);
                        autoStartView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                        autoStartButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
                    }
                    else{
                        DataShare.putValue("hasAutoStart", 0);
                        autoStartView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                        autoStartButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
                    }
                    if (!(DataShare.getValue("hasLockApp", 0) == 0 || DataShare.getValue("hasLockScreen", 0) == 0 || DataShare.getValue("hasAutoStart", 0) == 0 || DataShare.getValue("hasBackgroundEject", 0) == 0 || DataShare.getValue("hasBackgroundRun", 0) == 0 || DataShare.getValue("hasFloatWindow",0) == 0)){
                        confirm.setClickable(true);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background));
                    }
                    else{
                        confirm.setClickable(false);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background_1));
                    }
                }
            });

            // Background eject row, bound to hasBackgroundEject.
            final RelativeLayout backgroundEjectSettingGroup = layout.findViewById(R.id.background_eject_setting_group);
            final ImageView backgroundEjectButton = layout.findViewById(R.id.background_eject_button);
            final TextView backgroundEjectView = layout.findViewById(R.id.background_eject_view);
            if(DataShare.getValue("hasBackgroundEject", 0) == 0){
                backgroundEjectView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                backgroundEjectButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
            }
            else{
                backgroundEjectView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                backgroundEjectButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
            }
            backgroundEjectSettingGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // A missing key reads as 0, so on first use the first tap checks this row and
                    // writes 1.
                    if(DataShare.getValue("hasBackgroundEject", 0) == 0){
                        DataShare.putValue("hasBackgroundEject", 1);
                        backgroundEjectView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                        backgroundEjectButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
                    }
                    else{
                        DataShare.putValue("hasBackgroundEject", 0);
                        backgroundEjectView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                        backgroundEjectButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
                    }
                    if (!(DataShare.getValue("hasLockApp", 0) == 0 || DataShare.getValue("hasLockScreen", 0) == 0 || DataShare.getValue("hasAutoStart", 0) == 0 || DataShare.getValue("hasBackgroundEject", 0) == 0 || DataShare.getValue("hasBackgroundRun", 0) == 0 || DataShare.getValue("hasFloatWindow",0) == 0)){
                        confirm.setClickable(true);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background));
                    }
                    else{
                        confirm.setClickable(false);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background_1));
                    }
                }
            });

            // Background run row, bound to hasBackgroundRun; it is the last of the six rows.
            final RelativeLayout backgroundRunSettingGroup = layout.findViewById(R.id.background_run_setting_group);
            final ImageView backgroundRunButton = layout.findViewById(R.id.background_run_button);
            final TextView backgroundRunView = layout.findViewById(R.id.background_run_view);
            if(DataShare.getValue("hasBackgroundRun", 0) == 0){
                backgroundRunView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                backgroundRunButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
            }
            else{
                backgroundRunView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                backgroundRunButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
            }
            backgroundRunSettingGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // Same 0-to-1 and nonzero-to-0 flip as the other rows; only the key and the
                    // views differ.
                    if(DataShare.getValue("hasBackgroundRun", 0) == 0){
                        DataShare.putValue("hasBackgroundRun", 1);
                        backgroundRunView.setTextColor(context.getResources().getColor(R.color.settings_guide_text_dark));
                        backgroundRunButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_ckeck));
                    }
                    else{
                        DataShare.putValue("hasBackgroundRun", 0);
                        backgroundRunView.setTextColor(context.getResources().getColor(R.color.settings_guide_title_color));
                        backgroundRunButton.setBackground(context.getResources().getDrawable(R.drawable.setting_button_unckeck));
                    }
                    // Re-runs the same six-flag test as every other row, so confirm's state does
                    // not depend on the order in which the rows were tapped.
                    if (!(DataShare.getValue("hasLockApp", 0) == 0 || DataShare.getValue("hasLockScreen", 0) == 0 || DataShare.getValue("hasAutoStart", 0) == 0 || DataShare.getValue("hasBackgroundEject", 0) == 0 || DataShare.getValue("hasBackgroundRun", 0) == 0 || DataShare.getValue("hasFloatWindow",0) == 0)){
                        confirm.setClickable(true);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background));
                    }
                    else{
                        confirm.setClickable(false);
                        confirm.setBackground(context.getResources().getDrawable(R.drawable.guide_button_background_1));
                    }
                }
            });
        }
    }
}
