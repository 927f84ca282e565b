/*
 * Shows one feed article as an H5 page in an X5 WebView, with a native bar beneath it for
 * collecting, liking and opening comments. The FeedBean passed in the intent under "bean" supplies
 * the page URL, the share data and the state of the action bar. attachWidget builds both
 * presenters and the WebView, then initParams reads the bean, attaches the JavaScript bridge and
 * loads the page. The WebViewClient routes special URLs to finish, share or the author's profile.
 * Presenter callbacks change the local bean's counts and post FeedActionEvents, while incoming
 * events for the same feed id bring its counts back in line.
 */
package com.calsalio.sleep.dolphin.component.feed.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.FeedActionPresenter;
import com.calsalio.communitybase.LoginGuard;
import com.calsalio.communitybase.MemoryManager;
import com.calsalio.communitybase.SleepLabelModel2;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.PlaceholderModel;
import com.calsalio.sleep.dolphin.biz.presenter.WebViewPresenter;
import com.calsalio.sleep.dolphin.callback.IWebLoadCallback;
import com.calsalio.sleep.dolphin.callback.ShareWebBridge;
import com.calsalio.sleep.dolphin.component.feed.contract.FeedActionContract;
import com.calsalio.sleep.dolphin.component.feed.manager.CountFormatter;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.event.FeedActionEvent;
import com.calsalio.sleep.dolphin.manager.CmsUrls;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * <p>
 * 文章详情页H5详情页
 * </p>
 */
public class FeedDetailH5Activity extends DolphinBaseActivity<WebViewPresenter, PlaceholderModel> implements
        WebViewPresenter.View, IWebLoadCallback, FeedActionContract.View {

    private static final String TAG = "FeedDetailH5Activity";
    // 请求登录的Code
    private static final int REQUEST_LOGIN = 100;
    /**
     * These markers are matched by substring anywhere in a URL in handleUrl; SHARE_PATH is also
     * appended as the btnType value in getShareUrl.
     */
    private static final String BACK_PATH = "/app/back";
    private static final String SHARE_PATH = "/app/share";
    private static final String USER_HOME_PATH = "app/toUserHomePage";
    /**
     * Holds the WebView that the presenter creates; the page area is toggled against errorView by
     * hiding or showing this container.
     */
    @BindView(id = R.id.webview)
    private FrameLayout webViewContainer;
    @BindView(id = R.id.webview_errorview)
    DolphinErrorView errorView;
    @BindView(id = R.id.activity_webview_progress)
    private ProgressBar progressBar;
    /**
     * Assigned only in attachWidget and set back to null in onDestroy; the back key, initParams
     * and onDestroy all read it.
     */
    private WebView webView;

    @BindView(id = R.id.collection_and_vote_layout)
    LinearLayout collectionAndVoteLayout;
    @BindView(id = R.id.collection_num, onclick = true)
    TextView collectionNum;
    @BindView(id = R.id.vote_num, onclick = true)
    TextView voteNum;
    @BindView(id = R.id.iv_collection, onclick = true)
    ImageView collectionIcon;
    @BindView(id = R.id.iv_vote, onclick = true)
    ImageView voteIcon;
    @BindView(id = R.id.et_content)
    EditText contentInput;


    // 数据
    private FeedBean feedBean;
    /**
     * Runs the collect, like and detail requests and reports back through the
     * FeedActionContract.View callbacks below; it is nulled in onDestroy.
     */
    private FeedActionPresenter feedActionPresenter;

    /**
     * Allows exactly one automatic retry of the detail request; it is never reset, so failures
     * after the first retry are not retried.
     */
    private int retryCount = 0;
    private boolean pageFinished = false;

    private void requestFeedDetail() {
        // The presenter check matters because the delayed login refresh can fire after onDestroy
        // has nulled the presenter.
        if (feedBean != null && feedActionPresenter != null) {
            feedActionPresenter.getFeedDetail(feedBean.getFeedId());
        }
    }

    @NonNull
    private String getShareUrl() {
        // Example: a content URL ending in "feedId=42" becomes "...feedId=42&btnType=/app/share".
        String tmpUrl = getContentUrl() + "&btnType=" + SHARE_PATH;
        Logc.log(TAG, "getShareUrl:" + tmpUrl);
        return tmpUrl;
    }

    @NonNull
    private WebViewClient createWebViewClient() {
        // Both overloads of shouldOverrideUrlLoading funnel into handleUrl, whose true result
        // stops the WebView from loading that URL itself.
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                Logc.log("shouldOverrideUrlLoading webResourceRequest:" + (webResourceRequest.getUrl()));
                String url = webResourceRequest.getUrl().toString();
                return handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Logc.log("shouldOverrideUrlLoading s:" + s);
                return handleUrl(s);
            }
        };
    }


    private void openUserProfile() {
        // Does nothing when the bean or its user info is missing.
        if (feedBean != null && feedBean.getUserInfo() != null) {
            FeedNavigator.openProfileByRole(mContext, feedBean.getUserInfo());
        }
    }

    private void refreshActions() {
        updateActionViews();
    }

    private void goToLogin() {
        // After login, the detail refresh is driven by the "login_success" RxBus subscription
        // registered in initParams.
        HetLoginActivity.launchForResult((Activity) mContext, REQUEST_LOGIN, null);
    }

    /**
     * Expects feedBean to be non-null. The collect label reflects only the status, not collectNum,
     * and the like label shows a compact count only when likeNum is above zero.
     */
    private void updateActionViews() {
        collectionAndVoteLayout.setVisibility(View.VISIBLE);

        // 收藏
        if (feedBean.getCollectStatus() == 1) {
            collectionNum.setText(getResources().getString(R.string.recommend_read_collection));
        } else {
            collectionNum.setText(getResources().getString(R.string.recommend_read_uncollection));
        }

        // 点赞
        if (feedBean.getLikeNum() > 0) {
            // Example: likeNum 0 shows the plain like label, while any positive count is formatted
            // by CountFormatter and inserted into the vote-count string.
            voteNum.setText(String.format(getResources().getString(R.string.recommend_read_vote_num),
                    CountFormatter.formatCompactCount(feedBean.getLikeNum())));
        } else {
            voteNum.setText(getResources().getString(R.string.dp_feed_zan_name));
        }

        // 点赞、收藏状态
        voteIcon.setSelected(feedBean.getLikeStatus() == 1);
        collectionIcon.setSelected(feedBean.getCollectStatus() == 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_feed_detail_webview;
    }

    @Override
    protected boolean isNeedQQShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQZoneShare() {
        return true;
    }

    @Override
    protected boolean isNeedShare() {
        return true;
    }

    @Override
    protected void attachWidget() {
        // 初始化数据
        feedActionPresenter = new FeedActionPresenter();
        // The presenter gets this activity as its view, so all of its results come back through
        // the on...Success and on...Failed callbacks here.
        feedActionPresenter.setVM(FeedDetailH5Activity.this, new SleepLabelModel2());
        feedActionPresenter.setActivity(FeedDetailH5Activity.this);

        // initWebViewManager is called before createWebView; the presenter also drives progressBar
        // from page progress.
        mPresenter.initWebViewManager();
        webView = mPresenter.createWebView(progressBar, createWebViewClient());
        if (null != webView) {
            // Background color 0 plus alpha 0 make the WebView fully transparent, so the layout
            // behind it shows through.
            webView.setBackgroundColor(0); // 设置背景色
            webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            // 设置WebView加载状态回调
            mPresenter.setLoadCallback(this);
            ViewGroup parent = (ViewGroup) webView.getParent();
            // A View can have only one parent, so it is detached before addView, which would
            // otherwise throw.
            if (null != parent) parent.removeAllViews();
            webViewContainer.addView(webView);
        }

        errorView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without network the tap does nothing, and the error view stays visible.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    webViewContainer.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    mPresenter.loadUrl(getContentUrl());
                    refreshActions();
                }
            }
        });

        // 评论
        contentInput.setCursorVisible(false);
        // The input cannot take focus or text; tapping it goes through onClick to
        // FeedCommentActivity.
        contentInput.setFocusable(false);
        contentInput.setFocusableInTouchMode(false);
        contentInput.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
        removeTitle();
        Intent intent = getIntent();
        if (intent != null) {
            feedBean = (FeedBean) intent.getSerializableExtra("bean");
        }
        // 添加Java与JavaScript之间的桥梁
        ShareWebBridge shareBridage = new ShareWebBridge(FeedDetailH5Activity.this) {
            @JavascriptInterface
            @Override
            public void handleError(int nErrorCode, String strMsg) {
            }
        };
        // Exposes the bridge to the page's JavaScript under the name IDolphinJavaScript; the
        // overridden handleError does nothing with errors that the page reports.
        webView.addJavascriptInterface(shareBridage, "IDolphinJavaScript");
        // Offline, the page is not loaded at all and only the no-network error is shown; a tap on
        // the error view retries.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            mPresenter.loadUrl(getContentUrl());
            refreshActions();
        } else {
            errorView.showCustomError(1, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.dolphinbay_nonet));
        }


        /**
         * 登录返回事件
         */
        RxBus.getInstance().register("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Waits 1000 ms before asking for the feed detail again, so that the new login
                // state is used; the Handler posts to the looper of the thread that delivers the
                // event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestFeedDetail();
                    }
                }, 1000);
            }
        }, FeedDetailH5Activity.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The text and the icon of each action share one case. Both login checks must pass before
        // a request is sent, and if LoginModelImpl reports no login the login screen opens
        // instead.
        switch (v.getId()) {
            case R.id.collection_num:
            case R.id.iv_collection:
                if (LoginGuard.checkLoginState()) {
                    if (LoginModelImpl.isLogin()) {
                        // Status 0 means not collected, so the tap collects; any other value
                        // uncollects.
                        if (feedBean.getCollectStatus() == 0) {
                            feedActionPresenter.collectFeed(feedBean);
                        } else {
                            feedActionPresenter.uncollectFeed(feedBean);
                        }
                    } else {
                        goToLogin();
                    }
                }
                break;
            case R.id.iv_vote:
            case R.id.vote_num:
                if (LoginGuard.checkLoginState()) {
                    if (LoginModelImpl.isLogin()) {
                        // Likewise, like status 0 sends a like and any other value sends an
                        // unlike.
                        if (feedBean.getLikeStatus() == 0) {
                            feedActionPresenter.likeFeed(feedBean);
                        } else {
                            feedActionPresenter.unlikeFeed(feedBean);
                        }
                    } else {
                        goToLogin();
                    }
                }
                break;
            case R.id.et_content:
                FeedCommentActivity.start(mContext, feedBean.getFeedId());
                break;
        }
    }

    /**
     * No toast here, and the bean and bar stay as they were.
     */
    @Override
    public void onCollectFailed(int code, String msg) {
        // 保留常量上一次的数据,不修改内存中的数据
    }

    @Override
    public void onCollectSuccess(FeedBean feedBean) {
        // The local bean is updated by adding to its own count instead of copying the server
        // result, while the callback's argument is the one posted on the event bus.
        this.feedBean.setCollectStatus(1);
        this.feedBean.setCollectNum(this.feedBean.getCollectNum() + 1);

        Animator animator = animateScale(collectionIcon);
        animator.start();

        updateActionViews();
        FeedActionEvent.postDelayedTypeThree(feedBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            if (Build.VERSION.SDK_INT > 19) {
                webView.loadUrl("about:blank");
            }
            webView.removeAllViews();
            webView.destroy();
            if (null != webViewContainer) webViewContainer.removeView(webView);
            webView = null;
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;

        }
        if (feedActionPresenter!=null){
            feedActionPresenter.onDestroy();
            feedActionPresenter = null;
        }

    }

    @Subscribe

    public void onEventMainThread(FeedActionEvent event) {
        // Types 1 to 4 all sync the collect and like fields through syncFeedBean, type 5 copies
        // only the read count, and any other type is ignored.
        switch (event.type) {
            case 1:
                handleTypeOne(event.feed);
                break;
            case 2:
                handleTypeTwo(event.feed);
                break;
            case 3:
                handleTypeThree(event.feed);
                break;
            case 4:
                handleTypeFour(event.feed);
                break;
            case 5:
                Logc.log("ReadEvent onEventMainThread feeddetail:" + event.feed.getReadNum());
                handleReadNum(event.feed);
                break;
        }
    }

    @Override
    public void onGetDetailFailed(int code, String msg) {
        // Only the first failure triggers a retry; a second failure is silently dropped.
        if (retryCount == 0) {
            retryCount += 1;
            requestFeedDetail();
        }
    }

    @Override
    public void onGetdetailSuccess(FeedBean feedBean) {
        // Replaces the whole bean with the server copy, so the counts come from the server from
        // this point on.
        this.feedBean = feedBean;
        updateActionViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first walks back through the WebView history, and only leaves the
            // activity when there is none.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLikeFeedFailed(int code, String msg) {
        // The message is picked by the network state at the moment of failure, not by the error
        // code.
        if (!NetworkUtil.isNetworkAvailable(mContext)) { // 网络异常
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_no_network));

        } else { // 服务器异常
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_like_failed_server));

        }
    }

    @Override
    public void onLikeFeedSuccess(FeedBean feedBean) {
        this.feedBean.setLikeStatus(1);
        // Example: likeNum 9 becomes 10, and the label is refreshed before the icon animation
        // starts.
        this.feedBean.setLikeNum(this.feedBean.getLikeNum() + 1);
        updateActionViews();

        Animator animator = animateScale(voteIcon);
        animator.start();

        FeedActionEvent.postDelayedTypeOne(feedBean);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Both memory hooks hand off to MemoryManager after the base class has run.
        MemoryManager.clearCaches();
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // The share button is only added once a page finishes loading, so it cannot be used before
        // that.
        mCustomTitle.setRightImage(R.drawable.iv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        pageFinished = true;

        updateActionViews();

        //阅读数加1
        feedBean.setReadNum(feedBean.getReadNum() + 1);
        Logc.log("ReadEvent onPageFinished:" + feedBean.getReadNum());
        FeedActionEvent.postReadEvent(feedBean);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        // H5开始加载，先把错误也布局隐藏，显示webview
        webViewContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        // 发生错误展示空错误页面
        webViewContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShareSuccess(CommonSharePlatform platform, String result) {
        super.onShareSuccess(platform, result);
        // The toast is shown after the base class has handled the share result.
        ToastHelper.showLongMessage(FeedDetailH5Activity.this, getResources().getString(R.string.share_success));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MemoryManager.trimMemory(level);
    }

    @Override
    public void onUnCollectFailed(int code, String msg) {
        // As with likes, the message depends only on network availability.
        if (!NetworkUtil.isNetworkAvailable(mContext)) { // 网络异常
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_collection_failed_no_network));

        } else { // 服务器异常
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_collection_failed_server));

        }
    }

    @Override
    public void onUnCollectSuccess(FeedBean feedBean) {
        this.feedBean.setCollectStatus(0);
        // Example: collectNum 3 becomes 2; the value is derived locally, not read from the
        // response.
        this.feedBean.setCollectNum(this.feedBean.getCollectNum() - 1);
        updateActionViews();
        FeedActionEvent.postDelayedTypeFour(feedBean);
    }

    @Override
    public void onUnLikeFeedFailed(int code, String msg) {
        // Chooses between the no-network and server messages in the same way as the other failure
        // callbacks.
        if (!NetworkUtil.isNetworkAvailable(mContext)) { // 网络异常
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_uncollection_failed_no_network));

        } else { // 服务器异常
            ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_feed_uncollection_failed_server));

        }
    }

    @Override
    public void onUnLikeFeedSuccess(FeedBean feedBean) {
        this.feedBean.setLikeStatus(0);
        // Like onUnCollectSuccess, it decrements locally and posts the callback's bean.
        this.feedBean.setLikeNum(this.feedBean.getLikeNum() - 1);
        updateActionViews();
        FeedActionEvent.postDelayedTypeTwo(feedBean);
    }

    @Override
    public void share() {
        // The description falls back to the title when the bean has none; without an image URL the
        // bundled logo is decoded and saved through BitmapUtils, and that result is passed as the
        // image.
        String shareUrl = getShareUrl();
        shareManager.setTitle(feedBean.getFeedTitle());
        if (!TextUtils.isEmpty(feedBean.getImgUrl())) {
            shareManager.shareWebPager(TextUtils.isEmpty(feedBean.getFeedDesc()) ? feedBean.getFeedTitle() : feedBean.getFeedDesc(),
                    shareUrl, feedBean.getImgUrl());
        } else {
            shareManager.shareWebPager(TextUtils.isEmpty(feedBean.getFeedDesc()) ? feedBean.getFeedTitle() : feedBean.getFeedDesc(),
                    shareUrl, BitmapUtils.saveBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.dolphin_logo)));
        }
    }

    private void syncFeedBean(FeedBean feedBean) {
        // Only applies when both beans exist and the feed ids match, so events about other feeds
        // are ignored; readNum is not copied here.
        if (feedBean != null && this.feedBean != null && feedBean.getFeedId().equals(this.feedBean.getFeedId())) {
            this.feedBean.setCollectNum(feedBean.getCollectNum());
            this.feedBean.setCollectStatus(feedBean.getCollectStatus());
            this.feedBean.setLikeNum(feedBean.getLikeNum());
            this.feedBean.setLikeStatus(feedBean.getLikeStatus());

            updateActionViews();
        }
    }

    private void handleTypeOne(FeedBean feedBean) {
        syncFeedBean(feedBean);
    }

    /**
     * 获取H5文章详情URL
     */
    private String getContentUrl() {
        // The feed parameters sit after '#' in the URL fragment, so the page script reads them
        // rather than the server. Example: feedId "42" gives a URL ending in "&feedId=42".
        Logc.log("mFeedBean:" + feedBean);
        String url = CmsUrls.getCmsUrl()
                + "/manages/series/clifeapp/page/feedView.html#id=372&appId=YOUR_APP_ID&feedId=" + feedBean.getFeedId();
        Logc.log("getContentUrl:" + url);
        return url;
    }

    /**
     * Activity跳转
     *
     * @param context
     * @param bean
     */
    public static void launchActivity(Context context, FeedBean bean) {
        // Stores the bean under the "bean" key that initParams reads back.
        Intent intent = new Intent(context, FeedDetailH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void handleTypeFour(FeedBean feedBean) {
        syncFeedBean(feedBean);
    }

    private void handleTypeTwo(FeedBean feedBean) {
        syncFeedBean(feedBean);
    }

    private void handleReadNum(FeedBean feedBean) {
        // Copies only readNum, and unlike syncFeedBean it does not compare feed ids.
        if (this.feedBean != null && feedBean != null) {
            this.feedBean.setReadNum(feedBean.getReadNum());
        }
    }

    private boolean handleUrl(String url) {
        Logc.log("shouldOverrideUrlLoading url:" + url);
        // An empty URL or one with no marker returns false and loads normally. When several
        // markers appear, back wins over share and share wins over profile.
        if (!TextUtils.isEmpty(url) && (url.contains(BACK_PATH) || url.contains(SHARE_PATH) || url.contains(USER_HOME_PATH))) {
            if (url.contains(BACK_PATH)) {
                finish();
            } else if (url.contains(SHARE_PATH)) {
                // 分享
                share();
            } else if (url.contains(USER_HOME_PATH)) {
                openUserProfile();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 收藏和点赞的缩放动画
     *
     * @param view
     * @return
     */
    private AnimatorSet animateScale(View view) {
        // Scales both axes from 1.0 to 1.3 and back together over 800 ms with deceleration; the
        // caller must start the returned set.
        List<Animator> animCollects = new ArrayList<>();

        animCollects.add(ObjectAnimator.ofFloat(view, "ScaleX", 1.0f, 1.3f, 1.0f));//x轴缩放
        animCollects.add(ObjectAnimator.ofFloat(view, "ScaleY", 1.0f, 1.3f, 1.0f));//y轴缩放

        AnimatorSet animatorSetCollect = new AnimatorSet();
        animatorSetCollect.playTogether(animCollects);
        animatorSetCollect.setInterpolator(new DecelerateInterpolator());//动画速度
        animatorSetCollect.setDuration(800);
        return animatorSetCollect;

    }

    private void handleTypeThree(FeedBean feedBean) {
        syncFeedBean(feedBean);
    }


}
