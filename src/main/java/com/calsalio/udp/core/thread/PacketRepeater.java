/*
 * Resends one packet through UdpManager a set number of times on a background thread, pausing 200
 * ms after each send. The running flag tells callers whether a run is in progress. setPacket and
 * setRepeatCount should be called before startScan, because the thread reads both while it loops.
 */
package com.calsalio.udp.core.thread;

import com.calsalio.udp.core.UdpManager;
import com.calsalio.udp.wifi.model.PacketModel;

//---------------------------------------------------------------------------------
// 报文重发器
//---------------------------------------------------------------------------------
public class PacketRepeater
{
    private boolean running = false;
    private PacketModel packet = null;

    private int repeatCount = 5;

    private void startScanThread()
    {
        Thread scanThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // With the default count of 5, a run sends five times and takes about one
                    // second. Clearing running stops it before the next send. A null packet lets
                    // the loop count through without sending or sleeping.
                    for (int count = 0; count < repeatCount; count++)
                    {
                        if (!running)
                            return;

                        if (packet != null)
                        {
                            UdpManager.getInstance().send(packet);
                            Thread.sleep(200);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    // Cleared even after an error, so the next startScan call can run.
                    running = false;
                }
            }
        }, "ScanThread");

        scanThread.start();
    }

    public void startScan() // start for Scan
    {
        // The flag is set before the thread starts, so isRunning reports true at once. startScan
        // does not check the flag, so calling it during a run starts a second thread.
        running = true;
        startScanThread();
    }

    public void setRepeatCount(int count)
    {
        this.repeatCount = count;
    }

    public void setPacket(PacketModel packet)
    {
        this.packet = packet;
    }

    public boolean isRunning()
    {
        return running;
    }
}
