/*
 * Keeps the user name of the last successful login in an ACache store named logincache, shared
 * through one lazily created instance. save writes a LoginInfo under a fixed key, and get reads it
 * back from that same key.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.login.model.LoginInfo;
import com.calsalio.basic.utils.ACache;

public class LoginCache {

  private static final String fileName = "logincache";

  /**
   * Stays null if no app context existed at construction. get then returns null, and save tries
   * again to open the store.
   */
  private ACache mAcache = null;

  public LoginCache() {
    if (AppDelegate.getAppContext() != null) {
      mAcache = ACache.get(AppDelegate.getAppContext(), fileName);
    }
  }

  private static LoginCache instance;

  public static LoginCache getInstance() {
    if (instance == null) {
      synchronized (LoginCache.class) {
        if (instance == null) {
          instance = new LoginCache();
        }
      }
    }
    return instance;
  }

  public LoginInfo get() {
    if (mAcache == null) {
      return null;
    }
    // The key is the simple class name, the same key save writes under.
    return (LoginInfo) mAcache.getAsObject(LoginCache.class.getSimpleName());
  }

  public void save(String userName) {
    if (mAcache != null) {
      mAcache.put(LoginCache.class.getSimpleName(), new LoginInfo(userName, null));
    } else {
      if (AppDelegate.getAppContext() != null) {
        mAcache = ACache.get(AppDelegate.getAppContext(), fileName);
        mAcache.put(LoginCache.class.getSimpleName(), new LoginInfo(userName, null));
      }
    }
  }
}
