/*
 * Turns a resolved activity's metadata into an interceptor, which some implementations leave null
 * when unconfigured.
 */
package com.zalrivia.library.basecore.lib.router.interceptor;

import android.content.Context;
import android.content.pm.ResolveInfo;

/**<br/><br/>
 *
 * 处理拦截器配置的解析接口<br/><br/>
 *
 */
public interface InterceptorParser {

    Interceptor parseInterceptor(Context context, ResolveInfo resolveInfo);
}
