package com.calsalio.recyclerview;

/**
 * A refresh header that an app supplies through RefreshHeaderProvider.
 */
public interface RefreshHeader extends BaseRefreshHeader {
}
