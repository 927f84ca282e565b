/*
 * A base fragment that every screen-level fragment in this module can extend, typed by presenter
 * and model like BaseFragment. It logs most lifecycle callbacks under one tag and passes them on
 * to the parent. It hands low-memory and trim-memory events to MemoryManager. It keeps two lazily
 * built dialogs as per-fragment state: a loading dialog driven by showDialog/hideDialog and a
 * two-button sleep dialog driven by showSleepDialog.
 */
package com.calsalio.sleep.dolphin.base;

import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zalrivia.library.basecore.base.BaseFragment;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basemodule.view.LoadingDialog;
import com.calsalio.communitybase.MemoryManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.dialog.SleepDialog;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

public abstract class DolphinBaseFragment<P extends BasePresenter, M extends BaseModel> extends BaseFragment<P,M> implements ComponentCallbacks2{
    private static final String TAG = "DolphinBaseFragment";
    /**
     * Created on the first showDialog call and set back to null by hideDialog, so each show after
     * a hide builds a fresh instance.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built once on the first showSleepDialog call and then kept for the fragment's lifetime.
     */
    private SleepDialog sleepDialog;


    /**
     * Only the first call styles the dialog and stores the message and callBack; later calls just
     * show the same dialog again, so a different message or callback passed then has no effect.
     */
    protected void showSleepDialog(String message, BaseAbstractDialog.CommonDialogCallBack callBack) {
        if (sleepDialog == null) {
            sleepDialog = new SleepDialog(mContext, R.style.AlarmDialog);
            sleepDialog.setDialogBg(R.drawable.sleep_dialog);
            sleepDialog.setMessage(message);
            sleepDialog.setDialogType(CommonDialog.DialogType.OnlyMes);
            // Colour resource, then text size 36 and line spacing factor 1.0 for the message text.
            sleepDialog.setMsgTextColor(R.color.color_FF323232, 36.0f, 1.0f);
            sleepDialog.setCancleText(mContext.getResources().getString(R.string.pause_play));
            sleepDialog.setCancelTextColor(R.color.color_FF323232);
            sleepDialog.setConfirmText(mContext.getResources().getString(R.string.resume_play));
            sleepDialog.setSureTextColor(R.color.sleep_dialog_sure);
            sleepDialog.setDividerColor(R.color.color_FFE2E2E4);
            sleepDialog.setCommonDialogCallBack(callBack);
        }
        sleepDialog.show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The lifecycle overrides from here down only add a debug log line before or after
        // delegating, so call order and behaviour stay those of BaseFragment.
        Logc.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logc.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logc.d(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        Logc.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logc.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logc.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logc.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logc.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        Logc.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logc.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Runs after the parent's handler so the fragment's own cleanup happens first.
        MemoryManager.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // The trim level is handed straight to MemoryManager, which decides what to release for
        // it.
        MemoryManager.onTrimMemory(level);
    }

    @Nullable
    @Override
    public void showDialog() {
        if (loadingDialog == null) {
            // Uses getContext(), so this must run while the fragment is attached.
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void hideDialog() {
        // Dismisses only a dialog that is on screen; calling this with nothing shown does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Dropping the reference makes the next showDialog create a new dialog.
            loadingDialog = null;
        }
    }
}
