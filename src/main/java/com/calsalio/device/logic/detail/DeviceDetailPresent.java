/*
 * Drives the device-detail screen's actions. Each contract method subscribes to the matching model
 * Observable and registers the subscription with mRxManage. On a usable reply it either posts the
 * payload under a string tag or reports to the upgrade callback. Every error handler prints the
 * stack trace, and only firewareConfirmSuccess also passes the message to the view and marks the
 * upgrade failed. Firmware upgrades follow a separate path: initUiUpgrade must run first to pick a
 * module factory by OTA type and store the callback, after which startDeviceUpgrade hands the
 * device to that factory and stopUpgrade releases it.
 */
package com.calsalio.device.logic.detail;

import android.content.Context;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import java.util.List;

import rx.functions.Action1;

public class DeviceDetailPresent extends DeviceDetailContract.Presenter {

    /**
     * Static, so the factory chosen by the latest initUiUpgrade is shared by every presenter
     * instance and outlives this one until replaced; stopUpgrade releases it but does not clear
     * the field.
     */
    private static IModuleUpgradeFactory moduleUpgradeFactory;

    @Override
    public void addRoom(String roomName, String houseId) {
        mRxManage.add(mModel.addRoom(roomName, houseId).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                // Requires code 0 as well as a non-null result, but data itself may be null and is
                // posted under "ADDROOM" as is.
                if (result != null && result.getCode() == 0) {
                    mRxManage.post("ADDROOM", result.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void checkFirewareVerion(String deviceId) {
        mRxManage.add(mModel.checkFirewareVerion(deviceId).subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
            @Override
            public void call(ApiResult<FirmwareUpdateBean> result) {
                // Only data is checked here, not the code, so any reply carrying a non-null
                // FirmwareUpdateBean is posted under "CHECKFIREWAREVERION".
                if (result != null && result.getData() != null) {
                    mRxManage.post("CHECKFIREWAREVERION", result.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        mRxManage.add(mModel.confirmUpdate(deviceId, deviceVersionType, deviceVersionId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result != null) {
                    result.getData();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void deleteRoom(String roomId) {
        mRxManage.add(mModel.deleteRoom(roomId).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                // Same code-0 rule as addRoom; whatever data the server returned is posted under
                // "DELETEROOM".
                if (result != null && result.getCode() == 0) {
                    mRxManage.post("DELETEROOM", result.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void firewareConfirmSuccess(String deviceId, String deviceVersionId) {
        mRxManage.add(mModel.firewareConfirmSuccess(deviceId, deviceVersionId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                // Non-null data counts as success whatever the code; a null result or null data is
                // reported as failure with a "result error" exception. Both branches do nothing if
                // initUiUpgrade never stored a callback.
                if (result != null && result.getData() != null) {
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeSuccess();
                    }
                } else {
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeFailed(new Exception("result error"));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                // Beyond logging, the message goes to the view and the callback is told the
                // upgrade failed, so the callback sees network errors and bad replies alike as
                // failures.
                mView.tips(throwable.getMessage());
                if (deviceUpgrade != null) {
                    deviceUpgrade.upgradeFailed(throwable);
                }
            }
        }));
    }

    @Override
    public void firewareUpdateProgress(String deviceId, String deviceVersionId) {
        mRxManage.add(mModel.firewareUpdateProgress(deviceId, deviceVersionId).subscribe(new Action1<ApiResult<FirewareUpdateProgressBean>>() {
            @Override
            public void call(ApiResult<FirewareUpdateProgressBean> result) {
                // A reply without data is dropped silently, so that call produces no progress
                // update and no error.
                if (result != null && result.getData() != null) {
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeProgress(result.getData().getProgress());
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void getDeviceInfo(String deviceId) {
        mRxManage.add(mModel.getDeviceInfo(deviceId).subscribe(new Action1<ApiResult<DeviceBean>>() {
            @Override
            public void call(ApiResult<DeviceBean> result) {
                if (result != null && result.getData() != null) {
                    mRxManage.post("GETDEVICEINFO", result.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void getRoomList(String familyId, String houseId) {
        mRxManage.add(mModel.getRoomList(familyId, houseId).subscribe(new Action1<ApiResult<List<RoomBean>>>() {
            @Override
            public void call(ApiResult<List<RoomBean>> result) {
                // A non-null list is posted even when it holds zero rooms, so "GETROOMLIST"
                // subscribers must handle an empty list.
                if (result != null && result.getData() != null) {
                    mRxManage.post("GETROOMLIST", result.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    public void initUiUpgrade(Context context, IDeviceUpgrade callback, int moduleOTAType) throws Exception {
        // The callback is checked before the lookup, so a null callback leaves the stored factory
        // untouched; a lookup that returns null has already overwritten the static field with null
        // before throwing, and deviceUpgrade then keeps its previous value.
        if (callback == null) {
            throw new IllegalArgumentException("callback is null.");
        }
        moduleUpgradeFactory = DeviceUpgradeManager.getInstance().getModule(moduleOTAType);
        if (moduleUpgradeFactory == null) {
            throw new IllegalArgumentException("moduleUpgradeFactory is null.");
        }
        // deviceUpgrade is set before the factory is initialised, so replies handled by
        // firewareUpdateProgress and firewareConfirmSuccess can reach the callback from then on.
        deviceUpgrade = callback;
        moduleUpgradeFactory.initUiUpgrade(context, callback, this);
    }

    public void startDeviceUpgrade(DeviceBean bean, FirmwareUpdateBean firewareUpdateBean) throws Exception {
        // Precondition: initUiUpgrade has succeeded. With no factory and no firmware bean, the
        // message names the bean; with no factory but a bean, it names the factory; with a factory
        // present, a null firewareUpdateBean is passed through unchecked.
        if (bean == null) {
            throw new IllegalArgumentException("deviceBean is null.");
        }
        if (moduleUpgradeFactory == null && firewareUpdateBean == null) {
            throw new IllegalArgumentException("firewareUpdateBean is null.");
        }
        if (moduleUpgradeFactory == null) {
            throw new IllegalArgumentException("moduleUpgradeFactory is null.");
        }
        moduleUpgradeFactory.startDeviceUpgrade(bean, firewareUpdateBean);
    }

    public void stopUpgrade() {
        // Does nothing when no factory was ever set; otherwise the factory is released but stays
        // in the static field, so a later startDeviceUpgrade still reaches it.
        if (moduleUpgradeFactory != null) {
            moduleUpgradeFactory.release();
        }
    }

    @Override
    public void unbind(String deviceId) {
        mRxManage.add(mModel.unbind(deviceId).subscribe(new Action1<ApiResult>() {
                                                            @Override
                                                            public void call(ApiResult result) {
                                                                if (result != null && result.getCode() == 0) {
                                                                    // unbind and unsharebind post under the same
                                                                    // "unbind" tag with the same tip, so a subscriber
                                                                    // cannot tell which call completed.
                                                                    mRxManage.post("unbind", result.getData());
                                                                    mView.tips("解除成功");
                                                                }
                                                            }
                                                        }, new Action1<Throwable>() {
                                                            @Override
                                                            public void call(Throwable throwable) {
                                                                throwable.printStackTrace();
                                                            }
                                                        }
        ));
    }

    @Override
    public void unsharebind(String deviceId, String userId) {
        mRxManage.add(mModel.unsharebind(deviceId, userId).subscribe(new Action1<ApiResult>() {
                                                                         @Override
                                                                         public void call(ApiResult result) {
                                                                             if (result != null && result.getCode() == 0) {
                                                                                 mRxManage.post("unbind", result.getData());
                                                                                 mView.tips("解除成功");
                                                                             }
                                                                         }
                                                                     }, new Action1<Throwable>() {
                                                                         @Override
                                                                         public void call(Throwable throwable) {
                                                                             throwable.printStackTrace();
                                                                         }
                                                                     }
        ));
    }

    /**
     * 更新设备位置和名称
     */
    @Override
    public void update(String deviceid, String deviceName, String roomId) {
        mRxManage.add(mModel.update(deviceid, deviceName, roomId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result != null && result.getCode() == 0) {
                    // Posts the result code, which this branch has just confirmed is 0, rather
                    // than the data.
                    mRxManage.post("UPDATEDEVICE", result.getCode());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void upgradeWiFiCheck(String deviceId) {
        mRxManage.add(mModel.upgradeWiFiCheck(deviceId).subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
            @Override
            public void call(ApiResult<FirmwareUpdateBean> result) {
                if (result != null && result.getData() != null) {
                    // Uses the same "CHECKFIREWAREVERION" tag as checkFirewareVerion, so one
                    // subscriber receives both the regular and the WiFi check results.
                    mRxManage.post("CHECKFIREWAREVERION", result.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void upgradeWiFiConfirm(String deviceId, String deviceVersionId) {
        mRxManage.add(mModel.upgradeWiFiConfirm(deviceId, deviceVersionId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result != null) {
                    result.getData();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));

    }
}
