/*
 * Downloads the H5 page package for a virtual device app, unpacks it and reports the local page
 * path through RxManage events. The Intent carries the virtual bean and a force-upgrade flag.
 * checkVersion reads both, then downloads directly or first asks through an update dialog.
 * Progress callbacks update the bar and animation. The success event and the preference keys end
 * with the app sign, while the failure events end with the app name, so subscribers must listen
 * under the matching suffix.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.R;
import com.calsalio.h5.sdk.base.H5BaseActivity;
import com.calsalio.h5.sdk.bean.H5VirtualBean;
import com.calsalio.h5.sdk.utils.H5FileUtil;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonTopBar;

import java.io.IOException;

public class H5VirtualDownloadActivity extends H5BaseActivity {

    private ProgressBar progressBar;
    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    private CommonTopBar topBar;
    private H5VirtualBean virtualBean;
    private boolean forceUpgrade;
    private CommonDialog dialog;
    /**
     * Used only as the log tag; the top bar gets its own fixed text in initViews.
     */
    private final String title = "h5虚拟设备下载页面";

    /**
     * The bean is passed as a Serializable extra and cast back in checkVersion.
     * FLAG_ACTIVITY_NEW_TASK allows a non-Activity context.
     */
    public static void start(Context context, H5VirtualBean virtualBean, boolean upgrade) {
        Intent intent = new Intent(context, H5VirtualDownloadActivity.class);
        intent.putExtra("H5_VIRTUAL_BEAN", virtualBean);
        intent.putExtra("FORCE_UPGRADE", upgrade);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkVersion();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing and nulling here allows showUpdateDialog to build the dialog again, since it
        // only creates one while the field is null.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (animationDrawable != null){
            animationDrawable.stop();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_download;
    }

    @Override
    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        topBar.setTitle("H5插件下载页面");
    }


    //检查产品版本
    public void checkVersion() {
        virtualBean = (H5VirtualBean) getIntent().getSerializableExtra("H5_VIRTUAL_BEAN");
        // Defaults to false when the extra is absent, which means an immediate download with no
        // prompt.
        forceUpgrade = getIntent().getBooleanExtra("FORCE_UPGRADE", false);
        if(!forceUpgrade){
            download();
        }else {
            showUpdateDialog();
        }
    }


    /**
     * The archive goes to the app cache directory. An empty or null url posts the failure event
     * without sending any request.
     */
    private void download() {
        //1.获取下载路径
        String filePath = AppDelegate.getAppContext().getCacheDir().toString();
        //2.获取url
        String url = virtualBean.getUrl();
        if(!TextUtils.isEmpty(url)){
            //3.下载文件
            Api.getInstance().download(url,filePath, new DownloadProgressListener() {
                @Override
                public void onStart() {
                    animationDrawable.start();
                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    if (!done){
                        // Example: 300 of 1200 bytes gives 25. The clamp caps anything above 100,
                        // including the huge value produced when contentLength is 0.
                        int progress = (int) ((float)bytesRead * 100 / contentLength);
                        if (progress>100){
                            progress = 100;
                        }
                        if (progressBar != null){
                            progressBar.setProgress(progress);
                        }
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    Logc.error("return url is " + e.toString());
                    // Failure events are keyed by app name, not app sign.
                    RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED"+virtualBean.getAppName(),"下载地址为空，无法下载");
                    finish();
                }

                @Override
                public void onComplete(String filePath) {
                    try {
                        // The page path is built from whatever unzip returns: the H5 base path,
                        // then that name, then "/page". An IOException from unzip skips all
                        // saving.
                        String to = H5FileUtil.unzip(context,filePath);
                            filePath = H5FileUtil.getH5Path(context);
                            filePath+=to+"/page";
                            //保存数据
                            SharePreferencesUtil.putString(getApplicationContext(), "H5_VIRTUAL_VERSION " + virtualBean.getAppSign(), virtualBean.getMainVersion());
                            SharePreferencesUtil.putString(getApplicationContext(), "H5_VIRTUAL_PATH " + virtualBean.getAppSign(), filePath);
                            animationDrawable.stop();
                            progressBar.setProgress(100);
                            RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS"+virtualBean.getAppSign(),filePath);
                            finish();
                    } catch (IOException e) {
                        Logc.errorWithTag(title,e.toString());
                        RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED"+virtualBean.getAppName(),"下载地址为空，无法下载");
                        finish();
                    }
                }
            });
        }else {
            RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED"+virtualBean.getAppName(),"下载地址为空，无法下载");
            finish();
        }
    }


    private void showUpdateDialog() {
        // The null check keeps a second call from opening another dialog.
        if (dialog == null) {
            dialog = new CommonDialog(this);
            dialog.setTitle("有新版本");
            String sb = "该产品控制页面有新版本,是否马上更新?" + virtualBean.getReleaseNote();
            dialog.setMessage(sb);
            dialog.setConfirmText("更新");
            dialog.setCommonDialogCallBack(new BaseDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    finish();
                }

                @Override
                public void onConfirmClick(String... content) {
                    // Confirm runs the same download as the non-forced path. Cancel only finishes
                    // the screen, and no event is posted.
                    download();
                }
            });
            dialog.show();
        }
    }
}
