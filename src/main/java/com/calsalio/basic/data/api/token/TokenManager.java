/*
 * Holds the login AuthModel and a clock offset for request timestamps, through one shared
 * instance. The auth model lives in memory and is also stored in shared preferences as a
 * Base64-serialized string under a fixed key. That lets getAuthModel restore it once the memory
 * copy has no token. setTimestamp records how far a given time is from the device clock, and
 * getTimestamp returns a stamp that is refreshed after aging has passed.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.Base64;
import com.calsalio.basic.utils.SharePreferencesUtil;

public class TokenManager {

  private AuthModel authModel;

  private Long timestamp;
  private Long abs;
  private Long aging;

  private static final String key = "auth_model_new_two";

  public TokenManager() {
    timestamp = System.currentTimeMillis();
    abs = 0l;
    // Nine minutes in milliseconds (540,000), the age after which getTimestamp advances the stamp.
    aging = 9 * 60 * 1000L;
    this.authModel = new AuthModel();
    authModel.setAccessToken("");
  }

  private static TokenManager instance;

  public static TokenManager getInstance() {
    if (instance == null) {
      synchronized (TokenManager.class) {
        if (instance == null) {
          instance = new TokenManager();
        }
      }
    }
    return instance;
  }

  public void setAuthModel(AuthModel authModel) {
    if (authModel != null) {
      this.authModel = authModel;
    }
    // The preference is written from the argument even when it is null, while memory keeps the
    // previous model in that case.
    SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), key, Base64.objBase64Str(authModel));
  }

  public AuthModel getAuthModel() {
    // The memory copy is used only while its token is non-empty. Otherwise the stored copy is
    // loaded, and if that fails the memory model with an empty token is returned.
    if (this.authModel != null && !TextUtils.isEmpty(this.authModel.getAccessToken())) {
      return this.authModel;
    }
    String authModelStr = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), key);
    Object object = Base64.strBase64Obj(authModelStr);
    if (object != null) {
      this.authModel = (AuthModel) object;
    }
    return this.authModel;
  }


  public AuthModel getMemoryAuthModel() {
    return this.authModel;
  }

  public boolean isFistLogin() {
    if (this.authModel == null) {
      return false;
    }
    // True only when the memory model's loginCount is 0; false when there is no model.
    return (this.authModel.getLoginCount() == 0);
  }

  public boolean isLogin() {
    if (AppNetDelegate.getAppContext() == null) {
      return false;
    }
    // Checks only the stored copy and ignores the memory model.
    String authModelStr = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), key);
    AuthModel authModel = (AuthModel)Base64.strBase64Obj(authModelStr);
    if (authModel == null) {
      return false;
    }
    return !TextUtils.isEmpty(authModel.getAccessToken());
  }

  public void clearAuth() {
    if (this.authModel != null) {
      this.authModel.setAccessToken("");
    }
    // After this, getAuthModel finds nothing stored and returns the memory model with an empty
    // token.
    SharePreferencesUtil.removeKey(AppNetDelegate.getAppContext(), key);
  }

  public Long getTimestamp() {
    // Example: abs 0, timestamp 1,000,000, now 1,540,000 gives mills 540,000, which reaches aging,
    // so timestamp becomes 1,540,000. Before that point the same stamp is returned on every call.
    long mills = System.currentTimeMillis() + abs - timestamp;
    if (mills >= aging) {
      timestamp += mills;
    }
    return timestamp;
  }

  public void setTimestamp(Long timestamp) {
    if (timestamp == null) {
      timestamp = System.currentTimeMillis();
    }
    this.timestamp = timestamp;
    // abs is the given time minus the device time. For example, a time 5,000 ms ahead gives abs
    // 5,000, which getTimestamp adds to the device time.
    this.abs = this.timestamp - System.currentTimeMillis();
  }

}
