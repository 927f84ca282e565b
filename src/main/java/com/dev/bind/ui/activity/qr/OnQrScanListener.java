package com.dev.bind.ui.activity.qr;

/**
 * 扫码结果回调：实现 onQrResult（返回是否已处理）或只实现 onResult
 */
public interface OnQrScanListener {

    /**
     * 返回true表示结果已处理，扫码页关闭
     */
    default boolean onQrResult(String result) {
        onResult(result);
        return true;
    }

    default void onResult(String result) {
    }
}
