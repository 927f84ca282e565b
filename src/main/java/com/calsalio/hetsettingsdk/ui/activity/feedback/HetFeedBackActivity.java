package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.basic.model.DeviceBean;
import com.zalrivia.library.basecore.device.DeviceManager;

import java.util.ArrayList;

/**
 * 从 App 设置页打开的意见反馈列表，带上账号已绑定的设备（取不到时为空列表）
 */
public class HetFeedBackActivity extends FeedBackActivity {

    public static void start(Context context) {
        DeviceManager.getInstance().getServerDeviceList()
                .onErrorReturn(throwable -> null)
                .subscribe(devices -> {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceList", devices == null ? new ArrayList<DeviceBean>() : new ArrayList<>(devices));
                    Intent intent = new Intent(context, HetFeedBackActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                });
    }
}
