/*
 * Base AppCompat activity that applies the theme from HetThemeManager, sets the layout a subclass
 * reports, and registers itself with ActivityManager for its lifetime. A "loginout" RxBus
 * subscription tied to the class is made in onCreate and cleared in onDestroy. A "version_dialog"
 * one is made in onStart and removed in onStop, so prompt dialogs reach only a started activity.
 * Network loading feedback goes to OkHttpManager's loading listener when one is set, otherwise to
 * a private progress dialog. The remaining methods are helpers for views, navigation, the
 * keyboard, permission prompts and toasts.
 */
package com.calsalio.basic.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.calsalio.basic.R;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.dlg.HeTCustomNetWorkProgressDialog;
import com.calsalio.basic.dlg.HetCommPrompDialog;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.HetThemeManager;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.functions.Action1;

/**
 * 基类Activity
 *
 */
public abstract class HetBaseActivity extends AppCompatActivity {


    /**
     * Handle returned by the loading listener's showLoading and handed back to hideLoading; unused
     * when the fallback dialog is used.
     */
    private Object                                loadDlg;
    // 显示等待对话框
    private HeTCustomNetWorkProgressDialog loading;
    /**
     * Set to this in onCreate; showPrompDialog uses it for the dialog builder and the
     * cancel-button text.
     */
    public Context mContext;

    /**
     * 关闭当前的Activity
     */
    protected void closeActivity() {
        // Finishing goes through ActivityManager, the same registry onCreate adds this activity
        // to.
        ActivityManager.getInstance().finishActivity(this);
    }

    /**
     * 查找View
     *
     * @return
     */
    @SuppressWarnings({"unchecked", "hiding"})
    protected <VT extends View> VT findView(@IdRes int resId) {
        // The cast is unchecked, so asking for a type that doesn't match the view fails with
        // ClassCastException at the caller's assignment.
        return (VT) findViewById(resId);
    }

    /**
     * 在指定View中查找View
     */
    @SuppressWarnings({"unchecked", "hiding"})
    protected <VT extends View> VT findView(View view, @IdRes int resId) {
        return (VT) view.findViewById(resId);
    }

    /**
     * 获取当前布局
     *
     * @return
     */
    protected int getActivityLayoutId() {
        // The default of -1 makes onCreate skip setContentView; subclasses override it to return a
        // layout resource.
        return -1;
    }

    // 隐藏键盘
    public void hideInputMethod() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 隐藏网络加载进度条
    public void hideNetLoading() {
        // Chooses between listener and fallback dialog the same way showNetLoading does, so both
        // calls should see the same listener; loadDlg is passed back as it was stored.
        NetworkLoadingListener dialog = OkHttpManager.getLoadingListener();
        if (dialog != null) {
            dialog.hideLoading(loadDlg);
        } else {
            if (loading != null) {
                loading.hideProgressDialog();
                loading.dismiss();
            }
        }
    }

    /**
     * 跳转到另一个Activity 【需要返回结果值】
     *
     * @param target      目标Activity
     * @param bundle      传递的数据
     * @param requestCode 请求码
     */
    public void jumpToForResultTarget(Class<?> target, Bundle bundle, int requestCode) {
        AppTools.startForResultActivity(this, target, requestCode, bundle, false);
    }

    /**
     * 跳转到另一个Activity
     *
     * @param target
     */
    public void jumpToTarget(Class<?> target) {
        // Keeps the current activity open (isFinish false).
        jumpToTarget(target, false);
    }

    /**
     * 跳转到另一个Activity
     *
     * @param target
     * @param isFinish
     */
    public void jumpToTarget(Class<?> target, boolean isFinish) {
        AppTools.startForwardActivity(this, target, isFinish);
    }

    /**
     * 跳转到另一个Activity
     *
     * @param target
     */
    public void jumpToTarget(Class<?> target, Bundle extras) {
        AppTools.startForwardActivity(this, target, extras, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView inflates the layout, which is why it comes
        // first.
        if (HetThemeManager.getInstance().hasTheme()){
            setTheme(HetThemeManager.getInstance().getTheme());
        }
        // -1 means the subclass supplies no layout; any other value is passed to setContentView
        // after the theme is applied.
        int resId = getActivityLayoutId();
        if (resId != -1)
            setContentView(resId);
        mContext = this;
        // Paired with removeActivity in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        // Registered with getClass() so RxBus.clear in onDestroy can unsubscribe it. A String
        // payload and an ApiResult payload go to different onLoginoutListener overloads, and any
        // other type is ignored.
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof String) {
                    String msg = (String) o;
                    onLoginoutListener(msg);
                } else if (o instanceof ApiResult) {
                    ApiResult msg = (ApiResult)o;
                    onLoginoutListener(msg);
                }
            }
        }, getClass());
    }

    @Override
    protected void onDestroy() {
        // Clearing first ends the loginout subscription and removes this class's recorded subjects
        // from RxBus, so they no longer call into a destroyed activity.
        RxBus.getInstance().clear(getClass());
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Both default handlers only log; subclasses override them to react to the event.
     */
    protected void onLoginoutListener(String msg) {
        Logc.log("uuuu*******" + getClass().getName() + "************" + msg,false);
    }

    protected void onLoginoutListener(ApiResult msg) {
        if (msg != null) {
            Logc.logMessage("uuuu*******" + getClass().getName() + "************" + msg.toString());
        }
    }

    /**
     * Holds the subject returned by the onStart registration, so onStop removes that same one from
     * RxBus.
     */
    Observable updateSubcribes;


    @Override
    protected void onStart() {
        super.onStart();
        updateSubcribes = RxBus.getInstance().register("version_dialog", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The cast assumes every version_dialog payload is a HetPromptDialogEvent.
                HetPromptDialogEvent dialogEvent = (HetPromptDialogEvent)o;
                showPrompDialog(dialogEvent);
            }
        }, getClass());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the subject stops prompts while the activity is not started; onStart registers
        // a fresh one next time.
        RxBus.getInstance().unregister("version_dialog",updateSubcribes);
    }

    private void showPrompDialog(HetPromptDialogEvent dialogEvent) {
        HetCommPrompDialog.Builder builder = new HetCommPrompDialog.Builder(mContext);
        builder.setTitle(dialogEvent.getTitle());
        builder.setMessage(dialogEvent.getMsg());
        builder.setPositiveButton(dialogEvent.getPositiveInfo() , dialogEvent.getOnPositiveListener());
        // Without a cancel listener from the event, the negative button only dismisses the dialog.
        builder.setNegativeButton(mContext.getResources().getString(R.string.common_basic_cancel) , dialogEvent.getOnCancelListener() == null? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }:dialogEvent.getOnCancelListener());
        Dialog dlg = builder.create();
        dlg.setCancelable(dialogEvent.isCancelable());
        dlg.show();
    }

    // 显示网络加载进度条
    public void showNetLoading(String message) {
        NetworkLoadingListener dialog = OkHttpManager.getLoadingListener();
        if (dialog != null) {
            // The listener's returned handle is kept so hideNetLoading can close that particular
            // dialog.
            loadDlg = dialog.showLoading(this, message);
        } else {
            if (loading == null)
                loading = new HeTCustomNetWorkProgressDialog(this);
            loading.showProgressDialog(message);
        }
    }


    public void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HetBaseActivity.this);
        builder.setTitle(R.string.common_basic_help);
        builder.setMessage(R.string.common_basic_string_help_text);
        builder.setNegativeButton(R.string.common_basic_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.common_basic_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        // Not cancelable, so the dialog closes only through the quit or settings button.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     *
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's package name selects its details page in system
        // settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public void tips(final String msg) {
        // Posting to the UI thread lets tips be called from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(HetBaseActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setText(msg);
                toast.show();
            }
        });
    }

}
