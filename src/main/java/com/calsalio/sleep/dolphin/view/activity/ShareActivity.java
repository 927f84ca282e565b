/*
 * Shows sleep share templates in a swipeable pager and shares the current page's view to a chosen
 * platform. initParams reads whether this is the pre-sleep ("ismain") flow and builds the empty
 * pager. If the network is available, it then asks the presenter for templates.
 * getShareTempListSuccess fills the pager, indicator dots and current template id. share() sends
 * click analytics, checks the network and the page's image and cached view, then hands the view to
 * shareManager, after a storage-permission request on newer Android. The share callbacks report
 * success to analytics and the backend, or show the error text.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.UserActionRecorder;
import com.calsalio.log.Logc;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.ShareTemplatePagerAdapter;
import com.calsalio.sleep.dolphin.biz.api.PictureShareModel;
import com.calsalio.sleep.dolphin.biz.contract.ShareContract;
import com.calsalio.sleep.dolphin.biz.presenter.SharePresenter;
import com.calsalio.sleep.dolphin.model.ShareTemplateModel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 分享
 */
public class ShareActivity extends DolphinBaseActivity<SharePresenter, PictureShareModel> implements ShareContract.View {

    @BindView(id = R.id.viewpager_dev)
    ViewPager viewPager;
    @BindView(id = R.id.point_container)
    LinearLayout pointContainer;
    @BindView(id = R.id.cancel_imageview)
    ImageView cancelImageView;
    @BindView(id = R.id.sina_share_iv)
    ImageView sinaShareImageView;
    @BindView(id = R.id.whatsapp_share_iv)
    ImageView whatsappShareImageView;
    @BindView(id = R.id.friend_share_iv)
    ImageView friendShareImageView;
    /**
     * Placeholder image, shown when there is no network, no template data or a load failure.
     */
    @BindView(id = R.id.pic_def)
    ImageView picDefImageView;

    /**
     * True for the pre-sleep flow and false for the get-up flow. It picks the template list type
     * (1 or 2) and the analytics event names.
     */
    private boolean isMainFlow = true;

    private ShareTemplatePagerAdapter shareAdapter;
    /**
     * Template id of the page on screen, set on first load and on each page change, and sent with
     * every countShare call.
     */
    private int currentShareType;
    private int currentTemplateIndex = 0;

    /**
     * Platform of the latest share() call, reused as the "Third" value in the success analytics.
     */
    private String platformName;

    @Override
    protected int getLayoutId() {
        // Hides the title bar as a side effect before the layout is inflated.
        removeTitle();
        return R.layout.dp_acty_share;
    }

    @Override
    protected boolean isNeedShare() {
        return true;
    }


    @Override
    protected void attachWidget() {
    }


    private void setupListeners() {
        // Touches on the surrounding container are forwarded to the pager, so swiping outside the
        // pager's own bounds also turns pages.
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return viewPager.dispatchTouchEvent(motionEvent);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentShareType in step with the visible page, and highlights only the
                // dot whose index matches the page.
                currentShareType = shareAdapter.getPictureId(i);
                for (int index = 0, size = pointContainer.getChildCount(); index < size; index++) {
                    pointContainer.getChildAt(index).setBackgroundResource(index == i ? R.drawable.point_selected : R.drawable.point_unselect);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sinaShareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(CommonSharePlatform.SinaWeibo);
            }
        });
        // whatsapp_share_iv starts a WeixinFriend share and friend_share_iv starts a
        // WeixinFriendCircle share; both views are looked up again here instead of using the bound
        // fields.
        findViewById(R.id.whatsapp_share_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(CommonSharePlatform.WeixinFriend);
            }
        });
        findViewById(R.id.friend_share_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(CommonSharePlatform.WeixinFriendCircle);
            }
        });
    }

    private void setupPlaceholder() {

    }

    /**
     * Rebuilds one 5dp dot per adapter page, with a 3dp left gap before every dot but the first.
     * The first dot starts selected to match page 0. For example, three templates give three dots
     * with the first highlighted.
     */
    private void setupIndicators() {
        pointContainer.removeAllViews();
        for (int i = 0; i < shareAdapter.getCount(); i++) {
            View point = new View(this);
            point.setBackgroundResource(R.drawable.point_unselect);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 5.0f), DensityUtil.dip2px(this, 5.0f));
            if (i != 0)
                params.leftMargin = DensityUtil.dip2px(this, 3.0f);
            else
                point.setBackgroundResource(R.drawable.point_selected);
            pointContainer.addView(point, params);
        }
    }

    private void initData() {
        // The adapter is attached empty and filled later by getShareTempListSuccess; the page
        // margin is 50 pixels.
        shareAdapter = new ShareTemplatePagerAdapter(this);
        viewPager.setAdapter(shareAdapter);
        viewPager.setPageMargin(50);
    }

    /**
     * The flag is read before the request because it decides the list type. Offline, the
     * placeholder and a toast are shown and no request is made.
     */
    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (null != intent) {
            isMainFlow = intent.getBooleanExtra("ismain", true);
        }

        initData();

        setupListeners();

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            picDefImageView.setVisibility(View.VISIBLE);
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.no_network));
            return;
        } else {
            picDefImageView.setVisibility(View.GONE);
            //正在获取数据中...
            showDialog(null);
            // A loading dialog stays up until one of the three getShareTempList callbacks hides
            // it.
            mPresenter.getShareTempList(!isMainFlow ? 2 : 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getShareTempListSuccess(List<ShareTemplateModel> list) {
        hideDialog();
        picDefImageView.setVisibility(View.GONE);
        //可缓存的页面数量
        viewPager.setOffscreenPageLimit(list.size());
        shareAdapter.addModels(list);
        // onPageSelected does not fire for the initial page, so the first template id is set here
        // by hand.
        currentShareType = shareAdapter.getPictureId(0);
        setupIndicators();
    }

    @Override
    public void getShareTempListNoData() {
        hideDialog();
        picDefImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void getShareTempListFailure(String msg) {
        hideDialog();
        //无图返回时显示
        picDefImageView.setVisibility(View.VISIBLE);
        showToast(R.string.sr_getdataerror);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any loading dialog left open when the screen is paused.
        hideDialog();
    }

    /**
     * Analytics use the pre-sleep or get-up event names depending on isMainFlow. The backend count
     * ends with 1 here, while share() sends 2 when the share button is clicked.
     */
    @Override
    public void onShareSuccess(final CommonSharePlatform media, String shareContent) {

        //友盟分享计数
        Map<String, String> map = new HashMap<String, String>();
        map.put("Third", platformName);
        if (isMainFlow) {
            UserActionRecorder.record(mContext, 3);
            MobclickAgent.onEvent(mContext, "sleep_share_success");
            MobclickAgent.onEvent(mContext, "BeforeSleeping_ShareSucceed", map);
        } else {
            UserActionRecorder.record(mContext, 5);
            MobclickAgent.onEvent(mContext, "getup_share_success");
            MobclickAgent.onEvent(mContext, "GetUp_ShareSucceed", map);
        }
        //提交后台分享计数
        mPresenter.countShare(currentShareType, 5, 1);
    }

    @Override
    public void onShareCancel(CommonSharePlatform media, String errorStr) {
        // The toast is posted through runOnUiThread so it shows on the main thread whichever
        // thread delivers the callback; appending "" prints "null" for a null message.
        runOnUiThread(new Runnable() {
            public void run() {
                Logc.log("qq:", "onShareCancel");
                Toast.makeText(ShareActivity.this, errorStr + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onShareFialure(CommonSharePlatform media, String errorStr) {
        hideDialog();
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ShareActivity.this, errorStr + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The "ismain" extra written here is read back in initParams.
     */
    public static void start(Activity context, boolean isMainFlow) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("ismain", isMainFlow);
        context.startActivity(intent);
    }

    /**
     * Steps run in order: record the platform and click analytics, stop if offline, report the
     * click, then require both the page's image info and its cached view before sharing. Each
     * failed check shows its own toast and returns.
     */
    private void share(final CommonSharePlatform platform) {
        platformName = null;//清空上一次统计
        platformName = platform.name();
        //分享友盟计数
        Map<String, String> map = new HashMap<>();
        map.put("Third", platformName);
        if (isMainFlow) {
            MobclickAgent.onEvent(mContext, "sleep_click_share");
            MobclickAgent.onEvent(mContext, "BeforeSleeping_ThirdShareOnclick", map);
        } else {
            MobclickAgent.onEvent(mContext, "getup_click_share");
            MobclickAgent.onEvent(mContext, "GetUp_ThirdShareOnclick", map);
        }

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.no_network));
            return;
        }

        //提交后台分享计数
        mPresenter.countShare(currentShareType, 5, 2);
        int pos = viewPager.getCurrentItem();

        if (shareAdapter.getImageInfo(pos) == null) {
            showToast(R.string.dp_sharebg_load_failure);
            return;
        }

        final View shareView = shareAdapter.getCachedView(pos);
        if (shareView == null) {
            showToast(R.string.share_result_failure);
            return;
        } else {
            // Any open dialog is hidden before a new one is shown, so two dialogs are never
            // stacked.
            hideDialog();
            showDialog("");
            // Storage permission is checked at runtime from API 23 on. The request answers
            // asynchronously, and a denial ends with a failure toast instead of a share.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 获取读写权限
                RxPermissions rxPermissions = RxPermissions.getInstance(mContext);
                boolean isGranted = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (!isGranted) {
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                shareManager.Share(shareView, platform);
                            } else {
                                showToast(R.string.share_result_failure);
                            }
                        }
                    });
                } else {
                    shareManager.Share(shareView, platform);
                }
            } else {
                shareManager.Share(shareView, platform);
            }
        }
    }
}
