/*
 * Abstract entry point for feed data: subclasses take a request builder and a typed callback in
 * handler, and stop delivery in revoke.
 */
package com.calsalio.communitybase.receiver;

import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.builder.BaseFeedBuilder;

/**
 * 数据统一处理入口，实现类可有多种
 * 如：交互式，只返回网络数据
 *    备份式，保存至数据库
 *    自管理式，先保存到数据库，再由UI回调，如需展示详情，再通过网络获取
 *
 */

public abstract class BaseReceiver {

    public abstract<T> void handler(BaseFeedBuilder builder, IFeedCallback<T> callback);

    public abstract void revoke();


}
