/*
 * Scans for BLE devices much like the bind flow, then on connect opens a GATT connection to the
 * chosen device, reads two version strings and registers the device. startConfig stores the
 * ModuleBean and parsed scanFilter, then starts a scan, or opens ShadowBleActivity when Bluetooth
 * is off. Each matching scan hit is reported alone through reportDevice, which de-duplicates by
 * upper-cased MAC and notifies onModuleConfigListener. connect keeps the bean in registerBean,
 * creates BleDetailRegisterApi and calls connectDevice. The steps are chained: connect success,
 * MCU version read, readBleVersion, startRegister. Each read uses the UUIDs selected just before
 * it on the shared ViseBluetooth singleton, and each failure reports to onModuleRegisterListener
 * and calls release.
 */
package com.calsalio.bind.ble;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.bind.ble.api.BleDetailRegisterApi;
import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.bean.RuleModel;
import com.calsalio.bind.ble.ui.ShadowBleActivity;
import com.calsalio.bind.ble.util.BleDataUtil;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.communitybase.ConfigModuleBase;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;

import java.util.Hashtable;
import java.util.List;

/**
 * 功能：蓝牙配置模块实现<br/>
 */
public class BleConnectModule extends ConfigModuleBase {
	public BleConnectModule() {
	}

	/**
	 * Kept so stopConfig can stop the scan started by the latest startScan; null until the first
	 * scan.
	 */
	private PeriodScanCallback scanCallback;
	protected RuleModel scanFilter;
	/**
	 * A mutable static, so changing it affects the next scan of every instance.
	 */
	public static int scanTimeout = 100000;
	private ModuleBean moduleBean;
	// 发现的设备
	protected Hashtable<String, BelDetailBean> discoveredDevices = new Hashtable<String, BelDetailBean>();

	/**
	 * Created per connect; startRegister is called only from readBleVersion, after both version
	 * reads succeed.
	 */
	private BleDetailRegisterApi registerApi;
	/**
	 * The bean given to connect; readBleVersion writes the firmware version into its BelDetailBean
	 * and registers it.
	 */
	private ModuleBean registerBean;

	@Override
	protected int connect(ModuleBean moduleBean) {
		// Stored before connectDevice so the asynchronous read callbacks can reach it.
		registerBean = moduleBean;
		if (registerApi != null) {
			registerApi.stop();
			registerApi = null;
		}
		// httpApi is used as the base class holds it; registration is not started here but only
		// after the version reads.
		registerApi = new BleDetailRegisterApi(onModuleRegisterListener, httpApi);
		connectDevice(moduleBean);
		return 0;
	}

	@Override
	public void onBlePermissionResult(int result, String msg) {
		// Only result 0 starts a scan, with the moduleBean stored by startConfig; 12, 14 and 15
		// become configuration failures and other codes are ignored.
		if (result == 0) {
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
		Logc.info("##release ");
		if (registerApi != null) {
			registerApi.stop();
			registerApi = null;
		}
		// stopConfig stops the scan and disconnects before the singleton is cleared and released.
		stopConfig();
		discoveredDevices.clear();
		ViseBluetooth.getInstance().clear();
		ViseBluetooth.getInstance().release();
	}

	/**
	 * 开始搜索配网
	 */
	@Override
	public int startConfig(Activity activity, Object obj) {
		this.activity = activity;
		// Cleared at the start so each configuration run reports every device again.
		discoveredDevices.clear();

		// Returns 12 without BLE support, 2 when Bluetooth is on but obj is not a ModuleBean, and
		// 0 otherwise, including when ShadowBleActivity is opened.
		PermissionCheck.init(activity);
		// 检查设备是否支持 Ble 蓝牙
		if (BleUtil.isSupportBle(activity)) {
			boolean isBluetoothEnable = BleUtil.isBleEnable(activity);
			if (isBluetoothEnable) {
				ViseBluetooth.getInstance().init(activity);
				// 开始扫描
				if (obj instanceof ModuleBean) {
					moduleBean = (ModuleBean) obj;
					scanFilter = BleDataUtil.parseRule(moduleBean.getRadioCastName());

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
		discoveredDevices.clear();
		Logc.info("##stopConfig ");
		if (scanCallback != null) {
			ViseBluetooth.getInstance().stopScan(scanCallback);
		}
		ViseBluetooth.getInstance().disconnect();
	}

	/**
	 * 开始连接蓝牙设备
	 */
	private void connectDevice(final ModuleBean moduleBean) {
		// Returns without telling any listener when the bean is null or its module is missing or
		// not a BelDetailBean.
		if (moduleBean == null) {
			return;
		}
		if (moduleBean.getModule() == null) {
			return;
		}
		if (!(moduleBean.getModule() instanceof BelDetailBean)) {
			return;
		}
		final BelDetailBean detail = (BelDetailBean) moduleBean.getModule();

		Logc.d("############### 准备连接蓝牙" + detail.getDev().getName());
		if (onModuleRegisterListener != null) {
			// State 22 is sent before the connection attempt starts.
			onModuleRegisterListener.onRegiterState(22, "get dev info...");
		}
		ViseBluetooth.getInstance().connect(detail.getDev(), false, new IConnectCallback() {
			@Override
			public void onConnectFailure(BleException exception) {
				Logc.d("############### 蓝牙连接失败");
				// Failure 14 is reported, then release() stops registration, scan and connection
				// and releases the singleton.
				onModuleRegisterListener.onRegisterFailed(14, exception);
				release();
			}

			@Override
			public void onConnectSuccess(BluetoothGatt gatt, int status) {
				Logc.d("############### 蓝牙连接成功");

				// Selects the standard Device Information service (0x180A) and its Software
				// Revision String characteristic (0x2A28); readCharacteristic below reads whatever
				// was selected last.
				ViseBluetooth.getInstance().withUUIDString("0000180a-0000-1000-8000-00805f9b34fb", "00002a28-0000-1000-8000-00805f9b34fb", null);
				ViseBluetooth.getInstance().readCharacteristic(new IBleCallback<byte[]>() {

					@Override
					public void onSuccess(byte[] data, int status) {
						// The raw bytes become a hex string, ConvertUtil turns that back into
						// text, and the result is trimmed.
						String mcuVersion = ConvertUtil.convertHexToString(HexUtil.encodeHexStr(data)).trim();
						// detail is the module object of the bean given to connect, which is also
						// registerBean, so the MCU version travels with the registration.
						detail.setMcuVersion(mcuVersion);
						// The second read starts only after this one succeeds, so its UUID
						// selection cannot replace this one's while it is still pending.
						readBleVersion();
						Logc.d("============= mcuVersion=========" + mcuVersion);
					}

					@Override
					public void onFailure(BleException exception) {
						// A failed MCU version read reports 17 and tears everything down through
						// release().
						onModuleRegisterListener.onRegisterFailed(17, exception);
						release();
					}
				});

			}

			@Override
			public void onDisconnect(String reason) {
				Logc.d("############### 蓝牙断开");
			}
		});
	}

	/**
	 * 开始扫描蓝牙设备
	 */
	private void startScan(final ModuleBean moduleBean) {
		// A fresh store per scan holds only matched devices, so scanTimeout can tell whether
		// anything matched.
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
				// BleDataUtil does not list as supported.
				if (BleConnectModule.this.moduleBean != null && BleConnectModule.this.moduleBean.getBindType() == 2) {
					if(!BleDataUtil.isSupportedDevType(BleConnectModule.this.moduleBean.getModuleId())) {
						mScanRecord = bluetoothLeDevice.getScanRecord();
					}
				}
				BelDetailBean tempBean = new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), mScanRecord);
				boolean fv = matchesFilter(tempBean);
				if (fv) {
					deviceStore.addDevice(bluetoothLeDevice);

					// A second bean is parsed from the same data for reporting, so MAC masking in
					// reportDevice leaves tempBean as it was.
					BelDetailBean bean = new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), mScanRecord);
					reportDevice(bean ,moduleBean);
				}
				if (!TextUtils.isEmpty(bluetoothLeDevice.getName())) {
					Logc.d("#### BleDevice.onDeviceFound:" + bluetoothLeDevice.getName() + " " + bluetoothLeDevice.getAddress() + " filter:"
							+ fv + " list:" + deviceStore.getDeviceList().size());
				}
			}

			@Override
			public void onScanFail(String errorInfo) {
				Logc.info("## " + errorInfo);
			}

			@Override
			public void scanTimeout() {
				// Failure 16 is reported only when no device matched during the whole scan.
				List<BluetoothLeDevice> deviceList = deviceStore.getDeviceList();
				Logc.info("## " + deviceList.toString());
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
	 * 获取无线模块版本号
	 */
	private void readBleVersion() {
		// Selects the Firmware Revision String characteristic (0x2A26) of the same service, stored
		// as the Bluetooth module version.
		ViseBluetooth.getInstance().withUUIDString("0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb", null);
		ViseBluetooth.getInstance().readCharacteristic(new IBleCallback<byte[]>() {

			@Override
			public void onSuccess(byte[] data, int status) {
				String bleVersion = ConvertUtil.convertHexToString(HexUtil.encodeHexStr(data)).trim();
				Logc.d("============= bleVersion=========" + bleVersion+",bindBean:"+registerBean);
				// If registerBean is null or holds no BelDetailBean, the read succeeds but
				// registration never starts and no listener is told.
				if (registerBean != null && registerBean.getModule() instanceof BelDetailBean) {
					((BelDetailBean) registerBean.getModule()).setBluetoothVersion(bleVersion);
					registerApi.startRegister(registerBean);
				}
			}

			@Override
			public void onFailure(BleException exception) {
				// A failed firmware read reports 17 and calls release(), like the MCU read.
				onModuleRegisterListener.onRegisterFailed(17, exception);
				release();
			}
		});
	}

	@Override
	public int getInterval() {
		return 0;
	}

	@Override
	public int getModuleId() {
		// This id is also passed to ShadowBleActivity as "moduleId".
		return 35;
	}

	/**
	 * Same rules as BleBindModule: with a version 0 rule, type and subtype are compared as strings
	 * ignoring case. Version 1 tests the broadcast name prefix. Without a rule, a type and subtype
	 * match or bind type 2 accepts the device.
	 */
	public boolean matchesFilter(BelDetailBean dev) {
		if (dev == null) {
			return false;
		} else if (scanFilter != null) {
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

			// nomac 0 gives every bean the same fixed MAC, so only the first is reported until
			// discoveredDevices is cleared.
			if (scanFilter != null) {
				if (scanFilter.getNomac() == 0) {
					belDetailBean.setMac("FFFFFFFFFFFF");
				}
			}

			// Only beans whose parsed type id equals the module's device type go on to
			// de-duplication.
			if (moduleBean1.getDevType() != Integer.valueOf(belDetailBean.getDevTypeId())) {
				continue;
			}

			// Upper-casing makes MACs that differ only in letter case count as one device.
			String macTemp = belDetailBean.getMac().toUpperCase();
			if (!discoveredDevices.containsKey(macTemp)) {
				discoveredDevices.put(belDetailBean.getMac().toUpperCase(), belDetailBean);
				if (onModuleConfigListener != null) {
					// Each discovery gets its own clone of the module bean, carrying this device's
					// MAC and details.
					ModuleBean bean = moduleBean1.clone();
					bean.setDevMacAddr(macTemp);
					bean.setModule(belDetailBean);
					onModuleConfigListener.onModuleDiscover(bean);
				}
			}

			// Rule type 0 stops after the first bean that passed the type check, whether or not it
			// was new.
			if (scanFilter != null && scanFilter.getType() == 0) {// 广播第一个
				break;
			}
		}

		Logc.d("#### result:" + devs.toString());
	}

	/**
	 * 发现单个设备
	 */
	protected void reportDevice(BelDetailBean belDetailBean, ModuleBean moduleBean) {
		// Called once per matching scan hit, with a freshly parsed bean.
		if (belDetailBean == null) {
			return;
		}

		if (scanFilter != null) {
			if (scanFilter.getNomac() == 0) {
				belDetailBean.setMac("FFFFFFFFFFFF");
			}
		}

		// The empty check comes first, so Integer.valueOf only parses a non-empty type id.
		if (TextUtils.isEmpty(belDetailBean.getDevTypeId()) || moduleBean.getDevType() != Integer.valueOf(belDetailBean.getDevTypeId())) {
			return;
		}

		String macTemp = belDetailBean.getMac().toUpperCase();
		// A MAC already in discoveredDevices is not reported again until the map is cleared.
		if (!discoveredDevices.containsKey(macTemp)) {
			discoveredDevices.put(belDetailBean.getMac().toUpperCase(), belDetailBean);
			if (onModuleConfigListener != null) {
				ModuleBean bean = moduleBean.clone();
				bean.setDevMacAddr(macTemp);
				bean.setModule(belDetailBean);
				onModuleConfigListener.onModuleDiscover(bean);
			}
		}

		// With only one bean, rule type 0 here just skips the log line below.
		if (scanFilter != null && scanFilter.getType() == 0) {// 广播第一个
			return;
		}

		Logc.d("#### result:" + belDetailBean.toString());
	}

}
