package com.calsalio.ikecin.udp.callback;

import com.calsalio.ikecin.udp.bean.PacketBuffer;

/**
 * 描述：数据接收
 */
public interface IRecevie {

    /**
     * @param packetBuffer 接收到的数据包
     */
    void onRecevie(PacketBuffer packetBuffer);

}
