/*
 * Process-wide singleton holding the logged-in user and the push registration settings. The user
 * is kept in two stores: an ACache entry under "userModel" and the ActiveAndroid table for
 * HetUserInfoBean. Reads try the cache first, fall back to the first table row, and happen only
 * while LoginModelImpl reports a login. setCurrentUser writes both stores and posts
 * "updateSuccess" through RxManage, and the server updates call it after a successful reply. Push
 * values saved in ACache, plus a "push_available" preference, decide whether bindPush and
 * unbindPush send anything. HetLoginSdkDelegate must be initialised before the first getInstance
 * call.
 */
package com.calsalio.hetloginbizsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.HetLoginSdkDelegate;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommonRepository;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.log.Logc;

import java.io.File;
import java.util.List;

public class UserInfoManager {
    private static final String USER_MODEL_KEY = "userModel";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UserInfoManager instance;
    private Context context;
    /**
     * Holds the serialized user object and the three push strings; it is built from the SDK
     * delegate's context.
     */
    private ACache cache;
    private String prefsName = "SP_CLife";
    /**
     * Despite its name, this key stores the boolean remember-user flag in the "SP_CLife"
     * preferences file.
     */
    private String userNameKey = "userName";
    /**
     * Assigned only by queryAllUsers and never read back inside this class.
     */
    private List<HetUserInfoBean> userList = null;
    /**
     * The last user read or written; both getters overwrite it on every call.
     */
    private HetUserInfoBean currentUser;

    /**
     * Throws when the delegate has no context. Because the exception leaves instance null, a later
     * getInstance call tries again.
     */
    private UserInfoManager() {
        context = HetLoginSdkDelegate.getInstance().getContext();
        if(context==null){
            throw new NullPointerException("make sure you have invoked the HetLoginSDKDelegate.init() in your application!");
        }
        cache = ACache.get(context);
    }

    /**
     * Double-checked locking makes threads that race on the first call share one instance.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }

        return instance;
    }

    private void notifyUpdateSuccess() {
        // Sends the user as re-read through getCurrentUser, so subscribers receive null when
        // LoginModelImpl reports no login.
        RxManage.getInstance().post("updateSuccess", getCurrentUser());
    }

    /**
     * On a server success, passes the data with code 0. On a server failure, forwards the server's
     * code and message with -1. A thrown error forwards the exception's code and message with -1.
     * The fetched user is handed to the callback without being stored.
     */
    public void loadUserInfo(Activity activity, final ILoginCallback<HetUserInfoBean> callback) {
        HetLoginCommonRepository repository = new HetLoginCommonRepository(activity);
        repository.getUserInfo()
                .subscribe(hetUserInfoBeanApiResult -> {
                    if (hetUserInfoBeanApiResult.isOk()) {
                        callback.onSuccess(hetUserInfoBeanApiResult.getData(), 0);
                    } else {
                        callback.onFailure(hetUserInfoBeanApiResult.getCode(), hetUserInfoBeanApiResult.getMsg(), -1);
                    }
                }, throwable -> {
                    ApiException ex = (ApiException) throwable;
                    callback.onFailure(ex.getCode(), ex.getMessage(), -1);
                });
    }

    @Nullable
    public HetUserInfoBean getCurrentUser() {
        // Tries the cache first, then the first database row; executeSingle yields null when the
        // table is empty. A value found in the database is not written back to the cache.
        if (LoginModelImpl.isLogin()) {
            currentUser = (HetUserInfoBean) cache.getAsObject(USER_MODEL_KEY);
            if (currentUser == null) {
                currentUser = new Select().from(HetUserInfoBean.class).executeSingle();
            }
            return currentUser;
        }
        return null;
    }

    @Nullable
    public HetUserInfoBean getCachedUser() {
        if (LoginModelImpl.isLogin()) {
            currentUser = (HetUserInfoBean) cache.getAsObject(USER_MODEL_KEY);
            if (currentUser == null) {
                currentUser = new Select().from(HetUserInfoBean.class).executeSingle();
            }
            return currentUser;
        }
        return null;
    }

    public boolean isRememberUser() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns false until setRememberUser has stored a value.
        return prefs.getBoolean(userNameKey, false);
    }

    public List<HetUserInfoBean> queryAllUsers() {
        // Returns every stored user row, not just the current one.
        userList = new Select().from(HetUserInfoBean.class).execute();
        return userList;
    }

    public void updateUserInfo(Activity activity, final ILoginCallback callback, HetUserInfoBean hetUserInfoBean, int tag) {
        HetLoginCommonRepository repository = new HetLoginCommonRepository(activity);
        repository.updateUserInfo(hetUserInfoBean, "")
                .subscribe(commonResultApiResult -> {
                    if (commonResultApiResult.isOk()) {
                        // Stores the bean the caller sent, not data from the reply, and then hands
                        // the whole ApiResult to the callback.
                        setCurrentUser(hetUserInfoBean);
                        callback.onSuccess(commonResultApiResult, 0);
                    } else {
                        callback.onFailure(commonResultApiResult.getCode(), commonResultApiResult.getMsg(), -1);
                    }
                }, throwable -> {
                    ApiException ex = (ApiException) throwable;
                    callback.onFailure(ex.getCode(), ex.getMessage(), -1);
                });
    }

    /**
     * After this, getCurrentUser returns null even while logged in, since both stores are empty.
     * The currentUser field and the push settings are left unchanged.
     */
    public void clearUser() {
        cache.remove(USER_MODEL_KEY);
        new Delete().from(HetUserInfoBean.class).execute();
    }

    public void unbindPush(Activity activity) {
        // Sends nothing unless savePushConfig succeeded and clearPushConfig has not run since. The
        // reply is ignored and errors are only logged.
        if (SharePreferencesUtil.getBoolean(context, "push_available")) {
            HetLoginCommonRepository repository = new HetLoginCommonRepository(activity);
            repository.unregisterPush(cache.getAsString("push_deviceId"))
                    .subscribe(commonResultApiResult -> {
                    }, throwable -> {
                        Logc.error(throwable.getMessage());
                    });
        }
    }

    public void uploadAvatar(Activity activity, final ILoginCallback callback, File uploadFile, int tag) {
        HetLoginCommonRepository repository = new HetLoginCommonRepository(activity);
        repository.uploadAvatar(uploadFile, "")
                .subscribe(apiResult -> {
                    if (apiResult.isOk()) {
                        // The avatar value returned by the server replaces the current user's
                        // avatar, and the user is then re-saved to both stores.
                        HetUserInfoBean hetUserInfoBean = getCurrentUser();
                        hetUserInfoBean.setAvatar(apiResult.getData());
                        setCurrentUser(hetUserInfoBean);
                        callback.onSuccess(apiResult.getData(), apiResult.getCode());

                    } else {
                        callback.onFailure(apiResult.getCode(), apiResult.getMsg(), -1);
                    }
                }, throwable -> {
                    ApiException ex = (ApiException) throwable;
                    callback.onFailure(ex.getCode(), ex.getMessage(), -1);
                });
    }

    public void setRememberUser(boolean remember) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(userNameKey, remember);
        // apply writes asynchronously, so the flag is visible in memory at once but reaches disk
        // later.
        editor.apply();
    }

    public void setCurrentUser(HetUserInfoBean hetUserInfoBean) {
        if (hetUserInfoBean != null) {
            // The login time is the current epoch milliseconds, stored as a string.
            hetUserInfoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
            this.currentUser = hetUserInfoBean;
            cache.put(USER_MODEL_KEY, hetUserInfoBean);
            currentUser.save();
            notifyUpdateSuccess();
        } else {
            // A null user clears only the field; the cache entry and database rows are kept, and
            // no event is posted.
            this.currentUser = hetUserInfoBean;
        }
    }

    public void bindPush(Activity activity) {
        if (SharePreferencesUtil.getBoolean(context, "push_available")) {
            HetLoginCommonRepository repository = new HetLoginCommonRepository(activity);
            // Sends the device id, channel id and push type that savePushConfig stored under these
            // keys.
            repository.registerPush(cache.getAsString("push_deviceId"),
                    cache.getAsString("push_channel_id"),
                    cache.getAsString("push_pattern"))
                    .subscribe(commonResultApiResult -> {
                    }, throwable -> {
                        Logc.error(throwable.getMessage());
                    });
        }
    }

    public void savePushConfig(String pushType, String pushDeviceId, String pushChannelId) {
        // An empty device id or push type is logged and nothing is stored.
        if (TextUtils.isEmpty(pushDeviceId) || TextUtils.isEmpty(pushType)) {
            Logc.log(" pushDeviceId or  pushType is null !!!", false);
            return;
        }

        // A channel id is required for every push type except "2". For example, type "2" with an
        // empty channel id is saved, while type "1" with an empty channel id is rejected.
        if (!pushType.equals("2") && TextUtils.isEmpty(pushChannelId)) {
            Logc.log("百度推送 或者apns推送 channelId 不能为空 !!!", false);
            return;
        }
        if (!TextUtils.isEmpty(pushType) && !TextUtils.isEmpty(pushDeviceId)) {
            cache.put("push_pattern", pushType);
            cache.put("push_deviceId", pushDeviceId);
            cache.put("push_channel_id", pushChannelId);
            // Setting this flag is what allows bindPush and unbindPush to contact the server.
            SharePreferencesUtil.putBoolean(context, "push_available", true);
        }
    }

    public void clearPushConfig() {
        cache.remove("push_deviceId");
        cache.remove("push_pattern");
        cache.remove("push_channel_id");
        // Turning the flag off makes later bindPush and unbindPush calls do nothing.
        SharePreferencesUtil.putBoolean(context, "push_available", false);
    }

    /**
     * The current user, as getCurrentUser.
     */
    @Nullable
    public HetUserInfoBean getUserInfo() {
        return getCurrentUser();
    }

    /**
     * The current user, as getCurrentUser.
     */
    @Nullable
    public HetUserInfoBean getUserModel() {
        return getCurrentUser();
    }

    /**
     * Stores the user, as setCurrentUser.
     */
    public void saveUserInfo(HetUserInfoBean hetUserInfoBean) {
        setCurrentUser(hetUserInfoBean);
    }
}
