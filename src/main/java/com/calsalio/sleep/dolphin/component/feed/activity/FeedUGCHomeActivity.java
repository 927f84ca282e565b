/*
 * Shows one user's home page: a profile header over a collapsing app bar, a two-tab pager of that
 * user's dynamics, and a share entry. The user id is read from the launching intent, and loadData
 * asks the presenter for the user's info plus both tab lists. One success callback binds the
 * header and hands each list to its tab fragment, while the failure callback shows a retry error
 * view. Sharing builds a page URL from the loaded user and, when a different logged-in user is
 * viewing, injects a report item into the share dialog that opens a report dialog whose result
 * comes back through the report callbacks.
 */
package com.calsalio.sleep.dolphin.component.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.share.ShareManager;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basemodule.view.LoadingView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.TabFragmentAdapter;
import com.calsalio.communitybase.DateUtils;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.ColorUtil;
import com.calsalio.communitybase.FeedUGCHomePresenter;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.bean.UserDynamicBean;
import com.calsalio.communitybase.bean.UserInfoNewBean;
import com.calsalio.communitybase.FeedUGCHomeModel;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.share.dialog.ShareDialog;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedUGCHomeContract;
import com.calsalio.sleep.dolphin.component.feed.fragment.FeedUGCDynamicFragment;
import com.calsalio.sleep.dolphin.component.feed.manager.CountFormatter;
import com.calsalio.sleep.dolphin.component.feed.fragment.ReportDialogFragment;
import com.calsalio.sleep.dolphin.manager.CmsUrls;
import com.calsalio.sleep.dolphin.view.widget.HeadZoomAppBarLayout;
import com.calsalio.sleep.dolphin.view.widget.HeadZoomCoordinatorLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * mPresenter, mContext, errorView and shareManager used below are not declared here and come from
 * the base activity.
 */
public class FeedUGCHomeActivity extends DolphinBaseActivity<FeedUGCHomePresenter, FeedUGCHomeModel>
		implements FeedUGCHomeContract.View {
    private static final String TAG = "FeedUGCHomeActivity";
    /**
     * Intent key written by start and read in attachWidget to get the viewed user's id.
     */
    public final static String USER_ID_EXTRA = "userid";
    /**
     * Intent key under which start stores the role type.
     */
    public final static String ROLE_TYPE_EXTRA = "roleType";

    /**
     * 登录请求码
     */
    private static final int REQUEST_LOGIN_CODE = 100;
    /**
     * Shown at the end of attachWidget and hidden only in onGetUserDynamicSuccess, so it covers
     * the page until data has bound.
     */
    @BindView(id = R.id.content_blank)
    View blankContentView;
    @BindView(id = R.id.loading_view)
    LoadingView loadingView;
    private String userId;
    @BindView(id = R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(id = R.id.view_pager)
    ViewPager viewPager;
    @BindView(id = R.id.app_bar_layout)
    HeadZoomAppBarLayout appBarLayout;
    @BindView(id = R.id.fucl_feed_ugc_home)
    HeadZoomCoordinatorLayout coordinatorLayout;
    @BindView(id = R.id.action_bar)
    RelativeLayout actionBarLayout;
    @BindView(id = R.id.actionbar_dividline)
    View actionBarDivider;
    @BindView(id = R.id.status_bar)
    View statusBarView;
    // UI
    @BindView(id = R.id.iv_actionbar_avatar, onclick = true)
    SimpleDraweeView actionBarAvatar;
    @BindView(id = R.id.tv_actionbar_name, onclick = true)
    TextView actionBarName;
    @BindView(id = R.id.iv_avatar)
    SimpleDraweeView avatarView;
    @BindView(id = R.id.tv_name)
    TextView nameText;
    @BindView(id = R.id.tv_address)
    TextView addressText;
    @BindView(id = R.id.iv_sex)
    ImageView sexView;
    @BindView(id = R.id.tv_action_num)
    TextView actionNumText;
    @BindView(id = R.id.tv_zan_or_collection_num)
    TextView zanCollectionNumText;
    @BindView(id = R.id.tv_age)
    TextView ageText;

    @BindView(id = R.id.ll_action_zan_layout)
    LinearLayout zanLayout;
    @BindView(id = R.id.rl_share, onclick = true)
    RelativeLayout shareLayout;

    @BindView(id = R.id.layout_left, onclick = true)
    LinearLayout leftLayout;
    /**
     * Holds the two tab fragments in tab order; the page-change listener indexes it by page
     * position, so its order must match the tabs.
     */
    private List<Fragment> fragments;
    private UserInfoNewBean userInfo;
    private FeedUGCDynamicFragment zanFragment;
    private FeedUGCDynamicFragment collectionFragment;
    /**
     * Collapse distance in pixels (100dp) past which the action bar avatar and name appear; set in
     * initAppBar.
     */
    private int titleShowOffsetPx;
    /**
     * Pixel height (80dp) used as the scale for fading the action bar from transparent to opaque.
     */
    private int actionBarHeightPx;
    /**
     * 是否已将举报到项加入分享
     */
    private boolean shareItemAdded;
    /**
     * Last report dialog created; null until the first report, and read by the report callbacks to
     * reset and dismiss it.
     */
    private ReportDialogFragment reportDialog;

    @Override
    protected void attachWidget() {
        // Read before the other init steps because initViewPager passes userId to both fragments
        // and loadData passes it to the presenter.
        userId = getIntent().getStringExtra(USER_ID_EXTRA);
        removeTitle();
        initAppBar();
        initHeader();

        initErrorView();
        initViewPager();
        blankContentView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initParams() {
        loadData();
    }

    @Override
    public void onClick(final View view) {
        // Only the back layout and the share layout are handled here; every other id falls to the
        // default branch.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.rl_share:
                share();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_feed_ugc_home;
    }

    @Override
    public void onGetUserDynamicFailed(int errCode, String msg) {
        Log.d(TAG, "onGetUserDynamicFailed:" + msg);
        hideLoading();

        // Error type 1 is used when the device has no network and type 2 when the request failed
        // otherwise; both use the same icon with different text.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            //网络不可用
            showErrorViewWithType(1, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.invitation_activity_no_network));
        } else {
            //接口错误
            showErrorViewWithType(2, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.sr_getdataerror));
        }
    }

    @Override
    public void onGetUserDynamicSuccess(UserInfoNewBean userBean, UserDynamicBean zanBean,
                                        UserDynamicBean collectionBean) {
        // All three beans are dereferenced for logging, so each must be non-null when this
        // callback runs.
        Log.d(TAG, "onGetUserDynamicSuccess userBean:" + userBean.toString());
        Log.d(TAG, "onGetUserDynamicSuccess zanBean:" + zanBean.toString());
        Log.d(TAG, "onGetUserDynamicSuccess collectionBean:" + collectionBean.toString());
        // Kept for later share and report actions; while it stays null, getShareUrl returns an
        // empty string and share does nothing.
        this.userInfo = userBean;
        blankContentView.setVisibility(View.GONE);
        hideLoading();
        bindUserInfo(userBean);
        bindDynamics(userBean, zanBean, collectionBean);

    }

    @Override
    public void onReportCommentFailed(int code, String msg) {
        Logc.log(TAG, "reportComment onReportCommentFailed:" + msg);
        resetReportDialog();
        // With no network the dialog is left open after its submitted flag is reset; with a
        // network the server message is shown and the dialog is dismissed.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.dp_feed_comment_report_comment_failed_no_network));
        } else {
            ToastHelper.showMessage(mContext, msg);
            if (reportDialog != null) {
                reportDialog.dismiss();
            }
        }
    }

    @Override
    public void onReportCommentSuccess(String commentid) {
        Logc.log(TAG, "reportComment onReportCommentSuccess:" + commentid);
        // The submitted flag is reset before dismissing so a later report through the same dialog
        // object starts from a clean state.
        resetReportDialog();
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
        ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_comment_report_success));
    }

    /**
     * Resets the report dialog's submitted flag when a dialog exists.
     */
    private void resetReportDialog() {
        if (reportDialog != null)
            reportDialog.resetSubmitted();
    }

    private void loadData() {
        //先显示加载进度，再访问接口
        showLoading();
        // The loading view shown just before this call is hidden by either onGetUserDynamicSuccess
        // or onGetUserDynamicFailed.
        mPresenter.loadUserData(userId);
    }

    private String getShareUrl() {
        // Stays empty when no user is loaded, which share treats as a signal to stop.
        String url = "";
        if (userInfo != null) {
            // For a user id of 42 this yields the CMS base followed by the page path and
            // "?userId=42&".
            url = CmsUrls.getCmsUrl() + "/manages/mobile/zalriVia/articleShare/page/index.html?" + "userId="
                    + userInfo.getUserId() + "&";
        }
        Logc.log("FeedUserHomeActivity getShareUrl:" + url);
        return url;
    }

    private void openLogin() {
        // mContext is cast to Activity so the login screen can return a result under
        // REQUEST_LOGIN_CODE.
        HetLoginActivity.launchForResult((Activity) mContext, REQUEST_LOGIN_CODE, null);
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        loadingView.hide();
    }

    private void initAppBar() {
        titleShowOffsetPx = DensityUtil.dip2px(mContext, 100);
        actionBarHeightPx = DensityUtil.dip2px(mContext, 80);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Logc.log(TAG, "addOnOffsetChangedListener onOffsetChanged verticalOffset :" + verticalOffset);
                // The divider is hidden on every offset change, so the alpha set in the branches
                // below only takes effect if something else makes it visible.
                actionBarDivider.setVisibility(View.GONE);
                // The app bar reports 0 when fully expanded and a negative value as it collapses,
                // so the absolute value is the collapse distance.
                int newOffset = Math.abs(verticalOffset);
                // Three bands: if actionBarHeightPx is 160, offsets below 32 keep the bars
                // transparent, 32 through 160 fade them in, and anything above 160 makes them
                // opaque.
                if (newOffset < actionBarHeightPx / 5) {
                    //状态栏、标题栏透明，Tablayout为实心
                    actionBarLayout.setBackgroundColor(Color.TRANSPARENT);
                    statusBarView.setBackgroundColor(Color.TRANSPARENT);
                    tabLayout.setBackgroundResource(R.color.dp_feed_ugc_tablayout_bg);
                    actionBarDivider.setAlpha(0f);
                } else if (newOffset <= actionBarHeightPx) {
                    //计算出标题栏动态变化的透明度
                    float alpha = newOffset * 1.0f / actionBarHeightPx;
                    actionBarLayout.setBackgroundColor(ColorUtil.withAlpha(ColorUtil.getColor2(mContext, R.color.home_bg_color), (int) (alpha * 255)));
                    statusBarView.setBackgroundColor(ColorUtil.withAlpha(ColorUtil.getColor2(mContext, R.color.home_bg_color), (int) (alpha * 255)));
                    tabLayout.setBackgroundResource(R.color.dp_feed_ugc_tablayout_bg);
                    actionBarDivider.setAlpha(alpha);
                } else {
                    // Past the full action bar height the tab strip also switches to the home
                    // background colour, so bars and tabs read as one solid header.
                    actionBarLayout.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                    statusBarView.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                    tabLayout.setBackgroundResource(R.color.home_bg_color);
                    actionBarDivider.setAlpha(1f);
                }
                // The avatar and name in the action bar appear only after the large header has
                // scrolled more than titleShowOffsetPx out of view.
                if (newOffset > titleShowOffsetPx) {
                    //显示标题栏的头像和昵称
                    actionBarAvatar.setVisibility(View.VISIBLE);
                    actionBarName.setVisibility(View.VISIBLE);
                } else {
                    actionBarAvatar.setVisibility(View.GONE);
                    actionBarName.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initErrorView() {
        // Assigns the inherited errorView, which the show and hide error calls elsewhere in this
        // class depend on.
        errorView = (DolphinErrorView) findView(R.id.dp_feed_comment_errorview);
        errorView.setBgDrawable(R.drawable.errorview_home_color_bg);
        errorView.setErrorTextColor(R.color.dp_feed_comment_error_text_color);
        errorView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only reloads when the network is up; otherwise the error view stays and a
                // toast explains why.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    //网络可用
                    hideErrorView();
                    loadData();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        // Hidden until a load fails.
        errorView.hide();
    }

    private void initHeader() {
        // The zan layout in the header is always hidden on this page.
        zanLayout.setVisibility(View.GONE);

        RelativeLayout relativeLayout = findViewById(R.id.rl_head);
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        // The header height comes from a dimension resource and is written into the existing
        // layout params object.
        layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_feed_user_home2_header_height_ugc);
    }

    private void initViewPager() {
        // The same two titles feed both the tabs and the adapter, so index 0 and index 1 line up
        // across them.
        final String[] DYNAMIC_INDICATOR = {getString(R.string.feed_ugc_dynamic_tab_zan),
                getString(R.string.feed_ugc_dynamic_tab_collection)
        };
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(DYNAMIC_INDICATOR[0]));
        tabLayout.addTab(tabLayout.newTab().setText(DYNAMIC_INDICATOR[1]));
        fragments = new ArrayList<>();
        // The last argument is 1 for the first tab and 2 for the second; both fragments get the
        // same userId.
        zanFragment = FeedUGCDynamicFragment.newInstance(mContext, userId, 1);
        collectionFragment = FeedUGCDynamicFragment.newInstance(mContext, userId, 2);

        fragments.add(zanFragment);
        fragments.add(collectionFragment);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, DYNAMIC_INDICATOR);
        viewPager.setAdapter(adapter);
        //为 Viewpager添加 Tablayout联动
        tabLayout.setupWithViewPager(viewPager);
        // Posted so it runs after layout, when tabLayout.getWidth() is no longer zero;
        // adjustTabPadding derives its margins from that width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                adjustTabPadding(tabLayout, DensityUtil.dip2px(mContext, 90));
            }
        });

        // Each fragment is cast to the coordinator's scroll listener, so every page in fragments
        // must implement it; page 0 is wired first because it is shown first.
        coordinatorLayout.setCanScrollVerticallyListener((HeadZoomCoordinatorLayout
                .CanScrollVerticallyListener) fragments.get(0));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rewired on each page change so the coordinator always asks the visible page
                // whether it can still scroll.
                coordinatorLayout.setCanScrollVerticallyListener((HeadZoomCoordinatorLayout
                        .CanScrollVerticallyListener) fragments.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        loadingView.show();
    }

    private void showReportDialog() {
        // A logged-out user is sent to the login screen, and no dialog is created.
        if (!isLogin()) {
            openLogin();
            return;
        }
        reportDialog = new ReportDialogFragment<UserInfoNewBean>();
        reportDialog.setTarget(userInfo);
        reportDialog.setListener(new ReportDialogFragment.ReportDialogListener<UserInfoNewBean>() {
            @Override
            public void onReportMessage(UserInfoNewBean target, String
                    replyUserId, String content) {
                // The third argument is the reply user id when one is given and the typed content
                // otherwise; the source is converted to a string.
                mPresenter.reportComment(target.getUserId(), target.getSource() + "", TextUtils.isEmpty(replyUserId) ? content : replyUserId);

            }
        });
        reportDialog.show(getSupportFragmentManager(), "ReportDialogFragment");

    }

    private void share() {
        String url = getShareUrl();
        // Both guards stop sharing until onGetUserDynamicSuccess has stored a user.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String shareTip;

        if (userInfo == null) {
            return;
        }

        //仅在已登录时添加举报条目
        if (isLogin()) {
            //非当前用户的主页，添加举报条目到分享
            if (!isLogin() || (UserInfoManager.getInstance()
                    .getCurrentUser() != null && UserInfoManager.getInstance().getCurrentUser()
                    .getUserId().equals(userInfo.getUserId()))) {
            } else {
                addReportShareItem();
            }
        }


        String name = userInfo.getUserName();
        // The same formatted title is built twice, once into shareTip and once for the share
        // manager's title.
        shareTip = String.format(getResources().getString(R.string.dp_feed_user_home_share_title), name);

        shareManager.setTitle(String.format(getResources().getString(R.string.dp_feed_user_home_share_title), userInfo.getUserName()));
        String description = getResources().getString(R.string.dp_feed_home_share_web_des);


        // Without an avatar, the app logo is decoded and saved to a file and that file path is
        // shared as the image; otherwise the avatar string is passed directly.
        if (TextUtils.isEmpty(userInfo.getAvatar())) {
            Bitmap smallBmp = BitmapFactory.decodeResource(mContext.getResources(), com.calsalio.sleep.dolphin.R.mipmap.dolphin_logo);
            String savePath = BitmapUtils.saveBitmap(smallBmp);
            shareManager.shareWebPager(description, url, savePath);
        } else {
            shareManager.shareWebPager(description, url, userInfo.getAvatar());
        }
    }

    /**
     * 向分享弹窗添加举报项
     */
    private void addReportShareItem() {
        // The flag is set before the dialog is looked up, so if the dialog is null at this point
        // the item is not added and no later call retries.
        if (shareItemAdded)
            return;
        shareItemAdded = true;
        //自己添加自定义view到shareDiaog中
        try {
            // ShareManager keeps its dialog in a private field, read here by reflection; a missing
            // field or blocked access only prints a stack trace.
            Field field = ShareManager.class.getDeclaredField("mShareDialog");
            field.setAccessible(true);
            ShareDialog shareDialog = (ShareDialog) field.get(shareManager);
            if (shareDialog != null) {
                shareDialog.addShareItem(getResources().getDrawable(R.drawable.dp_ic_feed_report_share), getResources()
                                .getString(R.string.dp_feed_user_home_report_tab_name),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                try {
                                    // The dialog is read again at click time so that the instance
                                    // showing the item is the one dismissed before the report
                                    // dialog opens.
                                    Field field = ShareManager.class.getDeclaredField("mShareDialog");
                                    field.setAccessible(true);
                                    ShareDialog shareDialog = (ShareDialog) field.get(shareManager);
                                    if (shareDialog != null) {
                                        shareDialog.dismiss();
                                    }
                                    showReportDialog();
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the login model says logged in and a current user object exists.
     */
    public boolean isLogin() {
        // Both checks must hold: the login model's flag and a non-null current user from the user
        // manager.
        return LoginModelImpl.isLogin() && UserInfoManager.getInstance().getCurrentUser() != null;
    }

    /**
     * Entry point for other screens; the user id passed here becomes userId in attachWidget.
     */
    public static void start(Context context, String userId, String roleType) {
        android.content.Intent intent = new android.content.Intent(context, FeedUGCHomeActivity.class);
        intent.putExtra(USER_ID_EXTRA, userId);
        intent.putExtra(ROLE_TYPE_EXTRA, roleType);
        context.startActivity(intent);
    }

    @Override
    protected boolean isNeedShare() {
        // Returning true turns on sharing in the base activity; the two overrides below return
        // true for their share hooks as well.
        return true;
    }

    @Override
    protected boolean isNeedQQShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQZoneShare() {
        return true;
    }

    /**
     * 反射获取TabLayout的mTabStrip，设置其中各个Tab的leftMargin与rightMargin
     */
    private void adjustTabPadding(TabLayout tabLayout, int marginPx) {

        // getDeclaredField looks only at the runtime class of the given TabLayout; if the field is
        // not found or cannot be read, the method returns without changing anything.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStrip == null) {
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (llTab == null) {
            return;
        }
        // The margin is taken from this.tabLayout's width, not the parameter's: with a width of
        // 1080 and marginPx 270, each side gets (540 - 270) / 2 = 135 pixels.
        int tabMargin = (this.tabLayout.getWidth() / 2 - marginPx) / 2;
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 makes the tabs split the strip equally, after the equal
            // left and right margins are taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = tabMargin;
            params.rightMargin = tabMargin;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void bindDynamics(UserInfoNewBean userBean, UserDynamicBean zanBean, UserDynamicBean
            collectionBean) {
        // Both fragments receive the same user bean, each with its own list.
        zanFragment.setData(userBean, zanBean);
        collectionFragment.setData(userBean, collectionBean);
    }

    private void bindUserInfo(UserInfoNewBean userInfo) {
        // A null user leaves the header unbound and the share layout in its current visibility.
        if (userInfo != null) {
            shareLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                Uri uri = Uri.parse(userInfo.getAvatar());
                avatarView.setImageURI(uri);
                actionBarAvatar.setImageURI(uri);
            } else {
                // When there is no avatar, a URI built from the current time is set on both avatar
                // views in place of the avatar.
                Uri uri = Uri.parse("http://" + System.currentTimeMillis());
                avatarView.setImageURI(uri);
                actionBarAvatar.setImageURI(uri);
            }

            nameText.setText(userInfo.getUserName());
            actionBarName.setText(userInfo.getUserName());
            // The sex icon is in its selected state only when getSex() returns 1.
            sexView.setSelected(userInfo.getSex() == 1);

            String cityName = "";
            // Dashes in the city become middle dots, so "A-B" shows as "A·B"; a value with no dash
            // is shown unchanged.
            if (!TextUtils.isEmpty(userInfo.getCity()) && userInfo.getCity().contains("-")) {
                cityName = userInfo.getCity().replace("-", "·");
            } else {
                cityName = userInfo.getCity();
            }
            addressText.setText(cityName);
            // CountFormatter turns the raw subject count into display text.
            actionNumText.setText(CountFormatter.formatCountOrZero(userInfo.getSubjectNum()));


            // Likes and collections are added and shown as one number, so 3 likes and 4
            // collections show as the formatted 7.
            zanCollectionNumText.setText(CountFormatter.formatCountOrZero(userInfo.getLikeNum() +
                    userInfo.getCollectNum()));


            // The age text is computed from the birthday by DateUtils.getAge.
            ageText.setText(DateUtils.getAge(userInfo.getBirthday()));

        }
    }

}
