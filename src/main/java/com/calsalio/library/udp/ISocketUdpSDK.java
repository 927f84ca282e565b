/*
 * Contract for a UDP channel: start receiving into a callback, send raw or command-tagged bodies,
 * then stop.
 */
package com.calsalio.library.udp;

public interface ISocketUdpSDK {
    void startUdp(OnSocketUdpDataCallback dataRecvListener);

    void send(String ip, int port, byte[] body);

    void send(String ip, int port, short command, byte[] body);

    void send(Object body);

    void send(Object obj, short command, byte[] body);

    void stopUdp();
}
