/*
 * Base class that moves Bluetooth device events onto the Android main thread. Each update method
 * wraps its arguments in a Runnable and posts it to a main-looper Handler, which later calls the
 * matching abstract hook, and hooks run in the order their posts were queued. The stop flag set
 * through setUpdateViewStatus suppresses only data and JSON updates, while error, power, ready and
 * status events still pass.
 */
package com.calsalio.device.logic.control.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.manager.BleStatusEnum;

public abstract class OnUpdateBleDataInView {
  // 此Delivery用于将回调切换到主线程执行
  private Handler mDelivery;
  private boolean bStopUpdateView = false;

  public OnUpdateBleDataInView() {
    // Binding to the main looper explicitly lets the object be built on any thread, even one with
    // no looper of its own.
    mDelivery = new Handler(Looper.getMainLooper());
  }

  public void setUpdateViewStatus(boolean status) {
    bStopUpdateView = status;
  }

  public void updateData(final int reportType, final byte[] data) {
    // The flag is read when the update is posted, so turning it on does not cancel runnables
    // already queued.
    if (bStopUpdateView) {
      return;
    }
    mDelivery.post(new Runnable() {
      @Override
      public void run() {
        // The same array reference is handed over, so the hook sees any writes the caller makes to
        // it before this runs.
        onUpdateData(reportType, data);
      }
    });
  }

  public void updateDeviceError(final String error) {
    // Null messages are dropped instead of reaching the hook.
    if (error == null) {
      return;
    }

    mDelivery.post(new Runnable() {
      @Override
      public void run() {
        onDeviceError(error);
      }
    });
  }

  public void updateDevicePower(final int power) {
    mDelivery.post(new Runnable() {
      @Override
      public void run() {
        onPowerChange(power);
      }
    });
  }

  public void updateDeviceReady(final String data) {
    if (data == null) {
      return;
    }
    mDelivery.post(new Runnable() {
      @Override
      public void run() {
        onDeviceOk(data);
      }
    });
  }

  public void updateDeviceStatus(BleStatusEnum bleStatusEnum) {
    // Only these three states are forwarded, and any other value, including null, posts nothing.
    if (bleStatusEnum == BleStatusEnum.OFFLINE) {
      mDelivery.post(new Runnable() {
        @Override
        public void run() {
          onDeviceOffline();
        }
      });
    } else if (bleStatusEnum == BleStatusEnum.ONLINE) {
      mDelivery.post(new Runnable() {
        @Override
        public void run() {
          onDeviceOnline();
        }
      });
    } else if (bleStatusEnum == BleStatusEnum.RECONNECT) {
      mDelivery.post(new Runnable() {
        @Override
        public void run() {
          onDeviceReconnect();
        }
      });
    }
  }

  public void updateJson(final int reportType, final String jsonStr) {
    if (bStopUpdateView) {
      return;
    }

    mDelivery.post(new Runnable() {
      @Override
      public void run() {
        onUpdateJson(reportType, jsonStr);
      }
    });
  }

  /**
   * 接收蓝牙返回的数据
   *
   * @param code
   * @param data
   */
  protected abstract void onUpdateData(int code, byte[] data);

  /**
   * 接收到的设备错误信息回调
   *
   * @param message
   */
  protected abstract void onDeviceError(String message);

  /**
   * 电量信息上报
   *
   * @param power
   */
  protected abstract void onPowerChange(int power);

  /**
   * 设备初始化的返回信息
   *
   * @param message
   */
  protected abstract void onDeviceOk(String message);

  /**
   * 状态切换并更新到页面上
   */
  protected abstract void onDeviceOffline();

  protected abstract void onDeviceOnline();

  protected abstract void onDeviceReconnect();

  /**
   * 蓝牙json数据
   *
   * @param json
   * @param code
   */
  protected abstract void onUpdateJson(int code, String json);
}
