/*
 * Encrypts and decrypts the payload of a framed packet, meaning the bytes from offset 6 up to but
 * not including the last (checksum) byte, with the key given to setKey, which has to be called
 * before either direction is used. decode overwrites the payload in place, while encrypt builds a
 * new frame around the ciphertext with a fresh length field and CRC-8.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.bluetoothoperate.utils.Encrypt;

import java.nio.ByteBuffer;

public class HetOpenPlatformEncrypt implements Crypt {

    private static final int HEADER_LENGTH = 7;
    private byte[] key;

    @Override
    public void decode(byte[] receivePacket) {
        // A packet shorter than 8 bytes has no payload and is left untouched.
        if (receivePacket.length < HEADER_LENGTH + 1) {
            return;
        }

        byte[] ciphertext = new byte[receivePacket.length - HEADER_LENGTH];
        System.arraycopy(receivePacket, 6, ciphertext, 0, ciphertext.length);

        try {
            byte[] plaintext = Encrypt.decrypt(key, ciphertext);
            System.arraycopy(plaintext, 0, receivePacket, 6, ciphertext.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encrypt(byte[] sendCmdData) {

        if (sendCmdData == null || sendCmdData.length <= HEADER_LENGTH) {
            return sendCmdData;
        }

        byte[] data = new byte[sendCmdData.length - HEADER_LENGTH];
        System.arraycopy(sendCmdData, 6, data, 0, data.length);

        try {
            byte[] ciphertext = Encrypt.encrypt(key, data);
            ByteBuffer byteBuffer = ByteBuffer.allocate(HEADER_LENGTH + ciphertext.length);

            byteBuffer.put(sendCmdData, 0, 1);
            // The length field counts the ciphertext plus the 4 bytes after the length field; 16
            // bytes of ciphertext give 20 and a 23-byte frame.
            byteBuffer.put(ConvertUtil.intToBytesHigh(ciphertext.length + 4, 2));
            byteBuffer.put(sendCmdData, 3, 3);
            byteBuffer.put(ciphertext);

            // The CRC covers the length field, bytes 3 to 5 and the ciphertext, i.e. everything
            // between the marker and the CRC byte.
            byte[] crcData = new byte[ciphertext.length + 5];
            System.arraycopy(byteBuffer.array(), 1, crcData, 0, crcData.length);

            byteBuffer.put(CRCUtil.calcCrc8(crcData));
            sendCmdData = byteBuffer.array();

        } catch (Exception e) {
            // On failure the input frame is returned unchanged.
            e.printStackTrace();
        }

        return sendCmdData;
    }

    public void setKey(byte[] key) {
        this.key = key.clone();
    }
}
