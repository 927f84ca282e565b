package com.calsalio.bind.sdk.qrcode.decode;

import com.calsalio.bind.sdk.qrcode.bean.QrCodeBean;

/**
 * Description: 二维码解析
 *
 */

public interface OnQrDecoder extends OnHeTQrDecoder<QrCodeBean> {


}
