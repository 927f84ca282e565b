/*
 * Wraps one EmptyState value saying why there is nothing to show: a load error, an empty result or
 * no network. It implements Type, so it can stand wherever a Type is expected, and setState
 * replaces the value.
 */
package com.calsalio.sleep.dolphin.model;

/**
 * Description:  无数据处理
 *
 */
public class NoDataState implements Type {
    private EmptyState state;

    public NoDataState(EmptyState state) {
        this.state = state;
    }

    public EmptyState getState() {
        return state;
    }

    public void setState(EmptyState state) {
        this.state = state;
    }

    /**
     * 无数据的类型
     */
    public enum EmptyState {
        ERR,//加载有误
        EMPTY, //无数据
        NO_NET//无网络
    }
}
