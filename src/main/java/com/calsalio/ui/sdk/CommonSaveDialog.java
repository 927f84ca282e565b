/*
 * Shows a short-lived dialog with an icon and one line of text for a save that succeeded or
 * failed, and closes itself after a delay. Construction inflates the layout, loads both icons and
 * renders the success state. showStatus then picks the icon, text and color, using the stored
 * message when it is non-empty and a default string otherwise. show posts one shared runnable that
 * dismisses after dismissDelay milliseconds, and dismiss removes it. Because the message is read
 * only inside showStatus, setMessage reaches the screen only after a later showStatus call.
 */
package com.calsalio.ui.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 带状态的SaveDialog
 */
public class CommonSaveDialog extends BaseDialog {

    private Context context;

    private View contentView;

    private ImageView statusImage;

    private TextView statusText;

    private Drawable failureDrawable;

    private Drawable successDrawable;

    private String message;

    // 延时关闭
    private int dismissDelay;

    private Handler handler;

    private Runnable dismissRunnable;

    /**
     * Two seconds; this is the delay used until setDismissDelay changes it.
     */
    private final int defaultDelay = 2000;

    public enum DialogStatus {
        Success, Failure
    }

    public CommonSaveDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    /**
     * Must run before showStatus, because it assigns the views and drawables that showStatus
     * writes to. No message is set yet, so the first render uses the default success string.
     */
    private void init(Context context) {
        this.context = context;
        dismissDelay = defaultDelay;
        contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_save, null);
        setContentView(contentView);

        statusImage = (ImageView) contentView.findViewById(R.id.status_img);
        statusText = (TextView) contentView.findViewById(R.id.status_text);

        successDrawable = this.context.getResources().getDrawable(R.drawable.common_icon_save_success);
        failureDrawable = this.context.getResources().getDrawable(R.drawable.common_icon_save_failure);
        showStatus(DialogStatus.Success);// 默认成功状态
    }

    public CommonSaveDialog(Context context, int theme) {
        super(context, R.style.HetUi_Style_Dialog);
        this.init(context);
    }

    public void showStatus(DialogStatus status) {
        if (status == DialogStatus.Success) {
            statusImage.setImageDrawable(successDrawable);
            // A null or empty message falls back to the default string, so setMessage("") followed
            // by showStatus restores it.
            if (message != null && !message.equals("")) {
                statusText.setText(message);
            } else {
                statusText.setText(this.context.getResources().getString(R.string.common_dialog_save_success));
            }
            statusText.setTextColor(this.context.getResources().getColor(R.color.color29));
        } else if (status == DialogStatus.Failure) {
            statusImage.setImageDrawable(failureDrawable);
            if (message != null && !message.equals("")) {
                statusText.setText(message);
            } else {
                statusText.setText(this.context.getResources().getString(R.string.common_dialog_save_failure));
            }
            statusText.setTextColor(this.context.getResources().getColor(R.color.color27));
        }
    }

    @TargetApi(21)
    public void setFailureTint(int color) {
        failureDrawable.setTint(color);
    }

    @TargetApi(21)
    public void setSuccessTint(int color) {
        successDrawable.setTint(color);
    }

    @Override
    public void dismiss() {
        // Removing the pending runnable after closing means a manual dismiss also cancels the
        // timed close. The handler is still null if show was never called.
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacks(dismissRunnable);
        }
    }

    /**
     * Read only when show posts the runnable, so a new delay takes effect from the next show.
     */
    public void setDismissDelay(int delay) {
        this.dismissDelay = delay;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void show() {
        super.show();
        // The no-argument Handler binds to the looper of the calling thread, so show has to run on
        // a thread with a looper, such as the UI thread.
        if (handler == null) {
            handler = new Handler();
        }
        if (dismissRunnable == null) {
            // One runnable is reused across shows so that dismiss can remove it by identity.
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    // Skips the call if the dialog was already closed some other way before the
                    // delay ran out.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            };
        }
        handler.postDelayed(dismissRunnable, dismissDelay);
    }

}
