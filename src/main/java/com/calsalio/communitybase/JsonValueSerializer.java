/*
 * fastjson serializer for springfox Json values. It writes the wrapped string straight to the
 * output, so the text appears as raw JSON rather than as a quoted string.
 */
package com.calsalio.communitybase;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.io.IOException;
import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonValueSerializer implements ObjectSerializer {

    public static final JsonValueSerializer INSTANCE = new JsonValueSerializer();

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        SerializeWriter out = serializer.getWriter();
        // Any object that is not a Json throws ClassCastException at this cast.
        Json json = (Json) object;
        out.write(json.value());
    }
}
