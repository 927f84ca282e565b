/*
 * Base for threads that receive UDP datagrams on a given socket. stopReceiving clears the running
 * flag and closes the socket if it is bound and still open.
 */
package com.calsalio.communitybase;

import com.calsalio.ikecin.udp.bean.PacketBuffer;

import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class UdpReceiveThread extends Thread {
    /**
     * Both queues are static, so every instance of every subclass shares the same receive and send
     * queues.
     */
    protected static BlockingQueue<PacketBuffer> receiveQueue = new LinkedBlockingQueue<>();

    protected static BlockingQueue<PacketBuffer> sendQueue = new LinkedBlockingQueue<>();


    protected boolean running = true;

    public void stopReceiving() {
        this.running = false;
        if (this.socket != null) {
            if (this.socket.isBound() && !this.socket.isClosed()) {
                this.socket.close();
            }
        }
    }

    protected DatagramSocket socket;

    protected int port;

    public UdpReceiveThread(DatagramSocket socket) {
        this.socket = socket;
        if (null != socket) {
            int localPort = socket.getLocalPort();
            // The port is copied only when the socket reports a positive local port; otherwise
            // port keeps its default of 0.
            if (localPort > 0) {
                this.port = localPort;
            }
        }
    }

    public UdpReceiveThread() {
    }
}
