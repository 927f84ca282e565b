/*
 * Manages one Bluetooth LE device by MAC address, driving connection, pipe setup, retries and
 * status reporting through a Handler bound to the creating thread's Looper. connect runs the
 * PermissionCheck handlers, and only the ready handler asks ViseBluetooth to connect with this
 * object as the callback. On success the gatt is stored and MSG_REGISTER copies every registered
 * pipe into pipeCacheQueue, then init configures them one at a time, each pipe answering through
 * this object's InitCallBack until the cache is empty and success is reported. Disconnects and
 * failures re-post MSG_CONNECT while the retry budget lasts, unless intentionalDisconnect is set.
 * Subclasses supply send and read.
 */
package com.calsalio.bluetoothoperate.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.callback.parser.Parser;
import com.calsalio.bluetoothbase.common.ConnectState;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.R;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.Pipe;
import com.calsalio.bluetoothoperate.pipe.listener.InitCallBack;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import rx.functions.Action1;

public abstract class BaseBluetoothDevice implements IConnectCallback, InitCallBack {

  /**
   * Handler message codes; MSG_REGISTER works out to 14, one above MSG_CHECK_BLUETOOTH.
   */
  private static final int MSG_INIT = 11;
  private static final int MSG_CONNECT = 12;
  private static final int MSG_CHECK_BLUETOOTH = 13;
  private static final int MSG_REGISTER = MSG_CHECK_BLUETOOTH + 1;
  /**
   * Default retry budget, also used when setMaxReconnectTimes receives a negative value.
   */
  private static int MAX_RECONNECT_TIMES = 3;
  protected String mac;
  /**
   * Pipes in registration order; pipeCacheQueue is the working copy that init drains, so pipeQueue
   * itself is never consumed.
   */
  public Queue<Pipe> pipeQueue = new LinkedList<>();
  public Queue<Pipe> pipeCacheQueue = new LinkedList<>();
  /**
   * Set by disconnect and cleared by connect and reConnect; while set, queued MSG_CONNECT messages
   * are dropped and a late onConnectSuccess disconnects at once.
   */
  protected boolean intentionalDisconnect = false;
  public HashMap<String, Pipe> devicePipes = new HashMap<>();
  protected State state = State.DISCONNECT;
  /**
   * Remaining reconnect attempts, reset from mCustomRetry on each connect and on each successful
   * connection.
   */
  private int retry = MAX_RECONNECT_TIMES;
  protected Parser parser;
  private int mCustomRetry = MAX_RECONNECT_TIMES;
  protected ArrayList<CmdInfo> subscribers = new ArrayList<>();
  private IConnectCallback iConnectCallback;
  private Handler handler;
  private BluetoothGatt gatt;
  private IConnectStatusCallback iConnectStatusCallback;
  private int mtu;

  public BaseBluetoothDevice(@NonNull String mac) {
    this.mac = mac;
    // Looper.myLooper() is the calling thread's looper, so the constructor must run on a thread
    // that has one; every callback below is delivered on that thread.
    handler = new Handler(Looper.myLooper()) {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case MSG_CONNECT:
            // 防止取消了连接后还执行重连
            if (intentionalDisconnect) {
              return;
            }
            Logc.log("aaron:--------connect-------");
            dealWithConnect();
            break;
          case MSG_INIT:
            init(gatt);
            break;
          // Unlike MSG_CONNECT, this path connects without checking intentionalDisconnect.
          case MSG_CHECK_BLUETOOTH:
            dealWithConnect();
            break;
          // The subclass hook runs first, then the cache is refilled so that every connection,
          // including reconnects, configures all registered pipes again.
          case MSG_REGISTER:
            getAvailableServices(gatt);
            pipeCacheQueue.clear();
            pipeCacheQueue.addAll(pipeQueue);
            init(gatt);
            break;
          default:
            break;
        }
      }
    };
  }

  /**
   * 子类可重写，在配置管道之前调用
   */
  protected void getAvailableServices(BluetoothGatt gatt) {

  }

  /**
   * Registers four keyed handlers on the PermissionCheck singleton and then runs check(). Three of
   * them report a denial reason, and only "bluetooth_ready" reports CONNECTING and starts the MAC
   * connection.
   */
  private void dealWithConnect() {
    PermissionCheck.getInstance().with("bluetooth_deny",
        new Action1<Object>() {
          @Override
          public void call(Object obj) {
            onDenied(BluetoothDeviceManager.getInstance().getContext().getString(
                R.string.common_bluetooth_deny_permission));
          }
        });
    PermissionCheck.getInstance().with("defy_open_bluetooth", new Action1<Object>() {
      @Override
      public void call(Object o) {
        onDenied(BluetoothDeviceManager.getInstance().getContext().getString(
            R.string.common_bluetooth_deny_permission));
      }
    });
    PermissionCheck.getInstance().with("defy_open_gps", new Action1<Object>() {
      @Override
      public void call(Object o) {
        onDenied(BluetoothDeviceManager.getInstance().getContext().getString(
            R.string.common_deny_gps_permission));
      }
    });
    PermissionCheck.getInstance().with("bluetooth_ready", new Action1<Object>() {
      @Override
      public void call(Object obj) {
        subscriberToObserver(ConnectState.CONNECTING);

        ViseBluetooth.getInstance().connectByMac(mac, false, BaseBluetoothDevice.this);
      }
    });
    PermissionCheck.getInstance().check();
  }

  /**
   * Forwarded only when the callback is an IDeviceConnectCallback, and always posted to the
   * handler thread.
   */
  public void onDenied(String reason) {
    if (iConnectCallback != null && iConnectCallback instanceof IDeviceConnectCallback) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          ((IDeviceConnectCallback) iConnectCallback).onDenied(reason);
        }
      });
    }
  }

  private void onReconnect() {
    if (iConnectCallback != null && iConnectCallback instanceof IDeviceConnectCallback) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          ((IDeviceConnectCallback) iConnectCallback).onReconnect(mac);
        }
      });
    }
  }

  /**
   * Device callback is posted, while the READY status goes to the status callback at once on the
   * calling thread.
   */
  public void onReady() {
    if (iConnectCallback != null && iConnectCallback instanceof IDeviceConnectCallback) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          ((IDeviceConnectCallback) iConnectCallback).onReady();
        }
      });
    }
    subscriberToObserver(ConnectState.READY);
  }

  private void subscriberToObserver(ConnectState connected) {
    if (iConnectStatusCallback != null && connected != null) {
      iConnectStatusCallback.onStatus(connected.getCode());
    }
  }

  /**
   * Resets the retry budget and state before the permission checks, so a connect after an
   * exhausted budget starts fresh.
   */
  public void connect(IConnectCallback iConnectCallback) {
    intentionalDisconnect = false;
    retry = mCustomRetry;
    this.iConnectCallback = iConnectCallback;
    state = State.CONNECT_PROCESS;
    Logc.log("aaron:--------first connect-------");
    // 连接设备之前先显示未连接
    subscriberToObserver(ConnectState.UNCONNECTED);
    dealWithConnect();
  }

  public void connect(IConnectCallback iConnectCallback, int connectTimeout) {
    intentionalDisconnect = false;
    retry = mCustomRetry;
    this.iConnectCallback = iConnectCallback;
    state = State.CONNECT_PROCESS;
    // A zero or negative timeout leaves ViseBluetooth's setting unchanged.
    if (connectTimeout > 0) {
      ViseBluetooth.getInstance().setConnectTimeout(connectTimeout);
    }
    Logc.log("aaron:--------first connect-------");
    // 连接设备之前先显示未连接
    subscriberToObserver(ConnectState.UNCONNECTED);
    dealWithConnect();
  }

  protected void reConnect() {
    // Ignored while a connection is in progress or already established.
    if (state != State.CONNECT_PROCESS && state != State.CONNECT_SUCCESS) {
      state = State.CONNECT_PROCESS;
      Logc.log("aaron:--------reconnect----------");
      subscriberToObserver(ConnectState.UNCONNECTED);
      intentionalDisconnect = false;
      dealWithConnect();
    }
  }

  public void disConnectDeviceByMac() {
    BluetoothDeviceManager.getInstance().disconnect(mac);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public void disconnect() {
    // The flag is set before gatt.disconnect so the resulting onDisconnect takes the intentional
    // branch and does not reconnect.
    intentionalDisconnect = true;
    if (gatt != null) {
      gatt.disconnect();
    }
    ViseBluetooth.getInstance().release();
  }

  public boolean isConnected() {
    return state == State.CONNECT_SUCCESS;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public BluetoothDevice getDevice() {
    return gatt == null ? null : gatt.getDevice();
  }

  @NonNull
  public String getMac() {
    return mac;
  }

  public State getState() {
    return state;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  @Override
  public void onDisconnect(final String mac) {
    // Requested disconnect: the caller is notified and the gatt closed, but execution still falls
    // through to the retry step, where any queued MSG_CONNECT returns early because of the flag.
    if (intentionalDisconnect && iConnectCallback != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          iConnectCallback.onDisconnect(mac);
          disConnectDeviceByMac();
          subscriberToObserver(ConnectState.CONNECT_FAILURE);
        }
      });

      if (gatt != null) {
        gatt.close();
      }
      Logc.log("aaron:--------gatt close-------" + retry);
    }

    Logc.log("aaron:--------disconnect-------" + retry);

    // Pipes are released but stay registered, so MSG_REGISTER configures them again on the next
    // connection.
    for (Pipe pipe : pipeQueue) {
      pipe.release();
    }
    state = State.DISCONNECT;
    // Pre-decrement: with retry 3, the first two drops reconnect (2, 1) and the third (0) reports
    // failure; with a budget of 0 the first drop fails at once (-1).
    if (--retry > 0) {
      handler.sendEmptyMessage(MSG_CONNECT);
    } else if (iConnectCallback != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          iConnectCallback.onDisconnect(mac);
          disConnectDeviceByMac();
          subscriberToObserver(ConnectState.CONNECT_FAILURE);
        }
      });
    }
  }

  @Override
  public void onConnectFailure(BleException exception) {
    Logc.log("aaron:--------connect fail-------" + exception.getDescription());
    state = State.DISCONNECT;
    // A requested disconnect or an exhausted budget reports failure directly on the calling
    // thread, not through the handler.
    if ((intentionalDisconnect || retry <= 0) && iConnectCallback != null) {
      disConnectDeviceByMac();
      subscriberToObserver(ConnectState.CONNECT_FAILURE);
      iConnectCallback.onConnectFailure(exception);
    } else {
      // Post-decrement: with retry 3, three failures reconnect (3→2→1→0) and the fourth takes the
      // failure branch above.
      if (retry > 0) {
        retry--;
        handler.sendEmptyMessage(MSG_CONNECT);
      } else {
        disConnectDeviceByMac();
        subscriberToObserver(ConnectState.CONNECT_FAILURE);
        onInitFail(exception.getDescription());
      }
    }
  }

  /**
   * Rejects a uuid already mapped or a pipe already registered under any uuid; both checks use
   * equals.
   */
  public boolean registerPipe(String uuid, Pipe pipe) {
    if (!devicePipes.containsKey(uuid) && !devicePipes.containsValue(pipe)) {
      pipeQueue.add(pipe);
      devicePipes.put(uuid, pipe);
      return true;
    }
    return false;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  @Override
  public void onConnectSuccess(BluetoothGatt gatt, int status) {
    // A connection that completes after disconnect() is dropped at once.
    if (intentionalDisconnect) {
      gatt.disconnect();
      return;
    }

    // The MTU is requested only if setMtu stored a positive value earlier.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (mtu > 0) {
        gatt.requestMtu(mtu);
      }
    }

    retry = mCustomRetry;
    // Stored before MSG_REGISTER is sent, since the handler reads the gatt field when it runs.
    this.gatt = gatt;
    handler.sendEmptyMessage(MSG_REGISTER);
  }

  @Override
  public void onInitSuccess(Pipe pipe) {
    handler.sendEmptyMessage(MSG_INIT);
  }

  @Override
  public void onInitFail(final String identity) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        iConnectCallback.onConnectFailure(
            new InitiatedException().setDescription(identity));
      }
    });
  }

  /**
   * An empty cache means every pipe is configured, so the state becomes connected, and after a
   * 1000 ms delay the pending connect is stopped and success is reported with status 0. Otherwise
   * the next pipe is polled and configured with this object as its InitCallBack.
   */
  protected void init(BluetoothGatt gatt) {
    if (pipeCacheQueue.isEmpty()) {
      state = State.CONNECT_SUCCESS;
      subscriberToObserver(ConnectState.CONNECTED);
      // 延时1000毫秒后通知连接成功
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (iConnectCallback != null) {
            ViseBluetooth.getInstance().stopConnectByMac();
            iConnectCallback.onConnectSuccess(gatt, 0);
          }
        }
      }, 1000);
    } else {
      pipeCacheQueue.poll().config(gatt, this);
    }
  }

  public abstract void send(CmdInfo cmdInfo);

  public abstract void read(CmdInfo cmdInfo);

  /**
   * 订阅
   */
  public boolean subscribe(CmdInfo cmdInfo) {
    if (!subscribers.contains(cmdInfo) && cmdInfo.getBleTaskCallback() != null) {
      subscribers.add(cmdInfo);
      return true;
    }
    return false;
  }


  public BaseBluetoothDevice setMaxReconnectTimes(int maxReconnectTimes) {
    // Applied on the next connect or successful connection, which copy it into retry; for example,
    // -5 becomes 3.
    mCustomRetry =
        maxReconnectTimes < 0 ? MAX_RECONNECT_TIMES : maxReconnectTimes;
    return this;
  }

  public BaseBluetoothDevice setConnectStatusCallback(
      IConnectStatusCallback iConnectStatusCallback) {
    this.iConnectStatusCallback = iConnectStatusCallback;
    return this;
  }

  public void setMtu(int mtu) {
    // Only above LOLLIPOP (strictly) is the value requested now and stored for later connections,
    // while onConnectSuccess checks LOLLIPOP or higher.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      if (gatt != null) {
        gatt.requestMtu(mtu);
      }
      this.mtu = mtu;
    }
  }
}
