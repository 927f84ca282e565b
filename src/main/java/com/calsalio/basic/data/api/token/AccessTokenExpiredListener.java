package com.calsalio.basic.data.api.token;

import com.calsalio.basic.data.api.token.model.AuthModel;

/**
 * Asked by HeTInterceptor for a new AuthModel when the access token has expired (for example by
 * signing in again); null when none can be had.
 */
public interface AccessTokenExpiredListener {

    AuthModel accessTokenExpiredListener(boolean expired);
}
