/*
 * Shows confirmation and notification dialogs that all share one SleepDialog field. Each show
 * method configures the dialog only when that field is null, so the first method to build it fixes
 * its message and callback until dismissDialog clears the field. The callback field set through
 * setDialogCallBack is read only by showSleepConfirmDialog, and only when that call builds the
 * dialog. When the field is null, it falls back to an inline callback that records the choice in
 * shared preferences and, on confirm, opens the main activity.
 */
package com.calsalio.sleep.dolphin.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.NotificationSettingsHelper;
import com.calsalio.communitybase.SceneDownloadHelper;
import com.calsalio.communitybase.SleepingSceneCodec;
import com.calsalio.communitybase.SleepingSceneProvider;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleep.dolphin.view.dialog.SleepDialog;
import com.calsalio.ui.sdk.BaseDialog.CommonDialogCallBack;
import com.calsalio.ui.sdk.CommonDialog;

/**
 * dialog管理
 */


public class SleepDialogManager {
    /**
     * Shared by every show method; reset to null only by dismissDialog.
     */
    private SleepDialog sleepDialog = null;
    private Context context;
    private CommonDialogCallBack callBack;

    public SleepDialogManager(Context context) {
        this.context = context;
    }

    /**
     * The parameter shadows the callBack field, and it is applied only when this call creates the
     * dialog.
     */
    public void showCourseDeleteDialog(CommonDialogCallBack callBack) {

        if (sleepDialog == null) {
            sleepDialog = new SleepDialog(context,
                    R.style.AlarmDialog);
            sleepDialog.setDialogBg(R.drawable.sleep_dialog);

            sleepDialog.setMessage(context.getResources().getString(R.string.course_delete_confirm));
            sleepDialog.setMessageGravity(Gravity.CENTER);
            sleepDialog.setDialogType(CommonDialog.DialogType.OnlyMes);
            sleepDialog.setMsgTextColor(R.color.color_FF323232,36,1);
            sleepDialog.setCancleText(context.getResources().getString(R.string.common_cancel));
            sleepDialog.setCancelTextColor(R.color.color_FF323232);
            sleepDialog.setConfirmText(context.getResources().getString(R.string.common_sure));
            sleepDialog.setSureTextColor(R.color.sleep_dialog_sure);
            sleepDialog.setDividerColor(R.color.color_FFE2E2E4);

            if (callBack != null) {
                sleepDialog.setCommonDialogCallBack(callBack);
            }
        }

        sleepDialog.show();
    }


    public void showSleepConfirmDialog(final int sceneId) {
        if (sleepDialog == null) {
            sleepDialog = new SleepDialog(context,
                    R.style.AlarmDialog);
            sleepDialog.setDialogBg(R.drawable.sleep_dialog);
            sleepDialog.setMessage(context.getResources().getString(R.string.home_sleep));
            sleepDialog.setDialogType(CommonDialog.DialogType.OnlyMes);
            sleepDialog.setMsgTextColor(R.color.color_FF323232,36,1);
            sleepDialog.setCancleText(context.getResources().getString(R.string.common_cancel2));
            sleepDialog.setCancelTextColor(R.color.color_FF323232);
            sleepDialog.setConfirmText(context.getResources().getString(R.string.common_sure2));
            sleepDialog.setSureTextColor(R.color.sleep_dialog_sure);
            sleepDialog.setDividerColor(R.color.color_FFE2E2E4);
            // Uses the field set by setDialogCallBack when present, otherwise the inline handler
            // below.
            sleepDialog.setCommonDialogCallBack(callBack == null ? new CommonDialogCallBack() {


                @Override
                public void onConfirmClick(String... messge) {

                    SharePreferencesUtil.putBoolean(context, "isClickSleepEnd", false);
                    SharePreferencesUtil.putBoolean(context, "dialogClickCancel", false);
                    // Expects a downloaded scene for sceneId, since the result is used without a
                    // check.
                    SleepingSceneModel scene = SleepingSceneProvider.getDownloadedScene(context, sceneId);
                    scene.setFromHome(false);
                    SceneDownloadHelper.postSceneStateOn();

                    // Opens the main activity on tab index 3 before the preference writes that
                    // follow.
                    DolphinMainActivity.startWithTab(context, 3);
                    SharePreferencesUtil.putBoolean(context, "FROME_HOME", false);
                    SharePreferencesUtil.putInt(context, "selectposition", scene.getSceneId());
                    // The previously stored scene is decoded from its preference string for
                    // comparison.
                    SleepingSceneModel sceneModel = SleepingSceneCodec.decode(SharePreferencesUtil.getString(context, "scenceModel"));
                    // The stored scene is written when none decodes or when the stored one differs.
                    if (sceneModel == null || sceneModel.getSceneId() != scene.getSceneId()) {
                        SharePreferencesUtil.putString(context, "scenceModel", SleepingSceneCodec.encode(scene));
                    }
                }


                @Override
                public void onCancelClick() {
                    // A cancel is recorded with its timestamp and clears the sleep-related flags.
                    SharePreferencesUtil.putBoolean(context, "dialogClickCancel", true);
                    SharePreferencesUtil.putLong(context, "dialogClickCancelTime", System.currentTimeMillis());
                    SharePreferencesUtil.putBoolean(context, "isclicksleep", false);
                    SharePreferencesUtil.putBoolean(context, "FROME_HOME", false);//睡眠入口 from首页
                    SharePreferencesUtil.putBoolean(context, "isClickSleepEnd", false);
                }
            } : callBack);

        }
        sleepDialog.show();
    }

    public void showPlanCloseDialog(CommonDialogCallBack callBack) {

        if (sleepDialog == null) {
            sleepDialog = new SleepDialog(context,
                    R.style.AlarmDialog);
            sleepDialog.setDialogBg(R.drawable.sleep_dialog);

            sleepDialog.setMessage(context.getResources().getString(R.string.plan_close_confirm));
            sleepDialog.setMessageGravity(Gravity.CENTER);
            sleepDialog.setDialogType(CommonDialog.DialogType.OnlyMes);
            sleepDialog.setMsgTextColor(R.color.color_FF323232,36,1);
            sleepDialog.setCancleText(context.getResources().getString(R.string.common_cancel));
            sleepDialog.setCancelTextColor(R.color.color_FF323232);
            sleepDialog.setConfirmText(context.getResources().getString(R.string.common_sure));
            sleepDialog.setSureTextColor(R.color.sleep_dialog_sure);
            sleepDialog.setDividerColor(R.color.color_FFE2E2E4);

            if (callBack != null) {
                sleepDialog.setCommonDialogCallBack(callBack);
            }
        }

        sleepDialog.show();
    }


    public void setDialogCallBack(CommonDialogCallBack callBack) {
        // Takes effect only for a confirm dialog created after this call.
        this.callBack = callBack;
    }

    public void dismissDialog() {
        if (sleepDialog != null) {
            sleepDialog.dismiss();
            // Clearing the field makes the next show call build and configure a fresh dialog.
            sleepDialog = null;
        }
    }


    public SleepDialog showNotifyDialog() {
        // Inflated with no parent, so the layout's root layout parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_notify,null);
        ImageView mClose = (ImageView) view.findViewById(R.id.iv_notify_close);
        Button mBtn = (Button) view.findViewById(R.id.btn_notify_open_dialog);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationSettingsHelper.openNotificationSettings(context);
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sleepDialog != null && sleepDialog.isShowing()) {
                    // Dismissing clears the instance, so later show calls build a freshly configured dialog.
                    dismissDialog();
                }
            }
        });
        // An existing dialog of any kind is reused, and only its content view is replaced.
        if (sleepDialog == null) {
            sleepDialog = new SleepDialog(context);
        }
        sleepDialog.setContentView(view);
        sleepDialog.show();
        return sleepDialog;
    }
}
