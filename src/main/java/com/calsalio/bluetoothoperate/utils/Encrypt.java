/*
 * Byte-level ciphers and key sources for device traffic: AES-128 in ECB mode with zero padding,
 * RC4 under a key derived from a MAC address, and two ways to make a random 16-byte AES key. Each
 * cipher method first insists on a 16-byte key, and the encrypting paths pad input with zeros to
 * whole 16-byte blocks before the cipher runs.
 */
package com.calsalio.bluetoothoperate.utils;

import android.os.Build;

import com.calsalio.bluetoothbase.utils.BleUtil;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

    /***
     * @param key 密钥（16个字节，因为采用了AES的ECB模式，所以不用拼接初始向量IV）
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(byte[] key, byte[] data) throws Exception {
        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("key is not 16 bytes");
        }
        // 长度不是16的倍数时原样返回
        if (data.length % 16 != 0) {
            // Input that is not whole 16-byte blocks cannot go through NoPadding, so it is passed
            // back unchanged; decrypted output keeps any zero padding that encrypt added.
            return data;
        }

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(data);
    }

    /***
     * @param key 密钥
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {

        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("key is not 16 bytes");
        }

        byte[] newData;
        //ECB ZeroPadding
        if (data.length % 16 != 0) {
            // Rounds up to whole blocks and leaves the tail zero; for example 20 bytes gives
            // length 2 and a 32-byte buffer.
            int length = data.length / 16 + (data.length % 16 == 0 ? 0 : 1);
            newData = new byte[length * 16];
            System.arraycopy(data, 0, newData, 0, data.length);
        } else {
            // Copied even when already aligned, so the caller's array is never handed to the
            // cipher.
            newData = Arrays.copyOf(data, data.length);
        }

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(newData);
    }


    /**
     * 由Mac地址生成秘钥后进行RC4加密
     *
     * @param mac
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] rc4ByMac(String mac, byte[] data) throws Exception {
        // The result has as many bytes as the zero-padded input, because RC4 output matches its
        // input length.
        byte[] k1 = generateK1(mac);
        return rc4(k1, data);
    }

    /**
     * @param key
     * @param data
     * @return
     * @throws Exception
     */
    private static byte[] rc4(byte[] key, byte[] data) throws Exception {
        if (key.length != 16) {
            throw new IllegalArgumentException("key is not 16 bytes");
        }

        byte[] encryData;

        if (data.length % 16 != 0) {
            int length = data.length / 16 + (data.length % 16 == 0 ? 0 : 1);
            encryData = new byte[length * 16];
            System.arraycopy(data, 0, encryData, 0, data.length);
        } else {
            encryData = Arrays.copyOf(data, data.length);
        }

        SecretKeySpec keySpec = new SecretKeySpec(key, "RC4");
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);

        return cipher.doFinal(encryData);
    }

    /**
     * 由Mac地址产生加密秘钥k1（16个字节）
     *
     * @param mac
     * @return 加密密钥K1
     */
    private static byte[] generateK1(String mac) {
        int m[] = new int[6];
        String macs[];

        String validMac = BleUtil.convertValidMac(mac);

        macs = validMac.split(":");

        int i = 0;
        for (String str : macs) {
            // Each of the six hex octets is divided by 4, so 0xFF becomes 63; the array has room
            // for exactly six octets.
            m[i++] = Integer.parseInt(str, 16) / 4;
        }

        sortByDescending(m);

        byte[] k1 = new byte[16];

        // Only the first six of the sixteen key bytes are filled, largest value first; the other
        // ten stay zero.
        for (int k = 0; k < 6; k++) {
            k1[k] = (byte) (m[k] & 0xFF);
        }

        return k1;
    }

    /**
     * 数组由大到小排序
     *
     * @param arr
     */
    private static void sortByDescending(int arr[]) {
        for (int j = 0; j < arr.length; j++) {
            for (int k = 0; k < arr.length; k++) {
                // Comparing every pair in both orders and swapping when the j slot holds the
                // larger value leaves the array descending; for example 1,3 becomes 3,1 when j is
                // 1 and k is 0.
                if (arr[j] > arr[k]) {
                    int temp = arr[j];
                    arr[j] = arr[k];
                    arr[k] = temp;
                }
            }
        }

    }


    // 可以换长度，这里使用16位字符串
    private static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is drawn from the 62-character alphabet with SecureRandom.
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /***
     * 以随机字符串为种子获取AES128的密钥
     * @return
     * @throws Exception
     */
    public static byte[] getRawByString() throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = null;
        // Above API level 16 the default SecureRandom is used; otherwise SHA1PRNG is requested by
        // name.
        if (android.os.Build.VERSION.SDK_INT > 16) {
            secureRandom = new SecureRandom();
        } else {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        }
        byte[] data = new byte[16];

        try {
            data = getRandomString(16).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The random 16-character string is fed in as a seed before the generator produces a
        // 128-bit key, returned as 16 raw bytes.
        secureRandom.setSeed(data);
        kgen.init(128, secureRandom);
        SecretKey secretKey = kgen.generateKey();
        return secretKey.getEncoded();
    }

    /***
     * 获 取AES128的密钥
     * @return
     * @throws Exception
     */
    public static byte[] getRawKey() throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = null;
        if (android.os.Build.VERSION.SDK_INT > 16) {
            secureRandom = new SecureRandom();
        } else {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        }
        // Same as getRawByString, but without the extra seed.
        kgen.init(128, secureRandom);
        SecretKey secretKey = kgen.generateKey();
        return secretKey.getEncoded();
    }
}
