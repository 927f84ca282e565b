/*
 * Receives each decoded UDP payload of type T from the socket layer.
 */
package com.calsalio.library.udp;

public interface OnSocketUdpDataCallback<T> {
    void onSocketUdpDataRecv(T data);
}
