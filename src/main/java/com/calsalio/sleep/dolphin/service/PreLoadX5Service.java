/*
 * Initialises the QbSdk browser environment on the IntentService worker thread whenever an intent
 * arrives. It first runs initX5Environment with callbacks that do nothing, then calls preInit only
 * if the core is not yet initialised.
 */
package com.calsalio.sleep.dolphin.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.QbSdk;

public class PreLoadX5Service extends IntentService {

    public PreLoadX5Service() {
        super("PreLoadX5Service");
    }

    QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {

        @Override
        public void onViewInitFinished(boolean b) {
        }

        @Override
        public void onCoreInitFinished() {
        }
    };

    private void initX5() {
        QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
    }

    private void preInitTbs() {
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent skips both steps.
        if (intent!= null){
            initX5();
            preInitTbs();
        }

    }
}
