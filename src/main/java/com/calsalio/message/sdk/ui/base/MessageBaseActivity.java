/*
 * Base for the message screens: it hides the title bar, fixes portrait orientation, inflates the
 * subclass layout, registers the activity with the shared ActivityManager, binds views with
 * ButterKnife and then calls initViews. A logout notice finishes the screen through that same
 * manager.
 */
package com.calsalio.message.sdk.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;

public abstract class MessageBaseActivity extends HetBaseActivity {
    public RxManage rxManage;     // subscription 管理
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);   //必须写在前面代码
        ScreenUtils.setScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        setContentView(getLayoutResource());
        ActivityManager.getInstance().addActivity(this);
        rxManage = RxManage.getInstance();
        // Binding needs the layout from setContentView to exist, and initViews runs last so
        // subclasses see bound fields.
        ButterKnife.bind(this);
        context = this;
        initViews();
    }

    @Override
    protected void onLoginoutListener(String from) {
        super.onLoginoutListener(from);
        finishSelf();
    }
    protected void finishSelf(){
        ActivityManager.getInstance().finishActivity(this);
    }

    public abstract void initViews();
    public abstract int getLayoutResource();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding drops the view references taken by ButterKnife.bind in onCreate.
        ButterKnife.unbind(this);
    }
}
