package com.calsalio.sleep.dolphin;

import android.app.Application;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.bluetoothoperate.BluetoothLifeCycle;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.componentlib.utils.ComponentManager;
import com.calsalio.device.DeviceLifeCycle;
import com.calsalio.hetfriendlibrary.FriendLifeCycle;
import com.calsalio.hetlogmanagersdk.LogLifeCycle;
import com.calsalio.hetsettingsdk.SettingLifeCycle;
import com.calsalio.library.share.ShareArgsBean;
import com.calsalio.message.sdk.MsgLifeCycle;
import com.calsalio.sdk.IHLifeCycle;
import com.calsalio.sdk.ILibraryLifeCycle;
import com.calsalio.share.ShareLifeCycle;
import com.calsalio.version.lib.VersionLifeCycle;
import com.dev.bind.ui.BindUILifeCycle;
import com.calsalio.sleep.dolphin.callback.ForegroundTracker;
import com.calsalio.sleep.dolphin.callback.ImpAppServices;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.component.scene.model.TempSceneModel;
import com.calsalio.sleep.dolphin.manager.notification.model.MessageDetailModel;
import com.calsalio.sleep.dolphin.model.AlarmClockModel;
import com.calsalio.sleep.dolphin.model.ArticlesModel;
import com.calsalio.sleep.dolphin.model.DownloadModel;
import com.calsalio.sleep.dolphin.model.JifenTaskBean;
import com.calsalio.sleep.dolphin.model.LabelSubModel;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;
import com.calsalio.sleep.dolphin.model.SignDayStatus;
import com.calsalio.sleep.dolphin.model.SignModel;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.model.SleepTipsModel;
import com.calsalio.sleep.dolphin.model.UserCourseProgress;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.zalrivia.library.basecore.BaseCore;

/**
 * Application of the app: sets up the network, login and download SDKs, mounts the modules listed in the
 * manifest's DP_COMPONENT meta-data, registers this module's routes and app services, and opens
 * the database with every table model known.
 */
public class DolphinApplication extends Application {
    /** Host of this module's router, as in Dolphinsleep_trunkUiRouter. */
    public static final String HOST = "dolphinsleep_trunk";

    private static DolphinApplication instance;

    /**
     * The libraries that start with the application: each registers its SDK in LibraryRegistry, where the
     * screens look it up. The login library's share manager gets the WeChat and Weibo keys of the app's strings,
     * and it loads the login modes that its settings file names.
     */
    private ILibraryLifeCycle[] libraries;
    private IHLifeCycle[] modules;

    public static DolphinApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        libraries = new ILibraryLifeCycle[]{new com.calsalio.hetloginuisdk.ShareLifeCycle(new ShareArgsBean()
                .weixin(getString(R.string.wx_app_id), getString(R.string.wx_app_secret))
                .sinaWeibo(getString(R.string.sina_app_key), getString(R.string.sina_app_secret),
                        getString(R.string.sina_redirect_url))),
                new ShareLifeCycle(null), new SettingLifeCycle(), new VersionLifeCycle(), new MsgLifeCycle(),
                new LogLifeCycle(), new BluetoothLifeCycle(), new FriendLifeCycle()};
        // BaseCore sets up the device modules' BLE and initialises AppDelegate, which loads the chosen host.
        BaseCore.helper().init(this, AppConstant.APPID, AppConstant.APP_SECRET);
        // the device screens open the device list with this action after the device is unbound
        BaseCore.helper().setUnBindAction("DP_DeviceListActivity");
        for (ILibraryLifeCycle library : libraries) {
            library.onCreate(this);
        }
        modules = new IHLifeCycle[]{new DeviceLifeCycle(), new BindUILifeCycle()};
        for (IHLifeCycle module : modules) {
            module.onCreate(this);
        }

        // Modules are mounted first: their AppLike classes add their table models when loaded.
        UIRouter.getInstance().registerUI(HOST);
        ComponentManager componentManager = ComponentManager.getInstance(this);
        componentManager.init();
        componentManager.addService(AppServices.class.getSimpleName(), new ImpAppServices(this));

        AppDelegate.addModelClass(AlarmClockModel.class, SignModel.class, SignDayStatus.class, SleepDurationModel.class,
                SleepTipsModel.class, JifenTaskBean.class, LabelSubModel.class, LocalLabelBean.class, DownloadModel.class,
                UserCourseProgress.class, ArticlesModel.class, SleepingSceneModel.class, TempSceneModel.class, MessageDetailModel.class);
        AppDelegate.initActiveAndroid();
        // Scene and course downloads, and the cache size in settings, read the downloader's records.
        DownLoaderManager.getInstance().init(this);

        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    @Override
    public void onTerminate() {
        for (ILibraryLifeCycle library : libraries) {
            library.onTerminate();
        }
        for (IHLifeCycle module : modules) {
            module.onTerminate();
        }
        AppDelegate.onTerminate();
        super.onTerminate();
    }
}
