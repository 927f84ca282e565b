package com.calsalio.hetbleotasdk.manager;

import android.content.Context;

import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.model.OtaConfig;

/**
 * One upgrade module; getType returns TYPE_PRIMARY or TYPE_SECONDARY.
 */
public interface IOtaManager {

    /**
     * primary module
     */
    int TYPE_PRIMARY = 1;

    /**
     * secondary module
     */
    int TYPE_SECONDARY = 1 << 1;

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 设置配置信息
     *
     * @param config
     */
    void prepare(OtaConfig config);

    /**
     * 取消升级
     */
    void cancel();

    /**
     * 开始升级
     *
     * @param listener 监听器
     */
    void startOta(IOtaProcedure listener);

    /**
     * 销毁升级
     */
    void destroy();

    /**
     * 获取升级类型
     *
     * @return type
     */
    int getType();
}
