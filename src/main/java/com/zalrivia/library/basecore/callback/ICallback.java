package com.zalrivia.library.basecore.callback;

/**
 * Result of an asynchronous call; id tells which request it answers (-1 when there is none).
 */
public interface ICallback<T> {

    void onSuccess(T t, int id);

    void onFailure(int code, String msg, int id);
}
