/*
 * Wraps a finished plugin download so the caller can open one of several device-control screens.
 * Each start method passes the stored context and the download result's pack parameters to a
 * static launcher on a UI activity class. OnH5PlugListener builds an instance once a download
 * succeeds, so every launch from it reuses the same context and result.
 */
package com.calsalio.h5.sdk.callback;

import android.content.Context;

import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;
import com.calsalio.h5.sdk.ui.H5ComGatewayActivity;
import com.calsalio.h5.sdk.ui.H5ComMsgActivity;
import com.calsalio.h5.sdk.ui.H5ComNbControlActivity;
import com.calsalio.h5.sdk.ui.H5ComPollWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComZigbeeControlActivity;
import com.calsalio.library.hfive.IHFiveSDK;

public class HFiveSDK implements IHFiveSDK<H5DownBean> {

    private Context context;
    private H5DownBean downBean;

    /**
     * The start methods dereference downBean on each call, so it must be non-null before any
     * launch.
     */
    public HFiveSDK(Context context, H5DownBean downBean) {
        this.context = context;
        this.downBean = downBean;
    }

    @Override
    public void startBle3AControlActivity() {
        H5ComBle3AControlActivity.launch(context,downBean.getPackParamBean());
    }

    @Override
    public void startGatewayActivity() {
        H5ComGatewayActivity.launchGateway(context,downBean.getPackParamBean());
    }

    @Override
    public void startMsgActivity() {
        H5ComMsgActivity.launchMessage(context,downBean.getPackParamBean());
    }

    @Override
    public void startNBControlActivity() {
        H5ComNbControlActivity.launch(context,downBean.getPackParamBean());
    }

    @Override
    public void startPollWiFiControlActivity() {
        H5ComPollWifiControlActivity.launch(context,downBean.getPackParamBean());
    }

    @Override
    public void startWiFiControlActivity() {
        H5ComWifiControlActivity.launch(context,downBean.getPackParamBean());
    }

    @Override
    public void startZigbeeControlActivity() {
        H5ComZigbeeControlActivity.startZigbeeControl(context, downBean.getPackParamBean());
    }

    /**
     * Returns the same object given to the constructor, so the receiver can inspect the download
     * result itself.
     */
    @Override
    public H5DownBean getDownBean() {
        return downBean;
    }
}
