package com.calsalio.ui.sdk.nulldataview;

/**
 * A view that tells why a list is empty.
 */
public interface INullDataView {

    /**
     * 没有数据
     */
    void noData(String msg);

    /**
     * 没有网络
     */
    void noNetWork(String msg);

    /**
     * 加载出错
     */
    void onError(String msg);
}
