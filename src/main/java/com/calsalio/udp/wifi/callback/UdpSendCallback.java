package com.calsalio.udp.wifi.callback;

/**
 * 局域网发送结果回调，attachment 为发送的数据包
 */
public interface UdpSendCallback {

    void onSuccess(int statusCode, Object attachment);

    void onFailed(int statusCode, Object attachment, Throwable throwable);
}
