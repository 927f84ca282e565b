/*
 * Converts any object to a Base64 string through standard Java serialization, and converts such a
 * string back into an object. serialize writes the object with ObjectOutputStream into an
 * in-memory buffer and Base64-encodes the bytes. deserialize reverses this using the same Base64
 * flags. Both report I/O or class failures by printing the stack trace and returning null.
 */
package com.calsalio.communitybase;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class ObjectSerializer {

    //将javabean对象转换成Base64字符串
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String serialize(Object object) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // The object graph must implement Serializable. Otherwise writeObject throws an
            // IOException and null is returned.
            objectOutputStream.writeObject(object);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT wraps output with line breaks, and decoding with the same flag
            // accepts them.
            return new String(Base64.encode(bytes, Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //将Base64字符串还原成javabean对象
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static <T> T deserialize(String objectStr, Class<T> cls) {
        // Decoding runs outside the try, so malformed Base64 throws IllegalArgumentException to
        // the caller instead of returning null.
        byte[] bytes = Base64.decode(objectStr, Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = null;
        Object object = null;
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            object = objectInputStream.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayInputStream.close();
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The cast is unchecked and cls is not consulted, so a mismatched stored type surfaces as
        // ClassCastException where the caller assigns the result.
        return (T) object;
    }


}
