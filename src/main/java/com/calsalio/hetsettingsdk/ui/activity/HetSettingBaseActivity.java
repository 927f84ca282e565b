package com.calsalio.hetsettingsdk.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.calsalio.hetsettingsdk.R;

/**
 * 设置 SDK 页面的基类：标题栏（返回、标题、右侧文字）、加载框，内容来自 getLayoutId
 */
public abstract class HetSettingBaseActivity extends AppCompatActivity {

    protected Context context;

    private LinearLayout topBar;
    private TextView backView;
    private TextView titleView;
    private TextView rightView;
    private ProgressDialog loadingDialog;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createTopBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        View content = getLayoutInflater().inflate(getLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        initView();
    }

    private View createTopBar() {
        topBar = new LinearLayout(this);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);

        backView = new TextView(this);
        backView.setText("\u2039");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        backView.setGravity(Gravity.CENTER);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar.addView(backView, new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        rightView = new TextView(this);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(dp(12), 0, dp(12), 0);
        rightView.setVisibility(View.INVISIBLE);
        topBar.addView(rightView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return topBar;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 布局加载后调用
     */
    public void initView() {
    }

    /**
     * 重新加载页面数据
     */
    public void refreshData() {
    }

    public void setTopTitle(String title) {
        titleView.setText(title);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        rightView.setText(text);
        rightView.setOnClickListener(listener);
        rightView.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 标题栏使用 colorPrimary 与白色文字
     */
    public void applyTopBarStyle() {
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        backView.setTextColor(0xFFFFFFFF);
        titleView.setTextColor(0xFFFFFFFF);
        rightView.setTextColor(0xFFFFFFFF);
    }

    public void showLoadingDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 请求超时
     */
    public void onRequestTimeout() {
        hideLoadingDialog();
        Toast.makeText(this, R.string.common_setting_request_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }
}
