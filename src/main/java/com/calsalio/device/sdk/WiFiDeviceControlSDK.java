/*
 * Keeps one WiFi device's data flowing to the UI listener over two channels: a local UDP link
 * watched through DeviceStateManager, and server calls through deviceApi. onInit stores the
 * parameters and starts a polling thread that pulls supported data from the server every interval.
 * It also fetches the product config to set the support flags and registers for UDP when allowed.
 * The device observer flips isUdp as the local link comes and goes, and switchMode wakes the
 * polling thread so it pauses while UDP is live or the screen is paused and resumes otherwise.
 * onRelease stops both threads and, for the last registered instance, the UDP service.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.SequenceProvider;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.control.manager.DeviceStateManager;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.device.sdk.base.DeviceControlSDK;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.callback.UdpSendCallback;
import com.calsalio.xml.protocol.coder.exception.EncodeException;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

/**
 * <br/>=========================================================================
 * <br/> @Description
 * <br/> wifi设备大循环，小循环同时连接
 * <br/>=========================================================================
 */
public class WiFiDeviceControlSDK extends DeviceControlSDK<String, DeviceParamBean>
{
    /**
     * Instances that registered a MAC for UDP keep-alive, shared across all instances so the UDP
     * service is stopped only when the last one releases.
     */
    private static Set<WiFiDeviceControlSDK> delegateSets = new HashSet<>();

    /**
     * Polling thread; being non-null also marks that polling was started, which onPause, onResume
     * and onRelease check.
     */
    private Thread check = null;
    /**
     * Helper thread created by the first switchMode call; each later interrupt makes it notify the
     * lock again.
     */
    private Thread wake = null;
    private boolean running = true;
    /**
     * Monitor shared by the polling and wake threads; all their waits and notifies go through it.
     */
    private byte[] lock = new byte[0];
    private DeviceParamBean paramBean;
    private boolean udpRegistered = false;

    /**
     * Milliseconds between server polls; onInit replaces it only with a positive configured value,
     * e.g. 3000 gives 3 s between polls while 0 keeps 5 s.
     */
    private long interval = 5 * 1000;
    /**
     * True while paused; the polling thread blocks and the UDP callbacks drop incoming data while
     * it is set.
     */
    protected boolean isWait = false;

    public WiFiDeviceControlSDK(DeviceBean bean)
    {
        super(bean);
    }

    /**
     * Observer registered with DeviceStateManager in onUdpInit; its data callbacks drop kinds the
     * device does not support and anything that arrives while paused.
     */
    private IDeviceObserver deviceObserver = new IDeviceObserver()
    {
        @Override
        public String getTargetDeviceMacAddress()
        {
            if (bean == null)
            {
                return null;
            } else
            {
                return bean.getMacAddress();
            }
        }

        @Override
        public void onConfigReceive(byte[] mac, String rs)
        {
            // 判断设备是否支持配置
            if (!paramBean.supportConfig)
            {
                return;
            }
            if (isWait)
            {
                return;
            }
            // 通知界面层
            Logc.d(getClass().getSimpleName(), "onConfigReceive:" + rs);
            if (null != onDeviceDataListener)
            {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, rs);
            }
        }

        @Override
        public void onErrorReceive(byte[] mac, String rs)
        {
            // 判断设备是否支持故障
            if (!paramBean.supportError)
            {
                return;
            }
            if (isWait)
            {
                return;
            }
            // 通知界面层
            Logc.d(getClass().getSimpleName(), "onErrorReceive:" + rs);
            if (null != onDeviceDataListener)
            {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_ERR, rs);
            }
        }

        @Override
        public void onRunReceive(byte[] mac, String rs)
        {
            // 判断设备是否支持运行状态
            if (!paramBean.supportRun)
            {
                return;
            }
            if (isWait)
            {
                return;
            }
            // 通知界面层
            Logc.d(getClass().getSimpleName(), "onRunReceive:" + rs);
            if (null != onDeviceDataListener)
            {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, rs);
            }
            // 设备离线时从服务器拉取运行数据
            if(WiFiDeviceControlSDK.this.bean.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()){
                deviceApi.getRunFromServer(bean);
            }
        }

        @Override
        public void onDeviceOnlineListener(boolean isOnline, String macAddress)
        {

            // 与界面层的mac地址相同就切换通道
            if (!TextUtils.isEmpty(macAddress))
            {
                // The MAC comparison ignores case.
                if (bean.getMacAddress().equalsIgnoreCase(macAddress))
                {
                    Logc.e("[" + macAddress + (isOnline ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + isUdp);
                    // Only a change of state acts: going online while already on UDP, or offline
                    // while already on the server, does nothing.
                    if (isOnline)
                    {
                        if (!isUdp)
                        {
                            Logc.i("#### 切换成小循环");
                            if (onDeviceDataListener != null)
                                onDeviceDataListener.onDeviceUdpOnLine();
                            isUdp = true;
                            // Waking the polling thread lets it see isUdp now true and block until
                            // the local link drops.
                            switchMode();
                        }
                    } else
                    {
                        if (isUdp)
                        {
                            isUdp = false;
                            Logc.i("#### 切换大循环");
                            // Waking the polling thread with isUdp false lets it resume server
                            // polling at once instead of staying blocked.
                            switchMode();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onInit(DeviceParamBean t, DeviceJsonBean j, boolean isSupportUdp)
    {
        paramBean = t;
        long localTime = t.interval;
        if (localTime > 0)
        {
            interval = localTime;
        }
        // Polling starts before the config request returns, so the first polls use the support
        // flags passed in t.
        startDevDataByLoopThread();

        // The server config overrides paramBean's support flags whenever it arrives; a null result
        // or missing device data leaves them as passed in, and request errors are ignored.
        deviceApi.getDeviceConfig(bean.getProductId(), new Action1<DeviceConfigBean>()
        {
            @Override
            public void call(DeviceConfigBean configBean)
            {
                if (configBean == null)
                {
                    return;
                }
                DeviceConfigBean.DevicedataBean dataBean = configBean.getDevicedata();
                if (dataBean != null)
                {
                    //configdata：0 支持配置，1不支持配置
                    paramBean.supportConfig = dataBean.getConfigdata() == 0;
                    //rundata：0 支持执行，1不支持执行
                    paramBean.supportRun = dataBean.getRundata() == 0;
                    //errordata：0 支持错误，1不支持错误
                    paramBean.supportError = dataBean.getErrordata() == 0;
                    //datatype：1只支持大循环，其他支持小循环
                    paramBean.supportUdp = dataBean.getDatatype() != 1;
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {

            }
        });

        // onUdpInit reads paramBean.supportUdp as it stands at this moment, whether or not the
        // config callback has already run.
        if (isSupportUdp)
        {
            onUdpInit();
        }
    }

    @Override
    protected void onSend(String sendStr, final OnSendListener sendListener)
    {
        // UDP is used only when DeviceStateManager reports a local link for this MAC and the
        // product allows it; otherwise the command goes straight to the server.
        if (DeviceStateManager.getInstance().isUdp(bean.getMacAddress()) && paramBean.supportUdp)
        {
            // 走小循环
            Logc.i("小循环发送数据");
            try
            {
                // The payload goes out with the device's user key bytes and MAC address.
                DeviceStateManager.getInstance().send(sendStr, bean.getUserKey().getBytes(), bean.getMacAddress(), new UdpSendCallback()
                {
                    @Override
                    public void onSuccess(int state, Object result)
                    {

                        Logc.i("小循环发送数据 成功");
                        if (sendListener != null)
                        {
                            sendListener.onSucess();
                        }
                    }

                    @Override
                    public void onFailed(int state, Object result, Throwable throwable)
                    {
                        Logc.e("小循环发送数据 失败" + (throwable == null ? "null" : throwable.getMessage()));
                        if (sendListener != null)
                        {
                            // Failure codes are -2 when encoding the payload failed and -1 for any
                            // other failure; the listener may then get a second result from the
                            // server retry.
                            if (throwable instanceof EncodeException)
                            {
                                sendListener.onFailed(-2, throwable);
                            } else
                            {
                                sendListener.onFailed(-1, throwable);
                            }
                        }

                        // 调用网络层发送
                        switchMode();
                        // After waking the polling thread, the same string is retried over the
                        // server, e.g. an EncodeException yields onFailed(-2) followed by
                        // deviceApi.send.
                        sendToServer(sendStr, sendListener);
                    }
                });
            } catch (Exception e)
            {
                // A synchronous throw from send takes the same fallback path, reporting -1 before
                // the server retry.
                Logc.e("小循环发送数据 失败", e.toString());
                if (sendListener != null)
                {
                    sendListener.onFailed(-1, e);
                }
                switchMode();
                sendToServer(sendStr, sendListener);
            }
        } else
        {
            sendToServer(sendStr, sendListener);
        }
    }


    private void sendToServer(String sendStr, OnSendListener sendListener)
    {
        Logc.i("大循环发送数据");
        deviceApi.send(bean, sendStr, sendListener);
    }

    /**
     * Issues one server request per supported data kind and returns at once; nothing is handed
     * back to the caller.
     */
    public void getDeviceAllData()
    {
        if (bean != null && deviceApi != null)
        {
            if (paramBean.supportConfig)
            {
                deviceApi.getConfigFromServer(bean);
            }
            if (paramBean.supportRun)
            {
                deviceApi.getRunFromServer(bean);
            }
            if (paramBean.supportError)
            {
                deviceApi.getErrorFromServer(bean);
            }
        }
    }

    @Override
    protected boolean isDeviceAlready()
    {
        // Any online status other than 2 counts as ready.
        return bean.getOnlineStatus() != 2;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pausing only matters when the polling thread exists; switchMode wakes it so it notices
        // isWait and blocks.
        if (check != null)
        {
            // Only set when a polling thread exists; onResume clears it so data flows again.
            isWait = true;
            switchMode();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (check != null && isWait)
        {
            isWait = false;
            switchMode();
        }
        // Pulls all supported data immediately on every resume, in addition to whatever the woken
        // polling thread fetches.
        getDeviceAllData();
    }


    @Override
    protected void onRelease()
    {
        if (check != null)
        {
            // Clearing running before the interrupts lets the wake thread, which loops back after
            // its interrupt, notify once more and then exit.
            running = false;
            if (wake != null)
            {
                wake.interrupt();
            }
            wake = null;
            // Interrupting the polling thread ends it, since its InterruptedException is caught
            // outside the loop.
            check.interrupt();
            check = null;
        }
        if (udpRegistered)
        {
            udpRegistered = false;
            DeviceStateManager.getInstance().unRegisterKeepAlive(bean.getMacAddress());
            DeviceStateManager.getInstance().unregisterObserver(deviceObserver);
            delegateSets.remove(WiFiDeviceControlSDK.this);
            // The UDP service is shared, so only the last registered instance stops it.
            if (delegateSets.isEmpty())
            {
                DeviceStateManager.getInstance().stopUdpService();
            }
        }
    }

    public void onUdpInit()
    {
        if (!paramBean.supportUdp)
        {
            return;
        }
        // The observer is registered even without a MAC, but only a non-empty MAC gets keep-alive
        // and a place in delegateSets.
        DeviceStateManager.getInstance().startUdpService();
        DeviceStateManager.getInstance().registerObserver(WiFiDeviceControlSDK.this.deviceObserver);
        udpRegistered = true;
        if (null != bean && !TextUtils.isEmpty(bean.getMacAddress()))
        {
            DeviceStateManager.getInstance().registerKeepAlive(bean.getMacAddress());
            delegateSets.add(WiFiDeviceControlSDK.this);
        }
    }

    public void startDevDataByLoopThread()
    {
        if (check == null)
        {
            // Guarded by check == null so at most one polling thread runs per instance.
            check = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Holds the lock for the whole loop, releasing it only inside the wait
                        // calls.
                        synchronized (lock)
                        {
                            while (running)
                            {
                                // 判断是否需要暂停
                                if (isWait || isUdp)
                                {
                                    // Blocks with no timeout until switchMode notifies; on waking
                                    // it fetches once, then returns to timed waits.
                                    lock.wait();
                                }
                                getDeviceAllData();
                                // The timed wait sets the poll interval but also returns early on
                                // notify, so a mode change is seen without waiting out the
                                // interval.
                                lock.wait(interval);
                            }
                        }
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            check.setName("device-thread");
            check.start();
        }
    }

    /**
     * Wakes every thread waiting on lock: the first call starts a long-lived wake thread that
     * notifies once and waits, and later calls interrupt it so it loops and notifies again.
     */
    protected void switchMode()
    {
        if (wake != null)
        {
            wake.interrupt();
        } else
        {
            wake = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (lock)
                    {
                        while (true)
                        {
                            lock.notifyAll();
                            Logc.d("#########switchMode# " + SequenceProvider.nextSequence());
                            // Exit is checked after notifying, so the release path also wakes the
                            // polling thread one last time.
                            if (!running)
                            {
                                break;
                            }
                            try
                            {
                                lock.wait();
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, "switchMode-" + SequenceProvider.nextSequence());
            wake.start();
        }
    }
}
