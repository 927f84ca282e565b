/*
 * Drives a firmware upgrade through a bound upgrade service and reports back through the
 * IOtaManager callbacks. The calls must come in order: init stores the application context and
 * creates the handler, prepare stores the OtaInfo and binds the service, and the connection
 * callback registers the handler and connects to the device address. startOta then starts the
 * upgrade with the file from that OtaInfo. Service events arrive as Messages on MessageHandler,
 * which forwards support, progress, start, completion and error to prepareListener or procedure
 * and answers confirmation requests. destroy undoes all of this through release.
 */
package com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaInfo;
import com.calsalio.hetcsrupgrade1024a06sdk.vmupgrade.UpgradeProgress;
import com.calsalio.log.Logc;

import java.io.File;

public class Csr1024a06Manager implements IOtaManager {
    private MessageHandler messageHandler;
    private Context context;
    /**
     * 升级用服务
     */
    private OtauBleService bleService;

    /**
     * 服务连接
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs only after bindOtauService succeeds, so otaInfo from prepare is already set
            // when connectService reads its device address.
            bleService = ((OtauBleService.OtauBinder) service).getService();
            if (bleService != null) {
                bleService.addHandler(messageHandler);
                connectService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private IOtaProcedure procedure;
    private IUpgradePrepareListener prepareListener;

    public void setPrepareListener(IUpgradePrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public int getType() {
        return TYPE_PRIMARY;
    }

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        // The handler is created without a Looper argument, so it binds to the Looper of the
        // thread calling init; that thread must have one.
        messageHandler = new MessageHandler();
    }

    @Override
    public void prepare(OtaConfig info) {
        this.otaInfo = (OtaInfo) info;
        bindOtauService();
    }

    @Override
    public void startOta(IOtaProcedure procedure) {
        this.procedure = procedure;
        // If the service has not connected yet, or prepare was never called, no upgrade starts,
        // but the procedure is still kept for later messages.
        if (bleService != null && otaInfo!=null){
            bleService.startUpgrade(new File(otaInfo.getFilePath()));
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * Messages are handled on the Looper thread captured in init, so the callbacks to procedure
     * and prepareListener run there.
     */
    private class MessageHandler extends Handler {

        final int finishWhat = 100;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OtauBleService.MSG_GAIA_SUPPORT:
                    // obj must be a boxed Integer or the cast throws; only the value 1 counts as
                    // supported, and any other value gives false.
                    boolean supported = (int) msg.obj == 1;
                    Logc.log("GAIA_SUPPORT" + supported);
                    break;
                case OtauBleService.MSG_UPGRADE_SUPPORT:
                    supported = (int) msg.obj == 1;
                    Logc.log("UPGRADE_SUPPORT" + supported);
                    if (prepareListener!=null){
                        // Readiness follows the supported flag reported by the service.
                        prepareListener.upgradePrepare(supported);
                    }
                    break;

                case OtauBleService.MSG_UPLOAD_PROGRESS:
                    // Rounds up, so 42.1 percent is reported as 43 and any fraction above zero
                    // never shows as 0.
                    int pro = (int) Math.ceil(((UpgradeProgress) msg.obj).getPercentage());
                    if (procedure!=null){
                        procedure.onProgress(pro);
                    }
                    Logc.log("UPGRADE_UPLOAD_PROGRESS" + pro);
                    break;
                case OtauBleService.MSG_STEP_CHANGED:
                    int state = (int) msg.obj;
                    if (procedure!=null) {
                        // Only the start step reaches the procedure; validation and
                        // transfer-complete steps are only logged.
                        if (state == OtauBleService.STEP_START) {
                            procedure.onStartUpgrade();
                        }
                    }
                    if (state == OtauBleService.STEP_VALIDATION) {
                        Logc.log("VALIDATION");

                    }
                    if (state == OtauBleService.STEP_TRANSFER_COMPLETE) {
                        Logc.log("TRANSFER_COMPLETE");
                    }
                    break;
                case 10:
                    boolean on = (boolean) msg.obj;
                    Logc.log("RWCP_ENABLED" + on);
                    break;
                case 9:
                    boolean enable = (boolean) msg.obj;
                    Logc.log("RWCP_SUPPORTED" + enable);
                    break;
                case OtauBleService.MSG_REQUEST_CONFIRMATION:
                    int data = (int) msg.obj;
                    sendCommand(data);
                    Logc.log("UPGRADE_REQUEST_CONFIRMATION" + data);
                    break;
                // A final local with a constant initializer counts as a constant, so it can be a
                // case label; it matches the delayed message posted by case 3.
                case finishWhat:
                    if (procedure!=null) {
                        procedure.onCompleted();
                    }
                    Logc.log("FINISH_DELAY");
                    break;

                // This case only schedules the 100 message 7000 ms later, and onCompleted is
                // called when that message is handled.
                case 3:
                    // 升级结束后延迟再通知完成
                    sendEmptyMessageDelayed(finishWhat, 7000);
                    Logc.log("UPGRADE_FINISHED");
                    break;
                case 6:
                    if (procedure!=null){
                        procedure.onError("upgrade_error");
                    }
                    break;
            }
        }
    }

    private OtaInfo otaInfo;

    private boolean bound;

    private void connectService() {
        // procedure is set only by startOta, so a failed connect reported before that call reaches
        // no callback.
        boolean connect = bleService.connect(otaInfo.getDeviceAddress());
        if (!connect && procedure!=null){
            procedure.onError("connect error");
        }
    }

    private void release() {
        // The first guard skips the service calls if the service is not connected, and clearing
        // bound stops a second call from unbinding twice.
        if (bleService != null && context != null) {
            bleService.removeHandler(messageHandler);
            bleService.stopUpgrade();
            bleService.disconnect();
            bleService.onDestroy();
            bleService = null;
        }
        if (bound && context != null) {
            bound = false;
            context.unbindService(serviceConnection);
        }
    }

    /**
     * 发送升级请求确认
     */
    private void sendCommand(final int command) {
        // Each value from 1 to 5 is confirmed with true and any other value is ignored; bleService
        // must be non-null here, since this runs only for messages from a registered service.
        switch (command) {
            case 1:
                bleService.sendConfirmation(command, true);
                break;
            case 2:
                bleService.sendConfirmation(command, true);
                break;
            case 3:
                bleService.sendConfirmation(command, true);
                break;
            case 4:
                bleService.sendConfirmation(command, true);
                break;
            case 5:
                bleService.sendConfirmation(command, true);
                break;
        }
    }

    private void bindOtauService() {
        //启动运行
        Intent service = new Intent(context, OtauBleService.class);
        // bound keeps the result of bindService, and release unbinds only when it is true, so a
        // failed bind is never unbound.
        bound = context.getApplicationContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Receives the upgrade-support flag from the service once the device is connected, before
     * startOta is called.
     */
    public interface IUpgradePrepareListener {
        void upgradePrepare(boolean supported);
    }
}
