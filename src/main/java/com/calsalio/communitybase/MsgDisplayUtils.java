package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;

import java.util.Date;

/**
 * Texts of the message centre's type list: the titles and icons that MessageSdkConfig saved,
 * shortened descriptions and the time of the latest message.
 */
public class MsgDisplayUtils {
    public static final int VALUE_NAME = 1;
    public static final int VALUE_ICON = 2;

    /**
     * The saved title (which 1) or icon URL (which 2) of a message type, or null when none is set:
     * 0 system, 1 friends, 2 device alarms, 4 posts, 5 operation (title only).
     */
    public static String getMessageTypeValue(Context context, int messageType, int which) {
        String prefix;
        switch (messageType) {
            case 0:
                prefix = "sys_msg_title_";
                break;
            case 1:
                prefix = "friend_msg_title_";
                break;
            case 2:
                prefix = "deviced_msg_title_";
                break;
            case 4:
                prefix = "posts_msg_title_";
                break;
            case 5:
                return which == VALUE_NAME ? SharePreferencesUtil.getString(context, "sys_msg_operation_text") : null;
            default:
                return null;
        }
        return SharePreferencesUtil.getString(context, prefix + (which == VALUE_ICON ? "icon" : "name"));
    }

    public static String ellipsize(String text, int maxLength) {
        return TextLimitUtil.limit(text, maxLength);
    }

    public static String formatDate(Context context, Date date) {
        return FormatUtils.formatTime(context, date);
    }
}
