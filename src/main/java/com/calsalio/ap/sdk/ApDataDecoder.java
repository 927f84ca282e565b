package com.calsalio.ap.sdk;

import com.calsalio.ap.sdk.util.AesCrypto;

/**
 * 解开设备热点回复中的加密数据（十六进制的AES密文）
 */
public class ApDataDecoder {

    public String decode(String data) {
        if (data == null || data.isEmpty()) {
            return data;
        }
        return AesCrypto.getInstance().decryptHex(data);
    }
}
