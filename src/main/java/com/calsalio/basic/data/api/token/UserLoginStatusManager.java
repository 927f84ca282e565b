/*
 * Polls the server from one background thread to detect when the session has been taken by another
 * device. startUserStatusDaemon starts that thread once and also fires one immediate Api get call.
 * The thread calls Api get each interval and posts an "othersLogin" event through RxManage when
 * the result code matches the constant. It waits on the shared lock, so onTerminate clears running
 * and notifies the lock to end the loop. userId is only stored for callers.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.model.ApiResult;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 登录或游客状态管理
 */
public class UserLoginStatusManager {
  private static UserLoginStatusManager instance;

  private String userId = null;
  /**
   * Zero-length array used only as the monitor for the daemon's waits and for the terminate
   * notify.
   */
  private byte[] lock = new byte[0];

  private boolean running = true;
  /**
   * Milliseconds; 600 * 1000 = 600,000 ms, replaced by the argument of startUserStatusDaemon.
   */
  private int interval = 600 * 1000;//心跳10分钟

  public static UserLoginStatusManager getInstance() {
    if (instance == null) {
      synchronized (UserLoginStatusManager.class) {
        instance = new UserLoginStatusManager();
      }
    }
    return instance;
  }

  public String getUserId() {
    return userId;
  }

  public boolean isLogin() {
    return TokenManager.getInstance().isLogin();
  }

  public void onTerminate() {
    running = false;
    if (deamonThread != null) {
      // The daemon holds lock except while it waits, so this thread enters once the daemon is
      // waiting, wakes it, and the loop then sees running as false and exits.
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          synchronized (lock) {
            lock.notifyAll();
          }
        }
      }, "onTerminate");
      thread.start();//让线程停止
    }
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void startUserStatusDaemon(int interval) {
    // The new interval takes effect at the next wait even if the thread already runs; no second
    // thread is started.
    this.interval = interval;
    if (deamonThread == null) {
      deamonThread = new Thread(new Runnable() {
        @Override
        public void run() {

          synchronized (lock) {
            while (running) {

              // Without a token the thread waits a full interval before polling and another one
              // after it. With the default 600,000 ms, that is at most one call every 20 minutes.
              if (TokenManager.getInstance().getAuthModel() == null || TextUtils.isEmpty(TokenManager.getInstance().getAuthModel().getAccessToken())){
                try {
                  lock.wait(UserLoginStatusManager.this.interval);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              }
              // Subscribed while the lock is held; errors are dropped.
              Api.getInstance().get()
                  .subscribe(new Action1<ApiResult>() {
                  @Override
                  public void call(ApiResult registerInfo) {
                  if (registerInfo != null) {
                  // Other codes and null results are ignored.
                  if (100021006 == registerInfo.getCode()) {//已在别的设备上登录
                  RxManage.getInstance().post("othersLogin", registerInfo.getMsg());
                  }
                  }
                  }
                    }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable e) {
                    //NO-OP.
                  }
                    });
              try {
                // wait releases the lock and returns early when onTerminate notifies.
                lock.wait(UserLoginStatusManager.this.interval);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
        }
      });
      deamonThread.setName("deamonThread");
      deamonThread.start();


      // One immediate call when the daemon starts; its result and errors are discarded.
      Api.getInstance().get()
          .subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult registerInfo) {

            }
        }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {

        }
          }, new Action0() {
                @Override
                public void call() {
           //NO-OP.
          }
        });
    }
  }

  /**
   * Set once and never cleared here, so only the first startUserStatusDaemon call creates a
   * thread.
   */
  private Thread deamonThread = null;
}
