/*
 * SockJS message codec for Spring's sockjs frame support, built on fastjson. decode and
 * parseStringArray read a JSON array of strings into a String[], from text or from a stream.
 * encodeSingleMessage writes one message as a JSON string literal and returns its characters.
 */
package com.calsalio.communitybase;

import java.io.IOException;
import java.io.InputStream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import org.springframework.web.socket.sockjs.frame.AbstractSockJsMessageCodec;

public class FastJsonMessageCodec extends AbstractSockJsMessageCodec {


    public String[] parseStringArray(InputStream stream) throws IOException {
        return (String[]) JSON.parseObject(stream, String[].class);
    }

    public String[] decode(String content) throws IOException {
        return JSON.parseObject(content, String[].class);
    }

    protected char[] encodeSingleMessage(String content) {
        SerializeWriter writer = new SerializeWriter();

        char[] chars;
        try {
            (new JSONSerializer(writer)).write(content);
            chars = writer.toCharArray();
        } finally {
            writer.close();
        }

        return chars;
    }


}
