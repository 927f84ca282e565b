/*
 * Turns a scanned QR string into a product lookup and reports the outcome to one decode listener.
 * Scanning itself is delegated to a pluggable IQrScanSDK. handleQrCode tries the custom
 * interceptor, then QrResultDecoder, an optional custom decoder and any IQrResultInterceptor
 * components; the resulting command picks the lookup path in dispatchResult. Commands 1 and 3
 * query the server by product code, 2 queries by barcode, and 0 hands over an already decoded
 * product with no request. The scan SDK, interceptor, decoder and listener are singleton fields,
 * so each setter affects every later call.
 */
package com.calsalio.bind.sdk;

import android.content.Context;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.qrcode.bean.HeTQrResultBean;
import com.calsalio.bind.sdk.qrcode.bean.QrCodeBean;
import com.calsalio.bind.sdk.qrcode.callback.IQrScanSDK;
import com.calsalio.bind.sdk.qrcode.callback.OnQrCodeDecodeListener;
import com.calsalio.bind.sdk.qrcode.callback.OnQrCodeInterceptor;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.OnScanErrorCallback;
import com.calsalio.bind.sdk.qrcode.decode.OnQrDecoder;
import com.calsalio.bind.util.DeviceTypeUtil;
import com.calsalio.communitybase.ComponentLoader;
import com.calsalio.communitybase.DeviceApiService;
import com.calsalio.communitybase.QrResultDecoder;
import com.calsalio.module.api.qr.IQrResultInterceptor;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class QrScanManager {

    private static QrScanManager   instance;

    /**
     * Lazily creates the one shared manager, using a class lock so two first callers do not create
     * two instances.
     */
    public static QrScanManager getInstance() {
        if (instance == null) {
            synchronized (QrScanManager.class) {
                if (instance == null) {
                    instance = new QrScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * Gets the first look at every code; returning true consumes it and skips decoding and
     * dispatch.
     */
    private OnQrCodeInterceptor    interceptor;
    /**
     * Consulted only when the built-in decoder yields QrCodeBean data.
     */
    private OnQrDecoder            qrDecoder;
    private OnQrCodeDecodeListener decodeListener;
    /**
     * While null, every startQrScan overload does nothing.
     */
    private IQrScanSDK             scanSdk;


    public void setScanSdk(IQrScanSDK scanSdk) {
        this.scanSdk = scanSdk;
    }

    /**
     * Every overload funnels into the six-argument version. From this one, the defaults are
     * scanType 0, no error callback, needAlbum true and isChange false.
     */
    public void startQrScan(Context context, OnQrScanListener onQrScanListener) {
        startQrScan(context, onQrScanListener, 0);
    }

    public void startQrScan(Context context, OnQrScanListener onQrScanListener, int scanType) {
        startQrScan(context, onQrScanListener, null, scanType);
    }

    /**
     * The boolean named needCallBack here reaches the scan SDK as its needAlbum argument.
     */
    public void startQrScan(Context context, OnQrScanListener onQrScanListener, boolean needCallBack) {
        startQrScan(context, onQrScanListener, 0, needCallBack);
    }

    public void startQrScan(Context context, OnQrScanListener onQrScanListener, int scanType, boolean needCallBack) {
        startQrScan(context, onQrScanListener, null, scanType, needCallBack);
    }

    public void startQrScan(Context context, OnQrScanListener onQrScanListener, OnScanErrorCallback errorCallback, int scanType) {
        startQrScan(context, onQrScanListener, errorCallback, scanType, true);
    }

    public void startQrScan(Context context, OnQrScanListener onQrScanListener, OnScanErrorCallback errorCallback, int scanType, boolean needCallBack) {
        startQrScan(context, onQrScanListener, errorCallback, scanType, needCallBack, false);
    }

    /**
     * The only overload that calls the scan SDK.
     */
    public void startQrScan(Context context, final OnQrScanListener onQrScanListener, final OnScanErrorCallback errorCallback, int scanType, final boolean needAlbum, boolean isChange) {
        if (scanSdk != null) {
            scanSdk.startQrScan(context, onQrScanListener, errorCallback, scanType, needAlbum, isChange);
        }

    }



    /**
     * Returns true when the interceptor consumed the code or a result was built. Lookups run
     * asynchronously, so true does not mean a product was found.
     */
    public boolean handleQrCode(String qr) {
        if (interceptor != null) {
            boolean result = interceptor.onQrCode(qr);
            if (result) {
                return result;
            }
        }

        HeTQrResultBean qrResultBean = new QrResultDecoder().onDecode(qr);

        // The custom decoder replaces the built-in result only when it returns non-null; its
        // result is tagged command 3. On null, the built-in result is kept.
        if (qrResultBean != null && qrResultBean.getData() instanceof QrCodeBean && qrDecoder != null) {
            QrCodeBean qrCodeBean = qrDecoder.onDecode(qr);
            if (qrCodeBean != null) {
                qrResultBean = new HeTQrResultBean();
                qrResultBean.setCommand(3);
                qrResultBean.setData(qrCodeBean);
            }
        } else {
            // Reached when the built-in result is null, does not carry QrCodeBean data, or there
            // is no custom decoder. Every component returning anything but -1 replaces the result
            // with command 2 carrying the raw string, even over a usable built-in result. The loop
            // variable shadows the interceptor field.
            List<IQrResultInterceptor> list = ComponentLoader.createAll(IQrResultInterceptor.class);
            if (list != null && !list.isEmpty()) {
                for (IQrResultInterceptor interceptor : list) {
                    if (interceptor != null) {
                        int ret = interceptor.onInterceptor(qr);
                        if (ret != -1) {
                            qrResultBean = new HeTQrResultBean();
                            qrResultBean.setCommand(2);
                            qrResultBean.setData(qr);
                        }
                    }
                }
            }
        }

        if (qrResultBean != null) {
            // The raw string is attached so the lookup callbacks can copy it onto the product.
            qrResultBean.setQrCode(qr);
        }
        // A null result dispatches nothing and makes the method return false.
        dispatchResult(qrResultBean);
        return qrResultBean != null;
    }


    private void dispatchResult(HeTQrResultBean qrResultBean) {
        if (qrResultBean == null) {
            return;
        }
        // The command selects the lookup path; commands other than 0 to 3 are ignored.
        switch (qrResultBean.getCommand()) {
            case 1:
            case 3:

                // Data of any other type leads to no listener call at all.
                if (qrResultBean.getData() instanceof QrCodeBean) {
                    final QrCodeBean data = (QrCodeBean) qrResultBean.getData();
                    if (decodeListener != null) {
                        // onPreExecute precedes the request. RxJava calls either the error action
                        // or the completion action, so onCompleteExecute does not follow
                        // onException.
                        decodeListener.onPreExecute();
                    }
                    // The product code is String.valueOf(getA()) on the decoded bean, and the
                    // second argument is passed as null.
                    DeviceApiService.getInstance().getProductByCode(String.valueOf(data.getA()), null).subscribe(new Action1<ApiResult<DevProductBean>>() {
                                @Override
                                public void call(ApiResult<DevProductBean> apiResult) {
                                    if (apiResult.getCode() == 0) {
                                        DevProductBean devProductBean = apiResult.getData();
                                        // Code 0 with null data produces no onDecode or
                                        // onException; only completion is reported.
                                        if (devProductBean != null) {
                                            // The product takes its MAC address from getM() and
                                            // its IMEI from getI() of the decoded code.
                                            devProductBean.setDeviceMacAddr(data.getM());
                                            devProductBean.setImei(data.getI());
                                            devProductBean.setQrCode(qrResultBean.getQrCode());
                                            // Supported bind types are reported as CODE_ONE and
                                            // all others as CODE_TWO.
                                            if (DeviceTypeUtil.isSupportedType(devProductBean.getBindType())) {
                                                if (decodeListener != null) {
                                                    decodeListener.onDecode(OnQrCodeDecodeListener.CODE_ONE, devProductBean);
                                                }
                                            } else {
                                                if (decodeListener != null) {
                                                    decodeListener.onDecode(OnQrCodeDecodeListener.CODE_TWO, devProductBean);
                                                }
                                            }
                                        }
                                    } else {
                                        if (decodeListener != null) {
                                            decodeListener.onException(new Exception(apiResult.getMsg()));
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (decodeListener != null) {
                                        decodeListener.onException(throwable);
                                    }
                                }
                            },
                            new Action0() {
                                @Override
                                public void call() {
                                    if (decodeListener != null) {
                                        decodeListener.onCompleteExecute();
                                    }
                                }
                            });
                }
                break;
            case 2:
                if (qrResultBean.getData() instanceof String) {
                    String data = (String) qrResultBean.getData();
                    if (decodeListener != null) {
                        decodeListener.onPreExecute();
                    }
                    DeviceApiService.getInstance().getProductByBarCode(data).subscribe(new Action1<ApiResult<DevProductBean>>() {
                                @Override
                                public void call(ApiResult<DevProductBean> apiResult) {
                                    if (apiResult.getCode() == 0) {
                                        // Unlike commands 1 and 3, a success with no product is
                                        // reported as an exception here.
                                        if (apiResult.getData() == null) {
                                            if (decodeListener != null) {
                                                decodeListener.onException(new Exception("qr code is error rule"));
                                            }
                                            return;
                                        }
                                        DevProductBean data = apiResult.getData();
                                        if (data != null) {
                                            // For command 2 the result data is the raw scanned
                                            // string, so the product keeps the full code.
                                            data.setQrCode((String) qrResultBean.getData());
                                            if (decodeListener != null) {
                                                // Barcode matches are always reported as CODE_TWO.
                                                decodeListener.onDecode(OnQrCodeDecodeListener.CODE_TWO, data);
                                            }
                                        }
                                    } else {
                                        if (decodeListener != null) {
                                            decodeListener.onException(new Exception(apiResult.getMsg()));
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (decodeListener != null) {
                                        decodeListener.onException(throwable);
                                    }
                                }
                            },
                            new Action0() {
                                @Override
                                public void call() {
                                    if (decodeListener != null) {
                                        decodeListener.onCompleteExecute();
                                    }
                                }
                            });
                }
                break;
            case 0:

                // Delivered synchronously with CODE_NONE, with no onPreExecute or
                // onCompleteExecute around it.
                if (qrResultBean.getData() instanceof DevProductBean) {
                    DevProductBean data = (DevProductBean) qrResultBean.getData();
                    if (decodeListener != null) {
                        decodeListener.onDecode(OnQrCodeDecodeListener.CODE_NONE, data);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setInterceptor(OnQrCodeInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setQrDecoder(OnQrDecoder qrDecoder) {
        this.qrDecoder = qrDecoder;
    }

    /**
     * The field is read when each callback fires, so replacing the listener during a request
     * redirects its result. With null, results are dropped.
     */
    public void setDecodeListener(OnQrCodeDecodeListener decodeListener) {
        this.decodeListener = decodeListener;
    }


}
