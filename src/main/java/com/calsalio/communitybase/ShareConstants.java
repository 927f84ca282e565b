/*
 * String keys used to request a community share and to pass the shared feed's ID.
 */
package com.calsalio.communitybase;

public class ShareConstants {
    /**
     * 社区分享KEY
     */
    public static final String ACTION_SHARE="doShare";

    /**
     * 社区分享Feed ID
     */
    public static final String KEY_ID="_Id";
}
