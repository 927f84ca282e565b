/*
 * A bottom-sheet style screen that shows the enabled share targets (WeChat friend, WeChat moments,
 * QQ, QZone, Sina Weibo) in a paged grid and reports each share's start and outcome to listeners.
 * onCreate binds the views, then takes the share manager, listener list and callback wiring from
 * the HetShareBridge singleton and builds the item list from stored per-platform config models.
 * Tapping an item records the platform in currentPlatform and notifies listeners; Weibo first
 * makes sure a valid OAuth token is stored. Results come back through onResponse, the Weibo auth
 * callbacks or onActivityResult (forwarded to ShareProxy), and every success, cancel or failure
 * path dismisses the progress dialog and finishes the screen.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.DrawableRes;

import com.calsalio.communitybase.ShareGridAdapter;
import com.calsalio.share.R;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.CommonShareItemModel;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.share.utils.HetShareBridge;
import com.calsalio.share.utils.ShareProxy;
import com.calsalio.share.utils.SinaTokenStore;
import com.calsalio.share.widget.CircleFlowIndicator;
import com.calsalio.share.widget.ViewFlow;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：分享页面
 */

public class HetShareActivity extends Activity implements IWeiboHandler.Response, View.OnClickListener, HetShareBridge.WXCallback {
    public static final String TAG = "HetShareActivity";
    /**
     * Comma-separated Weibo permission list, passed as the last argument when building AuthInfo in
     * shareToSina.
     */
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /**
     * Token parsed from a completed Weibo authorization; it is written to SinaTokenStore only when
     * its session is valid.
     */
    private Oauth2AccessToken accessToken;
    private Context context;
    private Dialog progressDialog;
    private Button cancelButton;
    private int shareCount;
    private HetShareBridge shareBridge;
    private ShareManager2 shareManager;
    private ShareProxy resultHandler;
    private List<ICommonShareListener> listeners;
    //写入分享的平台
    private CommonSharePlatform currentPlatform;
    private ViewFlow shareViewFlow;
    private CircleFlowIndicator flowIndicator;
    private ShareGridAdapter shareAdapter;
    private int sharePlatformIndex;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;

    private List<GridView> gridViews = new ArrayList<GridView>();
    private List<CommonShareItemModel> shareItems = new ArrayList<CommonShareItemModel>();

    /**
     * Closes the screen on request through an implemented callback interface; the isFinishing
     * check makes repeated calls harmless.
     */
    @Override
    public void finishActivity() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to ShareProxy, which initShare creates during onCreate, so it
        // exists before any result can arrive.
        super.onActivityResult(requestCode, resultCode, data);
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.cancel_share) {
            this.finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.common_share_dialog);// 使用自定义布局
        bindViews();

        initShare(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    /**
     * Maps the Weibo response code to a listener event for whichever platform startShare or
     * shareToSina last recorded.
     */
    @Override
    public void onResponse(BaseResponse resp) {
        // 0：成功，1：取消，其它：失败
        switch (resp.errCode) {
            case 0:
                notifySuccess(currentPlatform, getString(R.string.share_result_success));
                break;
            case 1:
                notifyCancel(currentPlatform, getString(R.string.share_result_cancel));
                break;
            default:
                notifyFailure(currentPlatform, getString(R.string.share_result_failure));
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes, such as a tap outside the share panel, closes the
        // screen and is reported as handled.
        finish();
        return true;
    }

    /**
     * Description 刷新适配器
     */
    private void refreshAdapter() {

        // A new adapter is built on every call, so it always reflects the current contents and
        // order of shareItems.
        shareAdapter = new ShareGridAdapter(context, shareItems);
        shareViewFlow.setAdapter(shareAdapter);

        //根据分享item是否大于4进行高度调整

        if (shareItems.size() <= 4) {

            ViewGroup.LayoutParams linearParams = (ViewGroup.LayoutParams) shareViewFlow.getLayoutParams();
            // Height is in pixels; with four or fewer items the grid is held at 200px, otherwise
            // the layout's own height is kept.
            linearParams.height = 200;
            shareViewFlow.setLayoutParams(linearParams);

        }
        //根据分享item是否大于8进行指示器控制

        if (shareItems.size() <= 8) {

            flowIndicator.setVisibility(View.GONE);
        } else {

            flowIndicator.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Description 绑定view
     */
    private void bindViews() {

        cancelButton = ((Button) findViewById(R.id.cancel_share));
        cancelButton.setOnClickListener(this);
        shareViewFlow = (ViewFlow) findViewById(R.id.share_viewpager);
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.share_flow_indicator);

    }

    /**
     * Description 通知失败
     */
    private void notifyFailure(CommonSharePlatform currentPlatform, String msg) {
        // The dialog is dismissed and finish is requested before listeners run; finish does not
        // return early, so listeners are still called. A null or empty listener list means nobody
        // is told.
        dismissProgress();
        finish();
        if (this.listeners != null && this.listeners.size() > 0) {
            for (ICommonShareListener iCommonShareListener : listeners) {

                iCommonShareListener.onShareFialure(currentPlatform, msg);

            }

        }

    }

    /**
     * Description 加载activity
     */
    public static void launch(Activity activity) {

        // No extras are passed; the screen reads all of its state from the HetShareBridge
        // singleton.
        Intent intent = new Intent(activity, HetShareActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Description 初始化分享
     */
    private void initShare(Bundle savedInstanceState) {

        shareBridge = HetShareBridge.getInstance();
        // The callback is registered first so the bridge can reach this instance during the share
        // that follows.
        shareBridge.setCallback(this);
        shareManager = shareBridge.getShareManager();
        // Listeners are read from the bridge, so every notify method reports to whatever list the
        // bridge hands over here.
        listeners = shareBridge.getListeners();

        resultHandler = new ShareProxy(this);

        // The item list is built, and the adapter set, once during creation; nothing rebuilds it
        // later.
        gridViews.clear();
        setupShareItems();

    }

    /**
     * Description 取消 progressdialog
     */
    private void dismissProgress() {
        // The field is cleared only when the dialog was showing, so a dialog that is not showing
        // keeps its reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Description 通知成功
     */
    private void notifySuccess(CommonSharePlatform currentPlatform, String string) {
        // Same order as notifyFailure: dismiss, request finish, then report success to each
        // listener for the given platform.
        dismissProgress();
        finish();
        if (this.listeners != null && this.listeners.size() > 0) {
            for (ICommonShareListener iCommonShareListener : listeners) {

                iCommonShareListener.onShareSuccess(currentPlatform, string);

            }
        }

    }

    /**
     * Description 分享到新浪
     */
    private void shareToSina() {

        // The platform is recorded before authorization, so auth cancel or failure callbacks
        // report Sina Weibo.
        currentPlatform = CommonSharePlatform.SinaWeibo;
        authInfo = new AuthInfo(context, shareManager.getWeiboAppKey(), shareManager.getWeiboScope(), WEIBO_SCOPE);
        ssoHandler = new SsoHandler((Activity) context, authInfo);
        // A fresh AuthInfo and SsoHandler are built on each tap and handed to the share manager.
        shareManager.setSsoHandler(ssoHandler);

        // A stored token with a valid session skips authorization and goes straight to startShare.
        if (!SinaTokenStore.readAccessToken(context).isSessionValid()) {

            ssoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle values) {
                    accessToken = Oauth2AccessToken.parseAccessToken(values);
                    if (accessToken.isSessionValid()) {
                        SinaTokenStore.writeAccessToken(context, accessToken);
                        startShare(CommonSharePlatform.SinaWeibo);
                    } else {
                        // An invalid token after completion is reported as a failure, with the
                        // bundle's "code" value appended to the message.
                        String code = values.getString("code");
                        notifyFailure(currentPlatform, getString(R.string.share_result_sina_canel) + code);
                    }
                }

                @Override
                public void onCancel() {
                    Log.e("sinaShare", "ssoHandler,,onCancel");
                    notifyCancel(currentPlatform, getString(R.string.share_result_sina_canel));
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    notifyFailure(currentPlatform, e.getMessage());
                }
            });

        } else {
            startShare(CommonSharePlatform.SinaWeibo);
        }
    }

    /**
     * Description 设置分享item
     */
    private void setShareItems(CommonShareItemModel wechatShareItem, CommonShareItemModel wechatCircleShareItem,
                               CommonShareItemModel qqShareItem, CommonShareItemModel qzoneShareItem,
                               CommonShareItemModel sinaShareItem) {

        // The default order is moments, friend, QZone, QQ, Sina, which differs from the parameter
        // order; setupShareItems then moves or removes each entry.
        shareItems.clear();
        shareItems.add(wechatCircleShareItem);
        shareItems.add(wechatShareItem);
        shareItems.add(qzoneShareItem);
        shareItems.add(qqShareItem);
        shareItems.add(sinaShareItem);

    }

    /**
     * Description 开始分享
     */
    private void startShare(CommonSharePlatform platform) {

        // The progress dialog is shown only when the bridge reports itself enabled.
        boolean active = shareBridge.isEnabled();
        if (active) {

            showProgress("startShare……");
        }

        // Stored so that later callbacks such as onResponse can report which platform the result
        // belongs to.
        this.currentPlatform = platform;

        if (this.listeners != null && this.listeners.size() > 0) {
            for (ICommonShareListener iCommonShareListener : listeners) {

                // Nothing is sent here; the share only begins through each listener's
                // onStartShare.
                iCommonShareListener.onStartShare(platform);

            }
        }

    }

    /**
     * Description 通知取消
     */
    private void notifyCancel(CommonSharePlatform platform, String string) {
        // The cancel path runs in the same order as success and failure: dismiss, finish, then
        // notify.
        dismissProgress();
        finish();

        if (this.listeners != null && this.listeners.size() > 0) {
            for (ICommonShareListener iCommonShareListener : listeners) {

                iCommonShareListener.onShareCancel(platform, string);

            }
        }

    }

    /**
     * 配置分享item
     */
    private void setupShareItems() {

        // Each platform is handled in a fixed sequence (WeChat, moments, QQ, QZone, Sina), and
        // each one sees the list as the earlier steps left it. Example: with WeChat on and
        // wxOrderId 0, removing friend from [moments, friend, qzone, qq, sina] leaves four items,
        // and it is inserted at min(0, 4) = 0.
        WXShareModel wxShareModel = null;
        QQShareModel qqShareModel = null;
        SinaShareModel sinaShareModel = null;

        // Each platform's enable flags and order ids come from a stored config model for that
        // platform.
        wxShareModel = HetShareDBHelper.loadModel(context, WXShareModel.class);
        qqShareModel = HetShareDBHelper.loadModel(context, QQShareModel.class);
        sinaShareModel = HetShareDBHelper.loadModel(context, SinaShareModel.class);

        CommonShareItemModel sinaShareItem = new CommonShareItemModel();
        CommonShareItemModel wechatShareItem = new CommonShareItemModel();
        CommonShareItemModel wechatCircleShareItem = new CommonShareItemModel();
        CommonShareItemModel qqShareItem = new CommonShareItemModel();
        CommonShareItemModel qzoneShareItem = new CommonShareItemModel();
        // All five items go in first in default order, so remove always finds them and a disabled
        // platform simply drops out.
        setShareItems(wechatShareItem, wechatCircleShareItem, qqShareItem, qzoneShareItem, sinaShareItem);

        //微信分享
        if (wxShareModel.isDoShare()) {

            wechatShareItem.setmShareTitle(getString(R.string.share_plat_wechat));
            wechatShareItem.setmShareDrawable(loadDrawable(R.drawable.common_share_logo_wechat));
            wechatShareItem.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.WeixinFriend);
                }
            });

            shareItems.remove(wechatShareItem);
            // The position comes from wxOrderId and is capped at the current list size. The item
            // is removed first, so it is never listed twice.
            shareItems.add(Math.min(Integer.valueOf(wxShareModel.getWxOrderId()), shareItems.size()), wechatShareItem);
        } else {
            shareItems.remove(wechatShareItem);
        }

        //微信朋友圈分享
        if (wxShareModel.isDoMomentsShare()) {

            // Moments also reads wxOrderId, so when it equals the WeChat friend id, moments is
            // inserted at that index just after and ends up ahead of the friend item.
            wechatCircleShareItem.setmShareTitle(getString(R.string.share_plat_wechatmoments));
            wechatCircleShareItem.setmShareDrawable(loadDrawable(R.drawable.common_share_logo_wechatmoments));
            wechatCircleShareItem.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.WeixinFriendCircle);
                }
            });

            shareItems.remove(wechatCircleShareItem);
            shareItems.add(Math.min(Integer.valueOf(wxShareModel.getWxOrderId()), shareItems.size()), wechatCircleShareItem);
        } else {
            shareItems.remove(wechatCircleShareItem);
        }

        //QQ分享
        if (qqShareModel.isDoShare()) {

            qqShareItem.setmShareTitle(getString(R.string.share_plat_qq));
            qqShareItem.setmShareDrawable(loadDrawable(R.drawable.common_share_logo_qq));
            qqShareItem.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.QQ_Friend);
                }
            });

            shareItems.remove(qqShareItem);
            // Math.min caps only the upper bound; the order id must not be negative for add to
            // accept it.
            shareItems.add(Math.min(Integer.valueOf(qqShareModel.getQqOrderId()), shareItems.size()), qqShareItem);
        } else {
            shareItems.remove(qqShareItem);
        }

        //QQ空间分享
        if (qqShareModel.isDoQQZoneShare()) {

            qzoneShareItem.setmShareTitle(getString(R.string.share_plat_qqzone));
            qzoneShareItem.setmShareDrawable(loadDrawable(R.drawable.common_share_logo_qzone));
            qzoneShareItem.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.QQ_Zone);
                }
            });

            shareItems.remove(qzoneShareItem);
            // QZone has its own order id, separate from the QQ friend item's.
            shareItems.add(Math.min(Integer.valueOf(qqShareModel.getQqZoneOrderId()), shareItems.size()), qzoneShareItem);
        } else {
            shareItems.remove(qzoneShareItem);
        }

        //新浪分享
        if (sinaShareModel.isDoShare()) {

            sinaShareItem.setmShareTitle(getString(R.string.share_plat_sina));
            sinaShareItem.setmShareDrawable(loadDrawable(R.drawable.common_share_logo_sinaweibo));
            sinaShareItem.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToSina();
                }
            });

            shareItems.remove(sinaShareItem);
            // Sina is positioned by getShareId rather than an order id field. The same rule
            // applies: the index is capped at the list size at this point.
            shareItems.add(Math.min(Integer.valueOf(sinaShareModel.getShareId()), shareItems.size()), sinaShareItem);
        } else {
            shareItems.remove(sinaShareItem);
        }

        // Runs after every platform has been placed, so the adapter sees the final order.
        refreshAdapter();

    }

    /**
     * Description 加载drawable
     */
    private Drawable loadDrawable(@DrawableRes int drawbleResId) {

        return context.getResources().getDrawable(drawbleResId);
    }

    /**
     * Description 展示当前进度
     */
    private void showProgress(String shareText) {

        // A dialog supplied by the bridge takes precedence; a plain ProgressDialog is only a
        // fallback when the bridge has none. The text argument is not applied to either.
        this.progressDialog = shareBridge.getDialog();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Guards against calling show twice when a share starts while the dialog is still up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

}
