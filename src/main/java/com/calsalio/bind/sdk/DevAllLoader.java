/*
 * Loads the current user's device catalogue (types, brands and products) and caches it in the
 * local ActiveAndroid database. A load first asks the server for user info and stores the user id
 * in shared preferences. It then hands any catalogue already cached for that user to the callback
 * and fetches a fresh one. A successful fetch replaces every cached row and is also passed to the
 * callback, so the callback can fire twice per load. If the user-info request fails, the catalogue
 * cached for the last stored user id is returned instead of the error when one exists. Saving runs
 * on a new thread in one transaction, and the callback does not wait for it.
 */
package com.calsalio.bind.sdk;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.bind.bean.UserInfoBean;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevBrandBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.communitybase.DeviceApiService;
import com.calsalio.module.util.Logc;

import java.util.List;

import rx.functions.Action1;

public class DevAllLoader {

    /**
     * Preference key holding the id of the last user whose info loaded successfully; the error
     * fallback reads it.
     */
    private static final     String                userBeanKey = "user_bean_key";
    private static DevAllLoader instance;

    private DevAllLoader() {
    }

    /**
     * Lazily creates the one shared loader, using a class lock so two first callers do not create
     * two instances.
     */
    public static DevAllLoader getInstance() {
        if (instance == null) {
            synchronized (DevAllLoader.class) {
                if (instance == null) {
                    instance = new DevAllLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The callback receives null when either response is null. On a server error code it receives
     * a result with that code and msg and null data, and otherwise a success result. errorCallback
     * only receives request failures that the cache cannot cover.
     */
    public void loadDevAll(Action1<ApiResult<DevAllBean>> callback,
                           Action1<Throwable> errorCallback, boolean coordinateQuery) {
        // True uses getAllDevices; false uses getDeviceList. Both paths are otherwise
        // identical.
        if (coordinateQuery) {
            loadDevAllOnline(callback, errorCallback);
        } else {
            DeviceApiService.getInstance().getUserInfo().subscribe(new Action1<ApiResult<UserInfoBean>>() {
                @Override
                public void call(ApiResult<UserInfoBean> result) {
                    // A null user-info response is reported as callback(null), not as an error.
                    if (result == null) {
                        callback.call(null);
                        return;
                    }

                    if (result.getCode() == 0) {
                        final String userId = result.getData().getUserId();
                        // The id is stored before the catalogue request, so a later failed
                        // user-info call can still find this user's cache.
                        SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), userBeanKey, userId);
                        // deliver the cached data first, then refresh from the network
                        DevAllBean data = DevAllBean.getData(userId);
                        // Only a non-null cached entry is delivered. With a cache present, a
                        // successful refresh therefore yields two callbacks: cached first, then
                        // fresh.
                        if (data != null) {
                            ApiResult<DevAllBean> apiResult = new ApiResult<>();
                            apiResult.setData(data);
                            apiResult.setCode(0);
                            callback.call(apiResult);
                        }

                        DeviceApiService.getInstance().getDeviceList(userId).subscribe(
                                new Action1<ApiResult<DevAllBean>>() {
                                    @Override
                                    public void call(final ApiResult<DevAllBean> devAll) {

                                        if (devAll == null) {
                                            callback.call(null);
                                            return;
                                        }
                                        // Only code 0 touches the cache. Other codes are
                                        // repackaged below with their code and msg and no data.
                                        if (devAll.getCode() == 0) {

                                            final DevAllBean devAllBean = devAll.getData();

                                            try {
                                                // A success with null data leaves the cache
                                                // untouched and passes devAll on with its null data.
                                                if (devAllBean != null) {
                                                    // The user id is stamped on the bean before saving,
                                                    // so the stored row carries it.
                                                    devAllBean.setUserId(userId);
                                                    // Deletes every cached row synchronously, for all
                                                    // users, before the save thread starts. The cache
                                                    // therefore holds only the latest catalogue.
                                                    clearLocalData();
                                                    Logc.d("========从网络获取");
                                                    saveToDatabase(devAllBean);
                                                    devAll.setData(devAllBean);

                                                } else {
                                                    Logc.d("========从数据库获取");
                                                }

                                            } catch (Exception e) {
                                            } finally {
                                                // Runs even if clearing or saving throws, so the
                                                // caller always receives devAll on a code-0
                                                // response.
                                                callback.call(devAll);
                                            }
                                        } else {
                                            ApiResult<DevAllBean> apiResult = new ApiResult<>();
                                            apiResult.setCode(devAll.getCode());
                                            apiResult.setMsg(devAll.getMsg());
                                            apiResult.setData(null);
                                            callback.call(apiResult);
                                        }
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Catalogue request failures go straight to errorCallback
                                        // with no cache fallback, unlike user-info failures.
                                        errorCallback.call(throwable);
                                    }
                                });
                    } else {
                        ApiResult<DevAllBean> apiResult = new ApiResult<>();
                        apiResult.setCode(result.getCode());
                        apiResult.setMsg(result.getMsg());
                        apiResult.setData(null);
                        callback.call(apiResult);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // fall back to the data cached for the last known user
                    String userId = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), userBeanKey);
                    // A missing or empty stored id skips the cache and reports the error. If
                    // cached data is found, it is returned as code 0 and the error is not
                    // reported.
                    if (!TextUtils.isEmpty(userId)) {
                        DevAllBean data = DevAllBean.getData(userId);
                        if (data != null) {
                            ApiResult<DevAllBean> apiResult = new ApiResult<>();
                            apiResult.setData(data);
                            apiResult.setCode(0);
                            callback.call(apiResult);
                            return;
                        }
                    }
                    errorCallback.call(throwable);
                }
            });
        }
    }

    /**
     * Same sequence as loadDevAll's false branch, except the fresh catalogue comes from
     * getAllDevices.
     */
    public void loadDevAllOnline(Action1<ApiResult<DevAllBean>> callback, Action1<Throwable> errorCallback) {
        DeviceApiService.getInstance().getUserInfo().subscribe(new Action1<ApiResult<UserInfoBean>>() {
            @Override
            public void call(ApiResult<UserInfoBean> result) {
                if (result == null) {
                    callback.call(null);
                    return;
                }

                if (result.getCode() == 0) {
                    final String userId = result.getData().getUserId();
                    SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), userBeanKey, userId);
                    DevAllBean data = DevAllBean.getData(userId);
                    if (data != null) {
                        ApiResult<DevAllBean> apiResult = new ApiResult<>();
                        apiResult.setData(data);
                        apiResult.setCode(0);
                        callback.call(apiResult);
                    }

                    DeviceApiService.getInstance().getAllDevices(userId).subscribe(
                            new Action1<ApiResult<DevAllBean>>() {
                                @Override
                                public void call(final ApiResult<DevAllBean> devAll) {

                                    if (devAll == null) {
                                        callback.call(null);
                                        return;
                                    }
                                    if (devAll.getCode() == 0) {

                                        final DevAllBean devAllBean = devAll.getData();

                                        try {
                                            if (devAllBean != null) {
                                                devAllBean.setUserId(userId);
                                                clearLocalData();
                                                Logc.d("========从网络获取");
                                                saveToDatabase(devAllBean);
                                                devAll.setData(devAllBean);

                                            } else {
                                                Logc.d("========从数据库获取");
                                            }

                                        } catch (Exception e) {
                                        } finally {
                                            callback.call(devAll);
                                        }
                                    } else {
                                        ApiResult<DevAllBean> apiResult = new ApiResult<>();
                                        apiResult.setCode(devAll.getCode());
                                        apiResult.setMsg(devAll.getMsg());
                                        apiResult.setData(null);
                                        callback.call(apiResult);
                                    }
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    errorCallback.call(throwable);
                                }
                            });
                } else {
                    ApiResult<DevAllBean> apiResult = new ApiResult<>();
                    apiResult.setCode(result.getCode());
                    apiResult.setMsg(result.getMsg());
                    apiResult.setData(null);
                    callback.call(apiResult);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                String userId = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), userBeanKey);
                if (!TextUtils.isEmpty(userId)) {
                    DevAllBean data = DevAllBean.getData(userId);
                    if (data != null) {
                        ApiResult<DevAllBean> apiResult = new ApiResult<>();
                        apiResult.setData(data);
                        apiResult.setCode(0);
                        callback.call(apiResult);
                        return;
                    }
                }
                errorCallback.call(throwable);
            }
        });
    }

    /**
     * Child tables (products, brands, types) are cleared before the parent table. The static
     * DevAllBean.data field is reset as well.
     */
    private void clearLocalData() {
        new Delete().from(DevProductBean.class).execute();
        new Delete().from(DevBrandBean.class).execute();
        new Delete().from(DevTypeIdBean.class).execute();
        new Delete().from(DevAllBean.class).execute();
        DevAllBean.data = null;
    }

    /**
     * Only a DevAllBean is stored; null and any other type are ignored. The write happens on a new
     * thread, so this returns before any row exists.
     */
    private void saveToDatabase(Object object) {
        if (object == null) {
            return;
        }

        if (object instanceof DevAllBean) {
            final DevAllBean allBean = (DevAllBean) object;
            allBean.setAppId(AppConstant.APPID);


            new Thread(new Runnable() {
                @Override
                public void run() {
                    // All rows go into one transaction, so the catalogue is committed whole or not
                    // at all.
                    ActiveAndroid.beginTransaction();
                    try {

                        // The parent is saved first so each child below can be linked to a saved
                        // row.
                        allBean.save();

                        List<DevTypeIdBean> deviceTypeVos = allBean.getDeviceTypeVos();
                        if (deviceTypeVos == null) {
                            // Returning here skips setTransactionSuccessful, so endTransaction in
                            // finally rolls back the bean row saved above.
                            return;
                        }

                        for (DevTypeIdBean typeIdBean : deviceTypeVos) {
                            // Each link is set before save, so the stored child row references its
                            // parent.
                            typeIdBean.setDevAllBean(allBean);
                            typeIdBean.save();
                            List<DevProductBean> products = typeIdBean.getProduct();
                            if (products != null) {
                                for (DevProductBean product : products) {
                                    product.setDevTypeIdBean(typeIdBean);
                                    product.save();
                                }
                            }

                            // Brands are stored per type, and each brand's products are stored
                            // under it.
                            List<DevBrandBean> brands = typeIdBean.getBrand();
                            if (brands != null) {
                                for (DevBrandBean brandBean : brands) {
                                    brandBean.setDevTypeIdBean(typeIdBean);
                                    brandBean.save();
                                    List<DevProductBean> brandProducts = brandBean.getProduct();
                                    if (brandProducts != null) {
                                        for (DevProductBean brandProduct : brandProducts) {
                                            brandProduct.setDevBrandBean(brandBean);
                                            // Brand products get both a brand and a type link,
                                            // while type-level products above get only the type
                                            // link.
                                            brandProduct.setDevTypeIdBean(typeIdBean);
                                            brandProduct.save();
                                        }
                                    }
                                }

                            }
                        }

                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        // Always ends the transaction; it commits only if setTransactionSuccessful
                        // was reached, and any exception rolls back.
                        ActiveAndroid.endTransaction();
                        Logc.d("========数据入库完毕");
                    }
                }
            }).start();

        }
    }
}
