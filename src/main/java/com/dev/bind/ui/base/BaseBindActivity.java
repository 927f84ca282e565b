package com.dev.bind.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 绑定页面的基类：setContentView(getLayoutId()) 后依次调用 initUI() 和 initData()
 */
public abstract class BaseBindActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        initUI();
        initData();
    }

    public abstract int getLayoutId();

    protected abstract void initUI();

    protected abstract void initData();

    protected void setTopTitle(String title) {
        setTitle(title);
    }

    public void tips(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
