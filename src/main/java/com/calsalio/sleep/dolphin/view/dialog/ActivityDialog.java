/*
 * Shows a full-screen promotional dialog whose cover image comes from an ActivityModel, with a
 * close button. Tapping the cover reads the model's skipUrl to choose between a local page and a
 * web page, reports that choice to the ActivityListener, and then dismisses. setModel must be
 * called before the dialog is first shown, because onCreate builds the views and reads the model
 * only once.
 */
package com.calsalio.sleep.dolphin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.ActivityModel;

public class ActivityDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ActivityModel model;
    private ActivityListener listener;
    private ImageView closeButton;
    private SimpleDraweeView coverView;

    public ActivityDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ActivityDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_activity, null);
        setContentView(contentView);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        coverView = (SimpleDraweeView) contentView.findViewById(R.id.sv_cover);
        closeButton.setOnClickListener(this);
        coverView.setOnClickListener(this);
        if (model != null) {
            // Icons ending in ".gif" get a controller with auto-play so the animation runs,
            // reusing the view's existing controller; any other icon, including a null one, goes
            // through setImageURI.
            if (model.getActivityIcon() != null && model.getActivityIcon().endsWith(".gif")) {
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setUri(model.getActivityIcon())
                        .setOldController(coverView.getController())
                        .setAutoPlayAnimations(true)
                        .build();
                coverView.setController(controller);
            } else {
                coverView.setImageURI(model.getActivityIcon());
            }
        }
    }

    /**
     * 导航到相应的界面
     */
    private void performNavigation() {
        // Nothing happens without a model or a skipUrl; the dialog is still dismissed by onClick.
        if (model == null || model.getSkipUrl() == null) return;
        String skipUrl = model.getSkipUrl();

        // The page number is the text after the last '='. For example, "x?originpage=3" gives 3;
        // text that is not a number throws NumberFormatException.
        if (skipUrl.contains("originpage")) {
            String originId = skipUrl.substring(skipUrl.lastIndexOf("=")+1);
            int originPage = Integer.parseInt(originId);
            if (listener != null) {
                listener.onNavigationLocalPage(originPage,model);
            }
        } else if (skipUrl.contains("activityId")) {
            // The id is the text after "activityId=" up to the next '&'. For example,
            // "a?activityId=12&b=1" gives "12" and then 12.
            int index = skipUrl.indexOf("activityId=");
            String targetId = skipUrl.substring(index + "activityId=".length());
            int endIndex = targetId.indexOf("&");
            if (endIndex != -1) targetId = targetId.substring(0, endIndex);
            int activityId = Integer.parseInt(targetId);

            int currentId = -1;
            if (model != null && model.getActivityId() != null) {
                currentId = Integer.parseInt(model.getActivityId());
            }
            // Any mismatch is resolved in favour of the model's id, or -1 when the model has none,
            // so the listener always receives the model's value.
            if (currentId != activityId) activityId = currentId;
            listener.onNavigationWebPage(activityId, model);
        } else {
            // Any other skipUrl opens the web page for the model's id, or -1 when it is absent.
            int currentId = model.getActivityId() != null ? Integer.parseInt(model.getActivityId()) : -1;
            listener.onNavigationWebPage(currentId, model);
        }
    }

    public ActivityListener getListener() {
        return listener;
    }

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    public void setModel(ActivityModel model) {
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // Close only dismisses; the cover runs navigation first and then dismisses.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.sv_cover:
                performNavigation();
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is initialised before initViews because the SimpleDraweeView set up there needs
        // it.
        Fresco.initialize(getContext());
        initViews();
    }

    /**
     * 此处的window.setAttributes和padding保证了dialog能够占满全屏
     *
     */
    @Override
    public void show() {
        // The window attributes are set after super.show, and together with FLAG_FULLSCREEN from
        // initViews they stretch the dialog over the whole screen.
        super.show();
        WindowManager.LayoutParams window = getWindow().getAttributes();
        window.gravity = Gravity.CENTER;
        window.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(window);
    }

    public interface ActivityListener {
        void onNavigationLocalPage(int page,ActivityModel model);

        void onNavigationWebPage(int activityId,ActivityModel model);
    }
}
