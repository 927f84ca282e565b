/*
 * Shows a centered contact dialog with three actions: copying the value shown in the account view
 * to the clipboard, placing a phone call, and closing. onCreate builds the views and sizes the
 * window, and onClick routes each tap by view id. The call path starts only when CALL_PHONE is
 * already granted; otherwise a toast asks the user to enable it. Both outcomes end by dismissing
 * the dialog.
 */
package com.calsalio.sleep.dolphin.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;

public class OnlineServiceDialog extends Dialog implements View.OnClickListener {


    /**
     * Kept separately because initView casts it to Activity to read the display width, so the
     * dialog must be built with an Activity context or that cast throws ClassCastException.
     */
    private Context context;
    private TextView wechatAccountView;
    private TextView callPhoneView;
    private TextView copyButton;

    public OnlineServiceDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public OnlineServiceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_online_service, null);
        setContentView(view);
        wechatAccountView = (TextView) view.findViewById(R.id.server_wx_account);
        callPhoneView = (TextView) view.findViewById(R.id.tv_call_phone);
        TextView tvClose = view.findViewById(R.id.tv_close_dialog);
        copyButton = (TextView) view.findViewById(R.id.server_copy);
        copyButton.setOnClickListener(this);
        callPhoneView.setOnClickListener(this);
        tvClose.setOnClickListener(this);


        //dialog的属性设置
        Window dialogWindow = getWindow();
        Activity activity = (Activity) context; // 获取 Activity 对象
        WindowManager windowManager = activity.getWindowManager();

        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            // Width is 86% of the display width, e.g. 1080 px gives (int) 928.8 = 928 px; height
            // is a fixed 152 dp converted to pixels.
            lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.86f);
            lp.height = DensityUtil.dip2px(context, 152f);
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Ids come from the three listeners set in initView; any other id falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.server_copy:
                copyToClipboard(wechatAccountView.getText().toString());
                break;
            case R.id.tv_call_phone:
                // Errors and runtime exceptions are caught here, and finally dismisses the dialog
                // whether or not the call starts.
                try {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        callPhone();
                    } else {
                        ToastHelper.showLongMessage(getContext(), "请在系统应用管理中打开拨打电话的权限");
                    }
                } catch (Error | RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    dismiss();
                }
                break;
            case R.id.tv_close_dialog:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void callPhone() {
        // ACTION_CALL dials directly instead of opening the dialer, which is why onClick checks
        // CALL_PHONE before calling this.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
        context.startActivity(intent);
        dismiss();
    }

    private void copyToClipboard(String wAccountText) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String clipStr = wAccountText.trim();
        // Splits on the full-width colon, not the ASCII one; text without it yields a single
        // element, and the method returns without copying.
        String[] newClipStr = clipStr.split("：");
        // the account text is expected as "label：value"
        if (newClipStr.length < 2) {
            return;
        }
        // Copies only the trimmed part after the first colon, e.g. "Label：abc123 " copies
        // "abc123"; parts after any further colon are dropped.
        ClipData clipData = ClipData.newPlainText("shopInfo", newClipStr[1].trim());
        // getSystemService may return null; then nothing is copied and no success toast is shown.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
            ToastHelper.showMessageSafe(context, context.getResources().getString(R.string.integral_shop_copy_success));
        }
    }
}
