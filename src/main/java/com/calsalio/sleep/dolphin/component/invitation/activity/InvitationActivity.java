/*
 * Shows an invitation campaign screen with the campaign rule text, the signed-in user's invite
 * count, total points and per-invitee point records, plus share actions. A pull-to-refresh scroll
 * view drives loading: its pull-down listener asks the presenter for the campaign and, only when
 * logged in, for the award record, and the presenter answers through the View callbacks below.
 * Those callbacks share responseCount, hasNoActivity and activityInfo to decide when the spinner
 * stops, when an error is shown and what share() may send. Successful results are also saved as
 * JSON in shared preferences under two keys, which loadCachedData reads back.
 */
package com.calsalio.sleep.dolphin.component.invitation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.view.ListenerScrollView;
import com.google.gson.Gson;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.CmsHostProvider;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.invitation.bean.AwardRecordBean;
import com.calsalio.sleep.dolphin.component.invitation.bean.InvitateActivityBean;
import com.calsalio.sleep.dolphin.component.invitation.model.InvitationModel;
import com.calsalio.sleep.dolphin.component.invitation.presenter.InvitationPresenter;
import com.calsalio.sleep.dolphin.view.widget.recyclerviewpager.XXRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请activity
 *
 */
public class InvitationActivity extends DolphinBaseActivity<InvitationPresenter, InvitationModel> implements InvitationPresenter.View {
    private static final String TAG = "InvitationActivity";
    /**
     * Created in initParams; startRefresh posts through it, so initParams must run before any
     * startRefresh call.
     */
    private Handler handler;

    @BindView(id = R.id.home_ptr_srollview)
    private PullToRefreshScrollView ptrScrollView;
    @BindView(id = R.id.tv_activity_rule)
    private TextView tvActivityRule;
    @BindView(id = R.id.tv_award_invitation_num)
    private TextView tvAwardInvitationNum;
    @BindView(id = R.id.tv_award_num)
    private TextView tvAwardNum;
    @BindView(id = R.id.xrv_selectscene_list)
    private XXRecyclerView recordList;
    @BindView(id = R.id.award_record_dividline)
    private View awardRecordDivider;

    @BindView(id = R.id.tv_unaward)
    private TextView tvUnaward;
    @BindView(id = R.id.btn_invitation, onclick = true)
    private Button btnInvitation;
    @BindView(id = R.id.error_view)
    private DolphinErrorView errorView4;

    /**
     * Counts presenter replies within one pull-down; reset to 0 when a refresh starts. When logged
     * in, two requests are sent, so the value 2 means both have answered.
     */
    private int responseCount;
    /**
     * Set once the server reports no campaign; from then on the award and failure callbacks return
     * at once. Nothing in this class sets it back to false.
     */
    private boolean hasNoActivity;
    /**
     * The campaign last shown, assigned by refreshRule and cleared by handleLoadFailure; share()
     * and onShareSuccess do nothing with it while it is null.
     */
    private InvitateActivityBean activityInfo;

    /**
     * Without a network, shows the error view and sends nothing; otherwise it only starts the
     * pull-to-refresh view, whose refresh listener in attachWidget is where the requests are sent.
     */
    private void startRefresh() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showNoNetworkError();
        } else {
            // The 200 ms delay posts the refresh call onto the handler's queue instead of running
            // it within the calling method.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrScrollView.setRefreshing();
                }
            }, 200);
        }
    }

    /**
     * Refills the screen from the JSON the success callbacks saved. If a key has never been
     * written, Gson returns null, and both refresh methods return early on null.
     */
    private void loadCachedData() {
        if (LoginModelImpl.isLogin()) {
            // The award list is read only for a logged-in user, matching the onPullDownToRefresh
            // rule that the award record is requested only after login.
            AwardRecordBean bean = new Gson().fromJson(SharePreferencesUtil.getString(mContext, "KEY_JSON_CACH_INVITATION_LIST"), AwardRecordBean.class);
            refreshAwardList(bean);
        }
        InvitateActivityBean activityBean = new Gson().fromJson(SharePreferencesUtil.getString(mContext, "KEY_JSON_CACH_ACTIVITY_RULE"), InvitateActivityBean.class);
        refreshRule(activityBean);
    }

    /**
     * Clearing activityInfo stops share() from building a link from an outdated campaign after a
     * failed load.
     */
    private void handleLoadFailure() {
        activityInfo = null;
        ptrScrollView.onRefreshComplete();
        // With no network, the full error view is shown; with a network, the load error appears
        // only as a toast and the screen keeps its current content.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showNoNetworkError();
        } else {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_load_error));
        }
    }

    private void showNoNetworkError() {
        errorView4.showCustomError(1, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.invitation_activity_no_network));
    }

    @Override
    protected boolean isNeedShare() {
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
     * 分享
     */
    private void share() {
        // A logged-out user is sent to the login screen instead; loginSuccess then runs
        // startRefresh to load this screen again.
        if(!LoginModelImpl.isLogin()){
            HetLoginActivity.launch(mContext,null);
            return;
        }
        if (activityInfo == null) {
            return;
        }
        // The link carries the current user's id and the campaign's inviteId; for example, user
        // "u1" and inviteId 3 give "...index.html?userId=u1&inviteId=3" after the CMS host.
        String shareUrl = String.format(CmsHostProvider.getCmsHost() + "/manages/mobile/zalriVia/recInvite/page/index.html?userId=%s&inviteId=%s",
                UserInfoManager.getInstance().getCurrentUser().getUserId(), activityInfo.getInviteId() + "");
        Logc.log("shareurl:" + shareUrl);

        shareWebPage(activityInfo.getShareTitle(), activityInfo.getShareDesc(), shareUrl);
    }

    private void shareWebPage(String shareTitle, String shareDesc, String webPageUrl) {
        // The share thumbnail comes from a drawable decoded and saved through BitmapUtils; the
        // returned path goes to the share manager with the title and description.
        String imagePath = BitmapUtils.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_invitation_activity_share_icon));
        shareManager.setTitle(shareTitle);
        shareManager.shareWebPager(shareDesc, webPageUrl, imagePath);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary), mContext.getResources().getColor(R.color.colorPrimary));
        mCustomTitle.setTilte(getResources().getString(R.string.invitation_activity_title));

        ptrScrollView.getLoadingLayout().setLoadingDrawable(getResources().getDrawable(R.drawable.default_page_loading));
        // Only pull-down is enabled, so onPullUpToRefresh is left empty.
        ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListenerScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // Resetting here makes each refresh count its own replies. Example when logged in:
                // the campaign succeeds (count 1), then the award fails (count 2), so
                // handleLoadFailure runs in the award callback.
                responseCount = 0;
                mPresenter.requestInviteActivity();

                if (LoginModelImpl.isLogin()) {
                    mPresenter.requestAwardRecord();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager);
        // The record list sits inside the outer scroll view, which alone handles refreshing; the
        // list's own pull and load-more are turned off.
        recordList.setPullRefreshEnabled(false);
        recordList.setLoadingMoreEnabled(false);

        errorView4.setVisibility(View.GONE);

    }

    @Override
    protected void initParams() {
        // The list starts with an empty adapter so it has one before any data arrives;
        // refreshAwardList later replaces it.
        handler = new Handler();
        recordList.setAdapter(new PointRecordAdapter(mContext, new ArrayList<AwardRecordBean.PointRecordListBean>()));
        errorView4.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the error view does nothing while offline; once online, it restarts the
                // refresh and hides the error view.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    ptrScrollView.setRefreshing();
                    errorView4.setVisibility(View.GONE);
                }
            }
        });
        errorView4.setErrorTextColor(R.color.initation_activity_errorview_text_color);
        startRefresh();
    }

    @Override
    protected void loginSuccess(Object object) {
        super.loginSuccess(object);
        startRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_invitation:
                share();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetAwardRecordFailed() {
        // Once no campaign exists, award replies are ignored and do not count toward the two
        // expected replies.
        if (hasNoActivity) {
            return;
        }
        responseCount++;
        // Only the second reply of a logged-in refresh triggers failure handling, so a failure
        // that arrives first waits for the other reply, and a later success then stops the
        // spinner.
        if (LoginModelImpl.isLogin() && responseCount == 2) {
            handleLoadFailure();
        }
    }

    @Override
    public void onGetAwardRecordSuccess(AwardRecordBean awardRecordList) {
        if (hasNoActivity) {
            return;
        }
        responseCount++;
        if (LoginModelImpl.isLogin()) {
            // The spinner stops only once both replies have arrived; the data is shown and cached
            // for either reply.
            if (responseCount == 2) {
                ptrScrollView.onRefreshComplete();
            }
            refreshAwardList(awardRecordList);
            String jsonStr = new Gson().toJson(awardRecordList);
            Logc.log("Gson toJson jsonStr:" + jsonStr);
            SharePreferencesUtil.putString(mContext, "KEY_JSON_CACH_INVITATION_LIST", jsonStr);
        }
    }

    @Override
    public void onGetInviteActivityFailed() {
        if (hasNoActivity) {
            return;
        }
        responseCount++;
        // A logged-out refresh sends only this request, so its failure is handled at once without
        // waiting for a second reply.
        if (LoginModelImpl.isLogin()) {
            if (responseCount == 2) {
                handleLoadFailure();
            }
        } else {
            handleLoadFailure();
        }
    }

    @Override
    public void onGetInviteActivityNoActivity() {
        // Shows the empty-campaign error view and stops the spinner. The hasNoActivity flag also
        // makes the later award and failure callbacks return early.
        hasNoActivity = true;
        errorView4.showCustomError(0, R.drawable.icon_jifen_null, mContext.getResources().getString(R.string.invitation_activity_nodata));
        ptrScrollView.onRefreshComplete();
    }

    @Override
    public void onGetInviteActivitySuccess(InvitateActivityBean activityInfo) {
        // An inviteId of 0 is treated exactly like onGetInviteActivityNoActivity, and the reply is
        // not counted.
        if (activityInfo.getInviteId() == 0) {
            hasNoActivity = true;
            errorView4.showCustomError(0, R.drawable.icon_jifen_null, mContext.getResources().getString(R.string.invitation_activity_nodata));
            ptrScrollView.onRefreshComplete();
            return;
        }
        responseCount++;
        // When logged in, the spinner waits for the award reply too; when logged out, this is the
        // only reply, so it stops at once.
        if (LoginModelImpl.isLogin()) {
            if (responseCount == 2) {
                ptrScrollView.onRefreshComplete();
            }
            refreshRule(activityInfo);
        } else {
            ptrScrollView.onRefreshComplete();
            refreshRule(activityInfo);
        }
        // The campaign is cached whether or not the user is logged in, unlike the award list,
        // which is cached only when logged in.
        String jsonStr = new Gson().toJson(activityInfo);
        Logc.log("Gson toJson jsonStr:" + jsonStr);
        SharePreferencesUtil.putString(mContext, "KEY_JSON_CACH_ACTIVITY_RULE", jsonStr);
    }

    @Override
    public void onSetShareRecordFailed() {
        Logc.log(TAG, "onsetShareRecordFailed");
    }

    @Override
    public void onSetShareRecordSuccess() {
        Logc.log(TAG, "onsetShareRecordSuccess");
    }

    @Override
    public void onShareCancel(CommonSharePlatform platform, String msg) {
        super.onShareCancel(platform, msg);
        ToastHelper.showLongMessage(this, getResources().getString(R.string.share_cancel));
    }

    @Override
    public void onShareSuccess(CommonSharePlatform platform, String msg) {
        super.onShareSuccess(platform, msg);
        ToastHelper.showLongMessage(this, getResources().getString(R.string.share_success));
        // The share record is submitted with the current campaign's inviteId; its success and
        // failure callbacks only write a log line.
        if (activityInfo != null) {
            mPresenter.submitShareRecord(activityInfo.getInviteId());
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InvitationActivity.class);
        context.startActivity(intent);
    }

    /**
     * 刷新邀请规则列表
     */
    private void refreshRule(InvitateActivityBean activityInfo) {
        // Assigned before the null check, so a null argument also clears the stored campaign.
        this.activityInfo = activityInfo;
        if (activityInfo == null) {
            return;
        }
        Logc.log(TAG, "refreshRule:" + activityInfo.toString());
        tvActivityRule.setText(activityInfo.getInviteRule());
        // The title-bar share icon is added only after a campaign has been shown; it calls the
        // same share() as the invitation button.
        mCustomTitle.setRightImage(R.drawable.iv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * 邀请记录列表
     */
    private void refreshAwardList(AwardRecordBean awardRecordList) {
        if (awardRecordList == null) {
            return;
        }
        Logc.log(TAG, "refreshAwardList:" + awardRecordList.toString());
        // The ints are joined with an empty string so the text is set as a string.
        tvAwardInvitationNum.setText(awardRecordList.getInviteNum() + "");
        tvAwardNum.setText(awardRecordList.getTotalPoint() + "");

        if (awardRecordList.getPointRecordList() != null && awardRecordList.getPointRecordList().size() > 0) {
            // The divider's selected state tracks whether any records exist; an empty or null list
            // shows the "no award" text and hides the list instead.
            awardRecordDivider.setSelected(true);
            tvUnaward.setVisibility(View.GONE);
            // A new adapter is built for each update instead of changing the data of the old one.
            recordList.setAdapter(new PointRecordAdapter(mContext, awardRecordList.getPointRecordList()));
            recordList.setVisibility(View.VISIBLE);
            // More than five records cap the list height at 5.3 item heights, so five rows are
            // visible with part of a sixth; for example, a 40 px item height gives a height of
            // (int)(40 × 5.3) = 212 px. Five or fewer rows wrap their content.
            if (awardRecordList.getPointRecordList().size() > 5) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recordList.getLayoutParams();
                layoutParams.height = (int) ((getResources().getDimensionPixelSize(R.dimen.invitation_activity_invite_record_item_height) * (5 + 0.3f)));
            } else {
                recordList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            awardRecordDivider.setSelected(false);
            tvUnaward.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.GONE);
        }
    }

    public class PointRecordAdapter extends RecyclerDataAdapter<AwardRecordBean.PointRecordListBean> {

        public PointRecordAdapter(Context context, List<AwardRecordBean.PointRecordListBean> datas) {
            super(datas, context, R.layout.invitation_activity_invite_record_item);
        }

        @Override
        protected void HelperBindData(RecyclerViewHolder holder, int position, AwardRecordBean.PointRecordListBean item) {
            // Each row shows the invitee phone, the point type name and the point amount as text.
            holder.setText(R.id.tv_num, item.getInviteePhone()).setText(R.id.tv_type, item.getPointName()).setText(R.id.tv_point, item.getPoint() + "");
        }
    }


}
