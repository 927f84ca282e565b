/*
 * Serves as the about screen. It shows the app name and version and, in debug builds, a label
 * chosen from the stored server host, plus items for the software introduction, privacy policy and
 * version update. Each onResume asks HetVersionUpdateManager for the latest version. A new version
 * enables the update item with a red dot and stores the bean that a click then passes to
 * DolphinVersionUpdateActivity. Tapping the logo five times, with each gap under three seconds,
 * starts a log upload when the network is available.
 */
package com.calsalio.settingsmodule.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.communitybase.AppServicesUtil;
import com.calsalio.communitybase.DevServicesProvider;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseWebViewActivity;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;
import com.calsalio.version.lib.ui.activity.HetSoftIntroduceActivity;

public class DolphinAboutActivity extends DolphinBaseActivity {

    private ItemView updateVersionItem;
    private ItemView introduceItem, privacyPolicyItem;
    /**
     * Set only by the version-check callbacks, and the bean is stored in the same callback, so the
     * update screen opens only after a successful check.
     */
    private boolean updateAvalible = false;


    private AppVersionBean appVersionBean;
    private SimpleDraweeView logoImage;

    /**
     * Counts consecutive logo taps and is reset by resetClickCountTask or on reaching
     * clickThreshold.
     */
    private int clickCount;
    private int clickThreshold = 5; // 阈值
    private Handler clickHandler = new Handler();
    /**
     * Posted three seconds after each tap below the threshold and cancelled by the next tap, so
     * the count survives only while taps come less than three seconds apart.
     */
    private Runnable resetClickCountTask = new Runnable() {
        @Override
        public void run() {
            clickCount = 0; // 如果超过阈值时间，重置点击次数
        }
    };

    /**
     * 显示红点提示
     */
    private void showUpdateDot() {
        // Shrinks the item's right image to 35 by 35 pixels before swapping in the red circle. The
        // cast requires the image's parent to be a RelativeLayout.
        ImageView imageView = (ImageView) updateVersionItem.findViewById(R.id.item_view_right_image);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = 35;
        lp.height = 35;
        imageView.setLayoutParams(lp);
        updateVersionItem.setRightDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_red, null));
    }

    @Override
    protected void attachWidget() {
        String titleString = mContext.getString(R.string.common_version_about) + " " + mContext.getString(R.string.app_name);
        mCustomTitle.setTitle(titleString);
        mCustomTitle.setBackgroundColor(mContext.getResources().getColor(com.calsalio.settingsmodule.R.color.colorPrimary));
        // The title is carried by mCustomTitle, so the layout's own top bar is hidden.
        findViewById(com.calsalio.settingsmodule.R.id.common_top_bar).setVisibility(View.GONE);

        updateVersionItem = (ItemView) findViewById(com.calsalio.settingsmodule.R.id.iv_update_version);
        privacyPolicyItem = (ItemView) findViewById(com.calsalio.settingsmodule.R.id.iv_privacy_policy);
        introduceItem = (ItemView) findViewById(com.calsalio.settingsmodule.R.id.iv_introduce);
        // The activity handles all item clicks; the logo is wired later, in onCreate.
        updateVersionItem.setOnClickListener(this);
        introduceItem.setOnClickListener(this);
        privacyPolicyItem.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return com.calsalio.settingsmodule.R.layout.het_version_activity_about;
    }

    @Override
    protected void initParams() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.calsalio.settingsmodule.R.id.iv_introduce) {
            jumpToTarget(HetSoftIntroduceActivity.class);
        } else if (v.getId() == com.calsalio.settingsmodule.R.id.iv_update_version) {
            // Before a check reports a new version, a tap on this item does nothing.
            if (updateAvalible){
                Bundle bundle = new Bundle();
                bundle.putSerializable("AppVersionBean", appVersionBean);
                jumpToTarget(DolphinVersionUpdateActivity.class, bundle);
            }
        }else if (v.getId() == com.calsalio.settingsmodule.R.id.simpleDraweeView ) {
            // Example: taps one to four each cancel and repost the reset. The fifth tap reaches
            // five, resets the count and, if the network is up, shows a toast and asks
            // DevServicesProvider's AppServices to upload logs. A pause of more than three seconds
            // drops the count back to 0.
            clickHandler.removeCallbacks(resetClickCountTask); // 移除之前的任务
            clickCount++;

            if (clickCount >= clickThreshold) {
                clickCount = 0; // 重置点击次数
                // With no network the count is still reset, but nothing is uploaded and no toast
                // appears.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showLongToast(this, mContext.getString(com.calsalio.settingsmodule.R.string.settings_app_upload_log));
                    AppServices appServices = DevServicesProvider.getServices(mContext);
                    if (appServices != null) {
                        appServices.uploadLogFiles();
                    }
                }
            } else {
                clickHandler.postDelayed(resetClickCountTask, 3000); // 3秒后重置点击次数
            }
        }else if (v.getId() == com.calsalio.settingsmodule.R.id.iv_privacy_policy) {
            // The current time is appended as _t, so each open requests a different URL.
            String url = "https://cms.vendor.example/privacypolicy/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html?_t=" + System.currentTimeMillis();
            HetSettingBaseWebViewActivity.startWithTitle(this, com.calsalio.settingsmodule.R.string.privacy_policy, url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        TextView mTvRichText = findViewById(com.calsalio.settingsmodule.R.id.tv_appname);
        TextView mTvAppInfo1 = findViewById(com.calsalio.settingsmodule.R.id.tv_app_info_1);
        TextView mTvAppInfo2 = findViewById(com.calsalio.settingsmodule.R.id.tv_app_info_2);

        // The logo is found here and routed to onClick, where its id drives the tap counter.
        logoImage = findViewById(com.calsalio.settingsmodule.R.id.simpleDraweeView);
        logoImage.setOnClickListener(this);

        mTvAppInfo1.setText(com.calsalio.settingsmodule.R.string.about_app_info1);
        mTvAppInfo2.setText(com.calsalio.settingsmodule.R.string.about_app_info2);
        if (AppServicesUtil.isAppDebug(mContext)) {
            // In debug builds the stored SERVER_HOST picks the label. An unmatched host shows only
            // the name and version, the same as release builds.
            String serverHost = SharePreferencesUtil.getString(mContext, "SERVER_HOST");
            switch (serverHost) {
                case "itest.vendor.example":
                    mTvRichText.setText(getResources().getString(com.calsalio.settingsmodule.R.string.app_name) + "\n" + AppServicesUtil.getAppVersionName(mContext) + "(" + AppServicesUtil.getAppVersionCode(mContext) + ") 体验版");
                    break;
                case "api.vendor.example":
                    mTvRichText.setText(getResources().getString(com.calsalio.settingsmodule.R.string.app_name) + "\n" + AppServicesUtil.getAppVersionName(mContext) + "(" + AppServicesUtil.getAppVersionCode(mContext) + ") 正式版");
                    break;
                case "dp.vendor.example":
                    mTvRichText.setText(getResources().getString(com.calsalio.settingsmodule.R.string.app_name) + "\n" + AppServicesUtil.getAppVersionName(mContext) + "(" + AppServicesUtil.getAppVersionCode(mContext) + ") 研发版");
                    break;
                default:
                    mTvRichText.setText(getResources().getString(com.calsalio.settingsmodule.R.string.app_name) + "\n" + AppServicesUtil.getAppVersionName(mContext));
                    break;
            }
        } else {
            mTvRichText.setText(getResources().getString(com.calsalio.settingsmodule.R.string.app_name) + "\n" + AppServicesUtil.getAppVersionName(mContext));

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the update screen checks again, and each
        // callback overwrites updateAvalible.
        HetVersionUpdateManager.getInstance().fetchLatestVersion(DolphinAboutActivity.this, new HetVersionUpdateManager.OnAppVersionListenr() {
            @Override
            public void hasNewVersion(AppVersionBean appVersionBean) {
                DolphinAboutActivity.this.appVersionBean = appVersionBean;
                updateAvalible = true;
                updateVersionItem.setItem_showRightImage(true);
                updateVersionItem.setItem_showRightText(false);
                updateVersionItem.setClickable(true);

                showUpdateDot();
            }

            @Override
            public void checkAppVersionFailure(int errorCode, String errorMessage) {
                // On failure the item shows text instead of the dot and stops taking clicks, so
                // onClick never sees it.
                updateAvalible = false;
                updateVersionItem.setItem_showRightText(true);
                updateVersionItem.setRightText(mContext.getString(R.string.common_version_about_beta_version));
                updateVersionItem.setItem_showRightImage(false);
                updateVersionItem.setClickable(false);
            }
        });

    }

    /**
     * Convenience launcher that needs only a Context and passes no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DolphinAboutActivity.class);
        context.startActivity(starter);
    }
}
