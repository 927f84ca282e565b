package com.calsalio.device.logic.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.Observable;

/**
 * Firmware upgrade on the device detail screen: the presenter picks the upgrade module by module
 * id and reports the server's confirmation to the screen's upgrade callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceDetailPresentTest {

    private static final int MODULE_ID = 4242;

    private final List<String> calls = new ArrayList<>();
    private Observable<ApiResult> confirmResult;
    private DeviceDetailPresent present;
    private RecordingModule module;

    private final IDeviceUpgrade upgrade = new IDeviceUpgrade() {
        @Override
        public void upgradeProgress(int progress) {
            calls.add("progress:" + progress);
        }

        @Override
        public void upgradeSuccess() {
            calls.add("success");
        }

        @Override
        public void upgradeFailed(Throwable throwable) {
            calls.add("failed:" + throwable.getMessage());
        }
    };

    private class RecordingModule implements IModuleUpgradeFactory<DeviceDetailPresent> {
        IDeviceUpgrade callback;
        DeviceDetailPresent present;

        @Override
        public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent present) {
            this.callback = deviceUpgrade;
            this.present = present;
        }

        @Override
        public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean) {
            calls.add("start");
        }

        @Override
        public void release() {
            calls.add("release");
        }
    }

    private class FakeModel implements DeviceDetailContract.Model {
        @Override
        public Observable<ApiResult<String>> addRoom(String roomName, String houseId) {
            return Observable.empty();
        }

        @Override
        public Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId) {
            return Observable.empty();
        }

        @Override
        public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
            return Observable.empty();
        }

        @Override
        public Observable<ApiResult<String>> deleteRoom(String roomId) {
            return Observable.empty();
        }

        @Override
        public Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId) {
            return confirmResult;
        }

        @Override
        public Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, String deviceVersionId) {
            return Observable.empty();
        }

        @Override
        public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
            return Observable.empty();
        }

        @Override
        public Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId) {
            return Observable.empty();
        }

        @Override
        public Observable<ApiResult> unbind(String deviceId) {
            return Observable.empty();
        }

        @Override
        public Observable<ApiResult> unsharebind(String deviceId, String userId) {
            return Observable.empty();
        }

        @Override
        public Observable<ApiResult> update(String deviceid, String deviceName, String roomId) {
            return Observable.empty();
        }

        @Override
        public Observable<ApiResult<FirmwareUpdateBean>> upgradeWiFiCheck(String deviceId) {
            return Observable.empty();
        }

        @Override
        public Observable<ApiResult> upgradeWiFiConfirm(String deviceId, String deviceVersionId) {
            return Observable.empty();
        }
    }

    @Before
    public void setUp() {
        present = new DeviceDetailPresent();
        present.setVM(new DeviceDetailContract.View() {
            @Override
            public void tips(String msg) {
                calls.add("tips:" + msg);
            }
        }, new FakeModel());
        module = new RecordingModule();
        DeviceUpgradeManager.getInstance().register(MODULE_ID, module);
    }

    @Test
    public void upgradeUsesTheModuleRegisteredForTheModuleId() throws Exception {
        present.initUiUpgrade(null, upgrade, MODULE_ID);
        present.startDeviceUpgrade(new DeviceBean(), new FirmwareUpdateBean());

        assertSame(upgrade, module.callback);
        assertSame(present, module.present);
        assertEquals("[start]", calls.toString());
    }

    @Test
    public void upgradeWithoutARegisteredModuleIsRefused() {
        try {
            present.initUiUpgrade(null, upgrade, MODULE_ID + 1);
            fail("no module is registered for this id");
        } catch (Exception expected) {
            assertEquals(IllegalArgumentException.class, expected.getClass());
        }
    }

    @Test
    public void confirmationIsReportedToTheUpgradeCallback() throws Exception {
        present.initUiUpgrade(null, upgrade, MODULE_ID);

        ApiResult<String> ok = new ApiResult<>();
        ok.setData("done");
        confirmResult = Observable.<ApiResult>just(ok);
        present.firewareConfirmSuccess("dev-1", "ver-1");

        confirmResult = Observable.<ApiResult>just(new ApiResult<String>());
        present.firewareConfirmSuccess("dev-1", "ver-1");

        confirmResult = Observable.error(new RuntimeException("timeout"));
        present.firewareConfirmSuccess("dev-1", "ver-1");

        assertEquals("[success, failed:result error, tips:timeout, failed:timeout]", calls.toString());
    }
}
