package com.calsalio.h5.sdk.ui;

import android.content.Context;
import android.content.Intent;

import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.mattressh5devs.MattressOldH5Activity;

/**
 * 蓝牙设备（模组 1）的 H5 控制页，蓝牙读写由床垫页面实现
 */
public class H5ComBle3AControlActivity extends MattressOldH5Activity {

    public static void launch(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComBle3AControlActivity.class);
        // 与基类读取时的 key 一致，包括末尾的 "= "
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
