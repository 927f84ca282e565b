/*
 * Keeps the JPush alias for this install. updateAliasAndTags posts the alias and tags to a
 * handler, and the handler message calls JPushInterface.setAliasAndTags. The callback stores the
 * alias in preferences on code 0, or reposts the same request after 60 s on code 6002. Once an
 * alias is stored, the handler sends the stored alias with no tags instead of the new one, unless
 * the new one is the text "null". clearAlias goes through TagAliasHelper instead and removes the
 * stored key. The singleton keeps the first context given to it until setContext replaces it.
 */
package com.calsalio.sleep.dolphin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalrivia.library.basecore.utils.WeakHandler;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.TagAliasHelper;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.AppConfig;

import java.io.Serializable;
import java.util.Set;

public class JPushManager {

    private static JPushManager instance;
    /**
     * 注册别名key
     */
    private static final String PREF_KEY_ALIAS = "JpushConfig";
    private String logTag = "JPushManager";
    private static final int MSG_SET_ALIAS = 1001;
    private Context context;
    /**
     * Code 0 means success. The text "null" is not stored, so a cleared alias never becomes the
     * saved one.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Logc.log(logTag, "Set tag and alias success");
                    if(!alias.equals("null")){
                        saveAlias(alias);
                    }
                    break;

                case 6002:
                    Logc.log(logTag, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    AliasAndTagsInfo aliasAndTagsInfo=new AliasAndTagsInfo();
                    aliasAndTagsInfo.setAlias(alias);
                    aliasAndTagsInfo.setTag(tags);
                    // Retries after 60 000 ms with the same alias and tags, which goes through the
                    // handler's branch logic again.
                    handler.sendMessageDelayed( handler.obtainMessage( MSG_SET_ALIAS, aliasAndTagsInfo ), 1000 * 60);
                    break;

                default:
                    String logs
                            = "Failed with errorCode = " + code;
                    Logc.log(logTag, logs);
            }
        }
    };
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            AliasAndTagsInfo info=(AliasAndTagsInfo)message.obj;
            switch (message.what) {
                case MSG_SET_ALIAS:
                    Logc.log( logTag, "Set alias in handler."+"alias="+((getSavedAlias()==null)?info.getAlias():getSavedAlias()) );
                    // Example: with "u1" saved and "u2" requested, "u1" is sent with null tags;
                    // with nothing saved, "u2" is sent together with its tags.
                    if(getSavedAlias()==null||info.getAlias().equals("null")) {
                        JPushInterface.setAliasAndTags( context, info.getAlias(), info.getTag(), aliasCallback );
                    }else{
                        JPushInterface.setAliasAndTags( context, getSavedAlias(), null, aliasCallback );
                    }
                    break;

                default:
                    Logc.log(logTag, "Unhandled msg - " + message.what );
            }
            return true;
        }
    });

    public JPushManager(Context context) {
        this.context = context;

    }


    /**
     * Lazy and not synchronized. The context is used only when the instance is first created, and
     * later arguments are ignored.
     */
    public static JPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new JPushManager(context);
        }
        return instance;
    }
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    /**
     * 获取已保存的有效别名
     * @return null，没有有效的别名
     */
    private String getSavedAlias(){
        return SharePreferencesUtil.getString(context, PREF_KEY_ALIAS);
    }

    /**
     * 清除别名
     */
    public void clearAlias(){
        // The text "null" is not empty, so setAlias2 uses action 2 for it; the saved key is then
        // removed so getSavedAlias returns null.
        setAlias2("null");
        SharePreferencesUtil.removeKey(context,PREF_KEY_ALIAS);
    }

    /**
     * @param alias 新别名，为空时不做任何处理
     */
    public void updateAliasAndTags(final String alias, final Set<String> tags){
        // A null or empty alias returns before anything is posted.
        if(TextUtils.isEmpty( alias ))
            return;
        AliasAndTagsInfo info=new AliasAndTagsInfo();
        info.setAlias(alias);
        info.setTag(tags);
        handler.sendMessage( handler.obtainMessage( MSG_SET_ALIAS, info ));
    }


    public void initPush() {
        JPushInterface.setDebugMode(AppConfig.debug);
        JPushInterface.init(context);
    }


    /**
     * 保存别名
     * @param jAlias
     */
    private void saveAlias(String jAlias){
        SharePreferencesUtil.putString(context,PREF_KEY_ALIAS,jAlias);

    }
    /**
     * Increments the static TagAliasHelper.sequence and passes it as this request's sequence
     * number. The action is 3 for a null or empty alias and 2 otherwise.
     */
    public void setAlias2(String alias) {
        TagAliasHelper.TagAliasBean data = new TagAliasHelper.TagAliasBean();
        TagAliasHelper.sequence++;
        data.alias = alias;
        data.isAliasAction = true;
        if (TextUtils.isEmpty(alias)) {
            data.action = 3;
        } else {
            data.action = 2;
        }
        TagAliasHelper.getInstance().handleAction(context, TagAliasHelper.sequence, data);
    }

    /**
     * Carried as Message.obj from updateAliasAndTags and from the 6002 retry to the handler.
     */
    public static class AliasAndTagsInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private String alias;
        private Set<String> tag;

        public String getAlias() {
            return alias;
        }

        public Set<String> getTag() {
            return tag;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setTag(Set<String> tag) {
            this.tag = tag;
        }
    }
}
