/*
 * Holds the java.lang.reflect.Type a request should yield; setType returns the builder so calls
 * can chain.
 */
package com.calsalio.communitybase.builder;

import java.lang.reflect.Type;

public abstract class BaseFeedBuilder {
    protected Type type;// 返回实体类型

    public BaseFeedBuilder(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public BaseFeedBuilder setType(Type type) {
        this.type = type;
        return this;
    }

}
