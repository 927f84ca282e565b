/*
 * Shows a points service screen with the user's point total, a daily sign-in card and its
 * schedule, an egg activity banner, and task buttons for phone binding, profile completion,
 * sign-in and the sleep plan. On every resume it asks the presenter for fresh data, most of it
 * only when logged in, and then redraws the task buttons from the cached task bean. The presenter
 * answers through the View callbacks, and each callback updates its own widgets and often writes a
 * fallback value to shared preferences. applySignState sets the sign-in state in signed and
 * signPoint, which the click handler reads. applyEggCover stores the egg data that the banner
 * click later uses.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalrivia.library.basecore.annotation.BindView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.SignApi;
import com.calsalio.sleep.dolphin.biz.presenter.JifenTaskPresenter;
import com.calsalio.sleep.dolphin.manager.JifenTaskManager;
import com.calsalio.sleep.dolphin.model.EggModel;
import com.calsalio.sleep.dolphin.model.JifenTaskBean;
import com.calsalio.sleep.dolphin.model.SignModel;
import com.calsalio.sleep.dolphin.view.widget.DpSignSchedule;
import com.calsalio.sleep.dolphin.view.widget.RedDotTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * The presenter drives all network loading; this class implements its View callbacks, and each
 * callback receives an error number where 0 means success.
 */
public class DpMyGradeActivity extends DolphinBaseActivity<JifenTaskPresenter, SignApi>
        implements View.OnClickListener, JifenTaskPresenter.View
{
    /**
     * Extra key under which a caller passes a serializable SignModel; initParams reads it so the
     * sign card can be drawn before, or without, a server reply.
     */
    public static final String SIGN_MODEL_KEY = "sign_model";

    @BindView(id = R.id.btn_mygrade_bind)
    Button bindButton;
    @BindView(id = R.id.btn_mygrade_userinfo_bind)
    Button userInfoButton;
    @BindView(id = R.id.btn_mygrade_sign_bind)
    Button signButton;
    @BindView(id = R.id.btn_mygrade_plan_bind)
    Button planButton;
    @BindView(id = R.id.dp_mygrade_grade)
    TextView gradeText;
    @BindView(id = R.id.tv_mygrade_sign)
    RedDotTextView signText;
    /**
     * Found by findViewById in initView rather than bound by annotation, so these are null until
     * attachWidget has run.
     */
    private TextView jifenDetailText;
    private TextView jifenMallText;
    /**
     * Sign-in state shared by applySignState, signIn and the click handler; signPoint stays 0
     * until a SignModel has been applied.
     */
    private boolean signed = false;

    @BindView(id = R.id.dp_mygrade_sign_icon) ImageView signIconView;
    @BindView(id = R.id.ll_mygrade_sign, onclick = true) LinearLayout signLayout;
    @BindView(id = R.id.dp_jifen_sign) DpSignSchedule signSchedule;
    private int signPoint;

    @BindView(id = R.id.dp_jifen_tv, onclick = true) TextView jifenText;
    /**
     * Bound to the same view id as gradeText, registering that view for clicks so that tapping the
     * point total opens the points detail page.
     */
    @BindView(id = R.id.dp_mygrade_grade, onclick = true) TextView gradeClickView;
    @BindView(id = R.id.iv_mygrade_ad, onclick = true) SimpleDraweeView adImageView;
    private SignModel signModel;

    private EggModel eggModel;
    private String eggShareUrl;
    /**
     * Kept so that refreshTaskButtons, which runs on resume, can redraw the plan button without
     * waiting for isSleepPlan.
     */
    private boolean sleepPlanEnabled;
    private JifenTaskBean jifenTaskBean;

    @Override
    protected int getLayoutId()
    {
        return R.layout.dp_acty_mygrade;
    }

    @Override
    protected void attachWidget()
    {
        mCustomTitle.setTilte(mContext.getResources().getString(R.string.dp_jifen_services));
        mCustomTitle.setBackgroundColor(mContext.getResources().getColor(R.color
                .color_161F33));
        initView();
        MobclickAgent.onEvent(mContext, "GoTo_ServiceCenter");
    }

    private void initView()
    {
        jifenDetailText = (TextView) findViewById(R.id.tv_mygrade_jifen_detail);
        jifenMallText = (TextView) findViewById(R.id.tv_mygrade_jifen_mall);
        jifenDetailText.setOnClickListener(this);
        jifenMallText.setOnClickListener(this);
        signText.setRadius(DensityUtil.dip2px(mContext, 4.0F));
    }

    /**
     * The banner is shown only when the call succeeded and the egg has a non-empty URL; otherwise
     * it is hidden and the egg fields keep their earlier values.
     */
    @Override
    public void getDolphinCoveList(EggModel eggModel, int errorNum)
    {
        if (errorNum == 0 && eggModel != null && !TextUtils.isEmpty(eggModel.getUrl()))
        {
            adImageView.setVisibility(View.VISIBLE);
            adImageView.setImageURI(eggModel.getCover());
            applyEggCover(eggModel);
        }
        else
        {
            adImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void getUserPoints(String jifenNo, int errorNum)
    {
        // On failure or an empty value, the last total stored under "total_points" is shown
        // instead, so the screen is not left blank offline.
        if (errorNum == 0 && !TextUtils.isEmpty(jifenNo))
        {
            gradeText.setText(jifenNo);
        }
        else
        {
            gradeText.setText(SharePreferencesUtil.getString(mContext, "total_points"));
        }
    }

    @Override
    public void getUserSignModel(SignModel model, int errorNum)
    {
        // A null model leaves the card as it was, including any state applied from the intent's
        // model.
        if (null == model) return;
        applySignState(model);
    }

    @Override
    protected void initParams()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (null != bundle)
            {
                signModel = (SignModel) bundle.getSerializable(SIGN_MODEL_KEY);
            }
        }
    }

    @Override
    public void isSleepPlan(String isSign, int errorNum)
    {
        if (0 == errorNum)
        {
            // Only the exact string "1" turns the plan on; empty or any other value counts as off.
            // A successful answer is cached so that a later failed call can fall back to it.
            if (TextUtils.isEmpty(isSign))
            {
                sleepPlanEnabled = false;
            }
            else
            {
                sleepPlanEnabled = "1".equals(isSign);
            }
            SharePreferencesUtil.putBoolean(mContext, "is_sleep_plan", sleepPlanEnabled);
        }
        else
        {
            sleepPlanEnabled = SharePreferencesUtil.getBoolean(mContext, "is_sleep_plan");
        }
        // With a null target class, an unscheduled plan button gets this activity as listener; its
        // id reaches the default branch of onClick, which opens the sleep plan page.
        setupActionButton(sleepPlanEnabled, R.string.dp_jifen_scheduling, R.string
                .dp_jifen_unscheduled, planButton, null);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_mygrade_sign_bind:
            case R.id.ll_mygrade_sign:
                MobclickAgent.onEvent(mContext, "ServiceCenter_Sign");
                // Sign-in needs a session, so a logged-out tap opens login and sends no request.
                if (!LoginModelImpl.isLogin())
                {
                    HetLoginActivity.launchWithAccount(mContext, null);
                    return;
                }
                // Sends a sign-in request only if not already signed today; the point value sent
                // is the one from the last applied SignModel, or 0 if none was applied.
                if (!signed && signPoint >= 0)
                {
                    mPresenter.signIn2(String.valueOf(signPoint));
                }
                break;
            case R.id.dp_jifen_tv:
            case R.id.dp_mygrade_grade:
                if (!LoginModelImpl.isLogin())
                {
                    HetLoginActivity.launchWithAccount(mContext, null);
                    return;
                }
                ActivityJumper.start(mContext, JifenDetailActivity.class);
                break;
            case R.id.tv_mygrade_jifen_detail:
                ActivityJumper.start(mContext, JifenDetailActivity.class);
                break;
            case R.id.tv_mygrade_jifen_mall:
                ActivityJumper.start(mContext, IntegralMallActivity.class);
                break;
            case R.id.iv_mygrade_ad:
                // The banner can be tapped before any egg has loaded, so the title falls back to
                // an empty string, the activity id to -1 and the cover to null.
                String title = null != eggModel ? eggModel.getTitle() : "";
                int activityId = null != eggModel ? eggModel.getActivityId() : -1;
                String cover = null != eggModel ? eggModel.getCover() : null;
                LotteryH5Activity.start(this, eggShareUrl, title, activityId, cover);
                break;
            // Reached by the plan button, whose id has no case of its own.
            default:
                UIRouter.getInstance().build("Het://sleepplanmodule/sleepPlanMainActivity").navigate(mContext);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Account-bound data is requested only with a session; the egg banner is loaded either
        // way.
        if (LoginModelImpl.isLogin())
        {
            mPresenter.loadBindList();
            mPresenter.loadUserPoints();
            mPresenter.loadSleepPlanStatus();
            mPresenter.loadSignModel();
        }
        mPresenter.loadEggs();
        // The task bean is refreshed from the current user first, so the buttons drawn below
        // reflect the latest profile.
        HetUserInfoBean bean = UserInfoManager.getInstance().getCurrentUser();
        if (bean != null)
        {
            JifenTaskManager.getInstance().updateTaskInfo(bean);
        }
        jifenTaskBean = JifenTaskManager.getInstance().getJifenTask();
        refreshTaskButtons();
    }

    @Override
    public void signIn(String token, int errorno)
    {
        if (errorno == 0)
        {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string
                    .sign_success2) + signPoint);
            try
            {
                // Adds the earned points to the shown total locally: text "120" with signPoint 10
                // gives 130, because the integer addition runs before the string concatenation.
                // When the text is not a number, such as the "--" placeholder, the total is
                // fetched again instead.
                gradeText.setText(Integer.parseInt(gradeText.getText().toString()) + signPoint + "");
            }
            catch (NumberFormatException e)
            {
                mPresenter.loadUserPoints();
            }

            if (null != jifenTaskBean)
            {
                // The task bean is marked signed and saved so that the next resume draws the sign
                // button as done.
                jifenTaskBean.setSigned(true);
                jifenTaskBean.save();
            }

            setupActionButton(true, R.string.signed, R.string.to_sign, signButton, null);
            // Reloads the sign model so that the card switches to its signed look and the schedule
            // is updated.
            mPresenter.loadSignModel();
        }
        else
        {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string
                    .dp_tip_sign_failed));
        }
        // Runs on both branches, so a failed attempt records "is_signed" as false.
        SharePreferencesUtil.putBoolean(mContext, "is_signed", errorno == 0);
    }

    @Override
    public void getBindListSuccess(boolean bindState)
    {
        // When bound, the button keeps whatever listener it had before; only the unbound state
        // gets a click target, the bind-phone page.
        setupActionButton(bindState, R.string.dp_jifen_binded, R.string.dp_jifen_unbinded,
                bindButton, BindPhoneActivity.class);
    }

    /**
     * 执行一个行为按钮的操作，过程经过两个状态变换
     *
     * @param status           第一种状态条件
     * @param trueTextId       状态一文字展示
     * @param falseTextId      状态二文字展示
     * @param button           被操作的按钮
     * @param falseTargetClass 状态2下的点击事件启动的页面
     */
    private void setupActionButton(boolean status, @StringRes int trueTextId,
                                   @StringRes int falseTextId,
                                   @NonNull Button button, final Class<?> falseTargetClass)
    {
        // The true branch changes only the look and text and sets no listener, so a button
        // switched to done keeps its previous listener.
        if (status)
        {
            button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable
                    .shape_corners_c6c6c6));
            button.setText(mContext.getResources().getString(trueTextId));
            button.setTextColor(mContext.getResources().getColor(R.color
                    .dp_tab_textcolor_def));
        }
        else
        {
            button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable
                    .shape_corners_33c5df_12));
            button.setText(mContext.getResources().getString(falseTextId));
            button.setTextColor(mContext.getResources().getColor(R.color.integral_copy_textcolor));
            if (null != falseTargetClass)
            {
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The login state is checked at click time, not when the listener is
                        // attached, because the session can change while the page is open.
                        if (!LoginModelImpl.isLogin())
                        {
                            HetLoginActivity.launchWithAccount(mContext, null);
                            return;
                        }
                        ActivityJumper.start(mContext, falseTargetClass);
                    }
                });
            }
            else
            {
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * 对登录的点击监听
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            HetLoginActivity.launchWithAccount(DpMyGradeActivity.this.mContext, null);
        }
    };

    /**
     * 刷新任务按钮状态，未登录时显示默认内容并跳转登录
     */
    private void refreshTaskButtons()
    {
        if (!LoginModelImpl.isLogin())
        {
            // Logged out, the card shows a fixed 10-point reward and a red dot, and the total
            // shows "--". A model passed in the intent then overrides that text with its real
            // state.
            String sign_grade = getResources().getString(R.string.sign_grade);
            signText.setText(sign_grade + "10");
            signText.setShowRedDot(true);
            gradeText.setText("--");
            if (null != signModel)
            {
                applySignState(signModel);
            }
            signLayout.setVisibility(View.VISIBLE);
        }
        // Both a task bean and a session are needed to show real task states; otherwise every task
        // button except sign-in just sends the user to login.
        if (null != jifenTaskBean && LoginModelImpl.isLogin())
        {
            setupActionButton(jifenTaskBean.isInfoAll(), R.string.dp_jifen_did_userinfo, R
                    .string.dp_jifen_undid_userinfo, userInfoButton, HetUserInfoActivity.class);
            setupActionButton(jifenTaskBean.isSigned(), R.string.signed, R.string.to_sign,
                    signButton, null);
            setupActionButton(sleepPlanEnabled, R.string.dp_jifen_scheduling, R.string
                    .dp_jifen_unscheduled, planButton, null);
        }
        else
        {
            userInfoButton.setOnClickListener(loginClickListener);
            planButton.setOnClickListener(loginClickListener);
            bindButton.setOnClickListener(loginClickListener);
        }

    }

    /**
     * 应用签到任务状态
     */
    private void applySignState(@NonNull SignModel model)
    {
        int status = model.getSignStatus();
        signPoint = model.getPoint();
        // Any non-zero status counts as signed. The result is also written to "is_signed", which
        // signIn writes as well.
        signed = (status != 0);
        SharePreferencesUtil.putBoolean(mContext, "is_signed", signed);
        signText.setShowRedDot(!signed);
        if (signed)
        {
            signLayout.setBackgroundResource(R.drawable.dp_signed_corner);
            signIconView.setVisibility(View.GONE);
            // Signed shows tomorrow's reward, for example the tommorrow_sign text followed by 10,
            // centred; unsigned shows the sign_grade text followed by the points next to the icon.
            signText.setText(getResources().getString(R.string.tommorrow_sign) + signPoint);
            signText.setGravity(Gravity.CENTER);
        }
        else
        {
            signLayout.setBackgroundResource(R.drawable.dp_unsign_corner);
            signIconView.setVisibility(View.VISIBLE);
            signText.setText(getResources().getString(R.string.sign_grade) + signPoint);
            signText.setGravity(Gravity.CENTER_VERTICAL);
        }
        signLayout.setVisibility(View.VISIBLE);
        // The schedule widget receives the full model each time, after the card itself has been
        // updated.
        signSchedule.setScheduleModel(model);
    }

    /**
     * 应用彩蛋活动信息并生成分享地址
     */
    private void applyEggCover(EggModel egg)
    {
        signSchedule.setmEggModel(egg);
        // Kept for the banner click, which reads its title, activity id and cover.
        this.eggModel = egg;

        // Logged out, the token stays empty and the URL carries an empty accessToken value.
        String token = "";
        if (null != UserInfoManager.getInstance().getCurrentUser())
        {
            token = TokenManager.getInstance().getAuthModel().getAccessToken();
        }
        // Builds the share URL from the egg's URL: URL "u", activity id 5 and token "t" give
        // "u?activityId=5&accessToken=t&share=1".
        String eggShareUrlInner = egg.getUrl() + "?activityId=" + egg.getActivityId() +
                "&accessToken=" + token + "&share=1";
        eggShareUrl = TextUtils.isEmpty(egg.getUrl()) ? " " : eggShareUrlInner;
        // 把彩蛋信息写入签到模型
        if (null != signModel)
        {
            signModel.setEggCoveUrl(egg.getCover());
            signModel.setEggTitle(egg.getTitle());
            signModel.setEggId(egg.getActivityId());
        }
        if (null != signSchedule)
        {
            signSchedule.setEggCoveUrl(eggShareUrl);
            // the schedule may have come first: give its egg cells the page now
            signSchedule.updateView();
        }
    }
}
