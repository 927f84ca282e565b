package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.log.Logc;

/**
 * The MCU firmware upgrade of the 3A mattress. Sending the firmware needs the vendor's MCU OTA
 * transport (the Nordic upgrade library), which this build of the app does not contain, so an
 * upgrade that is started ends at once with an error; the other chip's upgrade is unaffected.
 */
public class OtaUpgradeManager implements IOtaManager {
    private Context context;
    private OtaConfig config;
    private boolean resumeEnabled;

    /**
     * Whether an interrupted upgrade continues from the last block sent.
     */
    public void setResumeEnabled(boolean resumeEnabled) {
        this.resumeEnabled = resumeEnabled;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void prepare(OtaConfig config) {
        this.config = config;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void startOta(IOtaProcedure listener) {
        Logc.d("OtaUpgradeManager", "MCU upgrade requested, resume " + resumeEnabled + ", config " + config);
        if (listener != null) {
            listener.onError("mcu upgrade is not available");
        }
    }

    @Override
    public void destroy() {
        context = null;
        config = null;
    }

    @Override
    public int getType() {
        return TYPE_SECONDARY;
    }
}
