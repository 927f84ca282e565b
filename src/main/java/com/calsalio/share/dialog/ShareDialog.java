/*
 * Builds a share sheet anchored to the bottom of the screen, with one button for each enabled
 * sharing platform in a paged grid, and reports each outcome to an ICommonShareListener. Every
 * constructor stores the listener and then runs initDialog. Unless a custom view is given,
 * initDialog loads the per-platform models from HetShareDBHelper, decides which platforms show,
 * sorts them by order id and fills the ViewFlow. A tap records the chosen platform in a static
 * field and calls onStartShare, except Sina, which first goes through SSO login. The static
 * handleWeixinResponse and handleWeiboResponse methods are later given the SDK results and turn
 * their codes into success, cancel or failure on the static listener, using the platform and texts
 * the dialog stored.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.communitybase.ShareGridAdapter;
import com.calsalio.communitybase.ShareItemAdapter;
import com.calsalio.share.R;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.CommonShareItemModel;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.ShareFlags;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.share.utils.SinaTokenStore;
import com.calsalio.share.widget.CircleFlowIndicator;
import com.calsalio.share.widget.ViewFlow;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShareDialog extends SafeDialog implements View.OnClickListener {

    public static final String TAG = "SelectPhotoDialog";
    /**
     * Static so the static response handlers can reach it; every constructor and both setters
     * overwrite it, so whichever listener was set last receives all results.
     */
    private static ICommonShareListener shareListener;
    /**
     * Set by initDialog to the most recently constructed dialog.
     */
    public static ShareDialog instance;
    /**
     * Platform of the last tapped item; the static response handlers report results against it, so
     * a tap must set it before an SDK callback arrives.
     */
    private static CommonSharePlatform sharePlatform;
    private Context context;
    /**
     * 一页显示8个按钮
     */
    private static final int ITEMS_PER_PAGE = 8;

    private int shareMode = 1;
    private ShareManager2 authManager;
    private SsoHandler ssoHandler;
    private Oauth2AccessToken accessToken;
    private AuthInfo authInfo;
    /**
     * Result messages loaded from resources in initDialog and shared by all instances, so the
     * static handlers can use them without a Context.
     */
    private static String resultSuccessText = "";
    private static String resultCancelText = "";
    private static String resultRefusedText = "";
    private static String resultFailureText = "";

    /**
     * Items in display order: the sorted platform items built at init, followed by any added
     * through addShareItem.
     */
    private List<CommonShareItemModel> shareItems = new ArrayList<>();

    private int maxCount = 5;
    private ShareGridAdapter adapter;
    /**
     * Maps each platform's order id to its item; the key set decides both which platforms appear
     * and in what order.
     */
    private HashMap<String, CommonShareItemModel> itemsByOrderId = new HashMap<>();
    private ViewFlow viewPager;
    private CircleFlowIndicator flowIndicator;
    private ShareItemAdapter communityHelper;


    /**
     * Optional overrides for the stored platform switches; stays null unless the ShareFlags
     * constructor is used.
     */
    private ShareFlags shareConfig;
    /**
     * Comma-separated Weibo permission list passed to AuthInfo when the Sina login starts.
     */
    public static final String SINA_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";


    /**
     * Uses the default bottom style and no ShareFlags, so only the stored platform models decide
     * which items show.
     */
    public ShareDialog(Context context, ICommonShareListener onShareListener) {
        super(context, R.style.CommonShareDialogStyleBottom);
        this.shareListener = onShareListener;
        initDialog(context, null);

    }

    private void initShareItems() {
        buildShareItems();
    }

    /**
     * 新浪登录
     */
    private void authorizeSina() {

        // Requires setAuthManager to have been called first, because the Weibo app key and the
        // next string argument are read from authManager.
        authInfo = new AuthInfo(
                context,
                authManager.getWeiboAppKey(),
                authManager.getWeiboScope(),
                SINA_SCOPE);
        // context must be an Activity here, or this cast throws ClassCastException.
        ssoHandler = new SsoHandler((Activity) context, authInfo);
        authManager .setSsoHandler(ssoHandler);

        // A valid stored token skips the login screen and goes straight to onStartShare; otherwise
        // SSO authorization runs first, and onStartShare fires only once a valid token has been
        // parsed and saved.
        if (!SinaTokenStore.readAccessToken(context).isSessionValid()) {

            ssoHandler.authorize(new WeiboAuthListener() {

                @Override
                public void onCancel() {
                    // Cancel and failure here use the Sina-specific string resource rather than
                    // the shared result texts.
                    shareListener.onShareCancel(sharePlatform, context.getString(R.string.share_result_sina_canel));
                }

                @Override
                public void onComplete(Bundle bundle) {
                    accessToken = Oauth2AccessToken.parseAccessToken(bundle);
                    if (accessToken.isSessionValid()) {
                        // Persisting the token lets the next Sina tap take the fast path at the
                        // outer check.
                        SinaTokenStore.writeAccessToken(context, accessToken);
                        shareListener.onStartShare(CommonSharePlatform.SinaWeibo);

                    } else {
                        // When the bundle holds no valid session, its "code" value is appended to
                        // the message passed to the listener.
                        String code = bundle.getString("code");
                        shareListener.onShareFialure(sharePlatform, context.getString(R.string.share_result_sina_canel) + code);
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    shareListener.onShareFialure(sharePlatform, e.getMessage());
                }
            });
        } else {
            shareListener.onStartShare(CommonSharePlatform.SinaWeibo);
        }
    }




    /**
     * Writes the static listener, so the change applies to every dialog and to the static response
     * handlers.
     */
    public void setCommonShareListener(ICommonShareListener onShareListener) {
        shareListener = onShareListener;
    }

    public static ICommonShareListener getShareListener() {
        return shareListener;
    }

    /**
     * Recreates the adapter on every call so the pager always reflects the current shareItems
     * list.
     */
    private void refreshGrid() {
        adapter = new ShareGridAdapter(context, shareItems);
        viewPager.setAdapter(adapter);
        // Four or fewer items fit in one row, so the pager height is fixed at 400 pixels; larger
        // lists keep the layout's height.
        if (shareItems.size() <= 4) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = 400;
            viewPager.setLayoutParams(layoutParams);
        }
        // Pages hold 8 items: with 5 items the indicator is hidden, while 10 items need two pages,
        // so the indicator is shown and attached.
        if (shareItems.size() <= ITEMS_PER_PAGE) {
            flowIndicator.setVisibility(View.GONE);
        } else {
            flowIndicator.setVisibility(View.VISIBLE);
            viewPager.setFlowIndicator(flowIndicator);
        }

    }

    /**
     * Creates the five platform items, each with a title, an icon and a click action, keeps or
     * drops each one by its stored switch and by shareConfig, then sorts the survivors by order id
     * into shareItems.
     */
    private void buildShareItems() {
        WXShareModel wxShareModel = HetShareDBHelper.loadModel(context, WXShareModel.class);
        QQShareModel qqShareModel = HetShareDBHelper.loadModel(context, QQShareModel.class);
        SinaShareModel sinaShareModel = HetShareDBHelper.loadModel(context, SinaShareModel.class);
        final CommonShareItemModel wxItem = new CommonShareItemModel();
        final CommonShareItemModel wxMomentsItem = new CommonShareItemModel();
        final CommonShareItemModel qqItem = new CommonShareItemModel();
        final CommonShareItemModel qqZoneItem = new CommonShareItemModel();
        CommonShareItemModel sinaItem = new CommonShareItemModel();
        // Every item is registered first, and the checks below only remove or re-add entries; if
        // two platforms share an order id, they occupy one map slot and the later put wins.
        itemsByOrderId.put(wxShareModel.getWxOrderId(), wxItem);
        itemsByOrderId.put(wxShareModel.getMomentsOrderId(), wxMomentsItem);
        itemsByOrderId.put(qqShareModel.getQqOrderId(), qqItem);
        itemsByOrderId.put(qqShareModel.getQqZoneOrderId(), qqZoneItem);
        itemsByOrderId.put(sinaShareModel.getShareId(), sinaItem);

        wxItem.setmShareTitle(context.getString(R.string.share_plat_wechat));
        wxItem.setmShareDrawable(loadDrawable(R.drawable.common_share_logo_wechat));
        wxItem.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler records the platform before notifying, so the static response
                // handlers report the result against it.
                sharePlatform = CommonSharePlatform.WeixinFriend;
                shareListener.onStartShare(CommonSharePlatform.WeixinFriend);
            }
        });

        wxMomentsItem.setmShareTitle(context.getString(R.string.share_plat_wechatmoments));
        wxMomentsItem.setmShareDrawable(loadDrawable(R.drawable.common_share_logo_wechatmoments));
        wxMomentsItem.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePlatform = CommonSharePlatform.WeixinFriendCircle;
                shareListener.onStartShare(CommonSharePlatform.WeixinFriendCircle);
            }
        });
        qqItem.setmShareTitle(context.getString(R.string.share_plat_qq));
        qqItem.setmShareDrawable(loadDrawable(R.drawable.common_share_logo_qq));
        qqItem.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePlatform = CommonSharePlatform.QQ_Friend;
                shareListener.onStartShare(CommonSharePlatform.QQ_Friend);
            }
        });
        qqZoneItem.setmShareTitle(context.getString(R.string.share_plat_qqzone));
        qqZoneItem.setmShareDrawable(loadDrawable(R.drawable.common_share_logo_qzone));
        qqZoneItem.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePlatform = CommonSharePlatform.QQ_Zone;
                shareListener.onStartShare(CommonSharePlatform.QQ_Zone);
            }
        });

        sinaItem.setmShareTitle(context.getString(R.string.share_plat_sina));
        sinaItem.setmShareDrawable(loadDrawable(R.drawable.common_share_logo_sinaweibo));
        sinaItem.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePlatform = CommonSharePlatform.SinaWeibo;
                // Sina does not call onStartShare here; authorizeSina calls it once a valid token
                // exists.
                authorizeSina();

            }
        });

        //微信：本地配置
        if (wxShareModel.isDoShare()) {
            // The stored switch is applied first: remove-then-put keeps the entry, and the else
            // branch drops it.
            itemsByOrderId.remove(wxShareModel.getWxOrderId());
            itemsByOrderId.put(wxShareModel.getWxOrderId(), wxItem);
        } else {
            itemsByOrderId.remove(wxShareModel.getWxOrderId());
        }
        //微信：shareConfig 优先
        if (shareConfig != null && shareConfig.isWeixinEnabled()) {
            // A non-null shareConfig then overrides the stored switch in both directions: stored
            // false with isWeixinEnabled true re-adds the item, and stored true with
            // isWeixinEnabled false removes it. With a null shareConfig the stored switch stands.
            // The four platform blocks below follow the same pattern.
            itemsByOrderId.remove(wxShareModel.getWxOrderId());
            itemsByOrderId.put(wxShareModel.getWxOrderId(), wxItem);
        } else if (shareConfig != null && !shareConfig.isWeixinEnabled()) {
            itemsByOrderId.remove(wxShareModel.getWxOrderId());
        }
        //朋友圈
        if (wxShareModel.isDoMomentsShare()) {
            itemsByOrderId.remove(wxShareModel.getMomentsOrderId());
            itemsByOrderId.put(wxShareModel.getMomentsOrderId(), wxMomentsItem);
        } else {
            itemsByOrderId.remove(wxShareModel.getMomentsOrderId());
        }
        //朋友圈：shareConfig 优先
        if (shareConfig != null && shareConfig.isMomentsEnabled()) {
            itemsByOrderId.remove(wxShareModel.getMomentsOrderId());
            itemsByOrderId.put(wxShareModel.getMomentsOrderId(), wxMomentsItem);
        } else if (shareConfig != null && !shareConfig.isMomentsEnabled()) {
            itemsByOrderId.remove(wxShareModel.getMomentsOrderId());
        }
        //QQ
        if (qqShareModel.isDoShare()) {
            itemsByOrderId.remove(qqShareModel.getQqOrderId());
            itemsByOrderId.put(qqShareModel.getQqOrderId(), qqItem);
        } else {

            itemsByOrderId.remove(qqShareModel.getQqOrderId());
        }
        //QQ：shareConfig 优先
        if (shareConfig != null && shareConfig.isQQEnabled()) {
            itemsByOrderId.remove(qqShareModel.getQqOrderId());
            itemsByOrderId.put(qqShareModel.getQqOrderId(), qqItem);
        } else if (shareConfig != null && !shareConfig.isQQEnabled()) {
            itemsByOrderId.remove(qqShareModel.getQqOrderId());
        }
        //QQZone
        if (qqShareModel.isDoQQZoneShare()) {
            itemsByOrderId.remove(qqShareModel.getQqZoneOrderId());
            itemsByOrderId.put(qqShareModel.getQqZoneOrderId(), qqZoneItem);

        } else {
            itemsByOrderId.remove(qqShareModel.getQqZoneOrderId());

        }
        //QQZone：shareConfig 优先
        if (shareConfig != null && shareConfig.isQZoneEnabled()) {
            itemsByOrderId.remove(qqShareModel.getQqZoneOrderId());
            itemsByOrderId.put(qqShareModel.getQqZoneOrderId(), qqZoneItem);
        } else if (shareConfig != null && !shareConfig.isQZoneEnabled()) {
            itemsByOrderId.remove(qqShareModel.getQqZoneOrderId());
        }
        //SinaShare
        if (sinaShareModel.isDoShare()) {
            itemsByOrderId.remove(sinaShareModel.getShareId());
            itemsByOrderId.put(sinaShareModel.getShareId(), sinaItem);
        } else {
            itemsByOrderId.remove(sinaShareModel.getShareId());
        }
        if (shareConfig != null && shareConfig.isSinaEnabled()) {
            itemsByOrderId.remove(sinaShareModel.getShareId());
            itemsByOrderId.put(sinaShareModel.getShareId(), sinaItem);
        } else if (shareConfig != null && !shareConfig.isSinaEnabled()) {
            itemsByOrderId.remove(sinaShareModel.getShareId());
        }

        // Cleared first so a rebuild does not duplicate items.
        shareItems.clear();
        // Keys are order-id strings, so Arrays.sort orders them lexicographically: "10" sorts
        // before "2", while "01" and "02" sort as their numbers would.
        Object[] keySeqArray = itemsByOrderId.keySet().toArray();

        //按照orderId进行排序
        Arrays.sort(keySeqArray);

        for (Object orderId : keySeqArray) {
            if (orderId != null) {
                shareItems.add(itemsByOrderId.get(orderId));
            }
        }
        refreshGrid();

    }




    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_share) {
            dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A Dialog receives the touches that no view inside it consumed, so a press on such an
        // area closes the sheet before the default handling runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }


    public ShareManager2 getAuthManager() {
        return authManager;
    }

    public void setAuthManager(ShareManager2 authManager) {
        this.authManager = authManager;
    }

    /**
     * Writes the same static field as setCommonShareListener.
     */
    public void setShareListener(ICommonShareListener onShareListener) {
        this.shareListener = onShareListener;
    }


    private void initDialog(Context context, View customTitle) {
        this.context = context;
        // Each new dialog replaces the previous static instance.
        instance = this;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.common_vertical_dialog_layout, null);
        LinearLayout contentGroup = (LinearLayout) dialogView.findViewById(R.id.common_dialog_content_container);
        setContentView(dialogView);
        setCanceledOnTouchOutside(true);
        Window win = this.getWindow();
        win.setWindowAnimations(R.style.CommonShareAnimBottom);
        win.setGravity(Gravity.BOTTOM);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the full width and is
        // only as tall as its content.
        win.setLayout(-1, -2);


        // A custom view replaces the share grid entirely: no items are built and viewPager stays
        // null, so addShareItem then only stores the item.
        if (customTitle == null) {
            View shareItemsView = LayoutInflater.from(context).inflate(R.layout.common_share_dialog, null);
            ((Button) shareItemsView.findViewById(R.id.cancel_share)).setOnClickListener(this);
            viewPager = (ViewFlow) shareItemsView.findViewById(R.id.share_viewpager);
            flowIndicator = (CircleFlowIndicator) shareItemsView.findViewById(R.id.share_flow_indicator);
            // viewPager and flowIndicator must be found before this call, because building the
            // items ends in refreshGrid, which uses both.
            initShareItems();
            contentGroup.addView(shareItemsView, new LinearLayout.LayoutParams(-1, -2));
        } else {
            contentGroup.addView(customTitle, new LinearLayout.LayoutParams(-1, -2));
        }

        // Loaded on every construction, overwriting the shared static texts.
        resultSuccessText = context.getString(R.string.share_result_success);
        resultCancelText = context.getString(R.string.share_result_cancel);
        resultRefusedText = context.getString(R.string.share_result_refused);
        resultFailureText = context.getString(R.string.share_result_failure);

    }

    /**
     * Same as the default constructor, but with a caller-supplied dialog theme.
     */
    public ShareDialog(Context context, int customThemeId, ICommonShareListener onShareListener) {
        super(context, customThemeId);
        this.shareListener = onShareListener;
        initDialog(context, null);
    }

    /**
     * Shows customTitle in place of the share grid, using the default bottom style.
     */
    public ShareDialog(Context context, View customTitle, ICommonShareListener onShareListener) {
        super(context, R.style.CommonShareDialogStyleBottom);
        this.shareListener = onShareListener;
        initDialog(context, customTitle);
    }

    /**
     * Combines a custom theme with a custom view, so no share grid is built.
     */
    public ShareDialog(Context context, int customThemeId, View customTitle, ICommonShareListener onShareListener) {
        super(context, customThemeId);
        this.shareListener = onShareListener;
        initDialog(context, customTitle);
    }

    /**
     * 增加分享的项目
     *
     * @param shareDrawable 显示图标
     * @param shareTitle    显示标题
     * @param onClickListener    当用户点击该item需要处理的操作
     */
    public void addShareItem(@NonNull Drawable shareDrawable, @NonNull String shareTitle, @Nullable View.OnClickListener onClickListener) {
        CommonShareItemModel item = new CommonShareItemModel();
        item.setmShareDrawable(shareDrawable);
        item.setmShareTitle(shareTitle);
        item.setOnClick(onClickListener);
        // Appended after the sorted platform items; while the grid exists, refreshGrid rebuilds
        // the adapter and applies the height and indicator rules again for the new count.
        shareItems.add(item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (viewPager != null) {
            refreshGrid();
        }
    }

    public ShareDialog(Context context, ShareFlags option, ICommonShareListener onShareListener) {
        super(context, R.style.CommonShareDialogStyleBottom);

        // shareConfig must be assigned before initDialog runs, because buildShareItems reads it
        // during construction; assigning it later would not change the items already built.
        this.shareConfig = option;
        this.shareListener = onShareListener;
        initDialog(context, null);
    }


    //=================================== 微信分享的回调 ==============================================================

    /**
     * 处理微信回调
     */
    public static void handleWeixinResponse(BaseResp resp) {
        // Returns without reporting when no listener has been set; it relies on static state
        // because WeChat results arrive outside any dialog instance.
        ICommonShareListener shareListener = getShareListener();
        if (shareListener == null) {
            return;
        }
        int errCode = resp.errCode;
        Log.e("*********", "微信回调：" + errCode);
        // Code 0 is success; a user cancel goes to onShareCancel, a denied auth to failure with
        // the refused text, and every other code to failure with the generic text.
        if (errCode == 0) {
            shareListener.onShareSuccess(sharePlatform, resultSuccessText);

        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {

            shareListener.onShareCancel(sharePlatform, resultCancelText);

        } else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {

            shareListener.onShareFialure(sharePlatform, resultRefusedText);

        } else {

            shareListener.onShareFialure(sharePlatform, resultFailureText);

        }

    }


    //=================================== 新浪分享的回调 ==============================================================

    public static void handleWeiboResponse(BaseResponse baseResp) {
        Log.e("share", "新浪回调");
        ICommonShareListener shareListener = getShareListener();
        if (shareListener == null) {
            return;
        }
        // Only ERR_OK counts as success and ERR_CANCEL as cancel; ERR_FAIL and every unknown code
        // both report failure with the same text.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                shareListener.onShareSuccess(sharePlatform, resultSuccessText);
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                shareListener.onShareCancel(sharePlatform, resultCancelText);
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                shareListener.onShareFialure(sharePlatform, resultFailureText);
                break;
            default:
                shareListener.onShareFialure(sharePlatform, resultFailureText);
        }
    }

    private Drawable loadDrawable(@DrawableRes int rawdraw) {
        // Resolves the resource through the dialog's Context, using the getDrawable overload that
        // takes no theme.
        return context.getResources().getDrawable(rawdraw);
    }


}
