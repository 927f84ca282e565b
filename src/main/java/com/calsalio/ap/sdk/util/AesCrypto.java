/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding, using one key and IV read
 * from SdkConstants when the instance is built. Callers usually get the shared instance from
 * getInstance. Every public crypto method passes its bytes to doEncrypt or doDecrypt, which create
 * a fresh Cipher on each call, so no cipher state is carried between calls. Hex helpers turn
 * ciphertext into lowercase two-digit hex text and back, and cipher failures reach callers as null
 * rather than as exceptions.
 */
package com.calsalio.ap.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密工具
 */
public class AesCrypto {

    /**
     * Built once in the constructor and passed to every cipher init; AES/CBC needs exactly 16
     * bytes here, otherwise init fails and callers get null.
     */
    private        IvParameterSpec      ivSpec;       // iv 偏移字节数组
    private final String               transformation = "AES/CBC/PKCS5Padding"; // 加密方式
    /**
     * Stays null if the key text cannot be encoded, and every later cipher init then fails.
     */
    private SecretKeySpec secretKey      = null;
    private static AesCrypto aesCrypto;

    /**
     * Creates the shared instance lazily under a class lock, checking for null again inside the
     * lock so that two racing callers do not both construct one.
     */
    public static AesCrypto getInstance()
    {
        if(aesCrypto==null)
        {
            synchronized (AesCrypto.class)
            {
                if(aesCrypto==null)
                {
                    aesCrypto=new AesCrypto();
                }
            }
        }
        return aesCrypto;
    }


    /**
     * Reads SdkConstants.keyValue and ivValue only here, so later changes to those static fields
     * do not reach an instance that already exists. AES accepts only 16, 24 or 32 key bytes, and
     * any other length makes each later crypto call return null.
     */
    public AesCrypto() {
        try {
            byte[] decode = SdkConstants.keyValue.getBytes("ASCII");
            secretKey = new SecretKeySpec(decode, "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ivSpec = new IvParameterSpec(SdkConstants.ivValue.getBytes());
    }

    /**
     * 将二进制转成字符串
     *
     * @param bytes
     * @return a string obtained from a byte array
     */
    public static String bytesToHex(byte[] bytes)
    {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成字符串
        if(bytes!=null)
        {
            for (int i = 0; i < bytes.length; i++)
            {
                // Masking with 0xFF maps the signed byte into 0..255, so byte -1 becomes 255 and
                // prints as ff rather than a sign-extended ffffffff.
                int digital = bytes[i] & 0xFF;
                String hexStr = Integer.toHexString(digital);
                // Pads single-digit values so that each byte takes exactly two characters, for
                // example 10 gives a, then 0a; a null array yields an empty string.
                if (hexStr.length() == 1)
                {
                    hexStr = "0" + hexStr;
                }
                md5str.append(hexStr);
            }
        }
        return md5str.toString();
    }


    /**
     * aes 解密,返回明文字节
     * @param bytes 密文
     * @return 明文,失败时为 null
     */
    public byte[] encrypt(byte[] bytes){
        // Runs the decryption path on the given bytes and returns the plaintext, or null if
        // decryption fails.
        return doDecrypt(transformation,secretKey,ivSpec,bytes);
    }


    /**
     * aes 加密,返回16进制字符串
     * @param bytes 明文
     * @return 密文的16进制字符串
     */
    public String encryptToHex(byte[] bytes){

        // PKCS5 padding rounds the output up to the next whole 16-byte block, and adds a full
        // block when the length is already a multiple of 16. If doEncrypt fails, its null result
        // becomes an empty string here.
        byte[] buff = doEncrypt(transformation, secretKey, ivSpec, bytes);
        return bytesToHex(buff);
    }



    /**
     * aes 加密
     *
     * @param requestData 明文
     * @return 密文,失败时为 null
     */
    public byte[] encryptData(byte[] requestData) {
        return doEncrypt(transformation, secretKey, ivSpec, requestData);
    }


    /**
     * doEncrypt
     *
     * @param algorithm
     * @param key
     * @param iv
     * @param message
     * @return 密文,失败时为 null
     */
    private byte[] doEncrypt(String algorithm, SecretKey key,
                             IvParameterSpec iv, byte[] message) {
        try {
            // Any exception, including a null key or a wrong-length IV, is swallowed and reported
            // only as a null return.
            final Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(message);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 将16进制转换为二进制
     *
     * @param hexStr
     * @return
     */
    public static byte[] hexToBytes(String hexStr)
    {
        // Input of odd length drops its last character. Each pair is decoded as 0x-prefixed text,
        // so ff gives 255 and the byte cast stores -1. Non-hex characters throw
        // NumberFormatException and null input throws NullPointerException; neither is caught
        // here.
        int len = (hexStr.length() / 2);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
        {
            String swap = "0x" + hexStr.substring(i * 2, i * 2 + 1)
                    + hexStr.substring(i * 2 + 1, i * 2 + 2);
            int byteint = Integer.decode(swap).intValue();
            byte temp = (byte) byteint;
            result[i] = Byte.valueOf(temp);
        }
        return result;
    }


    /**
     * 解密16进制字符串形式的密文
     * @param miwen
     * @return 明文,失败时为 null
     */
    public String decryptHex(String miwen){
        // Malformed hex throws out of hexToBytes to the caller; only cipher failures become null.
        byte[] bytes = hexToBytes(miwen);
        byte[] ret = doDecrypt(transformation, secretKey, ivSpec, bytes);
        if(ret==null)
        {
            return null;
        }
        // The bytes are decoded with the platform default charset, so the plaintext must have been
        // encoded with that same charset.
        return new String(ret);

    }




    /**
     * 解密密文字节
     * @param miwen
     * @return 明文,失败时为 null
     */
    public String decrypt(byte[] miwen){
        byte[] ret = doDecrypt(transformation, secretKey, ivSpec, miwen);
        if(ret==null)
        {
            return null;
        }
        return new String(ret);
    }



    /**
     * doDecrypt
     *
     * @param algorithm
     * @param key
     * @param iv
     * @param message
     * @return 明文,失败时为 null
     */
    private byte[] doDecrypt(String algorithm, SecretKey key,
                             IvParameterSpec iv, byte[] message) {
        // Only the listed checked exceptions are caught, each giving null; BadPaddingException
        // typically signals a wrong key or IV or damaged ciphertext. Unchecked exceptions still
        // propagate.
        try {
            final Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(message);
        } catch (NoSuchAlgorithmException ex) {
            System.out.println("AESdemo no cipher getinstance support for " + algorithm);
        } catch (NoSuchPaddingException ex) {
            System.out.println("AESdemo no cipher getinstance support for padding " + algorithm);
        } catch (InvalidKeyException ex) {
            System.out.println("AESdemo invalid key exception");
        } catch (InvalidAlgorithmParameterException ex) {
            System.out.println("AESdemo invalid algorithm parameter exception");
        } catch (IllegalBlockSizeException ex) {
            System.out.println("AESdemo illegal block size exception");
        } catch (BadPaddingException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    public static void main(String[] args) {
        // The 39-byte sample pads to 48 bytes of ciphertext, which prints as 96 hex characters.
        byte[] bytes = AesCrypto.getInstance().encryptData("{\"PASSWORD\":\"pass123456\",\"SSID\":\"cent\"}".getBytes());
        System.out.println(bytesToHex(bytes));


        String miwen2 = "{\n" +
                "                 \"deviceId\": \"xxxxxxxxxxxxxxxx\",\n" +
                "                 \"mac\": \"8C:88:2B:00:00:0C\",\n" +
                "                 \"deviceCode\": \"xxxxxxx\",\n" +
                "                 \"type\": 0,\n" +
                "                 \"moduleVer\": \"2.0.0.0\",\n" +
                "                 \"mcuVer\": \"1.0.0.1\"\n" +
                "                 }";

        String miwenhex =  AesCrypto.getInstance().encryptToHex(miwen2.getBytes());
        System.out.println("##:"+miwenhex);
    }

}
