/*
 * Turns a SleepingSceneModel into a text string and back using Java serialization. The object's
 * bytes become a string with one char per byte, which is then URL-encoded, and decode undoes these
 * steps in reverse order. Both methods print I/O or class errors and return null instead of
 * throwing.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 编码，用于将对象编码成字符串
 */
public class SleepingSceneCodec {

	/**
	 * 将SleepingSceneModel转化为字符串
	 * 
	 * @param itemData
	 *            一个Scene对象
	 * @return 编码后的字符串
	 */
	public static String encode(SleepingSceneModel itemData) {

		ObjectOutputStream objectOutputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		try {
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(itemData);
			// ISO-8859-1 maps each byte 0–255 to exactly one char, so getBytes with the same
			// charset in decode restores the stream byte for byte.
			String str = byteArrayOutputStream.toString("ISO-8859-1");
			// 编码成普通字符
			return URLEncoder.encode(str, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				byteArrayOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This return is reached only after an IOException.
		return null;
	}

	/**
	 * 将字符串反序列化
	 * 
	 * @param info
	 *            字符串
	 * @return 一个Scene对象
	 */
	public static SleepingSceneModel decode(String info) {
		
		// Null or empty input returns null without opening any stream.
		if (TextUtils.isEmpty(info)) {
			return null;
		}

		ByteArrayInputStream inputStream = null;
		ObjectInputStream in = null;
		try {
			// URL decoding has to come first, since it reverses encode's last step.
			String before= URLDecoder.decode(info, "UTF-8");
			inputStream = new ByteArrayInputStream(before.getBytes("ISO-8859-1"));
			in = new ObjectInputStream(inputStream);
			return (SleepingSceneModel) in.readObject();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				if(in != null) {
					in.close();
				}
				if(inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;

	}
}
