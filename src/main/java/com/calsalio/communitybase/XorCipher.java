/*
 * XORs a byte array in place with a 16-byte key built from a hex device identifier and two serial
 * numbers. Because XOR undoes itself, running xorWithKey twice with the same key restores the
 * input.
 */
package com.calsalio.communitybase;

public class XorCipher {

	/**
	 * 逐位异或，key 每 16 字节循环使用，结果写回 message
	 * @param message 待处理数据
	 * @param key 16 字节密钥
	 * @return 处理后的 message
	 */
	public static byte[] xorWithKey(byte[] message, byte[] key) {
		// key_size is fixed at 16 whatever key.length is, so the key must have at least 16 bytes,
		// and byte i of message uses key[i % 16]. The input array is overwritten and also
		// returned.
		int message_size = message.length;
		int key_size = 16;
		int i = 0;
		int j = 0;
		for (i = 0; i < message_size; i++) {
			message[i] = (byte) (message[i] ^ key[j]);
			j++;
			if(j > key_size - 1){ // 16字节之后下标又开始，用key的第一个字节
				j = 0;
			}
		}
		return message;
	}
	
	/**
	 * Same loop as xorWithKey, so either one reverses the other.
	 */
	public static byte[] xorWithKeyAgain(byte[] message, byte[] key) {
		int message_size = message.length;
		int key_size = 16;
		int i = 0;
		int j = 0;
		for (i = 0; i < message_size; i++) {
			message[i] = (byte) (message[i] ^ key[j]);
			j++;
			if(j > key_size - 1){ // 16字节之后下标又开始，用key的第一个字节
				j = 0;
			}
		}
		return message;
	}
	
	/**
	 * 生成 16 字节的 key
	 * @param cmei 十六进制的设备标识
	 * @param sn
	 * @param sn_E7000 取其除以 1000 的余数
	 * @return byte[]
	 */
	public static byte[] buildKey(String cmei, Integer sn, Integer sn_E7000) {
		// cmei must decode to at least six bytes (12 hex digits). sn_E7000 is reduced mod 1000,
		// and byteValue then keeps its low 8 bits: 1234 gives 234, stored as (byte) -22.
		Integer k1 = sn;
		Integer k3 = sn_E7000 % 1000;
		byte[] key = new byte[16];
		byte[] info = HexUtils.hexStringToBytes(cmei);
		key[0] = k1.byteValue();
		key[1] = info[0];
		key[2] = k3.byteValue();
		key[3] = info[5];
		key[4] = info[3];
		key[5] = info[2];
		key[6] = info[4];
		key[7] = info[1];
		// Bytes 8 to 15 mix pairs of the earlier bytes with XOR.
		key[8] = (byte) (k3.byteValue() ^ info[0]);
		key[9] = (byte) (k1.byteValue() ^ info[5]);
		key[10] = (byte) (info[4] ^ info[1]);
		key[11] = (byte) (info[2] ^ info[3]);
		key[12] = (byte) (info[5] ^ info[0]);
		key[13] = (byte) (info[2] ^ info[5]);
		key[14] = (byte) (info[0] ^ info[4]);
		key[15] = (byte) (info[1] ^ info[3]);
		return key;
	}
	
	
	public static void main(String[] args) {
		String cmei="accf233c39fa";
		int sn = 2;
		// Mind the argument order: 7 is passed as sn and the local sn as sn_E7000, which gives k3
		// = 2.
		byte[] key = buildKey(cmei, 7, sn);
		String message= "16ad304e1b0d8be19d461508cc4317e4165300602a62bbcfad607508cdbce81be9e4443406128fff9c4f3505c64317e4";
		xorWithKey(HexUtils.hexStringToBytes(message), key);
	}

}
