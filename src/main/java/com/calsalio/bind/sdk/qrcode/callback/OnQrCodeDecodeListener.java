/*
 * Callback for one QR decode run, with hooks before and after decoding and an exception hook.
 * onDecode passes an int code and the matched product. Three constants, numbered 0 to 2, are
 * declared alongside.
 */
package com.calsalio.bind.sdk.qrcode.callback;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * description:二维码解码的回调
 */
public interface OnQrCodeDecodeListener {
    int CODE_NONE = 0;

    int CODE_ONE = 1;

    int CODE_TWO = 2;

    /**
     * 解码之前的回调
     */
    void onPreExecute();

    /**
     * 解码结果回调
     *
     * @param codes         结果标识
     * @param devProductBean 匹配的产品信息
     */
    void onDecode(int codes, DevProductBean devProductBean);

    /**
     * 解码完成回调
     */
    void onCompleteExecute();

    /**
     * 解码异常回调
     *
     * @param throwable
     */
    void onException(Throwable throwable);
}
