/*
 * Base class that delivers device updates to view code on the Android main thread. Config, run and
 * warm strings, online and offline status, errors and thrown exceptions are each posted through a
 * main-looper Handler to a hook that subclasses implement. setUpdateViewStatus(true) stops config,
 * run and warm updates from being posted, while status, error and exception updates are posted
 * regardless of the flag.
 */
package com.calsalio.device.logic.control.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.log.Logc;

public abstract class OnUpdateInView {

  /**
   * Unlike updateConfig, updateRun and updateWarm, this is not gated by the stop flag and does no
   * null check, and it reuses the onDeviceError hook.
   */
  public void onNoThisDeviceError(final String error){
    mDelivery.post(new Runnable() {
      @Override
      public void run() {
        onDeviceError(error);
      }
    });
  }

  // 此Delivery用于将回调切换到主线程执行
  private Handler mDelivery;
  private boolean bStopUpdateView = false;

  public OnUpdateInView() {
    mDelivery = new Handler(Looper.getMainLooper());
  }

  public void setUpdateViewStatus(boolean status) {
    bStopUpdateView = status;
  }

  /**
   * The default only prints the stack trace and ignores null. Subclasses may override it, and
   * updateError calls it on the main thread.
   */
  protected void onError(Throwable e) {
    if (e != null) {
      e.printStackTrace();
    }
  }

  public void updateConfig(final String data) {
    if (bStopUpdateView) return;

    mDelivery.post(new Runnable() {
      @Override
      public void run() {
        onUpdateConfig(data);
      }
    });
  }

  public void updateDeviceStatus(final DeviceStatusEnum status) {

    Logc.d(" uu. updateDeviceStatus:" + status);

    // Only OFFLINE and SERVER_ONLINE lead to a hook; every other status is logged above and then
    // dropped.
    if (status == DeviceStatusEnum.OFFLINE) {
      mDelivery.post(new Runnable() {
        @Override
        public void run() {

          Logc.d(" 大循环离线 updateDeviceStatus:" + String.valueOf(status));

          onDeviceOffline();
        }
      });
    } else if (status == DeviceStatusEnum.SERVER_ONLINE) {
      mDelivery.post(new Runnable() {
        @Override
        public void run() {
          onDeviceOnline();
        }
      });
    }
  }

  public void updateError(final Throwable error) {
    mDelivery.post(new Runnable() {
      @Override
      public void run() {
        onError(error);
      }
    });
  }

  public void updateRun(final String data) {
    if (bStopUpdateView) return;

    mDelivery.post(new Runnable() {
      @Override
      public void run() {
        onUpdateRun(data);
      }
    });
  }

  public void updateWarm(final String data) {
    if (bStopUpdateView) return;
    mDelivery.post(new Runnable() {
      @Override
      public void run() {
        onUpdateWarm(data);
      }
    });
  }


  /**
   * Empty hook that nothing in this class calls.
   */
  public void onDeviceStatus(DeviceStatusEnum status) {

  }

  protected abstract void onUpdateConfig(String config);

  protected abstract void onUpdateRun(String json);

  protected abstract void onUpdateWarm(String json);

  protected abstract void onDeviceError(String message);

  protected abstract void onDeviceOffline();

  protected abstract void onDeviceOnline();


}
