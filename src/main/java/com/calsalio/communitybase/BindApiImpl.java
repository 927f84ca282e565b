/*
 * Turns each device-binding and device-query call into a DeviceApiService request and reports the
 * outcome through the given IHttpCallback. Every method subscribes with three RxJava actions: the
 * result action maps an ApiResult to onResponse or onFailed, the error action maps a thrown error
 * to onFailed, and the completion action calls onComplete. Code 0 means success; a null result,
 * and in most methods null data, is reported as failure code 1, while a nonzero code is passed on
 * with the server message. RxJava calls either the error action or the completion action, so
 * onComplete never follows a thrown failure.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.ParamValueBean;
import com.calsalio.bind.util.UrlFormatter;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ServerInfoBean;
import com.calsalio.module.util.Logc;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * <b>Description:绑定模块的业务逻辑请求类</b>
 */
public class BindApiImpl extends HetHttpApiImpl {


    /**
     * Binds by uuid, with the scene mode sent as a string ahead of it; on code 0 with data, the
     * BindSucessBean itself goes to onResponse.
     */
    @Override
    public void bind(String uuid, int sceneMode, final IHttpCallback callback) {
        DeviceApiService.getInstance().bindByMac(String.valueOf(sceneMode),uuid).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> bindSucessBeanApiResult) {
                // A null result is reported with code 1, the same code used for missing data, so
                // callers cannot tell these two cases apart by the code alone.
                if (bindSucessBeanApiResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (bindSucessBeanApiResult.getCode() == 0) {
                        BindSucessBean data = bindSucessBeanApiResult.getData();
                        if (data == null) {
                            callback.onFailed(1, new Exception("response is null"));
                        } else {
                            callback.onResponse(data);
                        }
                    } else {
                        // A nonzero server code is passed on unchanged, with the server message as
                        // the exception text.
                        callback.onFailed(bindSucessBeanApiResult.getCode(), new Exception(bindSucessBeanApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any error signalled by the request ends up here and is reported as -1, with the
                // original throwable.
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                // Reached only when the request finished normally, after the result action has
                // run.
                callback.onComplete();
            }
        });

    }

    /**
     * Passes type, model, the four numeric fields and extraInfo to bindWithType in the same order;
     * the result handling is the same as in the uuid overload.
     */
    @Override
    public void bind(int type, String model, int internal, int brandId, int lang, int screen, String extraInfo, final IHttpCallback callback) {
        DeviceApiService.getInstance().bindWithType(type, model, internal, brandId, lang, screen, extraInfo).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> bindSucessBeanApiResult) {
                if (bindSucessBeanApiResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (bindSucessBeanApiResult.getCode() == 0) {
                        BindSucessBean data = bindSucessBeanApiResult.getData();
                        if (data == null) {
                            callback.onFailed(1, new Exception("response is null"));
                        } else {
                            callback.onResponse(data);
                        }
                    } else {
                        callback.onFailed(bindSucessBeanApiResult.getCode(), new Exception(bindSucessBeanApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });

    }

    /**
     * Passes type, mac and model unchanged to bindByImei and returns the whole BindSucessBean on
     * success.
     */
    @Override
    public void bind(int type, String mac, String model, final IHttpCallback callback) {
        DeviceApiService.getInstance().bindByImei(type, mac, model).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> bindSucessBeanApiResult) {
                if (bindSucessBeanApiResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (bindSucessBeanApiResult.getCode() == 0) {
                        BindSucessBean data = bindSucessBeanApiResult.getData();
                        if (data == null) {
                            callback.onFailed(1, new Exception("response is null"));
                        } else {
                            callback.onResponse(data);
                        }
                    } else {
                        callback.onFailed(bindSucessBeanApiResult.getCode(), new Exception(bindSucessBeanApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });

    }

    /**
     * Looks up one parameter by key and hands back only the bean's value, not the ParamValueBean.
     */
    @Override
    public void getHetValueForKey(String key, final IHttpCallback callback) {
        DeviceApiService.getInstance().getParamValue(key).subscribe(new Action1<ApiResult<ParamValueBean>>() {
            @Override
            public void call(ApiResult<ParamValueBean> paramValueBeanApiResult) {
                if (paramValueBeanApiResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (paramValueBeanApiResult.getCode() == 0) {
                        ParamValueBean data = paramValueBeanApiResult.getData();
                        if (data == null) {
                            // Unlike the bind calls, missing data counts as success here:
                            // onResponse receives null, so callers must handle a null value.
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(data.getValue());
                        }
                    } else {
                        callback.onFailed(paramValueBeanApiResult.getCode(), new Exception(paramValueBeanApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });

    }

    /**
     * Fetches the default device list; an empty list is still a success, and only a null list
     * fails with code 1.
     */
    @Override
    public void getDeviceList(final IHttpCallback callback) {
        DeviceApiService.getInstance().listDefaultDevices().subscribe(new Action1<ApiResult<List<DeviceBean>>>() {
            @Override
            public void call(ApiResult<List<DeviceBean>> deviceBeansApiResult) {
                if (deviceBeansApiResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (deviceBeansApiResult.getCode() == 0) {
                        List<DeviceBean> data = deviceBeansApiResult.getData();
                        if (data == null) {
                            callback.onFailed(1, new Exception("response is null"));
                        } else {
                            callback.onResponse(data);
                        }
                    } else {
                        callback.onFailed(deviceBeansApiResult.getCode(), new Exception(deviceBeansApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });

    }

    /**
     * Queries one device by mac and hands the DeviceBean to onResponse.
     */
    @Override
    public void getBindState(String mac, final IHttpCallback callback) {
        DeviceApiService.getInstance().getDevice(mac).subscribe(new Action1<ApiResult<DeviceBean>>() {
            @Override
            public void call(ApiResult<DeviceBean> deviceBeanApiResult) {
                if (deviceBeanApiResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (deviceBeanApiResult.getCode() == 0) {
                        DeviceBean data = deviceBeanApiResult.getData();
                        if (data == null) {
                            callback.onFailed(1, new Exception("response is null"));
                        } else {
                            callback.onResponse(data);
                        }
                    } else {
                        callback.onFailed(deviceBeanApiResult.getCode(), new Exception(deviceBeanApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only this method logs the error, and it reports it with code 2 instead of the -1
                // used by the others.
                Logc.d("getBindState.Throwable");
                callback.onFailed(2, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });

    }

    /**
     * Sends fakeUuid, model, buildId and state to checkFirmwareVersion; the ApiResult is untyped,
     * so getData is passed on as a plain Object.
     */
    @Override
    public void setBleVersion(String fakeUuid, int model, String buildId, int state, final IHttpCallback callback) {
        DeviceApiService.getInstance().checkFirmwareVersion(fakeUuid, model, buildId, state).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult hetIOResult) {
                if (hetIOResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (hetIOResult.getCode() == 0) {
                        // There is no null-data check here: code 0 with no data still reaches
                        // onResponse, with null.
                        callback.onResponse(hetIOResult.getData());
                    } else {
                        callback.onFailed(hetIOResult.getCode(), new Exception(hetIOResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });

    }

    /**
     * Reports a service value and parameter through reportDevice; as in setBleVersion, success
     * passes on whatever data came back, null included.
     */
    @Override
    public void configSet(String serviceValue, String serviceParam, final IHttpCallback callback) {
        DeviceApiService.getInstance().reportDevice(serviceValue, serviceParam).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (result.getCode() == 0) {
                        callback.onResponse(result.getData());
                    } else {
                        callback.onFailed(result.getCode(), new Exception(result.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });

    }

    /**
     * Fetches the HTML5 config value and formats it with face through UrlFormatter; onResponse
     * receives the formatted URL string.
     */
    @Override
    public void getDevGuideUrl(Object face, final IHttpCallback callback) {
        DeviceApiService.getInstance().getHtml5Config().subscribe(new Action1<ApiResult<ParamValueBean>>() {
            @Override
            public void call(ApiResult<ParamValueBean> paramValueApiResult) {
                if (paramValueApiResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (paramValueApiResult.getCode() == 0) {
                        ParamValueBean data = paramValueApiResult.getData();
                        if (data == null) {
                            callback.onFailed(1, new Exception("response is null"));
                        } else {
                            String url = UrlFormatter.format(data.getValue(), face);
                            callback.onResponse(url);
                        }
                    } else {
                        callback.onFailed(paramValueApiResult.getCode(), new Exception(paramValueApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });

    }

    /**
     * Fetches the server info as a ServerInfoBean; null data fails with code 1.
     */
    @Override
    public void getBindConfig(final IHttpCallback callback) {
        DeviceApiService.getInstance().getServerInfo().subscribe(new Action1<ApiResult<ServerInfoBean>>() {
            @Override
            public void call(ApiResult<ServerInfoBean> bindConfigApiResult) {
                if (bindConfigApiResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (bindConfigApiResult.getCode() == 0) {
                        ServerInfoBean data = bindConfigApiResult.getData();
                        if (data == null) {
                            callback.onFailed(1, new Exception("response is null"));
                        } else {
                            callback.onResponse(data);
                        }
                    } else {
                        callback.onFailed(bindConfigApiResult.getCode(), new Exception(bindConfigApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });

    }

    private String parseVersionCode(String verCode) {
        int version = 0;
        try {
            if(verCode != null && verCode.length() > 6){
                verCode = verCode.substring(0,6);
            }
            // A null verCode makes this line throw, but the return in finally discards that
            // exception too, so null also yields 0.
            version = Integer.parseInt(verCode.replaceAll("\\.", "").replace("V", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally{
            return String.valueOf(version);
        }
    }

    /**
     * Binds with a username, password and bind code; on success only the device id from the
     * BindSucessBean goes to onResponse, not the bean.
     */
    @Override
    public void bindForBindCode(String username, String password, String bindcode, final IHttpCallback callback){
        DeviceApiService.getInstance().bindDevice(username, password, bindcode).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> stringApiResult) {
                if (stringApiResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (stringApiResult.getCode() == 0) {
                        BindSucessBean data = stringApiResult.getData();
                        if (data == null) {
                            callback.onFailed(1, new Exception("response is null"));
                        } else {
                            callback.onResponse(data.getDeviceId());
                        }
                    } else {
                        callback.onFailed(stringApiResult.getCode(), new Exception(stringApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });

    }

    /**
     * Binds with a device id, client id and bind code through bindWithParam and returns the whole
     * BindSucessBean.
     */
    @Override
    public void bindForCLink(String deviceId, String clientId, String bindcode, final IHttpCallback callback) {
        DeviceApiService.getInstance().bindWithParam(deviceId, clientId, bindcode).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> bindSucessBeanApiResult) {
                if (bindSucessBeanApiResult == null) {
                    callback.onFailed(1, new Exception("response is null"));
                } else {
                    if (bindSucessBeanApiResult.getCode() == 0) {
                        BindSucessBean data = bindSucessBeanApiResult.getData();
                        if (data == null) {
                            callback.onFailed(1, new Exception("response is null"));
                        } else {
                            callback.onResponse(data);
                        }
                    } else {
                        callback.onFailed(bindSucessBeanApiResult.getCode(), new Exception(bindSucessBeanApiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }
}
