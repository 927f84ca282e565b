/*
 * Hook the host app implements to translate message text before it is displayed.
 */
package com.calsalio.message.sdk.language;

public interface IMsgTranslate {

    /**
     * 翻译消息内容
     * @param originMsg 消息内容
     */
    public String transMsgText(String originMsg);
}
