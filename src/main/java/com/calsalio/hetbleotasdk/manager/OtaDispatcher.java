/*
 * Runs the registered upgrade managers one after another and merges their reports into one
 * IOtaProcedure. startOta2 queues secondary-type managers before primary-type ones. Each dispatch
 * posts the next manager to a main-looper Handler, which calls its startOta with this dispatcher
 * as listener. Each manager's onCompleted pulls the next one from the queue, and the completion
 * after the last dispatch goes to the caller and is followed by reset. Call withContext before
 * registerManager, because registration initializes each manager with the stored context.
 */
package com.calsalio.hetbleotasdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;

import java.util.LinkedList;
import java.util.Queue;

public class OtaDispatcher implements IOtaProcedure{
    /**
     * Created eagerly, so every caller shares one queue, one map and one set of flags.
     */
    private static OtaDispatcher instance = new OtaDispatcher();

    public OtaDispatcher withContext(Context context) {
        this.context = context;
        return this;
    }

    private Context context;

    private final int sendDelayMs = 2000;

    private SparseArray<IOtaManager> managers;

    private IOtaProcedure procedure;

    private static IOtaManager currentManager;

    private Queue<IOtaManager> pendingManagers;

    /**
     * -1 before the first dispatch; after each dispatch it holds the zero-based position of the
     * manager just queued.
     */
    private int currentIndex = -1;

    /**
     * Set on the first dispatch of a run and cleared by onStartUpgrade; while it is true,
     * dispatches go out with no delay.
     */
    private boolean immediateSend = false;

    private boolean allFinished = false;

    private OtaDispatcher() {
        // Starting managers from handleMessage keeps every startOta call on the main thread,
        // whatever thread reported the previous completion.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                IOtaManager manager = (IOtaManager)(msg.obj);
                currentManager = manager;
                manager.startOta( OtaDispatcher.this);
            }
        };

        managers = new SparseArray<>(2);
        pendingManagers = new LinkedList<>();
    }

    public static OtaDispatcher getInstance() {
        return instance;
    }

    private Handler handler;

    public void reset() {
        // Drops a delayed start that is still pending, so a reset during the 2000 ms gap keeps the
        // next manager from starting.
        handler.removeCallbacksAndMessages(null);
        if (null != currentManager) {
            currentManager.destroy();
        }
        currentManager = null;

        managers.clear();
        pendingManagers.clear();
    }

    public void cancel(){
        if(currentManager != null){
            currentManager.cancel();
        }
        reset();
    }

    @Override
    public void onStartUpgrade() {
        BleLog.i("start upgrade");
        if (immediateSend) {
            immediateSend = false;
        }

        if (null != procedure) {
            procedure.onStartUpgrade();
        }
    }

    @Override
    public void onError(String error) {
        BleLog.i("error:"+error);
        if (null != procedure) {
            procedure.onError(error);
        }
    }

    private void dispatchNext() {
        if (-1 == currentIndex) {
            immediateSend = true;
        }

        if (!pendingManagers.isEmpty()) {
            IOtaManager manager = pendingManagers.poll();
            Message msg = handler.obtainMessage(manager.getType(), manager);
            // With two managers, the first is sent at once; once its onStartUpgrade clears the
            // flag, its completion sends the second with a 2000 ms delay.
            if (immediateSend) {
                handler.sendMessage(msg);
            } else {
                handler.sendMessageDelayed(msg, sendDelayMs);
            }

            BleLog.i(manager.getClass().getSimpleName());
            currentIndex++;
        }

        // After the last dispatch the queue is empty, so the next onCompleted ends the whole run
        // instead of dispatching again.
        if (pendingManagers.isEmpty()) {
            allFinished = true;
        }
    }

    @Override
    public void onCompleted() {
        BleLog.i("on completed");
        if (allFinished) {
            allFinished = false;
            if (null != procedure) {
                procedure.onCompleted();
            }

            reset();
        } else {
            dispatchNext();
        }
    }

    @Override
    public void onProgress(int percent) {
        if (0 == managers.size()) { return; }
        // Integer math, each manager taking an equal share: with 2 managers, 50% from the first
        // (currentIndex 0) gives 25, and 50% from the second (currentIndex 1) gives 25 + 50 = 75.
        int totalPercent = percent / managers.size() + currentIndex * 100 / managers.size();
        if (null != procedure) {
            procedure.onProgress(totalPercent);
        }
    }


    @Override
    public void onMessage(String msg) {
        BleLog.i(msg);
        if (null != procedure) {
            procedure.onMessage(msg);
        }
    }

    public boolean registerManager(OtaType otaType,IOtaManager manager) {
        if (null == manager) { throw new NullPointerException("IOtaManager  is null!"); }
        // Refuses only when more than two are already registered; the loop below refuses a manager
        // whose getType matches one already registered.
        if (this.managers.size() > 2) { return false; }

        for (int i = 0; i < managers.size(); i++) {
            if (managers.valueAt(i).getType() == manager.getType()) {
                return false;
            }
        }

        manager.init(context);
        managers.put(otaType.getId(), manager);

        return true;
    }

    public void unregisterManager(IOtaManager manager) {
        int index;

        if ((index = this.managers.indexOfValue(manager)) >= 0) {
            this.managers.removeAt(index);
        }
    }

    public void prepareManager(OtaType otaType,OtaConfig config) {
        // A null or invalid config throws NullPointerException; a type with no registered manager
        // is skipped without error.
        if (null == config || !config.isValid()) {
            throw new NullPointerException("invalid config");
        }

        IOtaManager manager;
        if ((manager = this.managers.get(otaType.getId())) != null) {
            manager.prepare(config);
        }
    }


    public void startOta2(IOtaProcedure procedure) {

        if(procedure == null) {
            onError("OTA Callback is null!");
            return;
        }

        this.procedure = procedure;

        if(managers.size() == 0){
            onError("No task to do!");
            return;
        }

        // secondary manager 先入队, primary manager 其次
        for (int i = 0; i < managers.size(); i++) {
            IOtaManager manager = managers.valueAt(i);
            // A manager whose type is neither TYPE_SECONDARY nor TYPE_PRIMARY is not queued, but
            // it still counts in onProgress's divisor.
            if (manager.getType() == IOtaManager.TYPE_SECONDARY) {
                pendingManagers.offer(manager);
            }
        }

        for (int i = 0; i < managers.size(); i++) {
            IOtaManager manager = managers.valueAt(i);
            if (manager.getType() == IOtaManager.TYPE_PRIMARY) {
                pendingManagers.offer(manager);
            }
        }

        // Starting from -1 makes dispatchNext send the first manager at once and restarts the
        // numbering at 0.
        currentIndex = -1;

        dispatchNext();
    }

}
