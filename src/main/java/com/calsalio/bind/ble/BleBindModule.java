/*
 * Finds BLE devices for a configuration flow and hands a chosen device to a registration API.
 * startConfig checks BLE support and whether Bluetooth is on, stores the ModuleBean and parses its
 * broadcast-name rule into scanFilter. It then either starts a period scan or opens
 * ShadowBleActivity, whose permission outcome comes back through onBlePermissionResult. Each scan
 * hit is parsed into a BelDetailBean and tested by matchesFilter; a match goes through
 * reportScanResult to reportDevices, which de-duplicates by upper-cased MAC in discoveredDevices
 * and notifies onModuleConfigListener. connect starts BleRegisterApi registration, and release and
 * stopConfig stop the scan, clear state and release the shared ViseBluetooth singleton.
 */
package com.calsalio.bind.ble;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.bind.ble.api.BleRegisterApi;
import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.bean.RuleModel;
import com.calsalio.bind.ble.ui.ShadowBleActivity;
import com.calsalio.bind.ble.util.BleDataUtil;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.communitybase.ConfigModuleBase;
import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 功能：Ble配置模块实现<br/>
 */
public class BleBindModule extends ConfigModuleBase {
	public BleBindModule() {
	}

	/**
	 * Kept so stopConfig can stop the scan started by the latest startScan; null until the first
	 * scan.
	 */
	private PeriodScanCallback scanCallback;
	/**
	 * Parsed from the module's broadcast name in startConfig; when null, matchesFilter uses
	 * type/subtype or bind-type checks, and reportDevices skips MAC masking and the first-only
	 * rule.
	 */
	protected RuleModel scanFilter;
	/**
	 * Passed to ViseBluetooth.setScanTimeout before each scan; when it elapses, scanTimeout()
	 * reports failure 16 if nothing matched.
	 */
	public static final int scanTimeout = 100000;
	/**
	 * Set by startConfig and read by the scan callback, onBlePermissionResult and matchesFilter.
	 */
	private ModuleBean moduleBean;
	// 发现的设备
	protected Hashtable<String, BelDetailBean> discoveredDevices = new Hashtable<>();

	/**
	 * Only one registration runs at a time; connect stops and replaces any earlier instance.
	 */
	private BleRegisterApi registerApi;

	@Override
	protected int connect(ModuleBean moduleBean) {
		// Resolved from ModuleRegistry on the first connect if the base class has not supplied
		// one.
		if (httpApi == null) {
			httpApi = ModuleRegistry.resolve(IHeTHttpApi.class);
		}
		if (registerApi != null) {
			registerApi.stop();
			registerApi = null;
		}
		registerApi = new BleRegisterApi(onModuleRegisterListener, httpApi);
		registerApi.startRegister(moduleBean);
		return 0;
	}

	@Override
	public void onBlePermissionResult(int result, String msg) {
		// Only result 0 starts a scan, using the moduleBean stored by startConfig; 12, 14 and 15
		// are forwarded as configuration failures and any other code is ignored.
		if (result == 0) {
			// 开始扫描
			startScan(moduleBean);
		} else if (result == 14) {
			if (onModuleConfigListener != null) {
				onModuleConfigListener.onMuduleConfigFailed(result, msg);
			}
		} else if (result == 12) {// 本机没有找到蓝牙硬件或驱动
			if (onModuleConfigListener != null) {
				onModuleConfigListener.onMuduleConfigFailed(result, msg);
			}
		} else if (result == 15) {
			if (onModuleConfigListener != null) {
				onModuleConfigListener.onMuduleConfigFailed(result, msg);
			}
		}
	}

	@Override
	public void release() {
		Logc.info("蓝牙release");
		if (registerApi != null) {
			registerApi.stop();
			registerApi = null;
		}
		// stopConfig runs before the singleton is cleared and released, so the scan can still be
		// stopped and the connection closed.
		stopConfig();
		ViseBluetooth.getInstance().clear();
		ViseBluetooth.getInstance().release();
	}

	/**
	 * 开始搜索配网
	 */
	@Override
	public int startConfig(Activity activity, Object obj) {
		this.activity = activity;

		// Returns 12 when BLE is unsupported and 2 when Bluetooth is on but obj is not a
		// ModuleBean; otherwise it returns 0, including when Bluetooth is off and
		// ShadowBleActivity is launched instead.
		PermissionCheck.init(activity);
		// 检查设备是否支持 Ble 蓝牙
		if (BleUtil.isSupportBle(activity)) {
			boolean isBluetoothEnable = BleUtil.isBleEnable(activity);
			if (isBluetoothEnable) {
				ViseBluetooth.getInstance().init(activity);
				if (obj instanceof ModuleBean) {
					moduleBean = (ModuleBean) obj;
					scanFilter = BleDataUtil.parseRule(moduleBean.getRadioCastName());
					// 开始扫描
					startScan(moduleBean);
				} else {
					return 2;
				}

			} else {
				// With Bluetooth off, the bean and filter are still stored so
				// onBlePermissionResult can start the scan after result 0.
				if (obj instanceof ModuleBean) {
					moduleBean = (ModuleBean) obj;
					scanFilter = BleDataUtil.parseRule(moduleBean.getRadioCastName());
				}
				Intent intent = new Intent();
				intent.setClass(activity, ShadowBleActivity.class);
				intent.putExtra("moduleId", getModuleId());
				activity.startActivity(intent);
			}
		} else {
			Logc.d("本机没有找到蓝牙硬件或驱动");
			return 12;
		}

		return 0;
	}

	@Override
	public void stopConfig() {
		Logc.info("##stopConfig ");
		// Clearing discoveredDevices lets the same MACs be reported again on the next scan.
		discoveredDevices.clear();
		if (scanCallback != null) {
			ViseBluetooth.getInstance().stopScan(scanCallback);
		}
		ViseBluetooth.getInstance().disconnect();
	}

	/**
	 * 开始扫描蓝牙设备
	 */
	private void startScan(final ModuleBean moduleBean) {
		// A fresh store per scan holds only matched devices, so scanTimeout can tell whether
		// anything matched during this scan.
		final BluetoothLeDeviceStore deviceStore = new BluetoothLeDeviceStore();
		ViseBluetooth.getInstance().setScanTimeout(scanTimeout);
		scanCallback = new PeriodScanCallback() {
			@Override
			public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
				if (deviceStore == null) {
					return;
				}
				if (bluetoothLeDevice == null) {
					return;
				}
				byte[] mScanRecord = null;
				// The raw scan record goes to parse only for bind type 2 modules whose module id
				// BleDataUtil does not list as supported; otherwise parse gets null.
				if (BleBindModule.this.moduleBean != null && BleBindModule.this.moduleBean.getBindType() == 2) {
					if(!BleDataUtil.isSupportedDevType(BleBindModule.this.moduleBean.getModuleId())) {
						mScanRecord = bluetoothLeDevice.getScanRecord();
					}
				}
				BelDetailBean tempBean = new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), mScanRecord);
				// tempBean is used only for filtering; reportScanResult parses the device again
				// with its own scan-record rule.
				boolean fv = matchesFilter(tempBean);

				if (fv) {
					deviceStore.addDevice(bluetoothLeDevice);
					reportScanResult(bluetoothLeDevice, moduleBean);
				}
				if (!TextUtils.isEmpty(bluetoothLeDevice.getName())) {
					Logc.d("#### BleDevice.onDeviceFound:" + bluetoothLeDevice.getName() + " " + bluetoothLeDevice.getAddress()
							+ " filter:" + fv + " list:" + deviceStore.getDeviceList().size());
				}
			}

			@Override
			public void onScanFail(String errorInfo) {
			}

			@Override
			public void scanTimeout() {
				// Failure 16 is reported only when no device matched during the whole scan; if any
				// matched, the timeout passes silently.
				List<BluetoothLeDevice> deviceList = deviceStore.getDeviceList();
				if (deviceList == null || deviceList.size() == 0) {
					Logc.info("ble deviceList null");
					if (onModuleConfigListener != null) {
						onModuleConfigListener.onMuduleConfigFailed(16, "ble deviceList null");
					}
				}
			}
		};
		ViseBluetooth.getInstance().startScan(scanCallback);
	}

	/**
	 * 功能：上报搜索到的蓝牙设备<br/>
	 */
	private void reportScanResult(BluetoothLeDevice bluetoothLeDevice, ModuleBean moduleBean) {
		// Wraps one device in a list for reportDevices; a null device, or one without a
		// BluetoothDevice, yields an empty list and no discovery.
		List<BelDetailBean> cache = new ArrayList<>();
		if (bluetoothLeDevice != null && bluetoothLeDevice.getDevice() != null) {
			byte[] mScanRecord = null;
			// Here the scan record is included only when the module id is 16, a different rule
			// from the one in onDeviceFound.
			if (moduleBean != null && moduleBean.getModuleId() == 16) {
				mScanRecord = bluetoothLeDevice.getScanRecord();
			}
			BelDetailBean bean = new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), mScanRecord);
			cache.add(bean);
		}

		Logc.d("#### scanTimeout" + cache);
		reportDevices(cache, moduleBean);
	}

	@Override
	public int getInterval() {
		return 0;
	}

	@Override
	public int getModuleId() {
		return 1;
	}

	/**
	 * With a version 0 rule, type and subtype are compared as strings ignoring case, e.g. devType
	 * 5 matches devTypeId "5". With version 1, the broadcast name must start with the pattern. Any
	 * other version gives false.
	 */
	public boolean matchesFilter(BelDetailBean dev) {
		if (dev == null) {
			return false;
		}
		if (scanFilter != null) {
			int type = scanFilter.getVersion();
			if (type == 0) {// 按设备类型匹配
				if (moduleBean != null) {
					// 当前Ble是否符合配置的要求
					boolean typeCheck = String.valueOf(moduleBean.getDevType()).equalsIgnoreCase(dev.getDevTypeId());
					boolean subCheck = String.valueOf(moduleBean.getDevSubType()).equalsIgnoreCase(dev.getDevSubTypeId());

					if (typeCheck && subCheck) {
						return true;
					}
				}
			} else if (type == 1) {// 按广播名称前缀匹配
				String rule = scanFilter.getBroadcastPattern();
				if (rule != null) {
					return BleDataUtil.startsWithIgnoreCase(dev.getName(), rule);
				}
			}
		} else if (moduleBean != null) {
			// 当前Ble是否符合配置的要求
			boolean typeCheck = String.valueOf(moduleBean.getDevType()).equalsIgnoreCase(dev.getDevTypeId());
			boolean subCheck = String.valueOf(moduleBean.getDevSubType()).equalsIgnoreCase(dev.getDevSubTypeId());
			boolean f = typeCheck && subCheck;

			// With no parsed rule, bind type 2 accepts any device regardless of its type ids.
			boolean typeCheckBind = (moduleBean.getBindType() == 2);

			if (f || typeCheckBind) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 发现一组设备
	 */
	protected void reportDevices(List<BelDetailBean> devs, ModuleBean moduleBean1) {
		if (devs == null) {
			return;
		}

		for (BelDetailBean belDetailBean : devs) {
			if (belDetailBean == null) {
				continue;
			}

			if (scanFilter != null) {
				// nomac 0 sets every MAC to the same fixed value, so all such devices share one
				// key and only the first is reported until discoveredDevices is cleared.
				if (scanFilter.getNomac() == 0) {
					belDetailBean.setMac("FFFFFFFFFFFF");
				}
			}

			BleDataUtil.fillModule(belDetailBean, moduleBean1);

			// Beans without a type id are skipped before Integer.valueOf parses it.
			if (TextUtils.isEmpty(belDetailBean.getDevTypeId())) {
				continue;
			}

			if (moduleBean1.getDevType() != Integer.valueOf(belDetailBean.getDevTypeId())) {
				continue;
			}

			// Upper-casing makes MACs that differ only in letter case count as one device.
			String macTemp = belDetailBean.getMac().toUpperCase();
			if (!discoveredDevices.containsKey(macTemp)) {
				discoveredDevices.put(belDetailBean.getMac().toUpperCase(), belDetailBean);
				if (onModuleConfigListener != null) {
					// Each discovery gets its own clone of the module bean, with this device's MAC
					// and details set on it.
					ModuleBean bean = moduleBean1.clone();
					bean.setDevMacAddr(macTemp);
					bean.setModule(belDetailBean);
					onModuleConfigListener.onModuleDiscover(bean);
				}
			}

			// Rule type 0 stops after the first bean that passed the type checks, whether or not
			// it was newly reported.
			if (scanFilter != null && scanFilter.getType() == 0) {// 广播第一个
				break;
			}
		}

		Logc.d("#### result:" + devs.toString());
	}

}
