/*
 * Shows live heart rate, breathing rate and activity level for a Wi-Fi mattress device passed in
 * the intent as "devicebean". loadData fetches the device's latest data. On success, the P3 heart
 * and breath values reach the scrolling charts through handler message 0, and showRunData steps
 * the text and energy level through samples P1 to P5 one second apart. Message 1 repeats the fetch
 * 5 s later. On failure the readings drop to 0, polling still continues, and the disconnect
 * overlay states whether the network, an offline device or another error is to blame. onDestroy
 * clears the handler so no poll or sample step runs afterwards.
 */
package com.calsalio.mattressdevs.wifimattress;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.base.BaseActivity;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.gyf.immersionbar.ImmersionBar;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.FontLoader;
import com.calsalio.hetlogmanagersdk.LogManager;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.blemattress.UserHelpActivity;
import com.calsalio.mattressdevs.model.wifimatress.WifiMatressRunData;
import com.calsalio.mattressdevs.weiget.ActivityEnergyViewGroup;
import com.calsalio.mattressdevs.weiget.BreathRealTimeView;
import com.calsalio.mattressdevs.weiget.HeartRealTimeView;

public class MattressWifiRealTimeActivity extends BaseActivity {
    private CustomTitle title;
    private HeartRealTimeView heartView;
    private BreathRealTimeView breathView;
    private ActivityEnergyViewGroup energyView;
    private TextView breathRateText,heartRateText;
    private DeviceBean deviceBean;
    private int heartRate = 0,breathRate = 0;
    private ImageView userImage;
    private TextView errorText;
    private RelativeLayout disconnectLayout;
    /**
     * Created on the thread that builds the activity, so messages run there and may touch views.
     * What 0 copies the heartRate and breathRate fields into the charts. What 1 starts the next
     * poll, which schedules another, giving a 5 s loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    heartView.setValue(heartRate);
                    breathView.updateChart(breathRate);
                    break;
                case 1:
                    loadData();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mattress_wifi_real_time_layout;
    }

    @Override
    protected void initParams() {
        // getDeviceId, getOnlineStatus and getProductId are read from this later, so the extra
        // must be present.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("devicebean");
        getCustomTitle().setVisibility(View.GONE);
        // title is assigned in attachWidget, so this relies on attachWidget having run first.
        title.setTilte(mContext.getResources().getString(R.string.real_time_monitoring_3a));
        title.setBack(R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // First fetch. Its answer may later hide or rewrite the offline overlay set up just below.
        loadData();
        // Status 2 shows the offline overlay at once, clickable and with the help icon, before the
        // first fetch answers.
        if(deviceBean.getOnlineStatus()==2){
            disconnectLayout.setVisibility(View.VISIBLE);
            errorText.setText("设备不在线,原因:未开机、电量过低、网络异常、服务器异常");
            disconnectLayout.setClickable(true);
            userImage.setVisibility(View.VISIBLE);
        }
    }




    @Override
    protected void attachWidget() {
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        disconnectLayout = (RelativeLayout) findViewById(R.id.disconnect_layout);
        errorText = (TextView) findViewById(R.id.error_tv);
        userImage = (ImageView) findViewById(R.id.user_iv);
        title = (CustomTitle) findViewById(R.id.real_time_title);
        heartView = (HeartRealTimeView) findViewById(R.id.heart_real_time_view);
        breathView = (BreathRealTimeView) findViewById(R.id.breath_real_time_view);
        energyView = (ActivityEnergyViewGroup) findViewById(R.id.activity_energy_view);
        heartRateText = (TextView)findViewById(R.id.tv_heart_rate);
        breathRateText = (TextView)findViewById(R.id.tv_breath_rate);
        heartRateText.setTypeface(FontLoader.loadTypeface(mContext));
        breathRateText.setTypeface(FontLoader.loadTypeface(mContext));
        // Deferred with post, so createViews runs on a later main-loop pass rather than inside
        // attachWidget.
        energyView.post(new Runnable() {
            @Override
            public void run() {
                energyView.createViews();
            }
        });
        disconnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The help page receives this device's productId. The overlay is only clickable in
                // the device-offline case, as set in initParams and failure.
                String url = HttpUrl.H5_SERVER_HOST + "/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=2&productId="+deviceBean.getProductId()+"&appId=YOUR_APP_ID";
                UserHelpActivity.start(mContext, url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and posted Runnable, which ends both the 5 s
        // polling loop and any pending showRunData step.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        LogManager.getInstance().onEvent("zalrivia_home_rtdr");
    }

    @Override
    protected void onPause() {
        super.onPause();
        heartView.stop();
        breathView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Charts restart on each onResume because onPause stops them.
        heartView.configure(24, 5000);
        breathView.startWithParams(24, 5000);
    }

    /**
     * 更改心率的值，若是正常的则是白色的，若是异常的变红
     * */
    private void updateHeartRateColor(String heartRateTemp){
        // The normal range is 50–100 inclusive, and 0, which failure shows, also stays white.
        // Example: 49 or 101 turns red; 0 or 72 stays white.
        if ((Integer.parseInt(heartRateTemp) <= 100 && Integer.parseInt(heartRateTemp) >= 50) || Integer.parseInt(heartRateTemp) == 0){
            heartRateText.setTextColor(Color.WHITE);
        }else {
            heartRateText.setTextColor(Color.parseColor("#fc5d5d"));
        }
    }

    /**
     * 更改呼吸的值，若是正常的则是白色的，若是异常的变红
     * */
    private void updateBreathRateColor(String breathRateTemp){
        // The normal range is 12–20 inclusive, plus 0: 11 or 21 is red; 16 or 0 is white.
        if ((Integer.parseInt(breathRateTemp) <= 20 && Integer.parseInt(breathRateTemp) >= 12) || Integer.parseInt(breathRateTemp) == 0){
            breathRateText.setTextColor(Color.WHITE);
        }else {
            breathRateText.setTextColor(Color.parseColor("#fc5d5d"));
        }
    }

    /**
     * A signed, timestamped GET carrying the access token for this deviceId. The body arrives as a
     * raw JSON string and is parsed in success.
     */
    private void loadData(){
        api.get("/v1/device/data/get", new HetParamsMerge()
                .add("deviceId", deviceBean.getDeviceId())
                .sign(true).timeStamp(true).accessToken(true).getParams(), String.class, new BaseSubscriber<String>(mContext) {

            @Override
            public void success(String data) {
                WifiMatressRunData wifiMatressRunData = GsonUtil.getInstance().toObject(data, WifiMatressRunData.class);
                // The charts get the P3 sample while the text walks through P1 to P5, so the two
                // can show different values for a few seconds.
                heartRate = wifiMatressRunData.getP3AHeartRate();
                breathRate = wifiMatressRunData.getP3ABreathRate();
                handler.sendEmptyMessage(0);
                showRunData(wifiMatressRunData,1);
                // The next poll is scheduled only from success or failure, so each fetch schedules
                // exactly one follow-up.
                handler.sendEmptyMessageDelayed(1, 5000);
                disconnectLayout.setVisibility(View.GONE);
            }

            @Override
            public void failure(Throwable e) {
                // Failure zeroes both readings; 0 keeps the white color, and the charts receive
                // the zeros through message 0.
                heartRate = 0;
                breathRate =0;
                heartRateText.setText(String.valueOf(heartRate));
                breathRateText.setText(String.valueOf(breathRate));
                updateHeartRateColor(String.valueOf(heartRate));
                updateBreathRateColor(String.valueOf(breathRate));
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessageDelayed(1, 5000);
                disconnectLayout.setVisibility(View.VISIBLE);
                // Checked in order: no connectivity first, then the offline API code, then a
                // generic error. Only the offline-device case keeps the overlay clickable with the
                // help icon.
                if(!NetworkUtil.isConnected(mContext)){
                    errorText.setText("网络连接不可用");
                    disconnectLayout.setClickable(false);
                    userImage.setVisibility(View.GONE);
                }else {
                    ApiException exception = e instanceof ApiException ? (ApiException) e : null;
                    // 100022006：设备不在线
                    if(exception != null && exception.getCode() == 100022006){
                        errorText.setText("设备不在线,原因:未开机、电量过低、网络异常、服务器异常");
                        disconnectLayout.setClickable(true);
                        userImage.setVisibility(View.VISIBLE);
                    }else {
                        errorText.setText("网络访问异常");
                        disconnectLayout.setClickable(false);
                        userImage.setVisibility(View.GONE);
                    }

                }
            }
        });

    }

    /**
     * Steps index from 1 to 5, one call per second, each showing sample P<index>. At index 5 it
     * still posts a call with 6, which matches no branch and posts nothing, ending the chain. A
     * null sample ends it at once.
     */
    private void showRunData(final WifiMatressRunData wifiMatressRunData,int index){
        if(wifiMatressRunData ==null) return;
        final int nextIndex = index + 1;
        Logc.d("activityEnergy",wifiMatressRunData.getP1AActivityEnergy() + "  " + wifiMatressRunData.getP2AActivityEnergy() + "  " + wifiMatressRunData.getP3AActivityEnergy() + "  "
                + wifiMatressRunData.getP4AActivityEnergy() + "  " + wifiMatressRunData.getP5AActivityEnergy() +"  ");
        if(index == 1){
            heartRateText.setText(String.valueOf(wifiMatressRunData.getP1AHeartRate()));
            breathRateText.setText(String.valueOf(wifiMatressRunData.getP1ABreathRate()));
            updateHeartRateColor(String.valueOf(wifiMatressRunData.getP1AHeartRate()));
            updateBreathRateColor(String.valueOf(wifiMatressRunData.getP1ABreathRate()));
            updateEnergyLevel(wifiMatressRunData.getP1AActivityEnergy());
        }else if(index == 2){
            heartRateText.setText(String.valueOf(wifiMatressRunData.getP2AHeartRate()));
            breathRateText.setText(String.valueOf(wifiMatressRunData.getP2ABreathRate()));
            updateHeartRateColor(String.valueOf(wifiMatressRunData.getP2AHeartRate()));
            updateBreathRateColor(String.valueOf(wifiMatressRunData.getP2ABreathRate()));
            updateEnergyLevel(wifiMatressRunData.getP2AActivityEnergy());
        }else if(index == 3){
            heartRateText.setText(String.valueOf(wifiMatressRunData.getP3AHeartRate()));
            breathRateText.setText(String.valueOf(wifiMatressRunData.getP3ABreathRate()));
            updateHeartRateColor(String.valueOf(wifiMatressRunData.getP3AHeartRate()));
            updateBreathRateColor(String.valueOf(wifiMatressRunData.getP3ABreathRate()));
            updateEnergyLevel(wifiMatressRunData.getP3AActivityEnergy());
        }else if(index == 4){
            heartRateText.setText(String.valueOf(wifiMatressRunData.getP4AHeartRate()));
            breathRateText.setText(String.valueOf(wifiMatressRunData.getP4ABreathRate()));
            updateHeartRateColor(String.valueOf(wifiMatressRunData.getP4AHeartRate()));
            updateBreathRateColor(String.valueOf(wifiMatressRunData.getP4ABreathRate()));
            updateEnergyLevel(wifiMatressRunData.getP4AActivityEnergy());
        }else if(index == 5){
            heartRateText.setText(String.valueOf(wifiMatressRunData.getP5AHeartRate()));
            breathRateText.setText(String.valueOf(wifiMatressRunData.getP5ABreathRate()));
            updateHeartRateColor(String.valueOf(wifiMatressRunData.getP5AHeartRate()));
            updateBreathRateColor(String.valueOf(wifiMatressRunData.getP5ABreathRate()));
            updateEnergyLevel(wifiMatressRunData.getP5AActivityEnergy());
        }
        // This check runs after the sample is shown, so the call with 6 is the one that stops the
        // chain.
        if(index <= 5){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRunData(wifiMatressRunData,nextIndex);
                }
            },1000);
        }
    }

    /**
     * Maps raw activity energy to a chart level in bands: 1–50 gives 22, 51–200 gives 44, 201–1000
     * gives 66, 1001–10000 gives 88, and 10001 and up gives 110. Example: 300 gives 66. Zero or a
     * negative value matches no band, so the previous level stays on screen.
     */
    private void updateEnergyLevel(int activityEnergy){
        if(activityEnergy >=10001){
            energyView.setLevel(110);
            Logc.d("activityEnergy","activityEnergy = " + activityEnergy +"级别5");
        }else if(activityEnergy >=1001){
            energyView.setLevel(88);
            Logc.d("activityEnergy","activityEnergy = " + activityEnergy +"级别4");
        }else if(activityEnergy >=201){
            energyView.setLevel(66);
            Logc.d("activityEnergy","activityEnergy = " + activityEnergy +"级别3");
        }else if(activityEnergy >=51){
            energyView.setLevel(44);
            Logc.d("activityEnergy","activityEnergy = " + activityEnergy +"级别2");
        }else if(activityEnergy >=1){
            energyView.setLevel(22);
            Logc.d("activityEnergy","activityEnergy = " + activityEnergy +"级别1");
        }
    }

}
