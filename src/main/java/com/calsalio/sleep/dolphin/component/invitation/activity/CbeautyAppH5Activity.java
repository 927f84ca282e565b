/*
 * Shows a web download page for a companion app, with a native button, progress bar and label that
 * follow the APK download. onCreate registers a package-install receiver and adds a listener to
 * the shared ApkDownloadManager, and onDestroy removes both. onResume re-reads the install and
 * download status to set the button, bar and label, and the listener keeps them current while a
 * download runs. Taps on the button or bar check whether the target package is installed and what
 * the current download status is, then launch, start, resume, install or cancel through
 * CbeautyAppDownloadService. Web page callbacks toggle the share icon and show a no-network or
 * data error.
 */
package com.calsalio.sleep.dolphin.component.invitation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ApkInstallUtils;
import com.calsalio.communitybase.NetworkUtils2;
import com.calsalio.communitybase.StatusBarUtils;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.zalrivia.downloadersdk.third.BaseDownloadTask;
import com.calsalio.zalrivia.downloadersdk.third.FileDownloader;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.WebViewApi;
import com.calsalio.sleep.dolphin.biz.presenter.WebViewPresenter;
import com.calsalio.sleep.dolphin.component.invitation.fragment.AlertDialogFragment;
import com.calsalio.sleep.dolphin.component.invitation.manager.ApkDownloadHelper;
import com.calsalio.sleep.dolphin.component.invitation.manager.ApkDownloadManager;
import com.calsalio.sleep.dolphin.component.invitation.manager.DownloadAnalytics;
import com.calsalio.sleep.dolphin.component.invitation.manager.FileDownloadListener;
import com.calsalio.sleep.dolphin.component.invitation.receiver.InitApkBroadCastReceiver;
import com.calsalio.sleep.dolphin.component.invitation.service.CbeautyAppDownloadService;
import com.calsalio.sleep.dolphin.manager.CmsUrls;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;
import com.tencent.smtt.sdk.WebView;

/**
 *  cBeauty App 下载页
 *
 */
public class CbeautyAppH5Activity extends WebViewActivity {

    private static final String TAG = "CbeautyAppH5Activity";
    @BindView(id = R.id.iv_share, onclick = true)
    ImageView shareView;
    @BindView(id = R.id.download_btn, onclick = true)
    View downloadButton;
    @BindView(id = R.id.download_progress, onclick = true)
    ProgressBar progressBar2;
    @BindView(id = R.id.tv_downlaod_status)
    TextView statusText;

    /**
     * Created once in onCreate and passed to both addListener and removeListener, so the same
     * instance must be kept for the removal to match.
     */
    private FileDownloadListener downloadListener;
    /**
     * Registered in registerPackageReceiver from onCreate and unregistered in onDestroy.
     */
    private InitApkBroadCastReceiver apkInstallReceiver;

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * This is the page from getDownloadPageUrl with "?downLoading" appended; the activity opens
     * this URL, while share uses the plain page.
     */
    @NonNull
    private static String getDownloadingPageUrl() {
        return getDownloadPageUrl() + "?downLoading";
    }

    @NonNull
    private static String getDownloadPageUrl() {
        // Built on each call from the current CMS base URL, so a changed base takes effect on the
        // next call.
        return CmsUrls.getCmsUrl() + "/manages/mobile/cBeauty/beautyV2/page/download.html";
    }

    /**
     * Sets the button, bar and label from stored state. An installed app gets the open label.
     * Otherwise a stored download id above zero switches to the progress bar and lets the manager
     * status pick the label, and no id shows the idle download button.
     */
    private void refreshDownloadState() {
        if (!isAppInstalled()) {
            FileDownloader.setup(mContext);
            int downloadId = ApkDownloadHelper.getApkDownloadId(mContext);
            byte downState = ApkDownloadManager.getInstance(mContext).getStatus();
            // A positive id first switches to the downloading layout; the status-0 branch below
            // switches back to idle.
            if (downloadId > 0) {
                showDownloadingState();
                Logc.d(TAG, "FileDownloadStatus status:" + downState);
                switch (downState) {
                    // 暂停或出错
                    case -2:
                    case -1:
                        Logc.d(TAG, "FileDownloadStatus paused");
                        // Paused or failed downloads keep their partial progress and show the
                        // continue label; a tap then resumes through startDownload.
                        setDownloadProgress(ApkDownloadManager.getInstance(mContext).getProgress());
                        showContinueTitle();
                        break;
                    // 下载完成
                    case -3:
                        Logc.d(TAG, "FileDownloadStatus completed");
                        setDownloadProgress(100);
                        showInstallTitle();
                        break;
                    // 未开始下载
                    case 0:
                        showIdleState();
                        showDownloadTitle();
                        break;
                    // Any other status is treated as in progress, so only the bar is set; the
                    // progress callback fills in the label.
                    default:
                        Logc.d(TAG, "FileDownloadStatus progress");
                        setDownloadProgress(ApkDownloadManager.getInstance(mContext).getProgress());
                        break;
                }
            } else {
                showIdleState();
                showDownloadTitle();
            }
        } else {
            showIdleState();
            showOpenTitle();
        }
    }

    private void setDownloadProgress(int progress) {
        progressBar2.setProgress(progress);
    }

    /**
     * The percent fills a placeholder in the progress title resource, e.g. 42 is formatted into
     * that string.
     */
    private void showProgressText(int percent) {
        statusText.setText(String.format(getResources().getString(R.string.dp_cbeauty_app_h5_activity_title_progress), percent));
    }

    private void installApk() {
        // Installs from the path ApkDownloadHelper stores; onClick calls this only when the status
        // reads as complete.
        ApkInstallUtils.install(mContext, ApkDownloadHelper.getApkPath(mContext));
    }

    private boolean isAppInstalled() {
        return NetworkUtils2.isAppInstalled(mContext, "com.calsalio.cbeauty");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_cbeauty_app_h5;
    }

    /**
     * True only when a network is up and it is not Wi-Fi; startDownload uses this to ask before
     * downloading over mobile data.
     */
    private boolean isOnMobileData() {
        return NetworkUtil.isNetworkAvailable(mContext) && !NetworkUtil.isWifi(mContext);
    }

    /**
     * Hides the button and shows the bar; showIdleState does the reverse and also clears the
     * label's selected flag.
     */
    private void showDownloadingState() {
        downloadButton.setSelected(false);
        statusText.setSelected(true);
        downloadButton.setVisibility(View.GONE);
        progressBar2.setVisibility(View.VISIBLE);
    }

    private void showIdleState() {
        downloadButton.setSelected(false);
        statusText.setSelected(false);
        downloadButton.setVisibility(View.VISIBLE);
        progressBar2.setVisibility(View.GONE);
    }


    /**
     * Watches for package added or replaced broadcasts. The "package" data scheme is needed
     * because these broadcasts carry a package: URI, and a filter without the scheme would not
     * match them.
     */
    private void registerPackageReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        apkInstallReceiver = new InitApkBroadCastReceiver();
        registerReceiver(apkInstallReceiver, intentFilter);
    }

    private void showDownloadTitle() {
        statusText.setText(R.string.dp_cbeauty_app_h5_activity_title_download);
    }

    private void showContinueTitle(){
        statusText.setText(R.string.dp_cbeauty_app_h5_activity_title_download_continue);
    }

    private void showInstallTitle() {
        statusText.setText(R.string.dp_cbeauty_app_h5_activity_title_install);
    }

    private void showOpenTitle() {
        statusText.setText(getResources().getString(R.string.dp_cbeauty_app_h5_activity_open_app));
    }

    /**
     * Confirm does the same as the Wi-Fi path in startDownload; cancel leaves the UI unchanged.
     */
    private void showMobileDataDialog() {
        AlertDialogFragment.AlertDialogFragmentBuilder builder = new AlertDialogFragment.AlertDialogFragmentBuilder();
        builder.setTitle("提示")
                .setContent("当前使用流量，是否继续下载？")
                .setConfirmText("是")
                .setCancelText("取消")
                .setListener(new AlertDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        showDownloadingState();
                        CbeautyAppDownloadService.requestDownload(mContext);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
        builder.build().show(getSupportFragmentManager(), "AlertDialogFragment");
    }

    /**
     * Without a network only a toast is shown and the button state is left as it is.
     */
    private void startDownload() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.no_network));
            return;
        }
        if (!isOnMobileData()) {
            showDownloadingState();
            CbeautyAppDownloadService.requestDownload(mContext);
        } else {
            showMobileDataDialog();
        }
    }

    /**
     * Creates the presenter and model only on the first call. It then assigns the web container,
     * error view, progress bar and title views, and restyles the error view, title and back icon.
     * All of this is done before super.attachWidget runs.
     */
    @Override
    protected void attachWidget() {
        if (mPresenter == null) {
            mPresenter = new WebViewPresenter();
            mModel = new WebViewApi();
            mPresenter.setActivity(this);
            ((WebViewPresenter)mPresenter).setVM(this, mModel);
        }

        webViewContainer = (FrameLayout) findViewById(R.id.webview);
        errorView3 = (DolphinErrorView) findViewById(R.id.webview_errorview);
        errorView3.setBackgroundColor(0xFFFFFFFF);
        errorView3.setErrorTextColor(R.color.dp_cbeauty_app_h5_title_color);

        progressBar = (ProgressBar) findViewById(R.id.activity_webview_progress);
        backviewLayout = (RelativeLayout) findViewById(R.id.backview_layout);
        backView = (ImageView) findViewById(R.id.back_view);
        titleView = (TextView) findViewById(R.id.webview_title);
        titleView.setTextColor(getResources().getColor(R.color.dp_cbeauty_app_h5_title_color));
        backView.setImageResource(R.drawable.dp_ic_cbeauty_app_h5_back);
        super.attachWidget();
    }

    /**
     * Maps download callbacks onto the UI. Progress updates the bar and the label, paused and
     * error show the continue label, and completed sets 100 and shows the install label.
     */
    public FileDownloadListener createDownloadListener() {
        return new FileDownloadListener() {
            @Override
            public void pending(BaseDownloadTask task, int l, int l1) {
                Logc.d(TAG, "pending l:" + l + ";l1:" + l1);
            }

            @Override
            public void progress(BaseDownloadTask task, int l, int l1) {
                Logc.d(TAG, "progress l:" + l + ";l1:" + l1);
                // The percent is l relative to l1: l=30 and l1=120 give 30 * 100.0 / 120 = 25.
                // Multiplying by 100.0 keeps the math in double, so l * 100 cannot overflow int.
                int progress = (int) (l * 100.0 / l1);
                setDownloadProgress(progress);
                showProgressText(progress);
            }

            @Override
            public void paused(BaseDownloadTask task, int l, int l1) {
                Logc.d(TAG, "paused l:" + l + ";l1:" + l1);
                showContinueTitle();
            }

            @Override
            public void completed(BaseDownloadTask task) {
                Logc.d(TAG, "completed :");
                setDownloadProgress(100);
                showInstallTitle();
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                Logc.d(TAG, "error :");
                // The toast appears only when the failure comes with no network; the label
                // switches to continue in both cases.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastHelper.showMessage(mContext, getResources().getString(R.string.no_network));
                }
                showContinueTitle();
            }

            @Override
            public void warn(BaseDownloadTask task) {
                Logc.d(TAG, "warn :");
            }
        };
    }


    /**
     * If the app is installed, this launches it and tracks the open. Otherwise the manager status
     * decides. Not started starts a download and tracks the click. Paused or failed resumes
     * without tracking. Complete installs and tracks a manual install. Any other status, treated
     * as in progress in refreshDownloadState, requests a cancel.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_share:
                share();
                break;
            case R.id.download_btn:
            case R.id.download_progress:
                if (isAppInstalled()) {
                    NetworkUtils2.launchApp(mContext, "com.calsalio.cbeauty");
                    //统计:打开App
                    DownloadAnalytics.trackOpenApp(mContext);
                } else {
                    byte forState = ApkDownloadManager.getInstance(mContext).getStatus();
                    switch (forState) {
                        // 未开始下载
                        case 0:
                            startDownload();
                            //统计:点击下载
                            DownloadAnalytics.trackDownloadStart(mContext);
                            break;
                        // 暂停或出错
                        case -2:
                        case -1:
                            startDownload();
                            break;
                        // 下载完成
                        case -3:
                            installApk();
                            //统计:手动安装触发
                            DownloadAnalytics.trackManualInstall(mContext);
                            break;
                        default:
                            CbeautyAppDownloadService.requestCancel(mContext);
                            break;
                    }

                }
                break;
        }
    }

    /**
     * The receiver and listener registered here are released in onDestroy; the null check keeps a
     * single listener instance for this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColorWithMode(this, true, R.color.white);
        registerPackageReceiver();
        if (downloadListener == null) {
            downloadListener = createDownloadListener();
        }
        ApkDownloadManager.getInstance(mContext).addListener(downloadListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so this depends on onCreate
        // having run registerPackageReceiver.
        unregisterReceiver(apkInstallReceiver);
        ApkDownloadManager.getInstance(mContext).removeListener(downloadListener);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The share icon is hidden while a page loads and shown once it finishes, so sharing is
        // offered only for a loaded page.
        shareView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        shareView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
        // Offline gives error type 1 with the no-network text; otherwise type 2 with the
        // data-error text. Both use the same icon.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            errorView3.showCustomError(1, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.invitation_activity_no_network));
        } else {
            errorView3.showCustomError(2, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.sr_getdataerror));
        }
    }

    /**
     * Re-reads state on each return to the foreground, so an install or download change made while
     * away is reflected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshDownloadState();
    }

    /**
     * Left empty; the status bar colour is set in onCreate instead.
     */
    @Override
    protected void initStatusBar() {

    }

    @Override
    public void share() {
        // Shares the plain download page rather than the "?downLoading" URL the activity opens.
        // The image is a drawable decoded and saved through BitmapUtils.
        String message = getDownloadPageUrl();
        shareManager.setTitle(getString(R.string.home_card_cbeauty_title));
        shareManager.shareWebPager(getShareTitle(mContext), message, BitmapUtils.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.home_navigation_cbeauty)));
    }

    @NonNull
    private static String getShareTitle(Context context) {
        // The same string is the intent title in createIntent and the share title in share.
        return context.getResources().getString(R.string.dp_cbeauty_app_h5_activity_title);
    }

    /**
     * getDownloadingPageUrl() is sent as the "url" extra, which is the download page with
     * "?downLoading" added.
     */
    public static @NonNull
    Intent createIntent(Context context){
        Intent intent = new Intent(context, CbeautyAppH5Activity.class);
        intent.putExtra("title", getShareTitle(context));
        intent.putExtra("url", getDownloadingPageUrl());
        intent.putExtra("isshow", false);
        intent.putExtra("isShowWeibo", true);
        intent.putExtra("isShowQQZone", true);
        intent.putExtra("isShowQQ", true);
        return intent;
    }
}
