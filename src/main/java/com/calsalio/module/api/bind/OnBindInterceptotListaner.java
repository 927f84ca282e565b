package com.calsalio.module.api.bind;

/**
 * <pre>
 *     desc  : 拦截弹窗回调
 * </pre>
 */
public interface OnBindInterceptotListaner {

    /**
     * 中断拦截后，执行下一步的回调
     *
     * @param result
     */
    public void onComplete(String result);

}
