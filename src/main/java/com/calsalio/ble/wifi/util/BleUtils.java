/*
 * Helpers for BLE discovery and sending: matching an advertised device against the wanted device
 * type, copying scan details into the module bean, and splitting outgoing bytes into 20-byte
 * packets. onFilter relies on parseDeviceType to store the type ids parsed from the advertised
 * name before it compares them.
 */
package com.calsalio.ble.wifi.util;

import android.text.TextUtils;

import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;

import java.util.LinkedList;
import java.util.Queue;

public class BleUtils {

    /**
     * A device passes only when its vendor number equals String.valueOf(0xFFFF), that is "65535",
     * and the type and subtype ids parsed from its name equal the module bean's as decimal
     * strings; the boolean from parseDeviceType is ignored, only the ids it stores count.
     */
    public static boolean onFilter(BelDetailBean belDetailBean, ModuleBean moduleBean) {
        if (belDetailBean == null) return false;
        parseDeviceType(belDetailBean, belDetailBean.getName(), moduleBean);
        if (TextUtils.isEmpty(belDetailBean.getVendorNumber())) return false;
        if (belDetailBean.getVendorNumber().equalsIgnoreCase(String.valueOf(0xFFFF))) {
            if (moduleBean != null) {
                if (belDetailBean.getDevTypeId().equalsIgnoreCase(String.valueOf(moduleBean.getDevType()))) {
                    if (belDetailBean.getDevSubTypeId().equalsIgnoreCase(String.valueOf(moduleBean.getDevSubType()))) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {

            return false;
        }
    }


    /**
     * Brand id becomes 1 when blank or 0, so "" and "0" both give 1 while "7" gives 7; a
     * non-numeric brand id makes Integer.valueOf throw. Bind type is always set to 2.
     */
    public static void parseData(BelDetailBean belDetailBean, ModuleBean moduleBean){
        String name=belDetailBean.getName();
        String mac=belDetailBean.getMac();
        String devTypeId=belDetailBean.getDevTypeId();
        String subDevTypeId=belDetailBean.getDevSubTypeId();
        String brandId=belDetailBean.getBrandId();
        String deviceCode=belDetailBean.getDeviceCode();
        String signal=String.valueOf(belDetailBean.getSignal());

        moduleBean.setDevMacAddr(mac);
        moduleBean.setModule(belDetailBean);
        moduleBean.setBindType(2);
        if(TextUtils.isEmpty(brandId)){
            moduleBean.setBrandId(1);
        }else{
            int brandIdIntValue=Integer.valueOf(brandId);
            if(brandIdIntValue==0){
                brandIdIntValue=1;
            }
            moduleBean.setBrandId(brandIdIntValue);
        }
    }


    /**
     * The text after the first underscore needs at least six hex digits: for "ABC_001A05" the
     * first four, "001A", give type 26 and the next two, "05", give subtype 5, stored on the bean
     * as "26" and "5" before comparing with the module bean.
     */
    public static boolean parseDeviceType(BelDetailBean belDetailBean, String name, ModuleBean moduleBean) {
        if (TextUtils.isEmpty(name)) return false;
        String[] nameArr = name.split("_");
        if (nameArr == null || nameArr.length <= 1) {
            return false;
        }
        String devModel = nameArr[1];
        if (devModel.length() < 6) return false;
        String typeStr = devModel.substring(0, 4);//取前4个字符
        String subTypeStr = devModel.substring(4, 6);//取第5、6个字符
        int type;
        int subType;
        try {
            type = Integer.parseInt(typeStr, 16);
            subType = Integer.parseInt(subTypeStr, 16);
            belDetailBean.setDevTypeId(type+"");
            belDetailBean.setDevSubTypeId(subType+"");
            if (moduleBean.getDevType() == type && moduleBean.getDevSubType() == subType) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Non-hex characters make parseInt throw; the failure is logged and returns false.
            Logc.d("uu==== parseDeviceType:" + name + " exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 协议把大于20字节的数据分包发送
     * @param sendBytes
     */
    public static Queue<DataInfo> splitPacketFor20Byte(byte[] sendBytes) {
        // A 45-byte array becomes packets of 20, 20 and 5 bytes in order, each marked SEND; null
        // gives an empty queue, while an empty array still yields one packet with no data because
        // the do-while runs once.
        int offset = 0; //偏移量
        DataInfo sendDataInfo;
        byte[] tempBuffer;
        byte[] buffer;
        Queue<DataInfo> dataQueue = new LinkedList<>();//存放截取组好的字节数
        if (sendBytes != null) {
            //步骤1：截取分包字节,并把组好包后的字节递交到上层处理
            do {
                tempBuffer = new byte[sendBytes.length - offset];
                System.arraycopy(sendBytes, offset, tempBuffer, 0, sendBytes.length
                        - offset);
                if (sendBytes.length - offset <= 20) {
                    buffer = new byte[sendBytes.length - offset];
                    System.arraycopy(tempBuffer, 0, buffer, 0, sendBytes.length
                            - offset);
                    offset += sendBytes.length - offset;
                } else {
                    buffer = new byte[20];
                    System.arraycopy(sendBytes, offset, buffer, 0, 20);
                    offset += 20;
                }
                //组装塞包字节
                sendDataInfo = new DataInfo();
                sendDataInfo.setData(buffer);
                sendDataInfo.setDataType(DataInfo.DataType.SEND);
                dataQueue.offer(sendDataInfo);
            } while (offset < sendBytes.length);
        }
        return dataQueue;
    }

}
