package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.basic.model.DeviceBean;

import java.util.ArrayList;

/**
 * 从 App 设置页打开的意见反馈列表（不带设备列表）
 */
public class HetFeedBackActivity extends FeedBackActivity {

    public static void start(Context context) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", new ArrayList<DeviceBean>());
        Intent intent = new Intent(context, HetFeedBackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
