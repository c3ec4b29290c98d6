/*
 * Main screen of the alarm clock: it lists the clocks stored in Database, opens EditActivity to
 * add or edit one, deletes clocks, and shows the time left until the nearest open clock. Two tabs
 * switch between this list and a reminder page run by OtherMain. A popup menu on the screen button
 * opens a shortcut screen, shows a permission guide dialog, or toggles a floating ball drawn in a
 * system overlay window. The ball, its PopupView, the WindowManager and the bPopupShow flag are
 * static, so they outlive one activity instance. Turning the ball on takes two steps: the menu
 * records floatClick and the ShareData "float" value, and onResume acts on them when the user
 * comes back from the permission or device-admin screens.
 */
package ej.easyjoy.easyclock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.permission.FloatWindowManager;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.sgses.wanghong.R;
import com.umeng.analytics.MobclickAgent;

import ej.easyjoy.adapter.ClockAdapter;
import ej.easyjoy.model.ClockModel;
import ej.easyjoy.screenlock.clock.LockReceiver;
import ej.easyjoy.screenlock.clock.ShareData;
import ej.easyjoy.screenlock.clock.ShortCutActivity;
import ej.easyjoy.screenlock.clock.TipsActivity;
import ej.easyjoy.screenlock.clock.Tools;
import ej.easyjoy.view.SettingsGuideDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity {

	private List<ClockModel> mClockList;
	private ClockAdapter mAdapter;
	private Database mDatabase;
	private SwipeMenuListView mListView;
	private View mAdd;
	private PopupWindow mMenuPop;
	private View mRoot;
	private TextView mTips;
	private TextView mNearestClock;
	private LinearLayout mFloatLayout;
	/**
	 * Static application context used by the ball, popup and handler code for screen measurements
	 * and ShareData lookups; it is set in onCreate.
	 */
	private static Context mAppContext;

	/**
	 * Shared menu view shown around the ball; onCreate builds it only while it is null, and later
	 * instances reuse it.
	 */
	static PopupView mPopupView;

	private DevicePolicyManager policyManager;
	private ComponentName componentName;

	/**
	 * Static window manager used by showPupup, addPopupMenu, removeImageBtn and the slide handler;
	 * it is set in onCreate.
	 */
	private static WindowManager windowManager;

	/**
	 * Overlay ball view; removeImageBtn sets it to null, and showPupup builds a new one when it is
	 * missing.
	 */
	static ImageView mImageBtn;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN on the ball, compared on ACTION_UP to tell a
	 * tap from a drag.
	 */
	private static int mPressX;
	private static int mPressY;

	private int mPopWidth;
	private int mPopHeight;
	private ShortcutManager shortcutManager;

	/**
	 * True while the ball is attached; showPupup returns early when it is set, and removeImageBtn
	 * clears it.
	 */
	static boolean bPopupShow = false;

	/**
	 * Slides the ball 100 px toward a screen edge every 10 ms, then calls reDraw on mPopupView
	 * with 0 for left or 1 for right. For example, moving left from x = 250 gives 150, then 50,
	 * then -50, which is clamped to 0, and no further message is posted.
	 */
	Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {  // 悬浮球贴边移动：0 向左，其他向右
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) mImageBtn.getLayoutParams();
			super.handleMessage(msg);
			if (msg.what == 0) {
				int x = params.x - 100;
				if (x <= 0) {
					x = 0;
					mPopupView.reDraw(0);
				} else {
					mHander.sendEmptyMessageDelayed(0, 10);
				}
				params.x = x;
				windowManager.updateViewLayout(mImageBtn, params);
			} else {
				int x = params.x + 100;
				// The right stop is screen width minus ball width: on a 1080 px screen with a 200
				// px ball, the slide ends at x = 880.
				if (x >= Tools.getScreenWidth(mAppContext) - mImageBtn.getWidth()) {
					x = Tools.getScreenWidth(mAppContext) - mImageBtn.getWidth();
					mPopupView.reDraw(1);
				} else {
					mHander.sendEmptyMessageDelayed(1, 10);
				}
				params.x = x;
				windowManager.updateViewLayout(mImageBtn, params);
			}
		}
	};
	private OtherMain otherMain;
	private LinearLayout firstGroup;
	private LinearLayout lastGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_main);

		if (DataShare.getValue("showGuide") == 0) {
			DataShare.putValue("showGuide", 1);
		}
		// If any of the six permission-step flags is still 0, showGudieSettings is reset, so the
		// guide dialog opens on each launch until all six are set. The dialog's positive button
		// sets it back to 1.
		if (DataShare.getValue("hasLockApp", 0) == 0
				|| DataShare.getValue("hasLockScreen", 0) == 0
				|| DataShare.getValue("hasAutoStart", 0) == 0
				|| DataShare.getValue("hasBackgroundEject", 0) == 0
				|| DataShare.getValue("hasBackgroundRun", 0) == 0
				|| DataShare.getValue("hasFloatWindow", 0) == 0) {
			DataShare.putValue("showGudieSettings", 0);
		}
		if (DataShare.getValue("showGudieSettings", 0) == 0) {
			showGuideDialog();
		}
		// Clears any old ball request, so onResume only acts on one made from the menu in this
		// session.
		DataShare.putValue("floatClick", 0);

		policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

		firstGroup = findViewById(R.id.first_group);
		lastGroup = findViewById(R.id.last_group);
		// OtherMain builds the reminder page inside lastGroup, which the remind tab shows.
		otherMain = new OtherMain(this, lastGroup);
		otherMain.initView();

		mListView = findViewById(R.id.mainList);
		mNearestClock = findViewById(R.id.nearest_clock);
		mAdd = findViewById(R.id.add);
		mRoot = findViewById(R.id.root);
		mTips = findViewById(R.id.tips);

		// 加入闹钟和设置界面切换
		final ImageView clockChooseView = findViewById(R.id.clock_choose_view);
		final ImageView remindChooseView = findViewById(R.id.remind_choose_view);
		final TextView clockText = findViewById(R.id.clock);
		final TextView remindText = findViewById(R.id.remind);
		// Each tab shows its own group, hides the other one, and swaps the indicator image and
		// text colours.
		clockText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstGroup.setVisibility(View.VISIBLE);
				lastGroup.setVisibility(View.GONE);
				clockChooseView.setVisibility(View.VISIBLE);
				remindChooseView.setVisibility(View.GONE);
				remindText.setTextColor(getResources().getColor(R.color.titlebar_item_color));
				clockText.setTextColor(getResources().getColor(R.color.edit_repeat_time_color));
			}
		});
		remindText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstGroup.setVisibility(View.GONE);
				lastGroup.setVisibility(View.VISIBLE);
				clockChooseView.setVisibility(View.GONE);
				remindChooseView.setVisibility(View.VISIBLE);
				remindText.setTextColor(getResources().getColor(R.color.edit_repeat_time_color));
				clockText.setTextColor(getResources().getColor(R.color.titlebar_item_color));
			}
		});
		// Starts on the clock tab by running its listener.
		clockText.performClick();

		mAppContext = getApplicationContext();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		componentName = new ComponentName(this, LockReceiver.class);

		final FrameLayout screenMenu = findViewById(R.id.screen_menu);
		screenMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("huajie", "screenMenu onClick");
				showPopupMenu(v);
			}
		});

		// Each list row gets one swipe action: a red delete item, 90 dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				deleteItem.setWidth(Tools.dpToPx(MainActivity.this, 90));
				deleteItem.setTitle(getString(R.string.delete));
				deleteItem.setIcon(R.drawable.delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			shortcutManager = this.getSystemService(ShortcutManager.class);
		}

		// Built only when null, so a recreated activity keeps using the existing ball and popup.
		if (mImageBtn == null) {
			mImageBtn = new ImageView(mAppContext);
		}
		componentName = new ComponentName(this, LockReceiver.class);

		if (mPopupView == null) {
			mPopupView = new PopupView(mAppContext, componentName, mImageBtn);
		}

		mDatabase = Database.getInstance(this);
		mClockList = new ArrayList<>();
		mAdapter = new ClockAdapter(this, mClockList);
		mListView.setAdapter(mAdapter);
		// Tapping a row opens EditActivity with that ClockModel as "data"; the add button opens it
		// with no extra.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(MainActivity.this, EditActivity.class);
				intent.putExtra("data", mClockList.get(position));
				startActivity(intent);
			}
		});

		mTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HelperActivity.class));
			}
		});

		// A swipe delete removes the clock from the list and the database, then refreshes the
		// adapter.
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
										   int index) {
				ClockModel cm = mClockList.get(position);
				mClockList.remove(cm);
				mDatabase.deleteClcok(cm);
				mAdapter.notifyDataSetChanged();
				return false;
			}
		});

		mAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, EditActivity.class));
			}
		});
	}

	private void showPopupWindow(View v) {
		View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.popup_window, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(v);
	}

	private void showPopupMenu(View view) {
		final PopupMenu popupMenu = new PopupMenu(MainActivity.this, view);
		// 将R.menu.screen_menu菜单资源加载到popup菜单中
		popupMenu.inflate(R.menu.screen_menu);
		// 为popup菜单的菜单项单击事件绑定事件监听器
		popupMenu.setOnMenuItemClickListener(
				new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							case R.id.screen_shortcut:
								Intent intent = new Intent(MainActivity.this, ShortCutActivity.class);
								startActivity(intent);
								break;
							// floatClick marks a ball request made in this session, so onResume
							// can finish it after the user returns from another screen.
							case R.id.screen_float:
								DataShare.putValue("floatClick", 1);
								// Without overlay permission on Lollipop and later, the tips
								// screen opens and float is set to 1 in advance, so onResume can
								// show the ball once permission and admin are in place. If admin
								// is inactive, the admin screen opens and the request is dropped.
								// Otherwise float switches the ball off or on.
								if(!FloatWindowManager.getInstance().checkPermission(MainActivity.this)
										&& Tools.getSDKINT() >= Build.VERSION_CODES.LOLLIPOP) {
									Intent intent2 = new Intent(MainActivity.this, TipsActivity.class);
									startActivity(intent2);
									ShareData.put(mAppContext, "float", 1);
								}else if(!policyManager.isAdminActive(componentName)) {
									activeManage();
									DataShare.putValue("floatClick", 0);
								}else if (ShareData.getInt(mAppContext, "float") == 1) {
									removeImageBtn();
									ShareData.put(mAppContext, "float", 0);
								} else {
									showPupup();
									ShareData.put(mAppContext, "float", 1);
								}
								break;
							case R.id.permission_setting:
								showGuideDialog();
								break;
						}
						return false;
					}
				});
		// The check mark appears only when the overlay check passes, float is 1 and admin is
		// active.
		if(!FloatWindowManager.getInstance().checkPermission(MainActivity.this)
				&& Tools.getSDKINT() >= Build.VERSION_CODES.LOLLIPOP) {
			popupMenu.getMenu().findItem(R.id.screen_float).setTitle("悬浮球");
		} else if (ShareData.getInt(mAppContext, "float") == 1 && policyManager.isAdminActive(componentName)) {
			popupMenu.getMenu().findItem(R.id.screen_float).setTitle("悬浮球   √");
		} else {
			popupMenu.getMenu().findItem(R.id.screen_float).setTitle("悬浮球");
		}

		// 显示popup菜单
		popupMenu.show();
	}

	/**
	 * 激活设备管理器
	 */
	private void activeManage() {
		// Opens the system screen that asks the user to enable LockReceiver as device admin. No
		// result comes back here, so callers check isAdminActive again on the next pass.
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "--其他描述--");
		startActivity(intent);
	}


	/**
	 * Does nothing if the ball is missing or not attached. Otherwise it detaches the ball and
	 * drops the reference, so the next showPupup builds a fresh ImageView.
	 */
	private void removeImageBtn() {
		if (mImageBtn == null) {
			return;
		}
		if (mImageBtn.getParent() == null) {
			return;
		}
		windowManager.removeView(mImageBtn);
		mImageBtn = null;
		bPopupShow = false;
	}

	public void addShortCut() {
		Log.e("huajie", "addShortCut");
		// Before API 26 the launcher install broadcast is sent with duplicate false. From API 26
		// on, ShortcutManager pins a shortcut with id screenoff. Both open
		// ej.easyjoy.screenlock.clock.MainActivity with the app name in "data".
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra("duplicate", false);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "锁屏");
			Parcelable icon = Intent.ShortcutIconResource.fromContext(
					this, R.drawable.icon1);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(this, ej.easyjoy.screenlock.clock.MainActivity.class);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.putExtra("data", getString(R.string.app_name));
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			sendBroadcast(shortcutIntent);
		} else {
			ShortcutManager shortcutManager = this.getSystemService(ShortcutManager.class);
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.setClass(this, ej.easyjoy.screenlock.clock.MainActivity.class);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.putExtra("data", getString(R.string.app_name));
			ShortcutInfo info = new ShortcutInfo.Builder(this, "screenoff")
					.setShortLabel("锁屏")
					.setLongLabel("锁屏")
					.setIcon(Icon.createWithResource(this, R.drawable.icon1))
					.setIntent(shortcutIntent)
					.build();
			// SettingActivity.deleteShortCut may have disabled it, and a disabled one cannot be pinned.
			shortcutManager.enableShortcuts(Arrays.asList("screenoff"));
			shortcutManager.requestPinShortcut(info, null);
		}
	}

	public void showPupup() {
		// Returns at once if the ball is already shown, so calls from both the menu and onResume
		// add only one window.
		if (bPopupShow) {
			return;
		}
		if (mImageBtn == null) {
			mImageBtn = new ImageView(mAppContext);
		}
		mImageBtn.setImageResource(R.drawable.round);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		// TYPE_APPLICATION_OVERLAY (TYPE_PHONE before API 26) needs the overlay permission, which the
		// menu path checks before calling this. The flags let touches outside the ball reach the apps
		// underneath.
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.format = PixelFormat.RGBA_8888;

		// The ball is 80 units scaled by Tools.getScale, placed at the right edge and centred
		// vertically. With scale 2.5 on a 1080x2160 screen, it is 200 px wide at x = 880, y = 980.
		params.width = (int) (80 * Tools.getScale(mAppContext));
		params.height = (int) (80 * Tools.getScale(mAppContext));

		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = Tools.getScreenWidth(mAppContext) - params.width;
		params.y = Tools.getScreenHeight(mAppContext) / 2 - params.height / 2;

		windowManager.addView(mImageBtn, params);

		bPopupShow = true;
		// The listener always returns false and keeps its press and drag state in the static
		// fields.
		mImageBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {

				final WindowManager.LayoutParams params = (WindowManager.LayoutParams) mImageBtn
						.getLayoutParams();
				Log.i("", "getRawX = " + ev.getRawX());

				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mPressX = (int) ev.getRawX();
						mPressY = (int) ev.getRawY();

						mImageBtn.setScaleX(0.8f);
						mImageBtn.setScaleY(0.8f);

						break;
					case MotionEvent.ACTION_MOVE:
						// While the menu is open, dragging does not move the ball.
						if (mPopupView.isShowing()) {
							return false;
						}
						params.x = (int) ev.getRawX() - mImageBtn.getMeasuredWidth() / 2;
						// 减去状态栏的高度
						params.y = (int) ev.getRawY() - mImageBtn.getMeasuredHeight() / 2 - (int) Tools.getStatusBarHeight(mAppContext);

						mImageBtn.setImageResource(R.drawable.round);
						windowManager.updateViewLayout(mImageBtn, params);
						break;
					case MotionEvent.ACTION_UP:
						mImageBtn.setScaleX(1.0f);
						mImageBtn.setScaleY(1.0f);
						System.out.println("mImageBtn1 === " + mImageBtn);

						// A release within 8 scaled units of the press point counts as a tap. At
						// scale 2.5 that is 20 px: x must move less than 20 px and y at most 20
						// px. A tap opens the menu and skips edge snapping.
						int distance = (int) ( 8 * Tools.getScale(mAppContext));
						// Releasing while the menu is showing closes it, then falls through to
						// edge snapping.
						if (mPopupView.isShowing()) {
							mPopupView.dismiss();
							mImageBtn.setImageResource(R.drawable.round);
						} else {
							if (Math.abs(ev.getRawX() - mPressX) < distance && Math.abs(ev.getRawY() - mPressY) <= distance) {
								mImageBtn.setImageResource(R.drawable.adfasd);
								addPopupMenu();
								return false;
							}
						}

						// After a drag the ball slides to the nearer side. On a 1080 px screen, x
						// up to 540 slides left and anything larger slides right.
						if (params.x <= Tools.getScreenWidth(mAppContext) / 2) {
							goLeft();
						} else if (params.x >= Tools.getScreenWidth(mAppContext) / 2) {
							goRight();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						mImageBtn.setScaleX(1.0f);
						mImageBtn.setScaleY(1.0f);
						break;
				}

				return false;
			}
		});
	}

	/**
	 * Works as a toggle: if the popup is attached it is removed; otherwise it is added full screen
	 * around the ball and animated.
	 */
	private void addPopupMenu() {
		if (mPopupView.getParent() != null) {
			mImageBtn.setImageResource(R.drawable.round);
			windowManager.removeView(mPopupView);
		} else {
			mPopupView.setScaleY(1.0f);
			mPopupView.setScaleX(1.0f);

			mPopupView.setImageBtn(mImageBtn);

			WindowManager.LayoutParams params2 = (WindowManager.LayoutParams) mImageBtn
					.getLayoutParams();

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();

			params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.format = PixelFormat.RGBA_8888;
			params.gravity = Gravity.LEFT | Gravity.TOP;

			// The popup window covers the whole screen, using the same overlay type and flags as
			// the ball.
			params.width = Tools.getScreenWidth(mAppContext);
			params.height = Tools.getScreenHeight(mAppContext);

			System.out.println("mImageBtn == " + mImageBtn + "   "
					+ mImageBtn.getParent());
			// The ball is removed and added again with its old params after the popup, so it is
			// the later of the two windows and keeps its place on screen.
			windowManager.addView(mPopupView, params);
			windowManager.removeView(mImageBtn);
			windowManager.addView(mImageBtn, params2);

			// The popup is centred on the ball's middle: a ball at x = 880 and 200 px wide gives x
			// = 980.
			mPopupView.setPosition(params2.x + mImageBtn.getWidth() / 2,
					params2.y + mImageBtn.getHeight() / 2);

			mPopupView.runAction();
		}
	}

	/**
	 * goLeft posts message 0 and goRight posts message 1 to mHander, which then repeats itself
	 * until the ball reaches the edge.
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

	/**
	 * Runs once while DataShare keeps addDefault set, even if the list is emptied later. Each of
	 * the two seeded clocks is stored, added to the list and scheduled through
	 * AlarmTools.dealAlarm.
	 */
	private void addDefaultClock() {
		if (DataShare.getValue("addDefault") != 0) {
			return;
		}
		DataShare.putValue("addDefault", 1);

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		ClockModel cm = new ClockModel();
		cm.isRepeat = true;
		cm.isOpen = true;
		cm.putOffTime = 600000;
		cm.time = "07:00";
		cm.repeatMode = AlarmTools.REPEAT_WORKDAY_WITHOUT_FESTIVAL;
		// nextTime uses the "yyyy-MM-dd HH:mm" pattern, which resetNearestText parses back to find
		// the nearest clock.
		cm.nextTime = dateFormat.format(AlarmTools.calNextAlarmTime(cm));
		cm.name = getString(R.string.work_clock);

		cm.voiceType = 65809;

		int ringtoneType = RingtoneManager.TYPE_ALARM;
		cm.ringType = AlarmTools.RING_TYPE_VIRB_AND_RING;

		// The default alarm ringtone URI fetched here is used for both clocks; if it is null, the
		// path is an empty string.
		Uri uri1 = RingtoneManager.getActualDefaultRingtoneUri(this, ringtoneType);
		if (uri1 != null) {
			cm.ringPath = uri1.toString();
		} else {
			cm.ringPath = "";
		}

		mDatabase.insertClcok(cm);
		mClockList.add(cm);
		AlarmTools.dealAlarm(this, cm);

		// The second clock is set to 09:00 with REPEAT_FESTIVAL and the work_clock2 name; its
		// other settings match the first.
		cm = new ClockModel();
		cm.isRepeat = true;
		cm.isOpen = true;
		cm.putOffTime = 600000;
		cm.time = "09:00";
		cm.repeatMode = AlarmTools.REPEAT_FESTIVAL;
		cm.nextTime = dateFormat.format(AlarmTools.calNextAlarmTime(cm));
		cm.name = getString(R.string.work_clock2);
		cm.voiceType = 65809;
		RingtoneManager.getActualDefaultRingtoneUri(this, ringtoneType);
		cm.ringType = AlarmTools.RING_TYPE_VIRB_AND_RING;
		if (uri1 != null) {
			cm.ringPath = uri1.toString();
		} else {
			cm.ringPath = "";
		}
		mDatabase.insertClcok(cm);
		mClockList.add(cm);
		AlarmTools.dealAlarm(this, cm);
	}

	@Override
	protected void onResume() {
		super.onResume();
		otherMain.onResume();
		DataShare.init(this);

		// Acts only on a ball request made in this session, for example after returning from the
		// overlay-permission or admin screens. The flag is cleared afterwards so it fires once. The
		// ball needs the overlay permission; the admin screen opens only while admin is inactive.
		if(ShareData.getInt(mAppContext, "float") == 1&&DataShare.getValue("floatClick",0) == 1) {
			if (!bPopupShow && policyManager.isAdminActive(componentName)
					&& FloatWindowManager.getInstance().checkPermission(this)) {
				showPupup();
			} else if (!policyManager.isAdminActive(componentName)) {
				activeManage();
			}
			DataShare.putValue("floatClick",0);
		}
		// When checkShortcutPermission is 1, the shortcut is requested once and the flag is reset.
		if (DataShare.getValue("checkShortcutPermission") == 1) {
			addShortCut();
			DataShare.putValue("checkShortcutPermission", 0);
		}

		// Alarms are rescheduled before the list is reloaded from the database. An empty result
		// seeds the default clocks before the nearest-time text and the adapter are refreshed.
		AlarmTools.dealAllAlarm(this);
		List<ClockModel> list = mDatabase.getAllClocks();
		for(int j = 0 ; j < list.size(); j++) {
			Log.e("111111", "--------list.get(" + j + ").ringType=" + list.get(j).ringType);
		}
		mClockList.clear();
		mClockList.addAll(mDatabase.getAllClocks());
		if (mClockList.size() == 0) {
			addDefaultClock();
		}
		resetNearestText();
		mAdapter.notifyDataSetChanged();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Intent removeAdd = new Intent();
		// On destroy, the "ej.easyjoy.easyclock.remind.remove.ad" action is broadcast to any
		// receiver registered for it.
		removeAdd.setAction("ej.easyjoy.easyclock.remind.remove.ad");
		sendBroadcast(removeAdd);
	}

	public void resetNearestText() {
		if (mClockList.size() == 0) {
			mNearestClock.setText(getString(R.string.no_clocks));
			return;
		}
		// The text starts as no_clocks and is replaced only if the search and formatting finish.
		// Any exception, such as an unparsable nextTime, leaves no_clocks in place.
		mNearestClock.setText(getString(R.string.no_clocks));
		try {
			ClockModel findCm = null;
			Date findDate = null;
			DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Keeps the open clock with the earliest nextTime and skips closed clocks and empty
			// times. With next times of 07:00 and 09:00 on the same day, 07:00 wins. On a tie the
			// earlier list entry stays, because before is strict.
			for (ClockModel cm : mClockList) {
				if (TextUtils.isEmpty(cm.nextTime) || cm.isOpen == false) {
					continue;
				}
				Date cmDate = dateFormat2.parse(cm.nextTime);
				if (findCm == null) {
					findCm = cm;
					findDate = cmDate;
				} else if (cmDate.before(findDate)) {
					findCm = cm;
					findDate = cmDate;
				}
			}

			mNearestClock.setText(getString(R.string.nearest_tips1)
					+ TimeUtils.getTimeUntilNextRing(this,findCm)
					+ getString(R.string.nearest_tips2));
		} catch (Exception e) {
			System.out.print("asdfasd");
		}
	}

	/**
	 * Shows a confirmation popup at the bottom. Confirm deletes the clock from the database and
	 * the list, clears its notification and cancels its alarm, then refreshes the list and the
	 * nearest-time text.
	 */
	public void deleteClock(final ClockModel cm) {
		// Closes any confirmation still open before a new one replaces mMenuPop.
		if (mMenuPop != null) {
			mMenuPop.dismiss();
		}
		View layout = View.inflate(this, R.layout.delete_alert, null);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);

		View confirm = layout.findViewById(R.id.confirm);
		View cancel = layout.findViewById(R.id.cancel);
		TextView content = layout.findViewById(android.support.v4.R.id.text);
		content.setText(getString(R.string.isdelete));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatabase.deleteClcok(cm);
				mClockList.remove(cm);
				AlarmTools.clearNotfication(MainActivity.this, cm);
				AlarmTools.cancelAlarm(MainActivity.this, cm);
				mAdapter.notifyDataSetChanged();
				mMenuPop.dismiss();
				resetNearestText();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuPop.dismiss();
			}
		});

		layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mMenuPop.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});

		// Any touch on the popup's layout closes it.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mMenuPop != null && mMenuPop.isShowing()) {
					mMenuPop.dismiss();
					return true;
				}
				return false;
			}
		});
		// Full-width, focusable popup, so the layout can receive the back key handled above.
		mMenuPop = new PopupWindow(layout, Tools.getScreenWidth(this),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mMenuPop.setAnimationStyle(R.style.popwin_anim_style_bottom);
		// A y of screen height places the popup against the bottom edge, where the bottom
		// animation style slides it in.
		mMenuPop.showAtLocation(mRoot, Gravity.NO_GRAVITY, 0, Tools.getScreenHeight(this));
	}

	/**
	 * The first back press shows the exit toast, consumes the key and sets this flag for 2000 ms.
	 * A second press inside that time goes to the default back handling.
	 */
	boolean bIsKeyClicked = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !bIsKeyClicked) {
			bIsKeyClicked = true;
			Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bIsKeyClicked = false;
				}
			}, 2000);
			return true;
		}
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Log.e("hhhhhh", "KEYCODE_VOLUME_UP");
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showGuideDialog() {
		SettingsGuideDialog guideDialog = new SettingsGuideDialog.Builder(this)
				.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DataShare.putValue("showGudieSettings", 1);
						dialog.dismiss();
					}
				}).setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		guideDialog.setCancelable(false);
		guideDialog.show();
		WindowManager.LayoutParams layoutParams = guideDialog.getWindow().getAttributes();
		WindowManager windowManager = (WindowManager) getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		Log.e("hhhhhh", "width="+width+"...height="+height);
		// Integer division picks the tall layout: 2340/1080 is 2, so the dialog is 4/5 wide and
		// 3/5 high, while 1920/1080 is 1, which gives 3/4 height.
		if (height/width >= 2) {
			layoutParams.width = (width)*4/5;
			layoutParams.height = (height)*3/5;
		} else {
			layoutParams.width = (width)*4/5;
			layoutParams.height = (height)*3/4;
		}
		guideDialog.getWindow().setAttributes(layoutParams);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 关闭屏幕
		if (requestCode == 1111 && resultCode != Activity.RESULT_CANCELED) {
			if (!getIntent().getBooleanExtra("fromSetting", false)) {
				DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
				policyManager.lockNow();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


}
