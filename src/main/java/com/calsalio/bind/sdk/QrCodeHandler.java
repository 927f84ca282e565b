package com.calsalio.bind.sdk;

/**
 * 处理扫到的二维码，交给 {@link QrScanManager} 解析
 */
public class QrCodeHandler {

    private static final QrCodeHandler instance = new QrCodeHandler();

    public static QrCodeHandler getInstance() {
        return instance;
    }

    /**
     * 认得的码返回true
     */
    public boolean handle(String qr) {
        return QrScanManager.getInstance().handleQrCode(qr);
    }
}
