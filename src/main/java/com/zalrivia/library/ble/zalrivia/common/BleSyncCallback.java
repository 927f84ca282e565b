package com.zalrivia.library.ble.zalrivia.common;

/**
 * 同步历史数据的回调：onComplete 带上设备的原始数据，onError 带上错误码与信息
 */
public abstract class BleSyncCallback extends ZalriViaCallback {
}
