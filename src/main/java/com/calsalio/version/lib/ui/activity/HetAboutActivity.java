/*
 * Builds the About screen, with an introduce entry and an update entry that reflects the latest
 * published version. On every onResume it shows a loading dialog and asks HetVersionUpdateManager
 * for the latest version. The listener either marks no update, showing beta text and making the
 * entry unclickable, or stores the AppVersionBean and shows a red dot. A click on the update entry
 * only acts once an update is known: it passes the bean and authorityName to
 * HetVersionUpdateActivity. authorityName arrives as an intent extra set by launchWithAuthority.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

public class HetAboutActivity extends HetVersionBaseActivity implements View.OnClickListener {

    private ItemView updateItem;
    private ItemView introduceItem;

    /**
     * Set only by the version listener; gates the update click so HetVersionUpdateActivity never
     * opens without a bean.
     */
    private boolean updateAvailable = false;
    /**
     * Null when the screen is opened through launch() or with an empty name, because the extra is
     * then never put.
     */
    private String authorityName;
    /**
     * Stays null until hasNewVersion runs, which happens before updateAvailable becomes true.
     */
    private AppVersionBean appVersion;

    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_about;
    }

    @Override
    public void initView() {
        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        commonTopBar.setTitle(context.getString(R.string.common_version_about) + context.getString(R.string.app_name));
        commonTopBar.setUpBackNavigation();

        // Runs the base status bar setup after the top bar is configured.
        super.initView();
        updateItem = (ItemView) findViewById(R.id.iv_update_version);
        introduceItem = (ItemView) findViewById(R.id.iv_introduce);

        updateItem.setOnClickListener(this);
        introduceItem.setOnClickListener(this);

        Intent intent = this.getIntent();
        if(intent != null){
            authorityName = intent.getStringExtra("authorityName");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_introduce) {
            jumpToTarget(HetSoftIntroduceActivity.class);
        } else if (v.getId() == R.id.iv_update_version) {
            // Clicks before the check finishes, or after a failure, do nothing.
            if(updateAvailable){
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("AppVersionBean", appVersion);
                // Stored as a Serializable String; the update screen reads it back with getString.
                mBundle.putSerializable("authorityName", authorityName);
                jumpToTarget(HetVersionUpdateActivity.class, mBundle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        showLoadingDialog("");

        // Repeats on every resume, so returning from the update screen re-checks and redraws the
        // entry.
        HetVersionUpdateManager.getInstance().fetchLatestVersion(this,new HetVersionUpdateManager.OnAppVersionListenr() {
            @Override
            public void checkAppVersionFailure(int errorCode, String msg) {
                hideLoadingDialog();
                updateAvailable = false;
                // A failed check is shown as a beta version: right text on, arrow image off, entry
                // not clickable.
                updateItem.setItem_showRightText(true);
                updateItem.setRightText(getString(R.string.common_version_about_beta_version));
                updateItem.setItem_showRightImage(false);
                updateItem.setClickable(false);
            }

            @Override
            public void hasNewVersion(AppVersionBean appVersion) {
                hideLoadingDialog();
                // Qualified because the parameter shadows the field of the same name.
                HetAboutActivity.this.appVersion = appVersion;
                updateAvailable = true;
                updateItem.setItem_showRightImage(true);
                updateItem.setItem_showRightText(false);
                updateItem.setClickable(true);

                //显示
                updateVersionIcon();
            }
        });

    }

    /**
     * 供外部饮用处理跳转
     *
     * @param context
     */
    public static void launch(Context context) {
        // No authorityName extra is added, so the screen's field stays null.
        Intent intent = new Intent(context, HetAboutActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * 追加authorityName参数
     * @param context
     * @param authorityName
     */
    public static void launchWithAuthority(Context context, String authorityName) {
    	Intent intent = new Intent(context, HetAboutActivity.class);
    	// A null or empty name is left out, so getStringExtra later returns null rather than an
    	// empty string.
    	if (!TextUtils.isEmpty(authorityName)) {
    		intent.putExtra("authorityName", authorityName);
    	}
    	context.startActivity(intent);
    }


    /**
     * 更新图标
     */
    private void updateVersionIcon() {
        ImageView imageView = (ImageView) updateItem.findViewById(R.id.item_view_right_image);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Layout params are in pixels, so the dot is a fixed 35 by 35 pixels whatever the screen
        // density.
        layoutParams.width = 35;
        layoutParams.height = 35;
        imageView.setLayoutParams(layoutParams);

        // Replaces the right image with a red circle drawable as the new-version marker.
        updateItem.setRightDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.circle_red, null));
    }
}
