/*
 * Generic parser that turns a scanned QR string into a value of type T.
 */
package com.calsalio.bind.sdk.qrcode.decode;

/**
 * Description: 二维码解析
 *
 */

public interface OnHeTQrDecoder<T> {


    T onDecode(String qrStr);

}
