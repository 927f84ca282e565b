package com.calsalio.sleep.dolphin;

import android.app.Application;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.bluetoothoperate.BluetoothLifeCycle;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.componentlib.utils.ComponentManager;
import com.calsalio.hetloginuisdk.LoginSdkHelper;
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
import com.zalrivia.library.basecore.BaseCore;

/**
 * Application of the app: sets up the network and login SDKs, mounts the modules listed in the
 * manifest's DP_COMPONENT meta-data, registers this module's routes and app services, and opens
 * the database with every table model known.
 */
public class DolphinApplication extends Application {
    /** Host of this module's router, as in Dolphinsleep_trunkUiRouter. */
    public static final String HOST = "dolphinsleep_trunk";

    private static DolphinApplication instance;

    public static DolphinApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The device modules' core (BLE, their API host) first; AppDelegate then loads the chosen host.
        BaseCore.helper().init(this, AppConstant.APPID, AppConstant.APP_SECRET);
        new BluetoothLifeCycle().onCreate(this);
        AppDelegate.init(this);
        LoginSdkHelper.init(this);

        // Modules are mounted first: their AppLike classes add their table models when loaded.
        UIRouter.getInstance().registerUI(HOST);
        ComponentManager componentManager = ComponentManager.getInstance(this);
        componentManager.init();
        componentManager.addService(AppServices.class.getSimpleName(), new ImpAppServices(this));

        AppDelegate.addModelClass(AlarmClockModel.class, SignModel.class, SignDayStatus.class, SleepDurationModel.class,
                SleepTipsModel.class, JifenTaskBean.class, LabelSubModel.class, LocalLabelBean.class, DownloadModel.class,
                UserCourseProgress.class, ArticlesModel.class, SleepingSceneModel.class, TempSceneModel.class, MessageDetailModel.class);
        AppDelegate.initActiveAndroid();

        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    @Override
    public void onTerminate() {
        AppDelegate.onTerminate();
        new BluetoothLifeCycle().onTerminate();
        super.onTerminate();
    }
}
