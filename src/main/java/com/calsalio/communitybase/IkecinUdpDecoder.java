/*
 * Turns a UDP payload into an IkecinUdpDataBean according to the mode byte at index 11. Mode 2
 * reads a fixed 12-byte serial from bytes 12 to 23; mode 1 parses bytes 12 onward as UTF-8 JSON
 * with "sn" and "std_type" keys. A null or short packet, any other mode, a non-digit type
 * character, or a JSON error each give null. main decodes a sample array and prints the result.
 */
package com.calsalio.communitybase;

import com.calsalio.ikecin.bean.IkecinUdpDataBean;
import com.calsalio.module.util.Logc;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class IkecinUdpDecoder {


    public static IkecinUdpDataBean decode(byte[] bytes) {

        if (bytes == null) {
            return null;
        }

        // 24 is 12 leading bytes plus a 12-byte serial; the check applies to mode 1 too, so a JSON
        // body must also be at least 12 bytes long.
        if (bytes.length < 24) {
            return null;
        }

//        [11]  产品类型
//        [12-n]用户内容
//        （根据产品类型，指定为不同的格式）
        byte mod = bytes[11];

        if (mod == 2) {
            // Mode 2 takes a fixed 12-byte serial. Its sixth character must be an ASCII digit,
            // which becomes std_type; any other character makes the method return null.
            byte[] snBytes = Arrays.copyOfRange(bytes, 12, 24);
            if (snBytes[5] < '0' || snBytes[5] > '9') {
                return null;
            }

            IkecinUdpDataBean ikecinUdpDataBean = new IkecinUdpDataBean();
            ikecinUdpDataBean.setSn(new String(snBytes));
           // For example, a serial whose sixth character is '7' becomes "7" and then std_type 7.
           ikecinUdpDataBean.setStd_type(Integer.valueOf(String.valueOf((char)(snBytes[5]))));
            Logc.d("<<<<<.>>>>>2>decode:"+ikecinUdpDataBean.toString());
            return ikecinUdpDataBean;
        } else if (mod == 1) {
            // Takes everything after the mode byte, including any trailing bytes after the JSON.
            byte[] snBytes = Arrays.copyOfRange(bytes, 12, bytes.length);
            String jsonStr = null;
            try {
                jsonStr = new String(snBytes, "utf-8");
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A missing key or a value of the wrong type throws JSONException, which is caught
                // so the method returns null.
                String sn = jsonObject.getString("sn");
                int mTyp = jsonObject.getInt("std_type");
                IkecinUdpDataBean ikecinUdpDataBean = new IkecinUdpDataBean(sn,mTyp);
                Logc.d(">>>>>1>decode:"+ikecinUdpDataBean.toString());
                return ikecinUdpDataBean;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static void main(String[] args) {
        byte[] bytes = new byte[]{24, 0, 0, 0, 0, 0, 0, 0, 6, 0, 1, 2, 56, 53, 48, 49, 48, 48, 48, 48, 52, 53, 52, 52, 123, 34, 116, 121, 112, 101, 34, 58, 50, 55, 44, 34, 115, 117, 98, 116, 121, 112, 101, 34, 58, 48, 125, 0};
        IkecinUdpDataBean ikecinUdpDataBean = decode(bytes);
        System.out.println(ikecinUdpDataBean.toString());
    }

}
