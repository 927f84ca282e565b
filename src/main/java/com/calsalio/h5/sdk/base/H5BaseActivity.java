package com.calsalio.h5.sdk.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * H5 插件下载页的基类：设置布局后调用 initViews
 */
public abstract class H5BaseActivity extends AppCompatActivity {

    protected Context context;

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        initViews();
    }
}
