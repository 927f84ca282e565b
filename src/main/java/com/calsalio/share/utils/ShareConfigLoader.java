/*
 * Loads the login and share configuration from assets/hetLoginSDKConfigs.xml on a single
 * background thread. Get the instance, then call loadConfigAsync. At START_DOCUMENT the parse
 * creates default QQ, WeChat and Sina models and saves them through HetShareDBHelper. Each
 * platform start tag then overwrites fields in those models, and each login or registration tag
 * writes one boolean to PreferenceHelper. When the document ends, the three models are saved
 * again, so the stored copies carry the XML values layered over the defaults.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareConfigLoader {

    private Context context;

    /**
     * These stay null until initDefaults runs, and parseElement writes into them, so a platform
     * tag can only be handled after START_DOCUMENT.
     */
    private QQShareModel qqModel;
    private WXShareModel wxModel;
    private SinaShareModel sinaModel;

    private static ShareConfigLoader instance;
    /**
     * Tag names are matched with equals, so case must match exactly.
     */
    private static final String WECHAT_NAME = "WeChat";
    private static final String WECHAT_MOMENTS_NAME = "WechatMoments";
    private static final String SINA_WEIBO_NAME = "SinaWeibo";
    private static final String QQ_NAME = "QQ";
    private static final String QZONE_NAME = "QZone";
    // 是否可登录的属性名
    private static final String LOGIN_ATTR = "doLogin";
    // 配置显示登录列表的顺序
    private static final String LOGIN_ID_ATTR = "loginId";
    /**
     * A single thread runs queued parses one at a time, in the order they were submitted; the
     * shared parser is used only inside those tasks.
     */
    private ExecutorService executor;

    private XmlPullParserFactory parserFactory;
    /**
     * Reused for every load; each setInput call restarts it on a new stream.
     */
    private XmlPullParser parser;

    /**
     * 初始化ShareConfigLoader
     *
     * @param context
     */
    public ShareConfigLoader(Context context) {
        this.context = context;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        initParser();
    }

    /**
     * 初始化分享相关配置
     *
     */
    private void initDefaults() {
        // Builds new model objects, discarding values from any earlier load, and saves them right
        // away, so the database holds defaults even if parsing stops partway through.
        this.wxModel = new WXShareModel();
        this.qqModel = new QQShareModel();
        this.sinaModel = new SinaShareModel();

        // 微信分享设置默认值
        this.wxModel.setDoShare(true);
        // Default share order: Moments 0, WeChat 1, QQ Zone 2, QQ 3, Weibo 4. Default login order:
        // WeChat 0, Weibo 1, QQ 2.
        this.wxModel.setDoMomentsShare(true);
        this.wxModel.setDoLogin(true);
        // 默认微信排序
        this.wxModel.setMomentsOrderId("0");
        this.wxModel.setWxOrderId("1");
        this.wxModel.setWxLoginId("0");

        // QQ分享设置默认值
        this.qqModel.setDoShare(true);
        this.qqModel.setDoQQZoneShare(true);
        // QQ login is the only switch that defaults to off.
        this.qqModel.setDoQQLogin(false);
        // 默认QQ排序
        this.qqModel.setQqZoneOrderId("2");
        this.qqModel.setQqOrderId("3");
        this.qqModel.setQqLoginId("2");

        // 新浪微博设置默认值
        this.sinaModel.setDoShare(true);
        this.sinaModel.setDoLogin(true);
        // 默认新浪微博ID
        this.sinaModel.setShareId("4");
        this.sinaModel.setSinaLoginId("1");

        // 把配置存入到数据库中
        HetShareDBHelper.saveModel(context, qqModel);
        HetShareDBHelper.saveModel(context, wxModel);
        HetShareDBHelper.saveModel(context, sinaModel);
    }


    /**
     * 初始化XmlPullParserFactory
     *
     */
    private void initParser() {
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newPullParser();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载sdk配置
     *
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void parseConfig() throws IOException, XmlPullParserException {
        // AssetManager.open throws IOException for a missing asset. loadConfigAsync catches it,
        // and nothing is created or saved in that case.
        InputStream inputStream = context.getResources().getAssets().open("hetLoginSDKConfigs.xml");
        if (inputStream == null) {
            // Default models plus third-party, phone and email login turned on in preferences.
            applyDefaultSettings();
            return;
        }
        if (parser == null) {
            throw new NullPointerException("the XmlPullParser cannot be null,make sure that you have invoked the getInstance().");
        }

        // Parses the stream as UTF-8 regardless of any encoding declared in the file.
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // START_DOCUMENT is the first event, so the default models exist before any
                // START_TAG is handled.
                case XmlPullParser.START_DOCUMENT:
                    // 初始化默认的模块配置
                    initDefaults();
                    break;
                // Only the attributes of start tags matter. Text, end tags and nesting are
                // skipped, so a tag has the same effect anywhere in the file.
                case XmlPullParser.START_TAG:
                    String startTag = parser.getName();
                    parseElement(startTag);
                    break;
            }
            // next() moves to the following event; the loop ends at END_DOCUMENT.
            eventType = parser.next();
        }
        // 保存模块配置到数据库中
        saveModels();
    }

    /**
     * 关闭线程池
     *
     */
    private void shutdownExecutor() {
        // Call only after the last loadConfigAsync. A shut-down executor rejects new tasks with
        // RejectedExecutionException, and loadConfigAsync only checks for null.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * 保存模块的配置
     *
     */
    private void saveModels() {
        // 将模块配置存储到数据库
        HetShareDBHelper.saveModel(context, qqModel);
        // Runs after the whole document has been read, so the saved models include every override
        // from the XML.
        HetShareDBHelper.saveModel(context, wxModel);
        HetShareDBHelper.saveModel(context, sinaModel);
    }

    /***
     * 应用默认配置
     */
    private void applyDefaultSettings() {
        // 初始化默认的模块配置
        initDefaults();
        // 是否开启第三方登录
        PreferenceHelper.putBoolean(context, "useThirdAccount", true);
        // 是否开启手机注册登录
        PreferenceHelper.putBoolean(context, "userPhone", true);
        // 是否开启邮箱注册登录
        PreferenceHelper.putBoolean(context, "userEmail", true);
    }

    /***
     * 单例模式初始化ShareConfigLoader
     * @param context
     * @return
     */
    public static ShareConfigLoader getInstance(Context context) {
        // Only the first call's context is kept; later calls return the same loader, whatever
        // context they pass.
        if (instance == null) {
            synchronized (ShareConfigLoader.class) {
                if (instance == null) {
                    instance = new ShareConfigLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 异步加载配置文件,读取手机支持的模块等配置
     */
    public void loadConfigAsync() {
        if (executor == null) {
            return;
        }
        // Returns at once, before parsing. Preferences and database entries are updated later, on
        // the executor thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    parseConfig();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 读取模块的配置接口,根据模块节点的具体标签,设置是否可用,登录顺序ID,分享顺序ID
     *
     * @param name 标签名称,如Phone , Email
     */
    private void parseElement(String name) {
        // Null or empty names change nothing.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String isSupportPlatform = null;
        String doShare = null;
        String doLogin = null;
        String adapterShareId = null;
        String loginId = null;

        // Boolean.parseBoolean is true only for "true" in any case. An absent attribute gives null
        // and stores false: isSupportPhone="TRUE" stores true, while a Phone tag with no attribute
        // stores false.
        if (name.equals("Phone")) {
            // 取出Phone标签的isSupportPhone属性值,并将其保存到SharedPreferences中
            isSupportPlatform = parser.getAttributeValue(null, "isSupportPhone");
            PreferenceHelper.putBoolean(context, "userPhone", Boolean.parseBoolean(isSupportPlatform));
        } else if (name.equals("Email")) {
            isSupportPlatform = parser.getAttributeValue(null, "isSupportEmail");
            PreferenceHelper.putBoolean(context, "userEmail", Boolean.parseBoolean(isSupportPlatform));
        } else if (name.equals("RegisterNotSetUserMessage")) {
            isSupportPlatform = parser.getAttributeValue(null, "isRegisterNotSetUserMessage");
            PreferenceHelper.putBoolean(context, "userRegisterNotSetUserMessage", Boolean.parseBoolean(isSupportPlatform));
        } else if (name.equals("AccountAndSmsCode")) {
            isSupportPlatform = parser.getAttributeValue(null, "isSupportAccountAndSmsCode");
            PreferenceHelper.putBoolean(context, "userAccountAndSmsCode", Boolean.parseBoolean(isSupportPlatform));
        } else if (name.equals("ThirdPlatform")) {
            isSupportPlatform = parser.getAttributeValue(null, "isSupportThirdPlatform");
            PreferenceHelper.putBoolean(context, "useThirdAccount", Boolean.parseBoolean(isSupportPlatform));
        } else if (name.equals("HideTopBar")) {
            isSupportPlatform = parser.getAttributeValue(null, "isHideTopBar");
            PreferenceHelper.putBoolean(context, "isHideTopBar", Boolean.parseBoolean(isSupportPlatform));
        } else if (name.equals(WECHAT_NAME) || name.equals(WECHAT_MOMENTS_NAME)
                || name.equals(SINA_WEIBO_NAME) || name.equals(QQ_NAME) ||
                name.equals(QZONE_NAME)) {
            // These four attributes are read only for the five platform tags; for any other tag
            // they stay null and nothing below applies.
            adapterShareId = parser.getAttributeValue(null, "shareId");
            doShare = parser.getAttributeValue(null, "doShare");
            doLogin = parser.getAttributeValue(null, LOGIN_ATTR);
            loginId = parser.getAttributeValue(null, LOGIN_ID_ATTR);
        }

        // A missing shareId or loginId falls back to the same value initDefaults uses, but a
        // missing doShare or doLogin becomes false instead of keeping the default true. For
        // example, <WeChat shareId="3"/> gives order "3", share off, login off and login order
        // "0".
        if (name.equals(WECHAT_NAME)) {
            wxModel.setWxOrderId(TextUtils.isEmpty(adapterShareId) ? "1" : adapterShareId);
            wxModel.setDoShare(Boolean.parseBoolean(doShare));
            wxModel.setDoLogin(Boolean.parseBoolean(doLogin));
            wxModel.setWxLoginId(TextUtils.isEmpty(loginId) ? "0" : loginId);
        } else if (name.equals(WECHAT_MOMENTS_NAME)) {
            // WechatMoments sets only its share switch and order; any doLogin or loginId on this
            // tag is not applied.
            wxModel.setDoMomentsShare(Boolean.parseBoolean(doShare));
            wxModel.setMomentsOrderId(TextUtils.isEmpty(adapterShareId) ? "0" : adapterShareId);
        } else if (name.equals(SINA_WEIBO_NAME)) {
            sinaModel.setShareId(TextUtils.isEmpty(adapterShareId) ? "4" : adapterShareId);
            sinaModel.setDoShare(Boolean.parseBoolean(doShare));
            sinaModel.setDoLogin(Boolean.parseBoolean(doLogin));
            sinaModel.setSinaLoginId(TextUtils.isEmpty(loginId) ? "1" : loginId);
        } else if (name.equals(QQ_NAME)) {
            qqModel.setQqOrderId(TextUtils.isEmpty(adapterShareId) ? "3" : adapterShareId);
            qqModel.setDoShare(Boolean.parseBoolean(doShare));
            qqModel.setDoQQLogin(Boolean.parseBoolean(doLogin));
            qqModel.setQqLoginId(TextUtils.isEmpty(loginId) ? "2" : loginId);
        } else if (name.equals(QZONE_NAME)) {
            // QZone writes into the same qqModel as the QQ tag, changing only the QQ Zone fields.
            qqModel.setQqZoneOrderId(TextUtils.isEmpty(adapterShareId) ? "2" : adapterShareId);
            qqModel.setDoQQZoneShare(Boolean.parseBoolean(doShare));
        }
    }
}
