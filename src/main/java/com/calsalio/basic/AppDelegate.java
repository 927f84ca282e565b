/*
 * Holds the application-wide setup for one process in static state: the stored Application, an
 * ACache disk cache and the selected server host. Startup goes through init (which restores the
 * host and sets up HTTPS) or initHttp (plain HTTP, no host restore), and most other calls need one
 * of them to have run first. The cached "switchNet" value ("test", "pre" or "release") is the
 * single source that loadHost, the is*Host checks and the switch dialog share for the chosen
 * environment. Database work goes to AppSqliteDelegate and HTTP setup to AppNetDelegate, and
 * onTerminate releases those helpers at shutdown.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.basic.base.NetWorkSwitchActivity;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.base.helper.InternetManaeger;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.UserLoginStatusManager;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.StrategyBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.basic.utils.ImagePipelineConfigUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

public class AppDelegate {

  /**
   * Set by init or initHttp; getAppContext and every overload that passes app on return or pass
   * null until then.
   */
  private static Application  app;
  /**
   * Created lazily by whichever of init, initHttp, loadHost or showSwitchNetDialog runs first,
   * then reused by the rest.
   */
  private static ACache       appAcache;
  private static Set<Class> activeAndroidModelClasses = new HashSet<>();

  public static void addModelClass(Class... modelClasses) {
      AppSqliteDelegate.addModelClass(modelClasses);
  }

  public static Context getAppContext() {
    if (app == null) {
      return null;
    }
    // Returns the application context rather than the stored object, so callers always get the
    // process-wide context.
    return app.getApplicationContext();
  }

  public static int getHostType() {
    return AppConstant.hostType;
  }

  public static String getHttpVersion() {
      return AppNetDelegate.getHttpVersion();
  }

  /**
   * 获取策略
   */
  public static void getStrategy(String uuid) {
    // The strategy string is stored only when the response has code 0, non-null data and a
    // non-empty test value; any other response leaves the stored "strategy" preference unchanged.
    Api.getInstance().getStrategy(uuid).subscribe(new Action1<ApiResult<StrategyBean>>() {
      @Override public void call(ApiResult<StrategyBean> result) {
        if (result != null && result.getCode() == 0 && result.getData() != null && !TextUtils
            .isEmpty(result.getData().getHetTest())) {
          SharePreferencesUtil.putString(getAppContext(), "strategy",
              result.getData().getHetTest());
        }
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        // Failures are only logged, so callers get no signal that the request failed.
        Logc.log(throwable.getMessage(), false);
      }
    });
  }

  /**
   * 判断有没有导入fresco的包
   */
  private static boolean hasFresco() {
    try {
      // Looks the class up by name so that a missing Fresco library is found at runtime instead of
      // failing the startup calls.
      Class.forName("com.facebook.drawee.backends.pipeline.Fresco");
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  /**
   * 初始化操作。
   */

  public static void init(Application app) {
    // app must be assigned first: loadHost, initFacebook and getAppContext below all read it.
    AppDelegate.app = app;
    // Restores the host saved by an earlier switch before any HTTP setup, so the new clients start
    // on that environment.
    loadHost(app);
    AppNetDelegate.initOkHttps(app);
    initFacebook();

    // Usually already created by loadHost above; the check keeps a single cache instance.
    if (appAcache == null) {
      appAcache = ACache.get(getAppContext());
    }
    // Runs on its own thread so init returns without waiting for the network time; the token
    // timestamp is filled in later.
    new Thread(new Runnable() {
      @Override public void run() {
        Long netTime = DateTimeUtils.getNetTime();
        TokenManager.getInstance().setTimestamp(netTime);
      }
    }).start();
  }


  public static void initActiveAndroid() {
      AppSqliteDelegate.initActiveAndroid(app);
  }


  public static void initActiveAndroidRelative(int databaseVersion) {
      AppSqliteDelegate.initActiveAndroidRelative(app,databaseVersion);
  }

  /**
   * 初始化facebook
   */
  private static void initFacebook() {
    // Skipped when init has not stored an Application, since Fresco needs one to initialize.
    if (app != null) {
      if (hasFresco()) {
        Fresco.initialize(app, ImagePipelineConfigUtils.getDefaultImagePipelineConfig(app));
      }
    }
  }

  /**
   * Same as init, but it uses initOkHttp (no setCertificates call) and does not call loadHost, so
   * a saved host switch is not restored here.
   */
  public static void initHttp(Application app) {
    AppDelegate.app = app;
    AppNetDelegate.initOkHttp(app);

    initFacebook();

    if (appAcache == null) {
      appAcache = ACache.get(getAppContext());
    }
    new Thread(new Runnable() {
      @Override public void run() {
        Long netTime = DateTimeUtils.getNetTime();
        TokenManager.getInstance().setTimestamp(netTime);
      }
    }).start();
  }

  public static void isOpenPlatform(boolean isOpenPlatform) {
      // Only true is ever written, so passing false leaves the flag as it is.
      if (isOpenPlatform) {
          AppNetDelegate.IS_OPEN_PLATFORM = isOpenPlatform;
      }
  }

  public static boolean isPreHost() {

    // A cached switch choice overrides the current host: if "switchNet" holds any other value,
    // this returns false even when the host starts with PRE_HOST.
    if (appAcache != null && appAcache.getAsString("switchNet") != null) {
      if (appAcache.getAsString("switchNet").equalsIgnoreCase("pre")) {
        return true;
      } else {
        return false;
      }
    } else {
      // With no cached choice, the answer comes from the prefix of the current global host.
      if (AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.PRE_HOST)) {
        return true;
      } else {
        return false;
      }
    }
  }

  public static boolean isReleaseHost() {
    // Same precedence as isPreHost: a cached value decides alone, and only "release" in any letter
    // case gives true.
    if (appAcache != null && appAcache.getAsString("switchNet") != null) {
      if (appAcache.getAsString("switchNet").equalsIgnoreCase("release")) {
        return true;
      } else {
        return false;
      }
    } else {
      if(AppGlobalHost.getHost() != null&&AppGlobalHost.getHost().startsWith(AppGlobalHost.RELEASE_HOST)){
        return true;
      }
      return false;
    }
  }

  public static boolean isTestHost() {
    // Same precedence as isPreHost, matching "test" in any letter case.
    if (appAcache != null && appAcache.getAsString("switchNet") != null) {
      if (appAcache.getAsString("switchNet").equalsIgnoreCase("test")) {
        return true;
      } else {
        return false;
      }
    } else {
      if (AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.TEST_HOST)) {
        return true;
      } else {
        return false;
      }
    }
  }

  public static void loadHost(Context context) {
    if (appAcache == null) {
      appAcache = ACache.get(context);
    }

    // Maps the cached choice to hostType 2 = test, 1 = pre, 0 = release; any other non-empty value
    // changes neither hostType nor the host.
    String hostType = appAcache.getAsString("switchNet");
    if (!TextUtils.isEmpty(hostType)) {
      if (hostType.equalsIgnoreCase("test")) {
        AppConstant.hostType = 2;
        setHost(AppGlobalHost.TEST_HOST);
      } else if (hostType.equalsIgnoreCase("pre")) {
        AppConstant.hostType = 1;
        setHost(AppGlobalHost.PRE_HOST);
      } else if (hostType.equalsIgnoreCase("release")) {
        AppConstant.hostType = 0;
        setHost(AppGlobalHost.RELEASE_HOST);
      }
    } else {
      // With no cached choice, the current host is normalized to its environment prefix and
      // hostType is set to match.
      if (AppGlobalHost.getHost() != null) {
        if (AppGlobalHost.getHost().startsWith(AppGlobalHost.TEST_HOST)) {
          AppConstant.hostType = 2;
          setHost(AppGlobalHost.TEST_HOST);
        } else if (AppGlobalHost.getHost().startsWith(AppGlobalHost.PRE_HOST)) {
          AppConstant.hostType = 1;
          setHost(AppGlobalHost.PRE_HOST);
        }
        // This check is a separate if and not part of the chain above, so a host that also starts
        // with RELEASE_HOST ends as release with hostType 0.
        if(AppGlobalHost.getHost().startsWith(AppGlobalHost.RELEASE_HOST)) {
          AppConstant.hostType = 0;
          setHost(AppGlobalHost.RELEASE_HOST);
        }
      }

    }
  }

  /**
   * 当程序终止，一定要作的操作.
   */
  public static void onTerminate() {
    // Shuts helpers down in this order: image pipeline, database, login status, network monitor,
    // then the event bus through AppNetDelegate.
    if (hasFresco()) {
      Fresco.shutDown();
    }
    AppSqliteDelegate.onTerminate();
    UserLoginStatusManager.getInstance().onTerminate();
    InternetManaeger.getInstnce().release();

    AppNetDelegate.onTerminate();
  }

  /**
   * This does nothing until appAcache has been created by init, initHttp, loadHost or showSwitchNetDialog.
   */
  public static void savaHostType(String type) {
    if(appAcache != null) {
      // loadHost and the is*Host checks only recognize "test", "pre" or "release" (any letter
      // case) stored here.
      appAcache.put("switchNet", type);
    }
  }

  /**
   * 设置APPID
   */
  public static void setAppId(String appId) {

    if (TextUtils.isEmpty(appId)) {
      return;
    }
    AppConstant.APPID = appId;
  }

  /**
   * 设置APPID和客户端密钥
   */
  public static void setAppIdInfo(String appId, String appSecret) {

    // An empty appId returns before the secret is looked at, so neither value changes; a valid
    // appId with an empty secret updates only the id.
    if (TextUtils.isEmpty(appId)) {
      return;
    }
    AppConstant.APPID = appId;

    if (TextUtils.isEmpty(appSecret)) {
      return;
    }
    AppConstant.APP_SECRET = appSecret;
  }

  /**
   * 设置客户端密钥
   */
  public static void setAppSecret(String appSecret) {
    if (TextUtils.isEmpty(appSecret)) {
      return;
    }
    AppConstant.APP_SECRET = appSecret;
  }

  /**
   *  设置sqlite数据库名称
   */
  public static void setDatabaseName(String databaseName) {
      AppSqliteDelegate.setDatabaseName(databaseName);
  }
  /**
   * 设置sqlite数据库版本号
   */
  public static void setDatabaseVersion(int databaseVersion) {
      AppSqliteDelegate.setDatabaseVersion(databaseVersion);
  }



  /**
   * 设置网络地址  --  带https
   */
  public static void setHost(String mainHost) {
    // Empty values are ignored so the current host is kept; otherwise this does exactly what
    // setHostHttps does.
    if (TextUtils.isEmpty(mainHost)) {
      return;
    }
    AppGlobalHost.setHostHttps(mainHost);
  }

  /**
   * 设置网络的url
   */
  public static void setHostHttp(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    AppGlobalHost.setHostHttp(url);
  }

  /**
   * 设置网络的url
   */
  public static void setHostHttps(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    AppGlobalHost.setHostHttps(url);
  }

  /***
   * 开始添加imei
   */
  public static void startToAddImei(String imei) {
    // Same success test as getStrategy; on success it also runs initOkHttps again, which
    // re-applies the certificates, the timeouts and another loading listener.
    Api.getInstance().addImei(imei).subscribe(new Action1<ApiResult<StrategyBean>>() {
      @Override public void call(ApiResult<StrategyBean> result) {
        if (result != null && result.getCode() == 0 && result.getData() != null && !TextUtils
            .isEmpty(result.getData().getHetTest())) {
          SharePreferencesUtil.putString(getAppContext(), "strategy",
              result.getData().getHetTest());

          AppNetDelegate.initOkHttps(app);
        }
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        Logc.log(throwable.getMessage(), false);
      }
    });
  }

    /**
     * 测试地址切换
     */
    public static void switchNet(final Context context, final String packageName) {
        final Intent intent = new Intent(context, NetWorkSwitchActivity.class);
        // The string is passed to NetWorkSwitchActivity under the "host" extra, which is the key
        // the other switchNet overloads also use.
        intent.putExtra("host", packageName);
        context.startActivity(intent);
    }

    public static void showSwitchNetDialog(final Context context, final Handler.Callback callback) {
        if (appAcache == null) {
            // Falls back to getAppContext, which is null if neither init nor initHttp has run.
            appAcache = ACache.get(getAppContext());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String[] bts =
                new String[]{context.getString(R.string.common_basic_test_address), context.getString(R.string.common_basic_pre_address), context.getString(R.string.common_basic_product_address)};

        builder.setItems(bts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Item 0 is test and 1 is pre; any other index is treated as release.
                if (i == 0) {
                    AppDelegate.setHost(AppGlobalHost.TEST_HOST);
                    appAcache.put("switchNet", "test");
                } else if (i == 1) {
                    AppDelegate.setHost(AppGlobalHost.PRE_HOST);
                    appAcache.put("switchNet", "pre");
                } else {
                    AppDelegate.setHost(AppGlobalHost.RELEASE_HOST);
                    appAcache.put("switchNet", "release");
                }


                if (callback != null) {

                    // The message obj carries the value just saved, for example "pre" after the
                    // second item is tapped.
                    Message msg = Message.obtain();
                    msg.obj = appAcache.getAsString("switchNet");
                    callback.handleMessage(msg);
                }

                // Drops the existing OkHttp and Retrofit managers, then re-applies the timeouts
                // and a loading listener through initOkHttp; certificates are not set on this
                // path.
                OkHttpManager.release();
                RetrofitManager.release();

                AppNetDelegate.initOkHttp(app);
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

  /**
   * 指定applicaiton初始化
   */
  public static void initActiveAndroid(Application app){
      AppSqliteDelegate.initActiveAndroid(app);
  }

  /**
   * 讲Application作为变量，指定版本号
   */
  public static void initActiveAndroid(int sdkVersionCode){
    // Uses the Application stored by init or initHttp, not one passed in.
    AppSqliteDelegate.initActiveAndroid(app, sdkVersionCode);
  }

  /**
   *  初始化数据库
   *  指定applicaiton，databaseName，version
   */
  public static void initActiveAndroid(String databaseName, int version){
      AppSqliteDelegate.initActiveAndroid(app, databaseName, version);
  }


  public static void switchNet(final Context context, final String testUrl, final INetWorkChangeListener listener) {
    final Intent intent = new Intent(context, NetWorkSwitchActivity.class);
    intent.putExtra("host", testUrl);
    // The listener is held in a static field of the activity, so each call replaces the one set by
    // the previous call.
    NetWorkSwitchActivity.listener = listener;
    context.startActivity(intent);
  }

    /**
     * 测试地址切换
     */
  public static void switchNet(final Context context, final String testUrl, final INetWorkChangeCallback listener) {
    final Intent intent = new Intent(context, NetWorkSwitchActivity.class);
    intent.putExtra("host", testUrl);
    // Stored in a separate static field from the INetWorkChangeListener overload, so both can be
    // set at the same time.
    NetWorkSwitchActivity.netWorkChangeCallback = listener;
    context.startActivity(intent);
  }
}
