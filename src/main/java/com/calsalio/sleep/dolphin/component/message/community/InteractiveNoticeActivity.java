/*
 * Shows two tabs, likes and comments with replies, each backed by a fragment in a SlidingViewPager
 * that has swiping disabled, so pages change through clicks on the CommunityTabView headers.
 * launch passes the two unread counts as extras, and initView shows them as tab badges and selects
 * the first page. onClick moves the pager and updates which tab is marked selected. replyComment
 * posts a reply through the CommunityProxy comment proxy and shows a toast on network success.
 */
package com.calsalio.sleep.dolphin.component.message.community;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.calsalio.communitybase.CommunityProxy;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.bean.CommentData;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.message.community.commentreply.CommentAndReplyFragment;
import com.calsalio.sleep.dolphin.component.message.community.likecollect.LikeAndCollectFragment;
import com.calsalio.sleep.dolphin.component.message.view.CommunityTabView;
import com.calsalio.smarttab.v4.FragmentPagerItems;
import com.calsalio.smarttab.viewpager.SlidingViewPager;
import com.calsalio.ui.sdk.CommonTopBar;

/**
 * 收到的点赞和评论与回复
 */
public class InteractiveNoticeActivity extends BaseHetMessageActivity implements View.OnClickListener {
    private static final String TAG = "InteractiveNotice";

    private SlidingViewPager viewPager;
    private String[] tabTitles;
    private CommunityTabView likeTab;
    private CommunityTabView replyTab;
    private int selectedTabId;

    /**
     * Title order matters: index 0 pairs with LikeAndCollectFragment and page 0, and index 1 pairs
     * with CommentAndReplyFragment and page 1, matching the indexes used in onClick.
     */
    public InteractiveNoticeActivity() {
        tabTitles = new String[]{"赞", "评论与回复"};
    }

    public static void launch(Context context, int likeNum, int commentNum) {
        Intent intent = new Intent(context, InteractiveNoticeActivity.class);
        intent.putExtra("like_unread_num", likeNum);
        intent.putExtra("comment_unread_num", commentNum);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_communitfy_notification;
    }

    @Override
    public void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        commonTopBar.setTitle("互动提醒");
        commonTopBar.setUpBackNavigation();
        viewPager = (SlidingViewPager) findViewById(R.id.mgs_viewpager);
        com.calsalio.smarttab.v4.FragmentPagerItemAdapter adapter = new com.calsalio.smarttab.v4.FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add(tabTitles[0], LikeAndCollectFragment.class)
                        .add(tabTitles[1], CommentAndReplyFragment.class)
                        .create());
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A limit of 2 with only two pages keeps both fragments alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        // The counts default to 0 when the activity is started without launch's extras, giving
        // empty badges.
        int like_unread_num = getIntent().getIntExtra("like_unread_num", 0);
        int command_unread_num = getIntent().getIntExtra("comment_unread_num", 0);
        likeTab = (CommunityTabView) findView(R.id.tab_like_and_collect);
        likeTab.setTitle(tabTitles[0]);
        likeTab.setCount(like_unread_num);
        // Underline widths are given in dp (23 for the short title, 75 for the long one) and
        // converted to pixels for the screen density.
        likeTab.setUnderlineWidth(DensityUtil.dip2px(mContext, 23.0F));
        replyTab = (CommunityTabView) findView(R.id.tab_reply_and_comment);
        replyTab.setTitle(tabTitles[1]);
        replyTab.setCount(command_unread_num);
        replyTab.setUnderlineWidth(DensityUtil.dip2px(mContext, 75.0F));
        likeTab.setOnClickListener(this);
        replyTab.setOnClickListener(this);
        selectedTabId = R.id.tab_like_and_collect;
        viewPager.setCurrentItem(0, false);
        updateTabSelection(selectedTabId);
    }


    @Override
    public void onClick(View v) {
        // Selection is updated before paging; a click on any other id deselects both tabs and
        // leaves the current page unchanged.
        updateTabSelection(v.getId());
        switch (v.getId()) {
            case R.id.tab_like_and_collect:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.tab_reply_and_comment:
                viewPager.setCurrentItem(1, false);
                break;
        }
    }

    /**
     * Marks the tab whose id matches as selected and clears the other, so at most one tab shows as
     * selected.
     */
    private void updateTabSelection(int id) {
        selectedTabId = R.id.tab_like_and_collect;
        if (R.id.tab_like_and_collect == id) {
            likeTab.setSelected(true);
        } else {
            likeTab.setSelected(false);
        }
        if (R.id.tab_reply_and_comment == id) {
            replyTab.setSelected(true);
        } else {
            replyTab.setSelected(false);
        }
    }

    /**
     * Only a network success gives the user feedback; a failure is just logged, and onLocalSuccess
     * does nothing.
     */
    private void replyComment(String feedId, String replyID, String replyType, String replyUid, String userName, String headImg) {
        CommunityProxy.getInstance().getCommentProxy().replyComment(feedId, replyID, replyType, replyUid, userName, headImg, new IFeedCallback<CommentData>() {
            @Override
            public void onNetworkSuccess(CommentData commentData) {
                Logc.d("replyComment", "Success: commentData = " + commentData);
                ToastHelper.showShortMessage(getApplicationContext(), "评论成功");

            }

            @Override
            public void onFail(int e, String s) {
                Logc.d("replyComment", "onFail : e = " + s);
            }

            @Override
            public void onLocalSuccess(CommentData d) {
            }
        });
    }
}
