/*
 * Builds the side drawer menu: it inflates a header with avatar, name and medals plus a column of
 * menu entries, and sends every entry's click through the single onClick switch. The red-dot state
 * for the schedule and message entries lives in shared preferences, so updateRedDots recomputes it
 * from the stored flags each time it is called, from the constructor or from outside, and then
 * refreshes the user header. Tapping an entry clears the matching flag, which keeps the dots in
 * step with the next refresh. Callers supply the in-plan flag and the medal list, and the context
 * must be an Activity because several clicks cast it.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.router.HetRouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginState;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.MedalModel;
import com.calsalio.sleep.dolphin.utils.ActivityUtils;
import com.calsalio.communitybase.ImageUtil;
import com.calsalio.sleep.dolphin.view.MedalView;
import com.calsalio.sleep.dolphin.view.activity.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SlidingMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Also serves as the preferences key for the date of the last schedule-dot reset, so renaming
     * the class changes that key and loses the stored date.
     */
    public static final String TAG = SlidingMenuView.class.getSimpleName();
    /**
     * Preference flag for the schedule dot: true means it was dismissed by tapping the schedule
     * entry, false means it should show for the stored date.
     */
    public static final String SCHEDULE_REDDOT_KEY = "scheduleReddot";

    private Context context;
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private LinearLayout slideMenuLayout;
    private LinearLayout medalLayout;
    private RedDotTextView tvSchedule;
    private RedDotTextView tvMsg;
    private TextView tvSleepReport;
    private TextView tvMyDev;
    private TextView tvSetting;
    private RelativeLayout rlBottom;

    private DrawerLayout drawerLayout;

    /**
     * Exposed so callers can switch the message dot on or off directly, outside updateRedDots.
     */
    public RedDotTextView getTvMsg() {
        return tvMsg;
    }

    public RedDotTextView getTvSchedule() {
        return tvSchedule;
    }

    /**
     * Read only when a logged-in user taps the schedule entry, where it picks the challenge screen
     * over the schedule screen.
     */
    private boolean inPlan;

    public void setInPlan(boolean inPlan) {
        this.inPlan = inPlan;
    }

    public SlidingMenuView(Context context) {
        this(context, null);
    }

    public SlidingMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SlidingMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a parent, so the layout root's layout_ attributes are not applied, and
        // addView below gives it this LinearLayout's default params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dp_fragment_sliding, null);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_photo);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        slideMenuLayout = (LinearLayout) view.findViewById(R.id.ll_slide_menu);
        medalLayout = (LinearLayout) view.findViewById(R.id.medal_layout);
        tvSchedule = (RedDotTextView) view.findViewById(R.id.tv_sleep_schedule);
        tvMsg = (RedDotTextView) view.findViewById(R.id.tv_my_messsage);
        tvSleepReport = (TextView) view.findViewById(R.id.tv_sleep_report);
        tvMyDev = (TextView) view.findViewById(R.id.tv_my_dev);
        tvSetting = (TextView) view.findViewById(R.id.tv_setting);
        rlBottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);


        slideMenuLayout.setOnClickListener(this);
        tvSchedule.setOnClickListener(this);
        tvMsg.setOnClickListener(this);
        tvSleepReport.setOnClickListener(this);
        tvMyDev.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        rlBottom.setOnClickListener(this);
        addView(view);
        // updateRedDots also loads the user header, so a newly built menu shows current dots and
        // user info with no further calls.
        updateRedDots();
    }

    /**
     * Recomputes both dots from preferences, then refreshes the user header. Example: on a new day
     * the stored date differs, so today's date is written, the schedule dot shows and the flag is
     * set false. After the user taps the schedule entry the flag is true, so later calls that day
     * hide the dot. The next day the date mismatch shows it again.
     */
    public void updateRedDots() {
        //判断 - 当天是否显示过睡眠计划的红点,
        String date4show = SharePreferencesUtil.getString(context, TAG);
        boolean reddotShowed = SharePreferencesUtil.getBoolean(context, SCHEDULE_REDDOT_KEY);
        // SimpleDateFormat uses the device's default time zone, so the daily reset follows local
        // midnight.
        String dateNow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));

        //显示红点
        if (!TextUtils.isEmpty(date4show) && date4show.equals(dateNow)) {
            // Same day and not yet dismissed: show the dot. Writing false leaves the flag as it
            // was.
            if (date4show.equals(dateNow) && !reddotShowed) {
                tvSchedule.setShowRedDot(true);
                SharePreferencesUtil.putBoolean(context, SCHEDULE_REDDOT_KEY, false);
            } else if (reddotShowed) {
                tvSchedule.setShowRedDot(false);
                SharePreferencesUtil.putBoolean(context, SCHEDULE_REDDOT_KEY, true);
            }

        } else {
            // Empty or older stored date: start a new day with the dot showing and the dismissed
            // flag cleared.
            SharePreferencesUtil.putString(context, TAG, dateNow);
            tvSchedule.setShowRedDot(true);
            SharePreferencesUtil.putBoolean(context, SCHEDULE_REDDOT_KEY, false);
        }

        //判断是否收到过 服务器发送的消息
        boolean isRcvPushMsg = SharePreferencesUtil.getBoolean(context, "JPUSHMSG");
        // The message dot needs both the received-push flag and a logged-in user, so logging out
        // hides it without clearing the flag.
        if (isRcvPushMsg && LoginState.isLogin()) {
            tvMsg.setShowRedDot(true);
        } else {
            tvMsg.setShowRedDot(false);
        }
        updateUserInfo();

    }

    @Override
    public void onClick(View view) {
        // Each case handles one of the views registered in the constructor.
        switch (view.getId()) {
            //点击用户登录按钮
            case R.id.ll_slide_menu:
                if (LoginState.isLogin()) {
                    // This cast and the router calls below need the view's context to be an
                    // Activity; any other context throws ClassCastException.
                    HetUserInfoActivity.start((Activity) context);
                } else {
                    HetLoginActivity.launchWithAccount(context, null);
                }

                break;
            case R.id.rl_bottom:
                // The negative button gets a null listener, so Cancel only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("客服号码:400-000-0000");
                builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL opens the dialer with the number filled in and needs no
                        // permission.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                        context.startActivity(intent);
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, null);
                builder.create().show();
                break;
            //管理我的睡眠计划
            case R.id.tv_sleep_schedule:
                // Writing true makes updateRedDots keep the dot hidden until the stored date no
                // longer matches today.
                tvSchedule.setShowRedDot(false);
                SharePreferencesUtil.putBoolean(context, SCHEDULE_REDDOT_KEY, true);
                // A logged-out user always gets the schedule screen; a logged-in user gets the
                // challenge screen only while inPlan is true.
                if (!LoginState.isLogin()) // 未登录
                {
                    HetRouter.getInstance((Activity) context)
                            .addAction("SleepScheduleActivity")
                            .navigationAty();
                } else {
                    if (inPlan) {
                        HetRouter.getInstance((Activity) context)
                                .addAction("StartChallengeActivity")
                                .navigationAty();
                    } else {
                        HetRouter.getInstance((Activity) context)
                                .addAction("SleepScheduleActivity")
                                .navigationAty();
                    }

                }
                break;
            //查看睡眠报告
            case R.id.tv_sleep_report:
                HetRouter.getInstance((Activity) context)
                        .addAction("SleepReportActivity")
                        .navigationAty();
                break;
            //消息中心
            case R.id.tv_my_messsage:
                tvMsg.setShowRedDot(false);
                // Both push flags are cleared, but only JPUSHMSG is read in this class, by
                // updateRedDots.
                SharePreferencesUtil.putBoolean(context, "JPUSHMSG", false);
                SharePreferencesUtil.putBoolean(context, "JPUSHMSG_MENU", false);
                HetRouter.getInstance((Activity) context)
                        .addAction("MyMsgActivity")
                        .navigationAty();
                break;
            //管理我的产品
            case R.id.tv_my_dev:
                // Passes zero as both animation start coordinates.
                HetRouter.getInstance((Activity) context).addAction("DP_DeviceListActivity")
                        .addExtra("animStartX", 0)
                        .addExtra("animStartY", 0)
                        .navigationAty();
                break;
            //设置
            case R.id.tv_setting:
                ActivityUtils.startActivity((Activity) context, SettingsActivity.class);
                break;

        }
    }


    /**
     * Fills the header from the current user: the name plus the avatar URL if one is set,
     * otherwise a default drawable picked by the sex string.
     */
    private void updateUserInfo() {
        HetUserInfoBean bean = UserInfoManager.getInstance().getCurrentUser();
        if (bean != null) {
            String userName = bean.getUserName();
            nameText.setText(userName);
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                //使用用户头像地址
                Uri uri = Uri.parse(bean.getAvatar());
                ImageUtil.loadImage(context, uri, avatarView);
            } else {
                //使用默认图
                if ("2".equals(bean.getSex())) {
                    Uri uri = Uri.parse("res://drawable/2130837982");
                    avatarView.setImageURI(uri);
                } else if ("1".equals(bean.getSex())) {
                    Uri uri = Uri.parse("res://drawable/2130837981");
                    avatarView.setImageURI(uri);
                }
            }
        } else {
            // With no user, the placeholder avatar and the sign-up/login text are shown and the
            // medals are hidden.
            Uri uri = Uri.parse("res://drawable/2130837981");
            avatarView.setImageURI(uri);
            nameText.setText("注册/登录");
            // INVISIBLE keeps the layout's space. setMetalData makes it visible again.
            medalLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Rebuilds the medal row from scratch. An empty list leaves the row visible but empty, and a
     * null list throws on size().
     */
    public void setMetalData(List<MedalModel> medalModels) {
        medalLayout.removeAllViews();
        medalLayout.setVisibility(VISIBLE);
        int allSize = medalModels.size();
        if (allSize == 0) {
            return;
        }
        // Sorts the caller's list in place, in the order MedalModel's compareTo defines.
        Collections.sort(medalModels);
        for (int i = 0; i < allSize; i++) {

            // Medals with a count of zero get no view, so the row shows only earned medals.
            if (medalModels.get(i).getMedalNumber() == 0) {
                continue;
            }
            MedalView medalView = new MedalView(context);
            medalView.setMedalStyle(medalModels.get(i).getMedalType());
            medalView.setMedalNumber(medalModels.get(i).getMedalNumber());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Layout margins are in pixels, so this spacing is not scaled for screen density.
            layoutParams.rightMargin = 39;
            medalLayout.addView(medalView, layoutParams);
        }


    }

    /**
     * Guards against a layout that was not found. Hiding with INVISIBLE keeps the row's space.
     */
    public void hideMedalLayout() {
        if (medalLayout != null)
            medalLayout.setVisibility(INVISIBLE);
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }
}
