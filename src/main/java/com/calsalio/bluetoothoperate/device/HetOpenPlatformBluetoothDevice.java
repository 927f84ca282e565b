/*
 * Drives one device over BLE using a framed command protocol. After service discovery it registers
 * read, write, notify and indicate pipes under string keys, and the public methods either read a
 * standard characteristic or assemble, encrypt and write a command frame. Writes made while
 * disconnected are cached and flushed in init, and commands with a callback and a time limit wait
 * in tasks: the timeout starts when the write completes, and a reply on the indicate pipe
 * completes them. Replies are parsed, answered when the device asks for authentication or sends
 * run data, and passed to data callbacks, subscribers, the history proxy and the matching pending
 * task. An active history proxy is paused before a write and resumed once no tasks remain.
 */
package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HookManager;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble.Builder;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdIndexConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.CmdPacket;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.pipe.NotifyIndicatePipe;
import com.calsalio.bluetoothoperate.pipe.Pipe;
import com.calsalio.bluetoothoperate.pipe.ReadPipe;
import com.calsalio.bluetoothoperate.pipe.UuidPacket;
import com.calsalio.bluetoothoperate.pipe.WritePipe;
import com.calsalio.bluetoothoperate.proxy.HetHistoryProxy;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.bluetoothoperate.utils.Encrypt;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action1;

/**
 * 描述 :这里的数据交互是指客户端通过蓝牙手机的特定命令交互;与BLE交互的过程
 * 对应的是{@link com.calsalio.bluetoothoperate.assemble.HetCmdAssemble}和
 * {@link com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser}类
 */
public class HetOpenPlatformBluetoothDevice extends BaseBluetoothDevice implements IBleCallback<byte[]> {

	/**
	 * Keys under which getAvailableServices registers pipes in devicePipes; the getters below look
	 * pipes up by these keys, so a key whose characteristic the device lacks has no pipe
	 * registered.
	 */
	public static final String KEY_BATTERY = "battery";
	public static final String KEY_CERTIFICATION = "certification";
	public static final String KEY_HARDWARE_REVISION = "hardwareRevision";
	public static final String KEY_MANUFACTURE_NAME = "manufactureName";
	public static final String KEY_MODEL_NUMBER = "modelNumber";
	public static final String KEY_PNP_ID = "pnpId";
	public static final String KEY_FIRMWARE_REVISION = "firmwareRevision";
	public static final String KEY_SERIAL_NUMBER = "serialNumber";
	public static final String KEY_SOFTWARE_REVISION = "softwareRevision";
	public static final String KEY_SYSTEM_ID = "systemId";

	/**
	 * Keys for the pipes of the command service and the battery notify pipe: the outgoing write
	 * pipe, battery notifications, and the two incoming data pipes.
	 */
	public static final String KEY_DATA_OUT = "dataOut";
	public static final String KEY_POWER_NOTIFY = "powerNotify";
	public static final String KEY_DATA_NOTIFY = "dataNotify";
	public static final String KEY_DATA_INDICATE = "dataIndicate";

	/**
	 * Each callback receives its own clone of every parsed reply; addDataCallback skips null and
	 * duplicates.
	 */
	private ArrayList<IReceiveCallback<HetOpenPlatformCmdInfo>> dataCallbacks = new ArrayList<IReceiveCallback<HetOpenPlatformCmdInfo>>();//数据接收自定义接收回调
	/**
	 * Commands awaiting a device reply. A packet is added only when it has a caller callback and a
	 * positive limit time, gets its timeout armed when its write succeeds, and leaves on a
	 * matching reply, a write failure or the timeout. Copy-on-write iteration runs over a
	 * snapshot, which is what lets parseCmd and the timeout handler remove entries while looping.
	 */
	private CopyOnWriteArrayList<CmdPacket> tasks = new CopyOnWriteArrayList<>();

	/**
	 * 蓝牙初始化没好,命令的操作归属此类
	 */

	private ArrayList<CmdPacket> writeCache = new ArrayList();//蓝牙未连接缓存列表
	/**
	 * Reads requested while disconnected; init replays them after the write cache, and cleanTask
	 * fails them when init fails.
	 */
	private ArrayList<CmdPacket> readCache = new ArrayList();//蓝牙未连接缓存列表

	private HetHistoryProxy historyDataProxy;
	/**
	 * What code of the timeout message; its obj is the CmdPacket that timed out.
	 */
	private static final int MSG_TIME_OUT = 1;
	/**
	 * Bound to the looper of the thread that constructs the device, so timeouts and posted success
	 * callbacks run on that thread. On timeout the caller gets a TimeoutException tagged with the
	 * original CmdInfo and the packet is dropped, so a late reply no longer matches it.
	 */
	private Handler handlerOpenPlatform = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TIME_OUT) {
				CmdPacket cmdPacket = (CmdPacket) msg.obj;
				cmdPacket.getBleTaskCallback().onFailure(new TimeoutException().setTag(cmdPacket.getCmdInfo()));
				tasks.remove(cmdPacket);
			}
		}
	};

	public HetOpenPlatformBluetoothDevice(@NonNull String mac) {
		super(mac);
		// Starts with a parser that has no crypt; parseCmd installs one if the device requests
		// encrypted authentication.
		parser = new HetOpenPlatformParser(null);
	}

	/**
	 * @param data 原始与平台认证的方式
	 */
	private void auth(byte[] data) {
		// Authentication uses the normal write path, whose write callback calls onReady once the
		// auth frame has been sent; null data is used for the no-auth case.
		CmdInfo cmdInfo = new CmdInfo();
		cmdInfo.setSendParameter(data);
		write(cmdInfo, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP);
	}

	/**
	 * Called when initialisation fails: empties every pipe's queue and fails each cached write and
	 * read with an InitiatedException tagged with its CmdInfo, so no caller keeps waiting for a
	 * connection that did not come.
	 */
	private void cleanTask() {
		Iterator<Pipe> iterator = pipeQueue.iterator();
		while (iterator.hasNext()) {
			Pipe pipe = iterator.next();
			pipe.cleanTask();
		}
		Iterator<CmdPacket> packetIterator = writeCache.iterator();
		while (packetIterator.hasNext()) {
			CmdPacket packet = packetIterator.next();
			IBleCallback sendCallback = packet.getBleTaskCallback();
			if (sendCallback != null) {
				sendCallback.onFailure(new InitiatedException().setTag(packet.getCmdInfo()));
			}
			packetIterator.remove();
		}
		Iterator<CmdPacket> readIterator = readCache.iterator();
		while (readIterator.hasNext()) {
			CmdPacket packet = readIterator.next();
			if (packet.getBleTaskCallback() != null) {
				packet.getBleTaskCallback().onFailure(new InitiatedException().setTag(packet.getCmdInfo()));
			}
			readIterator.remove();
		}
	}

	/**
	 * 获取可用getAvailableCharacteristicBattery
	 */
	private void getAvailableCharacteristicBattery(BluetoothGattService gattService) {
		// Looks for the battery level characteristic (short UUID 2a19) and registers it twice: as
		// a read pipe for on-demand reads and as a notify pipe whose updates go to powerCallback.
		List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
		if (characteristics == null) {
			return;
		}
		String serviceUuid = gattService.getUuid().toString();
		int len = characteristics.size();
		for (int i = 0; i < len; i++) {
			BluetoothGattCharacteristic characteristic = characteristics.get(i);
			String characteristicUuid = characteristic.getUuid().toString();
			String uuid16;
			// The 16-bit short form sits at characters 4 to 8 of the 128-bit UUID string, e.g.
			// 00002a19-0000-1000-8000-00805f9b34fb gives 2a19; shorter strings are compared as
			// they are.
			if (characteristicUuid != null && characteristicUuid.length() >= 32) {
				uuid16 = characteristicUuid.substring(4, 8).toLowerCase();
			} else {
				uuid16 = characteristicUuid;
			}
			if (uuid16.equals("2a19")) {
				ReadPipe readPipe = new ReadPipe(new UuidPacket().setService(serviceUuid)
					.setCharacteristic(characteristicUuid));
				registerPipe(KEY_BATTERY, readPipe);

				// Notifications are switched on through the standard client characteristic
				// configuration descriptor 0x2902.
				NotifyIndicatePipe notifyIndicatePipe =
					new NotifyIndicatePipe(new UuidPacket().setService(serviceUuid).setCharacteristic(characteristicUuid).setDescriptor
						("00002902-0000-1000-8000-00805f9b34fb"), false);

				notifyIndicatePipe.registerListener(powerCallback);
				registerPipe(KEY_POWER_NOTIFY, notifyIndicatePipe);
			}
		}
	}

	/**
	 * getAvailableCharacteristicDeviceInfo
	 */
	private void getAvailableCharacteristicDeviceInfo(BluetoothGattService gattService) {
		// Registers a read pipe for each standard device information characteristic found, under
		// the KEY_ constant its getter reads; characteristics not listed are ignored.
		List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
		if (characteristics == null) {
			return;
		}

		String serviceUuid = gattService.getUuid().toString();
		UuidPacket uuidPacket;
		int len = characteristics.size();
		for (int i = 0; i < len; i++) {
			BluetoothGattCharacteristic characteristic = characteristics.get(i);
			String characteristicUuid = characteristic.getUuid().toString();
			String uuid16;
			if (characteristicUuid != null && characteristicUuid.length() >= 32) {
				uuid16 = characteristicUuid.substring(4, 8).toLowerCase();
			} else {
				uuid16 = characteristicUuid;
			}
			switch (uuid16) {
				case "2a23":
					// A fresh UuidPacket per case keeps each pipe's service and characteristic
					// pair separate.
					uuidPacket = new UuidPacket();
					uuidPacket.setService(serviceUuid);
					uuidPacket.setCharacteristic(characteristicUuid);
					registerPipe(KEY_SYSTEM_ID, new ReadPipe(uuidPacket));
					break;
				case "2a24":
					uuidPacket = new UuidPacket();
					uuidPacket.setService(serviceUuid);
					uuidPacket.setCharacteristic(characteristicUuid);
					registerPipe(KEY_MODEL_NUMBER, new ReadPipe(uuidPacket));
					break;
				case "2a25":
					uuidPacket = new UuidPacket();
					uuidPacket.setService(serviceUuid);
					uuidPacket.setCharacteristic(characteristicUuid);
					registerPipe(KEY_SERIAL_NUMBER, new ReadPipe(uuidPacket));
					break;
				case "2a26":
					uuidPacket = new UuidPacket();
					uuidPacket.setService(serviceUuid);
					uuidPacket.setCharacteristic(characteristicUuid);
					registerPipe(KEY_FIRMWARE_REVISION, new ReadPipe(uuidPacket));
					break;
				case "2a27":
					uuidPacket = new UuidPacket();
					uuidPacket.setService(serviceUuid);
					uuidPacket.setCharacteristic(characteristicUuid);
					registerPipe(KEY_HARDWARE_REVISION, new ReadPipe(uuidPacket));
					break;
				case "2a28":
					uuidPacket = new UuidPacket();
					uuidPacket.setService(serviceUuid);
					uuidPacket.setCharacteristic(characteristicUuid);
					registerPipe(KEY_SOFTWARE_REVISION, new ReadPipe(uuidPacket));
					break;
				case "2a29":
					uuidPacket = new UuidPacket();
					uuidPacket.setService(serviceUuid);
					uuidPacket.setCharacteristic(characteristicUuid);
					registerPipe(KEY_MANUFACTURE_NAME, new ReadPipe(uuidPacket));
					break;
				case "2a2a":
					uuidPacket = new UuidPacket();
					uuidPacket.setService(serviceUuid);
					uuidPacket.setCharacteristic(characteristicUuid);
					registerPipe(KEY_CERTIFICATION, new ReadPipe(uuidPacket));
					break;
				case "2a50":
					uuidPacket = new UuidPacket();
					uuidPacket.setService(serviceUuid);
					uuidPacket.setCharacteristic(characteristicUuid);
					registerPipe(KEY_PNP_ID, new ReadPipe(uuidPacket));
					break;
			}
		}
	}

	/**
	 * 获取可用Characteristic
	 */
	private void getAvailableCharacteristicSerialData(BluetoothGattService gattService) {
		// Maps the command service's characteristics: ff01 becomes the write pipe every command
		// goes out on, ff02 a notify pipe with no listener registered here, and ff03 a pipe built
		// with true, unlike the others, whose data arrives at this object's onSuccess.
		List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
		if (characteristics == null) {
			return;
		}

		String serviceUuid = gattService.getUuid().toString();
		int len = characteristics.size();
		for (int i = 0; i < len; i++) {
			BluetoothGattCharacteristic characteristic = characteristics.get(i);
			String characteristicUuid = characteristic.getUuid().toString();
			String uuid16;
			if (characteristicUuid != null && characteristicUuid.length() >= 32) {
				uuid16 = characteristicUuid.substring(4, 8).toLowerCase();
			} else {
				uuid16 = characteristicUuid;
			}
			switch (uuid16) {
				case "ff01":
					WritePipe writePipe = new WritePipe(new UuidPacket().setService(serviceUuid).setCharacteristic(characteristicUuid));
					registerPipe(KEY_DATA_OUT, writePipe);
					break;
				case "ff02":
					NotifyIndicatePipe notifyIndicatePipe =
						new NotifyIndicatePipe(new UuidPacket().setService(serviceUuid).setCharacteristic(characteristicUuid).setDescriptor
							("00002902-0000-1000-8000-00805f9b34fb"), false);

					registerPipe(KEY_DATA_NOTIFY, notifyIndicatePipe);
					break;
				case "ff03":
					NotifyIndicatePipe indicatePipe =
						new NotifyIndicatePipe(new UuidPacket().setService(serviceUuid).setCharacteristic(characteristicUuid).setDescriptor
							("00002902-0000-1000-8000-00805f9b34fb"), true);

					// Device replies enter here: onSuccess parses them and hands them to parseCmd.
					indicatePipe.registerListener(this);
					registerPipe(KEY_DATA_INDICATE, indicatePipe);
					break;

			}
		}
	}

	/**
	 * Derives the whole-hour UTC offset as a signed byte from the zone's short display name. For
	 * GMT+08:00 the characters 4 to 6 give 8, for GMT-05:00 the minus sign gives -5, and minutes
	 * are dropped, so GMT+05:30 gives 5. A three-letter name or one not starting with GMT falls
	 * back to the raw offset in hours, e.g. -28800000 ms gives -8. A parse error yields 0.
	 */
	private byte getGmtTimeZone(GregorianCalendar calendar) {
		byte gmt = 0;
		String timeZone = calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT);// GMT-08:00
		if (timeZone.length() == 3 || !timeZone.startsWith("GMT")) {
			gmt = (byte) (calendar.getTimeZone().getRawOffset() / 3600000);
		} else {
			try {
				if (timeZone.contains("-")) {
					gmt = (byte) (-Integer.parseInt(calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT).substring(4, 6)));
				} else {
					gmt = Byte.parseByte(calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT).substring(4, 6));
				}
			} catch (Exception e) {
				gmt = 0;
				Logc.d(e.getMessage());
			}
		}

		return gmt;
	}

	/**
	 * Handles one parsed reply: first answers protocol requests (authentication and run data),
	 * then broadcasts the reply, and last completes the pending task it answers. Callbacks each
	 * get a clone so one receiver cannot alter what another sees.
	 */
	private void parseCmd(HetOpenPlatformCmdInfo converModel) {
		if (converModel == null) {
			return;
		}
		converModel.setMac(mac);
		byte[] rawData = (byte[]) converModel.getReceivePacket();
		// The hook gets a copy of the received bytes so its handling cannot change the packet.
		printReceivedData(rawData.clone());
		// Device-side authentication request: a non-zero byte 6 in a frame longer than 7 bytes
		// asks for encryption, so a key is installed on the parser before replying with a value
		// rc4ByMac derives from the MAC and that key; otherwise the reply carries no data. A
		// failure while building the key is only printed and no auth reply is sent.
		if (converModel.getCmd() == ConvertUtil.bytesToIntHigh(HetCmdConstant.HET_COMMAND_AUTH_DEV)) {// 获取安全模式
			if (rawData.length > 7 && rawData[6] != 0x00) {
				try {
					byte[] encrypt = Encrypt.getRawByString();
					HetOpenPlatformEncrypt encryptR = new HetOpenPlatformEncrypt();
					encryptR.setKey(encrypt);
					((HetOpenPlatformParser) parser).setCrypt(encryptR);
					auth(Encrypt.rc4ByMac(mac, encrypt));// 认证
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 免认证
				auth(null);
			}
		} else if (converModel.getCmd() == ConvertUtil.bytesToIntHigh(HetCmdConstant.HET_COMMAND_RUN_DATA_DEV)) {
			// Run data from the device is acknowledged by writing a clone back with the app
			// run-data command; the success of that write later resumes history.
			sureStatusData(converModel.clone().setCmd(CmdIndexConstant.HET_COMMAND_RUN_DATA_APP));
		}

		for (IReceiveCallback<HetOpenPlatformCmdInfo> callback : dataCallbacks) {
			callback.onReceive(converModel.clone(), 0);
		}
		pushCustomer(converModel);
		// The history proxy sees the reply only while tasks is empty, so while a tracked command
		// is pending its replies do not reach the proxy.
		if (historyDataProxy != null && tasks.isEmpty()) {
			HetOpenPlatformCmdInfo clone = converModel.clone();
			historyDataProxy.onReceive(clone, 0);
		}
		Logc.i("aaron:size" + tasks.size() + "----");
		Logc.i("aaron:-tag-" + converModel.getCmd());
		try {
			for (CmdPacket cmdPacket : tasks) {
				Logc.i("aaron:-list-" + cmdPacket.getCmdInfo().getCmd());
				// A reply answers a pending command when its code is exactly 0xA000 above the
				// request's, e.g. a request with cmd 0x0100 is completed by a reply with cmd
				// 0xA100. The armed timeout is removed first so it cannot fire after success, and
				// the success callback is posted to the handler thread.
				int id = converModel.getCmd() - cmdPacket.getCmdInfo().getCmd();
				if (id == 0xA000) {
					HetOpenPlatformCmdInfo inCmdInfo = converModel.clone();
					handlerOpenPlatform.removeMessages(MSG_TIME_OUT, cmdPacket.getMessage().obj);
					handlerOpenPlatform.post(new Runnable() {
						@Override
						public void run() {
							cmdPacket.getBleTaskCallback().onSuccess(inCmdInfo, inCmdInfo.getCmd());
						}
					});
					Logc.i("aaron:remove" + inCmdInfo.getCmd());
					tasks.remove(cmdPacket);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delivers a reply to every subscriber whose registered cmd equals the reply's cmd, each on
	 * the handler thread; subscribers all get the same instance, not a clone.
	 */
	private void pushCustomer(CmdInfo converModel) {
		for (final CmdInfo info : subscribers) {
			if (info.getCmd() == converModel.getCmd()) {
				final CmdInfo cmdInfo = converModel;
				handlerOpenPlatform.post(new Runnable() {
					@Override
					public void run() {
						info.getBleTaskCallback().onSuccess(cmdInfo, 0);
					}
				});

			}
		}
	}

	/**
	 * History upload resumes only when a proxy is attached, no command is pending and the proxy is
	 * not itself operating the device; reached after the run-data acknowledgement has been
	 * written.
	 */
	private void resumeHistory() {
		if (historyDataProxy != null) {
			if (tasks.isEmpty()) {
				if (!historyDataProxy.isOperatingDevice()) { // 如果设备正在操作，这时候时候本地会发送命令到设备，已发送数据暂停
					historyDataProxy.resume();
					Logc.i("aaron:history resume");
				}
			}
		}
	}

	private void sureStatusData(CmdInfo cmdInfo) {
		write(cmdInfo, HetCmdConstant.HET_COMMAND_RUN_DATA_APP);
	}

	/**
	 * Common send path for commands: frames the payload with the command flag, wraps it in a
	 * CmdPacket that keeps the caller's callback and limit time (5000 ms when 0), and redirects
	 * the CmdInfo's own callback to writeCallback so write completion is seen here first. The
	 * CmdInfo's cmd becomes the flag converted by bytesToIntHigh, the value replies are later
	 * matched against.
	 */
	private void write(CmdInfo cmdInfo, byte[] cmd) {
		WritePipe writePipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);
		byte[] sendParameter = (byte[]) cmdInfo.getSendParameter();
		byte[] data = new Builder().setCommandFlag(cmd).setData(sendParameter).assembleCommand();
		CmdPacket cmdPacket = new CmdPacket();
		if (cmdInfo.getLimitTime() == 0) {
			cmdPacket.setLimitTime(5 * 1000);
		} else {
			cmdPacket.setLimitTime(cmdInfo.getLimitTime());
		}
		cmdPacket.setBleTaskCallback(cmdInfo.getBleTaskCallback());
		cmdPacket.setCmdInfo(cmdInfo);
		cmdPacket.setPipe(writePipe);
		cmdInfo.setBleTaskCallback(writeCallback);
		cmdInfo.setCmd(ConvertUtil.bytesToIntHigh(cmd));
		cmdInfo.setSendParameter(data);
		// The auth frame is written unencrypted; every other frame is encoded by the parser with
		// whatever crypt authentication installed.
		if (!Arrays.equals(cmd, HetCmdConstant.HET_COMMAND_AUTH_APP)) {
			((HetOpenPlatformParser) parser).encode(cmdInfo);
		}

		// Hook output happens here even when the packet ends up cached.
		printWriteData(cmdInfo, cmd);

		// While disconnected the packet waits in writeCache and a reconnect is started; init sends
		// it once the link is up.
		if (BluetoothDeviceManager.getInstance().isConnected(mac)) {
			write(cmdPacket);
		} else {
			writeCache.add(cmdPacket);
			reConnect();
		}

	}

	public void addDataCallback(IReceiveCallback callback) {
		if (callback == null) {
			return;
		}
		if (!dataCallbacks.contains(callback)) {
			dataCallbacks.add(callback);
		}
	}

	public void bind(CmdInfo cmdInfo) {
		write(cmdInfo, HetCmdConstant.HET_COMMAND_BIND_APP);
	}

	public void cleanHistoryData(CmdInfo cmdInfo) {
		write(cmdInfo, HetCmdConstant.HET_COMMAND_CLEAR_HISTORY_DATA_APP);
	}

	/**
	 * Dispatches each discovered service by its 16-bit short UUID: ff12 holds the command
	 * characteristics, 180a and 180f are the standard device information and battery services.
	 * Pipes must be registered here before any read or write can find them.
	 */
	@Override
	protected void getAvailableServices(BluetoothGatt gatt) {

		List<BluetoothGattService> bluetoothGattServices = gatt.getServices();
		if (bluetoothGattServices == null) {
			return;
		}
		BluetoothGattService gattService;
		int len = bluetoothGattServices.size();
		for (int i = 0; i < len; i++) {
			gattService = bluetoothGattServices.get(i);
			String serviceUUid = gattService.getUuid().toString();
			String uuid16;
			if (serviceUUid != null && serviceUUid.length() >= 32) {
				uuid16 = serviceUUid.substring(4, 8).toLowerCase();
			} else {
				uuid16 = serviceUUid;
			}
			switch (uuid16) {
				case "ff12":
					getAvailableCharacteristicSerialData(gattService);
					break;
				case "180a":
					getAvailableCharacteristicDeviceInfo(gattService);
					break;
				case "180f":
					getAvailableCharacteristicBattery(gattService);
					break;
			}

		}
	}

	/**
	 * This getter and the device information getters below read a registered characteristic
	 * instead of sending a command frame.
	 */
	public void getBatteryLevel(CmdInfo cmdInfo) {
		read(cmdInfo, KEY_BATTERY);
	}

	public void getCertification(CmdInfo cmdInfo) {
		read(cmdInfo, KEY_CERTIFICATION);
	}

	public void getDeviceTime(CmdInfo cmdInfo) {
		write(cmdInfo, HetCmdConstant.HET_COMMAND_GET_TIME_APP);
	}

	public void getFirmwareRevision(CmdInfo cmdInfo) {
		read(cmdInfo, KEY_FIRMWARE_REVISION);
	}
	public void getHardwareRevision(CmdInfo cmdInfo) {
		read(cmdInfo, KEY_HARDWARE_REVISION);
	}

	/**
	 * 上传历史数据的代理，代理历史数据的上传
	 */
	public void getHistoryData(Context context, IHetHistoryListener historyListener) {
		if (context == null) {
			Logc.d("this context  must not be null!");
			return;
		}
		// The proxy is given this device and drives the history transfer itself; starting it is
		// all this method does with it.
		HetHistoryProxy historyProxy = new HetHistoryProxy(context,this,historyListener);
		historyProxy.start();
	}

	/**
	 * History frames skip the CmdPacket path: they are framed, encoded and written straight to the
	 * data-out pipe, so they are neither cached while disconnected nor tracked in tasks, and the
	 * caller's callback gets the pipe's write result. The data-out pipe must already be
	 * registered.
	 */
	public void getHistoryData(final IBleCallback<CmdInfo> sendCallback, byte[] sendParameter) {
		if (sendCallback == null) {
			Logc.d("this writeCallback is null!");
			return;
		}
		WritePipe writePipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);
		byte[] data = new Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_APP).setData(sendParameter).assembleCommand();
		CmdInfo cmdInfo = new HetOpenPlatformCmdInfo();
		cmdInfo.setBleTaskCallback(sendCallback);
		cmdInfo.setSendParameter(data);
		((HetOpenPlatformParser) parser).encode(cmdInfo);
		printWriteData(cmdInfo, HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_APP);
		writePipe.write(cmdInfo);
	}

	/**
	 * Same direct path as getHistoryData, with an empty payload.
	 */
	public void getHistoryDataCount(final IBleCallback<CmdInfo> sendCallback) {
		if (sendCallback == null) {
			Logc.d("this sendCallback is null!");
			return;
		}
		WritePipe writePipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);
		byte[] data = new Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_APP).setData(new byte[0])
			.assembleCommand();
		CmdInfo cmdInfo = new HetOpenPlatformCmdInfo();
		cmdInfo.setBleTaskCallback(sendCallback);
		cmdInfo.setSendParameter(data);
		((HetOpenPlatformParser) parser).encode(cmdInfo);
		printWriteData(cmdInfo, HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_APP);
		writePipe.write(cmdInfo);
	}

	public void getManufactureName(CmdInfo cmdInfo) {
		read(cmdInfo, KEY_MANUFACTURE_NAME);
	}

	public void getModelNumber(CmdInfo cmdInfo) {
		read(cmdInfo, KEY_MODEL_NUMBER);
	}

	public void getPnpId(CmdInfo cmdInfo) {
		read(cmdInfo, KEY_PNP_ID);
	}

	public void getRealData(CmdInfo cmdInfo) {
		write(cmdInfo, HetCmdConstant.HET_COMMAND_GET_REAL_TIME_DATA_APP);
	}

	public void getSerialNumber(CmdInfo cmdInfo) {
		read(cmdInfo, KEY_SERIAL_NUMBER);
	}

	public void getSoftwareRevision(CmdInfo cmdInfo) {
		read(cmdInfo, KEY_SOFTWARE_REVISION);
	}

	public void getSystemId(CmdInfo cmdInfo) {
		read(cmdInfo, KEY_SYSTEM_ID);
	}

	@Override
	protected void init(BluetoothGatt bluetoothGatt) {
		// Flushes cached writes, then cached reads, in request order and before the base init, but
		// only when pipeCacheQueue is empty; otherwise they stay cached.
		if (pipeCacheQueue.isEmpty()) {
			ListIterator<CmdPacket> iterator = writeCache.listIterator();
			while (iterator.hasNext()) {
				write(iterator.next());
				iterator.remove();
			}
			iterator = readCache.listIterator();
			while (iterator.hasNext()) {
				read(iterator.next());
				iterator.remove();
			}
		}
		super.init(bluetoothGatt);

	}

	@Override
	public void onFailure(BleException bleException) {
		Logc.d("onFailure:" + bleException.getDescription());
	}

	@Override
	public void onInitFail(String msg) {
		// Base handling runs first, then every cached and queued command is failed.
		super.onInitFail(msg);
		cleanTask();
	}

	public void printReceivedData(byte[] cmdByte) {
		HookManager.getInstance().onReceived(cmdByte);
	}

	public void printWriteData(CmdInfo cmdInfo, byte[] cmd) {
		// With a hook active, gives the hook a clone of the outgoing frame passed through the
		// parser crypt's decode, except the auth frame, which is never encoded. Errors are only
		// logged, so the send itself is unaffected.
		if (HookManager.getInstance().isHook()) {
			try {
				byte[] sendParameter = (byte[]) cmdInfo.getSendParameter();
				sendParameter = sendParameter.clone();
				if (!Arrays.equals(cmd, HetCmdConstant.HET_COMMAND_AUTH_APP) && parser != null) {
					Crypt crypt = ((HetOpenPlatformParser) parser).getCrypt();
					if (crypt != null) {
						crypt.decode(sendParameter);
					}
				}
				HookManager.getInstance().onWrite(sendParameter);
			} catch (Exception e) {
				e.printStackTrace();
				Logc.d("hook data error");
			}
		}
	}

	@Override
	public void read(CmdInfo cmdInfo) {

		// Routes device information codes to the matching characteristic read; codes not listed do
		// nothing.
		switch (cmdInfo.getCmd()) {
			case CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_BATTERY:
				cmdInfo.setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_BATTERY);
				getBatteryLevel(cmdInfo);
				break;
			case CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_SYSTEM_ID:
				cmdInfo.setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_SYSTEM_ID);
				getSystemId(cmdInfo);
				break;
			case CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_MODEL_NUMBER:
				cmdInfo.setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_MODEL_NUMBER);
				getModelNumber(cmdInfo);
				break;
			case CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_SERIAL_NUMBER:
				cmdInfo.setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_SERIAL_NUMBER);
				getSerialNumber(cmdInfo);
				break;
			case CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_FIRMWARE_REVISION:
				cmdInfo.setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_FIRMWARE_REVISION);
				getFirmwareRevision(cmdInfo);
				break;
			case CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_HARDWARE_REVISION:
				cmdInfo.setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_HARDWARE_REVISION);
				getHardwareRevision(cmdInfo);
				break;
			case CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_SOFTWARE_REVISION:
				cmdInfo.setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_SOFTWARE_REVISION);
				getSoftwareRevision(cmdInfo);
				break;
			case CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_MANUFACTURE_NAME:
				cmdInfo.setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_MANUFACTURE_NAME);
				getManufactureName(cmdInfo);
				break;
			case CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_CERTIFICATION:
				cmdInfo.setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_CERTIFICATION);
				getCertification(cmdInfo);
				break;
			case CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_PNP_ID:
				cmdInfo.setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_PNP_ID);
				getPnpId(cmdInfo);
				break;

		}
	}

	public void removeHistoryDataProxy(HetHistoryProxy historyDataProxy) {
		// Clears the proxy only if it is the one attached, so a proxy that was already replaced
		// cannot detach its successor.
		if(this.historyDataProxy ==historyDataProxy){
			this.historyDataProxy=null;
		}
	}

	@Override
	public void send(CmdInfo cmdInfo) {
		// Maps numeric command codes to the senders below; code 49 expects the history listener in
		// the receive packet and starts a history proxy, and unknown codes are ignored.
		switch (cmdInfo.getCmd()) {
			case 50:
				bind(cmdInfo);
				break;
			case 55:
				getRealData(cmdInfo);
				break;
			case 64:
				sendConfigData(cmdInfo);
				break;
			case 34:
				getDeviceTime(cmdInfo);
				break;
			case 35:
				setDeviceTime(cmdInfo);
				break;
			case 49:
				Object receivePacket = cmdInfo.getReceivePacket();
				if (receivePacket instanceof IHetHistoryListener) {
					getHistoryData(BluetoothDeviceManager.getInstance().getContext(),(IHetHistoryListener)receivePacket);
				}
				break;
			case 53:
				cleanHistoryData(cmdInfo);
				break;

		}

	}

	public void sendConfigData(CmdInfo cmdInfo) {
		write(cmdInfo, HetCmdConstant.HET_COMMAND_CONFIG_DATA_APP);
	}

	/**
	 * 设置设备时间
	 *
	 * @param cmdInfo 参数只有一个字节时: 0x01 本地时间, 0x00 格林时间; 否则原样发送
	 */

	public void setDeviceTime(CmdInfo cmdInfo) {
		try {
			byte[] sendParameter = (byte[]) cmdInfo.getSendParameter();
			// A one-byte parameter selects an automatically filled time; a single byte other than
			// 0x01 or 0x00 sends nothing. A longer parameter is sent unchanged as the time
			// payload. A null or non-byte-array parameter throws and is only printed.
			if (sendParameter.length == 1) {
				if (sendParameter[0] == 0x01) {
					setLocalTime(cmdInfo);
				} else if (sendParameter[0] == 0x00) {
					setGmtTime(cmdInfo);
				}
			} else {
				write(cmdInfo, HetCmdConstant.HET_COMMAND_SET_TIME_APP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置格林时间
	 *
	 * @param cmdInfo 发送数据: [0] 0x00 格林时间 [1] 年[2] 月[3] 日 [4] 时[5]分
	 *                [6]秒 [7]星期 [8]时区
	 */
	public void setGmtTime(CmdInfo cmdInfo) {
		GregorianCalendar calendar = new GregorianCalendar();
		// The zone offset is read before switching to GMT, because afterwards the calendar's zone
		// would report zero; the fields then describe the same instant in GMT.
		byte gmt = getGmtTimeZone(calendar);
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Fields are packed one per byte: year minus 2000, month shifted from zero-based to 1..12,
		// and weekday shifted so Monday is 1 and Sunday, which DAY_OF_WEEK reports as 1, becomes
		// 7.
		byte year = (byte) (calendar.get(Calendar.YEAR) - 2000);
		byte month = (byte) (calendar.get(Calendar.MONTH) + 1);
		byte day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
		byte h = (byte) calendar.get(Calendar.HOUR_OF_DAY);
		byte m = (byte) calendar.get(Calendar.MINUTE);
		byte s = (byte) calendar.get(Calendar.SECOND);
		byte date = (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1);
		if (date == 0x00) {
			date = 7;
		}
		byte[] data = {0x00, year, month, day, h, m, s, date, gmt};
		cmdInfo.setSendParameter(data);
		write(cmdInfo, HetCmdConstant.HET_COMMAND_SET_TIME_APP);
	}

	public void setHistoryDataProxy(HetHistoryProxy historyDataProxy) {
		this.historyDataProxy = historyDataProxy;
	}

	/**
	 * 设置本地时间
	 *
	 * @param cmdInfo 发送数据: [0] 0x01 本地时间 [1] 年[2] 月[3] 日 [4] 时[5]分
	 *                [6]秒 [7]星期 [8]时区
	 */
	public void setLocalTime(CmdInfo cmdInfo) {
		GregorianCalendar calendar = new GregorianCalendar();
		// Same layout as setGmtTime but with local fields and a leading 0x01; the offset byte is
		// still appended.
		byte gmt = getGmtTimeZone(calendar);
		byte year = (byte) (calendar.get(Calendar.YEAR) - 2000);
		byte month = (byte) (calendar.get(Calendar.MONTH) + 1);
		byte day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
		byte h = (byte) calendar.get(Calendar.HOUR_OF_DAY);
		byte m = (byte) calendar.get(Calendar.MINUTE);
		byte s = (byte) calendar.get(Calendar.SECOND);
		byte date = (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1);
		if (date == 0x00) {
			date = 7;
		}

		byte[] data = {0x01, year, month, day, h, m, s, date, gmt};
		cmdInfo.setSendParameter(data);
		write(cmdInfo, HetCmdConstant.HET_COMMAND_SET_TIME_APP);
	}

	/**
	 * Acknowledges received history data through the same direct, untracked path as
	 * getHistoryData.
	 */
	public void sureHistoryData(final IBleCallback<CmdInfo> sendCallback, byte[] sendParameter) {
		if (sendCallback == null) {
			Logc.d("this writeCallback is null!");
			return;
		}
		WritePipe writePipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);
		byte[] data = new Builder().setCommandFlag(HetCmdConstant.HET_COMMAND_SURE_HISTORY_DATA_APP).setData(sendParameter).assembleCommand();
		CmdInfo cmdInfo = new HetOpenPlatformCmdInfo();
		cmdInfo.setBleTaskCallback(sendCallback);
		cmdInfo.setSendParameter(data);
		((HetOpenPlatformParser) parser).encode(cmdInfo);
		printWriteData(cmdInfo, HetCmdConstant.HET_COMMAND_SURE_HISTORY_DATA_APP);
		writePipe.write(cmdInfo);
	}

	@Override
	public void onSuccess(byte[] data, int requestCode) {
		CmdInfo converModel;
		try {
			// The parser turns raw indicate bytes into a HetOpenPlatformCmdInfo; anything that
			// fails to parse or cast is logged and dropped.
			converModel = (CmdInfo) parser.parse(data);
			parseCmd((HetOpenPlatformCmdInfo) converModel);
		} catch (Exception e) {
			e.printStackTrace();
			Logc.d("can't convert to CmdInfo");
		}
	}

	/**
	 * 写
	 */
	private void write(CmdPacket cmdPacket) {
		WritePipe writePipe = (WritePipe) cmdPacket.getPipe();
		if (writePipe == null) {
			Logc.d("write pipe can't be null!" + cmdPacket.getCmdInfo().getCmd());
			return;
		}
		Logc.d("write pipe !" + cmdPacket.getCmdInfo().getCmd());
		// While the history proxy is operating the device it is paused first and the write waits
		// for a one-time pause_history event, which unregisters itself before sending so later
		// events do nothing. Otherwise the frame goes out at once. In both cases the packet joins
		// tasks only with a callback and a positive limit time.
		if (historyDataProxy != null && historyDataProxy.isOperatingDevice()) {// 正在操作设备的才中断 否则拥有设备将控制权
			historyDataProxy.pause();
			PermissionCheck.getInstance().mRxManage.register("pause_history", new Action1<Object>() {

				@Override
				public void call(Object o) {
					PermissionCheck.getInstance().mRxManage.unregister("pause_history");
					if (cmdPacket.getBleTaskCallback() != null) {
						if (cmdPacket.getLimitTime() > 0) {
							tasks.add(cmdPacket);
						}
					}
					writePipe.write(cmdPacket.getCmdInfo());
				}
			});
		} else {
			if (cmdPacket.getBleTaskCallback() != null) {
				if (cmdPacket.getLimitTime() > 0) {
					tasks.add(cmdPacket);
				}
			}
			writePipe.write(cmdPacket.getCmdInfo());
		}

	}

	private void read(CmdInfo cmdInfo, String pipeKey) {
		// Reads carry no timeout and are not tracked in tasks; the pipe answers the CmdInfo's
		// callback directly. Without a callback the read is refused; while disconnected it is
		// cached and a reconnect started.
		if (cmdInfo.getBleTaskCallback() == null) {
			Logc.d("this sendCallback is null!");
			return;
		}
		ReadPipe readPipe = (ReadPipe) devicePipes.get(pipeKey);
		CmdPacket cmdPacket = new CmdPacket(cmdInfo);
		cmdPacket.setPipe(readPipe);
		if (isConnected()) {
			read(cmdPacket);
		} else {
			readCache.add(cmdPacket);
			reConnect();
		}
	}

	/**
	 * 读
	 */
	private void read(CmdPacket cmdPacket) {
		ReadPipe readPipe = (ReadPipe) cmdPacket.getPipe();
		// A characteristic the device does not expose leaves no pipe, and the read is skipped
		// without notice.
		if (readPipe != null) {
			readPipe.read(cmdPacket.getCmdInfo());
		}
	}




	/**
	 * Receives write completions for every framed command, because write swaps each CmdInfo's
	 * callback for this one.
	 */
	private IBleCallback<CmdInfo> writeCallback = new IBleCallback<CmdInfo>() {

		@Override
		public void onFailure(BleException exception) {
			// A failed write fails the first pending task with the same cmd, passing the exception
			// on unchanged.
			CmdInfo cmdInfo = (CmdInfo) exception.getTag();
			int cmd = cmdInfo.getCmd();
			Iterator<CmdPacket> iterator = tasks.iterator();
			while (iterator.hasNext()) {
				CmdPacket next = iterator.next();
				if (next.getCmdInfo().getCmd() == cmd) {
					next.getBleTaskCallback().onFailure(exception);
					tasks.remove(next);
					break;
				}
			}
		}

		@Override
		public void onSuccess(CmdInfo cmdInfo, int requestCode) {
			// Reads the two command-flag bytes at offset 4 of the sent frame; frames shorter than
			// 7 bytes are ignored. A sent auth frame makes the device ready, and a sent run-data
			// acknowledgement resumes history.
			byte[] flag = new byte[2];
			byte[] sendParameter = (byte[]) cmdInfo.getSendParameter();
			if (sendParameter.length < 7) {
				return;
			}
			System.arraycopy(sendParameter, 4, flag, 0, 2);
			if (Arrays.equals(flag, HetCmdConstant.HET_COMMAND_AUTH_APP)) {
				onReady();
			}
			if (Arrays.equals(flag, HetCmdConstant.HET_COMMAND_RUN_DATA_APP)) {
				resumeHistory();
			}
			// The timeout of each pending task with this cmd starts only now, after the write
			// succeeded, so time spent cached or waiting for a history pause does not count. The
			// loop stops at the first task with a negative limit time.
			int cmd = ConvertUtil.bytesToIntHigh(flag);
			for (CmdPacket cmdPacket : tasks) {
				if (cmdPacket.getLimitTime() < 0) {
					return;
				}
				if (cmdPacket.getCmdInfo().getCmd() == cmd) {
					Message msg = new Message();
					msg.what = MSG_TIME_OUT;
					msg.obj = cmdPacket;
					cmdPacket.setMessage(msg);
					handlerOpenPlatform.sendMessageDelayed(msg, cmdPacket.getLimitTime());
				}
			}

		}
	};
	/**
	 * Battery notifications: a one-byte value is wrapped as a battery CmdInfo and pushed to
	 * subscribers of the battery command; other lengths are ignored.
	 */
	private IBleCallback<byte[]> powerCallback = new IBleCallback<byte[]>() {
		@Override
		public void onSuccess(byte[] data, int requestCode) {
			if (data.length == 1) {
				CmdInfo cmdInfo = new CmdInfo();
				cmdInfo.setRawData(data.clone());
				cmdInfo.setReceivePacket(data.clone());
				cmdInfo.setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_BATTERY);
				pushCustomer(cmdInfo);
				printReceivedData(data);
			}
		}

		@Override
		public void onFailure(BleException exception) {

		}
	};
}
