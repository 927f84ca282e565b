/*
 * Holds one optional IMsgTranslate for the whole process and routes message text through it.
 */
package com.calsalio.message.sdk.language;

import android.text.TextUtils;

public class MsgTranslator {

    public static MsgTranslator getInstance() {
        return SingletonHolder.instance;
    }

    private MsgTranslator() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class SingletonHolder{
        private static final MsgTranslator instance = new MsgTranslator();
    }

    private IMsgTranslate translator;

    public void setTranslator(IMsgTranslate translator){
        this.translator = translator;
    }

    public String translate(String text){
        // With no translator set, or with null or empty text, the input comes back unchanged.
        if (translator!=null && !TextUtils.isEmpty(text)){
            return translator.transMsgText(text);
        }
        return text;
    }
}
