/*
 * Shows a modal dialog activity with a message and one confirm button, used when the user has to
 * sign in again. startLoginDialog passes the message as the "message" extra and plays a slide-in
 * animation when the caller is an activity. On confirm, the dialog clears a push flag, opens the
 * main screen at its sleep tab and the login screen, logs out, and then closes.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.manager.JPushManager;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

/**
 * 类描述：登录对话框
 */
public class LoginDialogActivity extends Activity {

    private TextView confirmView;

    /**
     * CLEAR_TOP reuses an instance already in the task and closes the activities above it, so
     * repeated calls do not stack up dialogs.
     */
    public static void startLoginDialog(Context context, String message) {
        Logc.log(",,,,loginout:startLoginDialog");
        Intent intent = new Intent(context, LoginDialogActivity.class);

        /**
         * 在新任务中启动，若栈中已存在该activity，则清除其上方的activity
         */
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("message", message);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_bottom_in, 0);
        }
    }

    /**
     * Calling overridePendingTransition right after super.finish turns off the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the back-key handling below, this leaves the confirm button as the only
        // way to close the dialog.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_login_dialog);

        // These first changes are overwritten by the layout parameters set just below. The
        // resulting window spans the full width minus 15dp of decor padding on each side, wraps
        // its height, and is centred.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        Window window = getWindow();
        int padding = DensityUtils.dip2px(LoginDialogActivity.this, 15);
        window.getDecorView().setPadding(padding, padding, padding, padding);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        String message = getIntent().getStringExtra("message");
        TextView tvLoginDialogMessage = (TextView) findViewById(R.id.tv_login_dialog_message);
        confirmView = (TextView) findViewById(R.id.tv_login_dialog_confirm);

        tvLoginDialogMessage.setText("" + message);
        // The push alias is cleared as soon as the dialog opens, before the user confirms
        // anything.
        JPushManager.getInstance(this).clearAlias();


        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferencesUtil.putBoolean(getApplicationContext(), "JPUSHMSG", false);
                DolphinMainActivity.startAtSleepTab(LoginDialogActivity.this);
                HetLoginActivity.launchWithAccount(LoginDialogActivity.this, null);

                LoginModelImpl.logout(LoginDialogActivity.this);
                finish();

            }
        });
    }


    /**
     * For the back key, this returns without calling super, so the default back handling never
     * begins and the dialog stays open; all other keys go through the normal path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 过滤掉该按键的down事件
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

}
