/*
 * Hosts the app's five bottom-tab screens and runs the start-up and resume chores around them. A
 * tab change starts from selectTab or a RadioGroup tap and reaches the checked-change listener.
 * The listener sets tabIndex and calls switchFragment, which shows one fragment, hides the other
 * four and calls showTabFragment to set visibility hints and restyle the bottom bar. onCreate
 * wires push registration, a login-success RxBus handler, EventBus and the player binding.
 * onResume re-checks the alarm prompt, phone binding, daily sign-in and media statistics upload.
 * Server popups are shown through ActivityDialog, whose callbacks route back here to a tab, a
 * local screen or a web page.
 */
package com.calsalio.sleep.dolphin.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.zalrivia.library.basecore.utils.SharePreferencesUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.receiver.NetStatusChangeReceiver;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.communitybase.CommunityProxy;
import com.calsalio.communitybase.CommunityRefresher;
import com.calsalio.communitybase.DateUtils;
import com.calsalio.communitybase.DeviceUtils;
import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.MediaRecordApi;
import com.calsalio.communitybase.ActivityTracker;
import com.calsalio.communitybase.bean.UserExtraBean;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.biz.api.ActivityApi;
import com.calsalio.sleep.dolphin.biz.api.PushApi;
import com.calsalio.sleep.dolphin.biz.api.UserSleepApi;
import com.calsalio.sleep.dolphin.component.album.widget.MediaStatisticsStore;
import com.calsalio.sleep.dolphin.component.feed.activity.TagGuideActivity;
import com.calsalio.sleep.dolphin.component.invitation.activity.InvitationActivity;
import com.calsalio.sleep.dolphin.component.scene.callback.IPageScrolled;
import com.calsalio.sleep.dolphin.event.ValueEvent;
import com.calsalio.sleep.dolphin.manager.AppUpdateManager;
import com.calsalio.sleep.dolphin.manager.JifenTaskManager;
import com.calsalio.sleep.dolphin.manager.NetworkStatusManager;
import com.calsalio.sleep.dolphin.manager.SleepDialogManager;
import com.calsalio.sleep.dolphin.manager.notification.MessageDetailManager;
import com.calsalio.sleep.dolphin.model.ActivityModel;
import com.calsalio.sleep.dolphin.model.MediaStatisticsModel;
import com.calsalio.sleep.dolphin.model.MediaStatisticsPostModel;
import com.calsalio.sleep.dolphin.model.SignModel;
import com.calsalio.sleep.dolphin.musicplay.player.PlayManager;
import com.calsalio.sleep.dolphin.view.activity.BindPhoneActivity;
import com.calsalio.sleep.dolphin.view.activity.LotteryH5Activity;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;
import com.calsalio.sleep.dolphin.view.dialog.ActivityDialog;
import com.calsalio.sleep.dolphin.view.dialog.SleepDialog;
import com.calsalio.sleep.dolphin.view.fragment.DiscoverFragment;
import com.calsalio.sleep.dolphin.view.fragment.GoodNightFragment;
import com.calsalio.sleep.dolphin.view.fragment.HomeFragment;
import com.calsalio.sleep.dolphin.view.fragment.MineFragment;
import com.calsalio.sleep.dolphin.view.fragment.OnBackKeyDownListener;
import com.calsalio.sleep.dolphin.view.fragment.SceneFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.functions.Action1;

/**
 * Implements IPageScrolled so the scene fragment can hide or show the bottom bar, and
 * ActivityDialog.ActivityListener so popup clicks are routed from here.
 */
public class DolphinMainActivity extends DolphinBaseActivity implements IPageScrolled, ActivityDialog.ActivityListener {
	/**
	 * switchFragment maps these ids onto positions in fragments: TAB_SLEEP is 0, TAB_HOME 1,
	 * TAB_GOOD_NIGHT 2, TAB_DISCOVER 3 and TAB_MINE 4.
	 */
	public final static int TAB_HOME = 1, TAB_GOOD_NIGHT = 2, TAB_SLEEP = 3, TAB_DISCOVER = 4, TAB_MINE = 5;

	/**
	 * Carries one of the TAB_ values; startWithTab writes it, and attachWidget and onNewIntent
	 * read it.
	 */
	public static final String EXTRA_INDEX = "index";
	@BindView(id = R.id.rg_tab)
	private RadioGroup tabGroup;
	@BindView(id = R.id.bottom)
	private FrameLayout bottomLayout;
	@BindView(id = R.id.rl_home_bottom_bg)
	View bottomBgView;
	/**
	 * Stays TAB_SLEEP unless the launch intent carries EXTRA_INDEX; afterwards the checked-change
	 * listener keeps it in step with the RadioGroup.
	 */
	private int tabIndex = TAB_SLEEP;
	/**
	 * lastLoginTime lets the login handler drop repeats within 2000; lastSignCheckTime starts at
	 * 0, so the first requestSign in each instance reaches the server.
	 */
	private long lastLoginTime = 0, lastSignCheckTime; // 记录上次签到检查时间，避免频繁请求

	private HomeFragment homeFragment;
	private SceneFragment sceneFragment;
	private GoodNightFragment goodNightFragment;
	private DiscoverFragment discoverFragment;
	private MineFragment mineFragment;
	/**
	 * Filled by initFragments in the order scene, home, good night, discover, mine;
	 * showTabFragment and onKeyDown index into it by position.
	 */
	private List<DolphinBaseFragment> fragments = new ArrayList<>();

	private boolean signed = false;
	private SleepDialog alarmDialog = null;
	private NetStatusChangeReceiver netStatusReceiver;

	private UserSleepApi signApi;

	private PlayManager.PlayBinding playBinding;
	/**
	 * Handed to PlayManager.bind; both callbacks are empty, so nothing here reacts when the player
	 * service connects or drops.
	 */
	private ServiceConnection playServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void attachWidget() {
		Intent intent = getIntent();
		// Only an intent that has EXTRA_INDEX changes the tab, so the default TAB_HOME applies
		// only when the extra is present but is not an int.
		if (intent != null && intent.hasExtra(EXTRA_INDEX)) {
			tabIndex = intent.getIntExtra(EXTRA_INDEX, TAB_HOME);
		}

		// Every check change, from a tap or from selectTab, lands here: it records the tab, logs a
		// MobclickAgent event and swaps the visible fragment. Because of this, selectTab never
		// calls switchFragment itself.
		tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
			switch (checkedId) {
				case R.id.rb_home:
					tabIndex = TAB_HOME;
					MobclickAgent.onEvent(mContext, "GoTo_Home");
					break;
				case R.id.rb_goodnight:
					tabIndex = TAB_GOOD_NIGHT;
					MobclickAgent.onEvent(mContext, "GoTo_SayGoodNight");
					break;
				case R.id.rb_coaxtosleep:
					tabIndex = TAB_SLEEP;
					MobclickAgent.onEvent(mContext, "GoTo_Zzz");
					break;
				case R.id.rb_discover:
					tabIndex = TAB_DISCOVER;
					MobclickAgent.onEvent(mContext, "GoTo_Roam");
					break;
				case R.id.rb_my:
					tabIndex = TAB_MINE;
					MobclickAgent.onEvent(mContext, "GoTo_Mine");
					break;
			}
			switchFragment();
		});
	}

	@Override
	public void closePage() {
		// Reverses openPage, including the alpha it set to 0.
		tabGroup.setAlpha(1);
		tabGroup.setVisibility(View.VISIBLE);
		bottomBgView.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayoutId() {
		removeTitle();
		return R.layout.dp_activity_main2;
	}

	@Override
	protected String[] getRunPermissions() {
		return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	}

	@Override
	protected void initParams() {
		// checkAlarmClock relies on this manager to show and dismiss the reminder dialog.
		if (alarmManager == null) {
			alarmManager = new SleepDialogManager(mContext);
		}
		// The fragments must exist before selectTab runs, because the check change it causes runs
		// switchFragment on them.
		initFragments();
		selectTab(tabIndex);

		AppUpdateManager.getInstance().checkAppVersion(this);

		registerNetReceiver();

		NetworkStatusManager.getInstance(mContext).startNetworkCheck();
		// The activity handles clicks on the bottom background view; selectTab turns that view's
		// clickability off on the sleep tab.
		bottomBgView.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.attach(this);
		// Takes the base class error view out of the content layout and nulls the field.
		if (contentLayout != null && errorView != null) {
			contentLayout.removeView(errorView);
			errorView = null;
		}

		// requestSign uses signApi from onResume, which runs after onCreate, so the field is
		// already set when it is used.
		if (signApi == null) {
			signApi = new UserSleepApi();
		}
		registerPush();
		HetH5SdkManager.getInstance().inith5Sdk(mContext, "com.calsalio.sleep.common");
		// 接收登陆成功通知
		RxBus.getInstance().register("login_success", new Action1<Object>() {
			@Override
			public void call(Object o) {
				// Ignores a repeat notification whose SystemClock.currentThreadTimeMillis reading
				// is less than 2000 past the last one it handled.
				long now = SystemClock.currentThreadTimeMillis();
				if (now - lastLoginTime < 2000) {
					return;
				}
				lastLoginTime = now;
				HetUserInfoBean user = UserInfoManager.getInstance().getCurrentUser();
				JifenTaskManager.getInstance().updateTaskInfo(user);
				String type = user.getType();
				Intent intent1 = null;
				// Users of type "1", "2" or "3" who have no phone get a BindPhoneActivity intent.
				// The "login_bind" preference stores when that intent was last built, so it is
				// built again only if no time is stored or if
				// ChineseDateTimeUtils.isDaysDifferenceAtLeast reports at least 7 days.
				if ("3".equals(type) || "2".equals(type) || "1".equals(type)) {
					if (TextUtils.isEmpty(user.getPhone())) {
						long lastBindPhone = SharePreferencesUtil.getLong(DolphinMainActivity.this.mContext, "login_bind");
						long mills = System.currentTimeMillis();
						if (lastBindPhone == 0 || ChineseDateTimeUtils.isDaysDifferenceAtLeast(lastBindPhone, mills, 7)) {
							intent1 = new Intent(DolphinMainActivity.this.mContext, BindPhoneActivity.class);
							SharePreferencesUtil.putLong(DolphinMainActivity.this.mContext, "login_bind", mills);
						}
					}
				}
				// This block locks the same monitor as onDestroy. The bind-phone intent is not
				// started here; openAfterTagGuide may start it, and only after its own login and
				// flag checks pass.
				synchronized (DolphinMainActivity.this) {
					openAfterTagGuide(intent1);
				}
			}
		});

		EventBus.getDefault().register(this);

		// 第一次跳转到开始页面后，加个flag判断下，使判断中的逻辑只被执行一次
		if (!com.calsalio.basic.utils.SharePreferencesUtil.getBoolean(this, "on_resume_to_start_label_activity_flag")) {
			openAfterTagGuide(null);
			com.calsalio.basic.utils.SharePreferencesUtil.putBoolean(this, "on_resume_to_start_label_activity_flag", true);
		}

		checkFirstOpenScene();

		// The binding is kept so that onDestroy can pass it to PlayManager.unbind.
		playBinding = PlayManager.bind(mContext, playServiceConnection);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		ActivityTracker.detach();
		unregisterNetReceiver();
		EventBus.getDefault().unregister(this);
		PlayManager.unbind(playBinding);
	}

	@Subscribe
	public void onEventMainThread(ValueEvent event) {
		int tempIndex = tabIndex;
		tabIndex = event.value;
		selectTab(tabIndex);
		tabIndex = tempIndex;
		selectTab(tabIndex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Position 0 of fragments is the scene fragment, which gets the first chance to
			// consume Back while the sleep tab is selected.
			if (tabIndex == TAB_SLEEP) {
				OnBackKeyDownListener baseFragment = (OnBackKeyDownListener) fragments.get(0);
				if (baseFragment.onBackKeyPressed()) {
					return true;
				}
			}
			// Otherwise Back moves the task to the background instead of finishing the activity,
			// so the activity and its fragments stay alive.
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNavigationLocalPage(int skipType, ActivityModel item) {
		//上报活动统计
		reportActivity(item.getActivityId());
		// Codes 1 to 5 select a tab; codes 12, 21, 22, 31, 41 and 51 open other screens; any other
		// code is only reported.
		switch (skipType) {
			case 1:// 睡眠
				selectTab(TAB_SLEEP);
				break;
			case 2:// 首页
				selectTab(TAB_HOME);
				break;
			case 3:// 说晚安
				selectTab(TAB_GOOD_NIGHT);
				break;
			case 4:// 发现
				selectTab(TAB_DISCOVER);
				break;
			case 5:// 我的
				selectTab(TAB_MINE);
				break;
			case 21://计划列表
				MessageDetailManager.getInstance(DolphinMainActivity.this).openPlanOrLogin();
				break;
			case 22://课程列表
				MessageDetailManager.getInstance(DolphinMainActivity.this).openCourseList();
				break;
			case 31://专辑列表
				MessageDetailManager.getInstance(DolphinMainActivity.this).showAlbumList();
				break;
			case 41://积分商城
				MessageDetailManager.getInstance(DolphinMainActivity.this).openIntegralMall();
				break;
			case 51://邀请好友
				InvitationActivity.start(DolphinMainActivity.this);
				break;
			case 12://签到
				sceneFragment.openSignPage();
				break;
		}
	}

	@Override
	public void onNavigationWebPage(int skipType, ActivityModel item) {
		//上报活动统计
		reportActivity(item.getActivityId());
		// Runs before the routing below, so any access token it adds is part of the URL that the
		// next screen receives.
		appendAccessToken(item);
		String icon = item.getActivityIcon();
		// An absent or GIF icon is replaced by the value BitmapUtils.saveBitmap returns for the
		// app logo, and that value becomes the cover icon.
		if (icon == null || (icon != null && icon.endsWith(".gif"))) {
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			icon = BitmapUtils.saveBitmap(b);
		}
		// A null skip URL goes to the generic web view. URLs containing "activityId" open the
		// lottery page with "&v=119" appended; all others open the generic web view.
		if (item.getSkipUrl() != null && item.getSkipUrl().contains("activityId")) {
			// Example: for a logged-in user with token T, a URL ending "activityId=7" reaches
			// LotteryH5Activity as "...activityId=7&accessToken=T&v=119".
			if (item != null && item.getSkipUrl() != null) {
				item.setSkipUrl(item.getSkipUrl() + "&v=119");
			}
			LotteryH5Activity.start(this, item.getSkipUrl(), item.getActivityName(), skipType, icon);
		} else {
			WebViewActivity.startWithCover(this, item.getActivityName(), item.getSkipUrl(), icon, true, true, true, true);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets an instance that already exists switch to the tab named in startWithTab's intent;
		// here selectTab is called directly.
		if (intent != null && intent.hasExtra(EXTRA_INDEX)) {
			tabIndex = intent.getIntExtra(EXTRA_INDEX, TAB_HOME);
			selectTab(tabIndex);
		}
	}

	@Override
	public void onPageScrolled(float progress) {
		// Any progress value hides the bar; closePage brings it back.
		tabGroup.setVisibility(View.GONE);
		bottomBgView.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 尝试刷新社区
		CommunityRefresher.refresh(this);
		// These checks repeat on every resume. requestSign and uploadMediaStatistics limit
		// themselves with their own time checks, and the alarm prompt with its 3-day rule.
		checkAlarmClock();

		checkBindPhone();

		requestSign();

		uploadMediaStatistics();
	}

	@Override
	public void openPage() {
		// Sets alpha 0 as well as GONE; closePage restores both.
		tabGroup.setAlpha(0);
		tabGroup.setVisibility(View.GONE);
		bottomBgView.setVisibility(View.GONE);
	}

	private SleepDialogManager alarmManager;
	private boolean alarmClockOpen;
	private long notifyTime;

	private void checkBindPhone() {
		// Has no time limit: while "isThirdLogin" is true and the current user has no phone, every
		// resume opens BindPhoneActivity.
		boolean thirdLogin = SharePreferencesUtil.getBoolean(mContext, "isThirdLogin");
		HetUserInfoBean user = UserInfoManager.getInstance().getCurrentUser();
		if (user == null) {
			return;
		}
		if (thirdLogin && TextUtils.isEmpty(user.getPhone())) {
			ActivityJumper.start(mContext, BindPhoneActivity.class);
		}
	}

	private void checkAlarmClock() {
		alarmClockOpen = SharePreferencesUtil.getBoolean(mContext, "isAlarmClockOpen");
		notifyTime = SharePreferencesUtil.getLong(mContext, "notify_time");
		if (!alarmClockOpen) {
			return;
		}
		boolean alarmSet = DeviceUtils.isAlarmSet(mContext);
		long now = System.currentTimeMillis();
		// The dialog opens only if the device reports no alarm set and either no reminder time is
		// stored or at least 3 days have passed. Saving the time at once sends a resume within
		// that span to the else branch, which closes a dialog that is still showing.
		if (!alarmSet && (notifyTime == 0 || ChineseDateTimeUtils.isDaysDifferenceAtLeast(notifyTime, now, 3))) {
			alarmDialog = alarmManager.showNotifyDialog();
			SharePreferencesUtil.putLong(mContext, "notify_time", now);
		} else {
			if (alarmDialog != null && alarmDialog.isShowing()) {
				alarmManager.dismissDialog();
			}
		}
	}

	private void initFragments() {
		sceneFragment = new SceneFragment();
		sceneFragment.setPageScrolledListener(this);
		homeFragment = new HomeFragment();
		goodNightFragment = new GoodNightFragment();
		discoverFragment = new DiscoverFragment();
		mineFragment = new MineFragment();

		// Clearing first keeps the list at exactly five entries if this method runs again.
		fragments.clear();
		fragments.add(sceneFragment);
		fragments.add(homeFragment);
		fragments.add(goodNightFragment);
		fragments.add(discoverFragment);
		fragments.add(mineFragment);

		// All five fragments are added in one transaction and none is hidden there; hiding is left
		// to switchFragment.
		getSupportFragmentManager().beginTransaction().add(R.id.dolphin_content, homeFragment, "Home").add(R.id.dolphin_content, sceneFragment, "SLeep").add(R.id.dolphin_content, goodNightFragment, "SayNight").add(R.id.dolphin_content, discoverFragment, "Discover").add(R.id.dolphin_content, mineFragment, "Mine").commit();

		// The scene fragment at index 0 gets the visible hint before any tab is chosen.
		showTabFragment(0);
		tabGroup.setBackgroundResource(R.drawable.main_bottom_gradinet);
	}

	private void requestSign() {
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			return;
		}
		if (!LoginModelImpl.isLogin()) {
			return;
		}
		// Limits the server call to one per day for each activity instance. The time is stored
		// before the request, so a failed call is not retried that day.
		if (DateUtils.isSameDay(lastSignCheckTime)) {
			return;
		}
		lastSignCheckTime = System.currentTimeMillis();
		signApi.getUserSignin().subscribe(new BaseSubscriber<SignModel>(mContext) {
			@Override
			public void success(SignModel model) {
				if (model != null) {
					int signStatus = model.getSignStatus();
					// A signStatus of 0 means not signed; any other value counts as signed. The
					// model also goes to SQLite, so the failure path can reuse it.
					signed = !(signStatus == 0);
					SharePreferencesUtil.putBoolean(mContext, "is_signed", signed);
					SignModel.saveSqlite(model);
					// Posted with runOnUiThread, so the scene fragment and MessageDetailManager
					// are updated on the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (sceneFragment != null) {
								sceneFragment.setSignModel(model);
								MessageDetailManager.getInstance(mContext).setSignModel(model);
							}
						}
					});
				}
			}

			@Override
			public void failure(Throwable e) {
				// Falls back to the first SignModel row saved by an earlier success; if no row
				// exists, executeSingle yields null and that null is passed on.
				final SignModel model = new Select().from(SignModel.class).executeSingle();
				if (sceneFragment != null) {
					sceneFragment.setSignModel(model);
					MessageDetailManager.getInstance(mContext).setSignModel(model);
				}
			}
		});
	}

	private void switchFragment() {
		// Each case shows one fragment, hides the other four and passes its position in fragments
		// to showTabFragment. commitAllowingStateLoss lets the swap commit even after state saving
		// has begun. Any unknown tabIndex does nothing.
		switch (tabIndex) {
			case TAB_HOME:
				getSupportFragmentManager().beginTransaction().show(homeFragment).hide(goodNightFragment).hide(sceneFragment).hide(discoverFragment).hide(mineFragment).commitAllowingStateLoss();
				showTabFragment(1);
				break;
			case TAB_GOOD_NIGHT:
				getSupportFragmentManager().beginTransaction().show(goodNightFragment).hide(homeFragment).hide(sceneFragment).hide(discoverFragment).hide(mineFragment).commitAllowingStateLoss();
				showTabFragment(2);
				break;
			case TAB_SLEEP:
				getSupportFragmentManager().beginTransaction().show(sceneFragment).hide(homeFragment).hide(goodNightFragment).hide(discoverFragment).hide(mineFragment).commitAllowingStateLoss();
				showTabFragment(0);
				break;
			case TAB_DISCOVER:
				getSupportFragmentManager().beginTransaction().show(discoverFragment).hide(homeFragment).hide(sceneFragment).hide(goodNightFragment).hide(mineFragment).commitAllowingStateLoss();
				showTabFragment(3);
				break;
			case TAB_MINE:
				getSupportFragmentManager().beginTransaction().show(mineFragment).hide(homeFragment).hide(sceneFragment).hide(goodNightFragment).hide(discoverFragment).commitAllowingStateLoss();
				showTabFragment(4);
				break;
		}
	}

	public void loadActivityPopup() {
		// Each emitted ActivityModel is checked against the stored popup history before a dialog
		// is shown; errors are only logged.
		new ActivityApi().getPopupWindow().subscribe(new Observer<ActivityModel>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				Logc.debug("activity onError");
			}

			@Override
			public void onNext(ActivityModel activityModel) {
				if (needShowActivityDialog(activityModel)) {
					showActivityDialog(activityModel);
				}
			}
		});

	}

	private void checkFirstOpenScene() {
		// Re-posts itself every 3000 ms on the calling thread's looper until the
		// "tag_is_first_open_scene_fragment" flag is true, then loads the popup once.
		boolean firstOpenSceneFragment = com.calsalio.basic.utils.SharePreferencesUtil.getBoolean(mContext, "tag_is_first_open_scene_fragment");
		if (firstOpenSceneFragment) {
			loadActivityPopup();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkFirstOpenScene();
				}
			}, 3000);
		}
	}

	private void showActivityDialog(ActivityModel activityModel) {
		// The history key is "activity_window_" plus the icon, so activities with the same icon
		// share one record. The value saved is TimeUtil.getTodayday, which needShowActivityDialog
		// compares against.
		ActivityDialog activityDialog = new ActivityDialog(this, R.style.NoBackGroundDialog);
		activityDialog.setListener(this);
		activityDialog.setModel(activityModel);
		activityDialog.show();
		// 记录当天弹过窗
		SharePreferencesUtil.putString(this, "activity_window_" + activityModel.getActivityIcon(), TimeUtil.getTodayday());

	}

	private void registerPush() {
		// The registration id and the IMEI are sent together. If reading the device id throws, the
		// IMEI stays an empty string and the request still goes out.
		String registrationId = ACache.get(mContext).getAsString("cn.jpush.android.REGISTRATION_ID");
		String imei = "";
		try {
			imei = DeviceUtils.getDeviceId(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logc.debug("push/:IMEI=" + imei);
		PushApi.getInstance().addImei(mContext, registrationId, imei).subscribe(new BaseSubscriber<String>(mContext) {

			@Override
			public void success(String s) {
				Logc.debug("add IMEI Success!");
			}

			@Override
			public void failure(Throwable e) {
				Logc.debug("add IMEI failure!" + "\n");
			}
		});
		// 重新绑定推送帐户
		if (SharePreferencesUtil.getBoolean(mContext, "reBind") && LoginModelImpl.isLogin()) {
			// Runs only while the "reBind" preference is true and the user is logged in; the
			// outcome is only logged and the flag is left unchanged.
			PushApi.getInstance().bindPush(registrationId).subscribe(new BaseSubscriber<String>(mContext) {
				@Override
				public void success(String s) {
					Logc.debug("reBind JiGuang Push success !!");
				}

				@Override
				public void failure(Throwable e) {
					Logc.debug("reBind JiGuang Push failure !!");
				}
			});
		}
	}

	/**
	 * 注册网络状态监听
	 */
	public void registerNetReceiver() {
		// Each call replaces the field, and unregisterNetReceiver removes only the receiver stored
		// last.
		netStatusReceiver = new NetStatusChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.setPriority(Integer.MAX_VALUE);
		netStatusReceiver.setNetStatusListener(new NetStatusChangeReceiver.INetStatus() {

			@Override
			public void netStatus(NetStatusChangeReceiver.NetStatus netStatus) {
				// Any status other than NET_NO counts as connected; the community refresh then
				// runs only for a logged-in user.
				if (netStatus != NetStatusChangeReceiver.NetStatus.NET_NO) {
					Logc.info("NetStatusChangeReceiver", "NetStatusChangeReceiver network is connect");

					if (LoginModelImpl.isLogin()) {
						// 尝试刷新社区
						CommunityRefresher.refresh(mContext);
					}
				}
			}
		});
		NetStatusChangeReceiver.register(mContext, netStatusReceiver);
	}

	/**
	 * 删除网络监听
	 */
	public void unregisterNetReceiver() {
		NetStatusChangeReceiver.unregister(mContext, netStatusReceiver);
	}

	public static void startAtSleepTab(Context context) {
		startWithTab(context, TAB_SLEEP);
	}

	public void selectTab(int tabValue) {
		// Checking a radio button is what causes the switch, because the listener then sets
		// tabIndex and calls switchFragment. The background view is clickable on every tab except
		// sleep.
		switch (tabValue) {
			case TAB_HOME:
				tabGroup.check(R.id.rb_home);
				bottomBgView.setClickable(true);
				break;
			case TAB_GOOD_NIGHT:
				tabGroup.check(R.id.rb_goodnight);
				bottomBgView.setClickable(true);
				break;
			case TAB_SLEEP:
				tabGroup.check(R.id.rb_coaxtosleep);
				bottomBgView.setClickable(false);
				break;
			case TAB_DISCOVER:
				tabGroup.check(R.id.rb_discover);
				bottomBgView.setClickable(true);
				break;
			case TAB_MINE:
				tabGroup.check(R.id.rb_my);
				bottomBgView.setClickable(true);
				break;
		}
	}

	public static void startWithTab(Context context, int tabIndex) {
		Intent intent = new Intent(context, DolphinMainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance; if that instance
		// receives the intent through onNewIntent, the tab is applied there.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(DolphinMainActivity.EXTRA_INDEX, tabIndex);
		context.startActivity(intent);
	}

	private void showTabFragment(final int index) {
		// Only the fragment at index gets a true hint; an index outside 0 to 4 leaves all five
		// false.
		for (int i = 0; i < fragments.size(); i++) {
			if (i == index) {
				fragments.get(i).setUserVisibleHint(true);
			} else {
				fragments.get(i).setUserVisibleHint(false);
			}
		}
		// Runs after the current message. At index 0 the background view shows over a transparent
		// tab bar; at any other index it is hidden and the bar gets the navigation colour. The
		// unchanged params are set again and a layout is requested.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
				if (index == 0) {
					bottomBgView.setVisibility(View.VISIBLE);
					tabGroup.setBackgroundColor(0);
				} else {
					bottomBgView.setVisibility(View.GONE);
					tabGroup.setBackgroundColor(mContext.getResources().getColor(R.color.dp_bottom_navigation_bg));
				}
				bottomLayout.setLayoutParams(layoutParams);
				bottomLayout.requestLayout();
			}
		});
	}

	private boolean needShowActivityDialog(ActivityModel activityModel) {
		// Worked cases: a null model or windowFlag 0 gives false; no stored date for the icon
		// gives true; a stored date with showTime 1 gives false, so those popups appear once; any
		// other case is true only if the stored date differs from today's.
		if (activityModel == null || activityModel.getWindowFlag() == 0) {
			Logc.debug("activity onNext windowFlag = 0");
			return false;
		}
		boolean flag = false;
		int showTime = activityModel.getShowTime();
		// 取出 最近一次的弹窗时间
		String hasShowWindowTime = SharePreferencesUtil.getString(DolphinMainActivity.this, "activity_window_" + activityModel.getActivityIcon());

		if (hasShowWindowTime == null || "".equals(hasShowWindowTime)) {
			Logc.debug("checkIsNeedShowDialog 未弹出过");
			return true;
		} else {
			if (showTime == 1) {
				Logc.debug("checkIsNeedShowDialog 只弹一次" + (hasShowWindowTime == null || "".equals(hasShowWindowTime)));
				if (hasShowWindowTime == null || "".equals(hasShowWindowTime)) {
					flag = true;
				}
				return flag;
			} else {
				Logc.debug("checkIsNeedShowDialog 每天一次" + !hasShowWindowTime.equals(TimeUtil.getTodayday()));
				return !hasShowWindowTime.equals(TimeUtil.getTodayday());
			}
		}
	}

	private void appendAccessToken(ActivityModel activityModel) {
		// Only URLs containing "activityId" are changed, and the token is added once. The URL is
		// left as it is if it already holds "&accessToken", the user is logged out, or the token
		// is null.
		if (activityModel != null && activityModel.getSkipUrl() != null) {
			String skipUrl = activityModel.getSkipUrl();
			if (skipUrl.contains("activityId")) {
				if (!skipUrl.contains("&accessToken")) {
					if (LoginModelImpl.isLogin()) {
						String accessToken = TokenManager.getInstance().getAuthModel().getAccessToken();
						if (accessToken != null) {
							skipUrl += "&accessToken=" + accessToken;
						}
					}
				}
				activityModel.setSkipUrl(skipUrl);
			}
		}
	}

	public void openAfterTagGuide(final Intent intent) {
		// Runs only for a logged-in user whose per-user "_tag_guide_activity_flag" preference is
		// false; otherwise nothing starts, including the intent passed in.
		HetUserInfoBean user = UserInfoManager.getInstance().getCurrentUser();
		if (LoginModelImpl.isLogin() && user != null && !com.calsalio.basic.utils.SharePreferencesUtil.getBoolean(this, user.getUserId() + "_tag_guide_activity_flag")) {
			CommunityProxy.getInstance().getUserLabels(new IFeedCallback<List<UserExtraBean>>() {
				// Cached labels are ignored; only the network answer or a failure decides what
				// opens.
				@Override
				public void onLocalSuccess(List<UserExtraBean> userExtraBeen) {
				}

				@Override
				public void onNetworkSuccess(List<UserExtraBean> userExtraBeen) {
					// A null or empty label list opens TagGuideActivity with the passed intent
					// stacked above it, so that intent shows first and the guide appears when it
					// closes. If labels exist, nothing is started.
					if (null == userExtraBeen || (null != userExtraBeen && userExtraBeen.size() <= 0)) {
						Intent i = new Intent(DolphinMainActivity.this, TagGuideActivity.class);
						Intent[] intentArr;
						if (null != intent) {
							intentArr = new Intent[]{i, intent};
						} else {
							intentArr = new Intent[]{i};
						}
						startActivities(intentArr);
					}
				}

				@Override
				public void onFail(int i, String s) {
					// On failure, the passed intent, if there is one, opens without the guide.
					if (null != intent) {
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * 活动统计
	 */
	private void reportActivity(String activityId) {
		// Every callback is empty, so both the result and any error are dropped.
		new ActivityApi().reportStatistics(activityId).subscribe(new Observer<String>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(String s) {
			}
		});
	}

	/**
	 * 电台播放统计
	 */
	private void uploadMediaStatistics() {
		long lastUploadTime = SharePreferencesUtil.getLong(mContext, "fm.last.upload.time");
		// 24 * 60 * 1000 is 1,440,000 ms, or 24 minutes; the upload waits until the absolute gap
		// since the last successful upload reaches that.
		if (Math.abs(lastUploadTime - System.currentTimeMillis()) < 24 * 60 * 1000) {
			Logc.info("FmPlayerStatistcsReceiver", "time is not ready");
			return;
		}
		List<MediaStatisticsModel> uploadData = MediaStatisticsStore.load(mContext);
		// Nothing is sent when the store is empty; the JSON carries the device IMEI and the stored
		// play records.
		if (uploadData != null && uploadData.size() > 0) {
			MediaStatisticsPostModel mediaStatisticsPostModel = new MediaStatisticsPostModel();
			mediaStatisticsPostModel.setImei(DeviceUtils.getImei(mContext));
			mediaStatisticsPostModel.setMediaList(uploadData);
			String jsonValue = GsonUtil.getInstance().toJson(mediaStatisticsPostModel);
			uploadMediaRecord(jsonValue);
		}
	}

	private void uploadMediaRecord(String jsonValue) {
		new MediaRecordApi().postMediaRecord(jsonValue).subscribe(new Observer<String>() {
			@Override
			public void onCompleted() {
				Logc.info("FmPlayerStatistcsReceiver", "postMediaRecord onCompleted");
			}

			@Override
			public void onError(Throwable e) {
				Logc.info("FmPlayerStatistcsReceiver", "postMediaRecord onError");
			}

			@Override
			public void onNext(String s) {
				Logc.info("FmPlayerStatistcsReceiver", "postMediaRecord onNext");
				// Only a successful response clears the records and stamps the upload time. On
				// error both are kept, so the same records are sent again on a later resume.
				MediaStatisticsStore.clear(mContext);
				SharePreferencesUtil.putLong(mContext, "fm.last.upload.time", System.currentTimeMillis());
			}
		});
	}
}
