package com.meltezo.ikecin.udp.callback;

import com.meltezo.ikecin.udp.bean.PacketBuffer;

/**
 * 功    能：数据接收
 */
public interface IRecevie {
    /**
     * @param data 回调接收到的数据
     */
    void onRecevie(PacketBuffer data);
}
