/*
 * Shows the scene and course cache sizes and lets the user clear either one. A click on a
 * non-empty cache opens a confirm prompt through CacheClearDialogHelper. Confirming runs the
 * matching clear on an io thread, swaps the loading dialog for a result dialog, re-reads both
 * sizes, and schedules a handler message that closes the result after DISMISS_DELAY_MS. The helper
 * is created in initParams and set to null in onDestroy, and the late callbacks check it for null
 * before touching it.
 */
package com.calsalio.settingsmodule.view;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zalrivia.library.basecore.utils.HandlerUtil;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.communitybase.AppServicesUtil;
import com.calsalio.communitybase.CacheSizeUtil;
import com.calsalio.settingsmodule.R;
import com.calsalio.ui.sdk.BaseAbstractDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 清除缓存界面
 */
public class CacheClearActivity extends DolphinBaseActivity {

    /**
     * refreshCacheSizes writes into these labels, so they must be found in attachWidget before it
     * runs.
     */
    private TextView sceneCacheSizeText, courseCacheSizeText;
    /**
     * The later callbacks, which run after a delay or on a message, test this for null, so they do
     * nothing once onDestroy has cleared it.
     */
    private CacheClearDialogHelper dialog;
    /**
     * Cached sizes are refreshed by refreshCacheSizes; a size of 0 or less blocks the click.
     */
    private long courseCacheSize;
    private long sceneCacheSize;
    /**
     * Time in milliseconds that the success or failure dialog stays up before MSG_DISMISS_DIALOG
     * closes it.
     */
    private static final int DISMISS_DELAY_MS = 1500;
    /**
     * The only message code handled by messageListener; any other code falls through the switch
     * and is ignored.
     */
    private static final int MSG_DISMISS_DIALOG = 111;
    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    // The message can arrive after onDestroy has cleared the helper, so a null
                    // helper is skipped.
                    if (dialog != null) {
                        dialog.dismissLoadingDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Delivers the delayed dismiss messages that the clear callbacks post to messageListener.
     */
    private HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(messageListener);

    /**
     * Re-reads both cache sizes and shows them with an "MB" suffix; when no
     * AppServices is available the fields and labels keep their old values.
     */
    private void refreshCacheSizes() {
        AppServices appServices = AppServicesUtil.getAppServices(mContext);
        if (appServices != null) {
            sceneCacheSize = appServices.getSceceCacheSize();
            // The label shows the formatted size plus "MB", while the raw value stays in the field
            // for the click check.
            sceneCacheSizeText.setText(CacheSizeUtil.format(sceneCacheSize) + "MB");

            courseCacheSize = appServices.getCourseCachSize();
            courseCacheSizeText.setText(CacheSizeUtil.format(courseCacheSize) + "MB");
        }
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(getString(R.string.settings_clear_cache_title));
        mCustomTitle.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

        sceneCacheSizeText = (TextView) findViewById(R.id.tv_scene_cache_size);
        courseCacheSizeText = (TextView) findViewById(R.id.tv_course_cache_size);

        View sceneView = findViewById(R.id.btn_scene_cache);
        // The activity itself handles clicks, and onClick tells the two buttons apart by view id.
        sceneView.setOnClickListener(this);

        View courceView = findViewById(R.id.btn_course_cache);
        courceView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cache_clear;
    }

    @Override
    protected void initParams() {
        // The helper is created before the first refresh, so it exists by the time any button can
        // be clicked.
        dialog = new CacheClearDialogHelper(mContext);

        refreshCacheSizes();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_scene_cache) {
            if(sceneCacheSize<=0){
               return;
            }
            showClearDialog(getString(R.string.settings_clear_cache_scene), getString(R.string.settings_clear_cache_scene_tip),
                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            // 清除场景缓存
                            AppServices appServices = AppServicesUtil.getAppServices(mContext);
                            if (appServices != null) {
                                appServices.clearScenceCaches();
                            }

                            // Completion is signalled whether or not AppServices was found, and no
                            // item is emitted, so the subscriber takes its onCompleted path.
                            subscriber.onCompleted();
                        }
                    }));
        } else if (id == R.id.btn_course_cache) {
            if(courseCacheSize<=0){
                return;
            }
            showClearDialog(getString(R.string.settings_clear_cache_course), getString(R.string.settings_clear_cache_course_tip),
                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            // 清除课程缓存
                            AppServices appServices = AppServicesUtil.getAppServices(mContext);
                            if (appServices != null) {
                                appServices.clearCourseCaches();
                            }

                            subscriber.onCompleted();
                        }
                    }));
        }
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // Closes both dialogs so none outlives the activity, then drops the helper so pending
        // callbacks and messages see null.
        if (dialog != null) {
            dialog.dismissConfirmDialog();
            dialog.dismissLoadingDialog();
            dialog = null;
        }
    }

    /**
     * The confirm click closes the prompt and shows a loading dialog. The clear work then runs on
     * an io thread, its result is delivered 3 seconds later and handled on the main thread.
     */
    private void showClearDialog(String title, String tip, final Observable obs) {
        // The confirm callback starts the clear. The cancel callback only closes the prompt.
        dialog.showConfirmDialog(title, tip, new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... objects) {
                dialog.dismissConfirmDialog();
                //等待圈
                dialog.showLoadingDialog(true, getString(R.string.settings_clearing), R.drawable.settings_icon_clearcache_cleaning);
                // The clear starts at once on an io thread; delay() holds back only its completion,
                // and the sizes are read again only when it completes.
                obs.delay(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {
                                // If the activity was destroyed during the three-second wait, the
                                // helper is null and the result is dropped.
                                if (dialog != null) {
                                    dialog.dismissLoadingDialog();
                                    //成功
                                    dialog.showLoadingDialog(false, getString(R.string.settings_clearcache_succces), R.drawable.settings_icon_clearcache_success);
                                    // The sizes are read again after the clear, so the labels and
                                    // the size-zero click guard reflect the emptied cache.
                                    refreshCacheSizes();

                                    // The result stays on screen for 1500 ms, then the handler
                                    // message dismisses it.
                                    handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, DISMISS_DELAY_MS);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (dialog != null) {
                                    dialog.dismissLoadingDialog();
                                    //失败
                                    dialog.showLoadingDialog(getString(R.string.settings_clearcache_fialure));

                                    handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, DISMISS_DELAY_MS);
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                                if (dialog != null) {
                                    dialog.dismissLoadingDialog();
                                    //失败
                                    dialog.showLoadingDialog(getString(R.string.settings_clearcache_fialure));

                                    handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, DISMISS_DELAY_MS);
                                }
                            }
                        });
            }

            @Override
            public void onCancelClick() {
                // Cancelling only closes the prompt; the observable is never subscribed.
                dialog.dismissConfirmDialog();
            }
        });
    }
}
