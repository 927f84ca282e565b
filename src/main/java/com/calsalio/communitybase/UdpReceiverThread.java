/*
 * Base for a thread that works with a UDP socket: it holds the socket, its local port and a
 * running flag that subclass loops can check. Both packet queues are static, so every instance in
 * the process shares one receive queue and one send queue. shutdown clears the flag and closes the
 * socket.
 */
package com.calsalio.communitybase;

import com.meltezo.ikecin.udp.bean.PacketBuffer;

import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class UdpReceiverThread extends Thread {
    protected static BlockingQueue<PacketBuffer> receiveQueue = new LinkedBlockingQueue<>();
    protected static BlockingQueue<PacketBuffer> sendQueue = new LinkedBlockingQueue<>();
    protected boolean running = true;
    protected DatagramSocket socket;
    protected int localPort;

    public UdpReceiverThread() {
    }

    public UdpReceiverThread(DatagramSocket socket) {
        this.socket = socket;
        if (socket != null) {
            int _port = socket.getLocalPort();
            // getLocalPort gives -1 for a closed socket and 0 for an unbound one, so localPort is
            // kept only for a real port and otherwise stays 0.
            if (_port > 0) {
                localPort = _port;
            }
        }
    }


    public void shutdown() {
        running = false;
        // Closing the socket makes a thread blocked in receive throw a SocketException, which lets
        // a loop waiting on the socket see that running is false.
        if (socket != null && socket.isBound() && !socket.isClosed()) {
            socket.close();
        }
    }
}
