package com.calsalio.thirdlogin.biz;

import com.calsalio.basic.data.http.okhttp.interceptor.HeTInterceptor;

/**
 * The app's token interceptor (access token, refresh token and timestamp errors retried) for
 * clients built outside OkHttpManager.
 */
public class TokenRefreshInterceptor extends HeTInterceptor {
}
