/*
 * Holds shared paging and unread-type values for the community message screens.
 */
package com.calsalio.sleep.dolphin.component.message.community;

/**
 * 社区常量类
 */
public class CommunityConstants {
    public static final int PAGE_SIZE = 10000;
    public static final int COMMENT_UNREAD_TYPE = 11;
}
