package com.calsalio.device.logic.control.manager;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;

/**
 * 向硬件发送命令的过滤器
 */

public class DeviceSendDataStrategy {

    private long mFirstTime = 0;
    private final int INTERVAL = 1000;
    private Handler mHander = new Handler(Looper.getMainLooper());
    private DelayedFilterRunnable delayRunable = new DelayedFilterRunnable();
    private ISendDataStrategyCb sendDataStrategyCb;

    public DeviceSendDataStrategy() {

    }

    public DeviceSendDataStrategy(ISendDataStrategyCb sendDataStrategyCb) {
        this();
        this.sendDataStrategyCb = sendDataStrategyCb;
    }

    /**
     * 添加命令过滤器
     * @param data 向硬件发的命令
     */
    public void addFilter(SendPacketData data){

        long newTime = System.currentTimeMillis();

        // Calls arriving within INTERVAL of the previous call are coalesced: only the latest
        // packet is kept, and it is re-submitted one second after the last call.
        if((newTime - mFirstTime) <= INTERVAL){
            // Both branches update mFirstTime, so the first call after a quiet second is
            // sent immediately. Because mFirstTime starts at 0, the very first call is always
            // immediate.
            mFirstTime = newTime;
            //尝试删除延时任务,尝试添加延时任务
            delayRunable.setPacket(data);
            mHander.removeCallbacks(delayRunable);
            mHander.postDelayed(delayRunable, INTERVAL);
        }else{
            mFirstTime = newTime;
            if(sendDataStrategyCb != null){
                sendDataStrategyCb.filterData(data);
            }
        }
    }

    class DelayedFilterRunnable implements Runnable{
        private SendPacketData packet;

        public void setPacket(SendPacketData packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            // The re-submitted packet usually falls more than INTERVAL after mFirstTime and goes
            // out directly; a newer call during the delay replaces it.
            if(packet != null){
                // 重新调用addFilter
                addFilter(packet);
            }
        }
    }

    /**
     * 设置过滤策略
     */
    public void setSendDataStrategyCb(ISendDataStrategyCb sendDataStrategyCb) {
        this.sendDataStrategyCb = sendDataStrategyCb;
    }
}
