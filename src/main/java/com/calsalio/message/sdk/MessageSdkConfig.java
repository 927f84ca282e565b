/*
 * Keeps the Application in a static field and writes message-centre labels and icons to shared
 * preferences through its context. setApplication must run before the setters, because getContext
 * returns null while no Application is stored and each write passes that context on. Blank
 * arguments are skipped, so values stored earlier under those keys stay in place.
 */
package com.calsalio.message.sdk;

import android.app.Application;
import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;

public class MessageSdkConfig {

    /**
     * Static, so it is shared by every caller in the process and is null until setApplication
     * runs.
     */
    private static Application application;

    public static void setApplication(Application application) {
        MessageSdkConfig.application = application;
    }

    public static Context getContext() {
        // With no Application stored, null itself is returned.
        if (application == null) {
            return application;
        }
        return application.getApplicationContext();
    }

    /**
     * 设置操作入口的名称
     * @param operationText 操作入口名称，为空时不保存
     */
    public static void setOperationText(String operationText) {
        if (!StringUtils.isBlank(operationText)) {
            SharePreferencesUtil.putString(getContext(),"sys_msg_operation_text", operationText);
        }
    }

    /**
     * 设置消息中心导航入口的标题参数，为空的参数不保存
     * @param sysTitleIcon  系统消息标题图标
     * @param sysTitletext  系统消息标题名称
     * @param friendTitleIcon   好友消息图标
     * @param friendTitleText   好友消息名称
     * @param devicedTitleIcon  设备告警图标
     * @param devicedTitleText  设备告警名称
     * @param postsTitleIcon    发帖图标
     * @param postsTitleText    帖子回复名称
     */
    public static void setTitles(String sysTitleIcon, String sysTitletext, String friendTitleIcon,
                                 String friendTitleText, String devicedTitleIcon, String devicedTitleText,
                                 String postsTitleIcon, String postsTitleText) {

        /**
         * 设置系统消息标题参数
         */

        if (!StringUtils.isBlank(sysTitleIcon)) {
            // Each argument is checked separately, so a call where only sysTitletext is non-blank
            // writes just sys_msg_title_name and leaves the other seven keys untouched.
            SharePreferencesUtil.putString(getContext(),"sys_msg_title_icon", sysTitleIcon);
        }
        if (!StringUtils.isBlank(sysTitletext)) {
            SharePreferencesUtil.putString(getContext(),"sys_msg_title_name", sysTitletext);
        }

        /**
         * 设置好友消息标题参数
         */

        if (!StringUtils.isBlank(friendTitleIcon)) {
            SharePreferencesUtil.putString(getContext(),"friend_msg_title_icon", friendTitleIcon);
        }
        if (!StringUtils.isBlank(friendTitleText)) {
            SharePreferencesUtil.putString(getContext(),"friend_msg_title_name", friendTitleText);
        }

        /**
         * 设置设备告警参数
         */
        if (!StringUtils.isBlank(devicedTitleIcon)) {
            SharePreferencesUtil.putString(getContext(),"deviced_msg_title_icon", devicedTitleIcon);
        }
        if (!StringUtils.isBlank(devicedTitleText)) {
            SharePreferencesUtil.putString(getContext(),"deviced_msg_title_name", devicedTitleText);
        }

        /**
         * 设置发帖/回帖
         */
        if (!StringUtils.isBlank(postsTitleIcon)) {
            SharePreferencesUtil.putString(getContext(),"posts_msg_title_icon", postsTitleIcon);
        }
        if (!StringUtils.isBlank(postsTitleText)) {
            SharePreferencesUtil.putString(getContext(),"posts_msg_title_name", postsTitleText);
        }

    }
}
