package com.calsalio.stubs.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.communitybase.NetworkUtils;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the BLE mattress and belt (a device can't be had here), for the tests and runs only.
 * On Robolectric's Bluetooth host (adapter on, LE supported) it advertises its devices to every LE
 * scan, accepts the app's GATT connection (service ff12, write ff01, notify ff02) and answers the
 * app's request heads the way the app's CommonProcessor reads them: a 0x00 ack for each written
 * block, then a ProtocolHead with the body and the closing 0xf3 byte, in 20-byte notifications.
 * Commands: 55 real-time data, 49 history records, 53 clear history, 57 upgrade handshake.
 * The 3A mattress speaks the open-platform protocol instead (0x3A frames built by the app's
 * HetCmdAssemble, no cipher): it answers each request on the indicate characteristic ff03 with
 * the command plus 0xA000: 0x23 set time, 0x30 history count (none stored), 0x37 real-time data.
 */
public class BleDeviceStandIn {
    static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID INDICATE = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor();
    private final BluetoothAdapter adapter;

    /**
     * Turns the host's Bluetooth on with LE, and advertises the added devices every 100 ms.
     */
    public BleDeviceStandIn(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        air.scheduleAtFixedRate(this::advertise, 0, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * A mattress (device id 6 in its name, as ZalriViaDeviceFactory reads it).
     */
    public Device mattress(String mac) {
        return add("Het-Mattress-6-1", mac);
    }

    /**
     * A belt (device id 26, whose heads carry the power in the encrypt-type byte).
     */
    public Device belt(String mac) {
        Device belt = add("Het-Belt-26-1", mac);
        belt.powerInHead = true;
        return belt;
    }

    /**
     * A 3A mattress (product 6_2), which the app reaches through MattressBleHelper.
     */
    public Device mattress3A(String mac) {
        Device mattress = add("Het-Mattress-6-2", mac);
        mattress.openPlatform = true;
        return mattress;
    }

    public Device add(String name, String mac) {
        Device device = new Device(name, adapter.getRemoteDevice(mac));
        devices.add(device);
        return device;
    }

    public void close() {
        air.shutdownNow();
    }

    private void advertise() {
        List<BluetoothAdapter.LeScanCallback> scans;
        try {
            scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        } catch (RuntimeException changedMeanwhile) {
            // a scan started or stopped while copying: the next round sees it
            return;
        }
        for (BluetoothAdapter.LeScanCallback callback : scans) {
            for (Device device : devices) {
                callback.onLeScan(device.device, -50, device.scanRecord());
            }
        }
    }

    /**
     * One device: its name, the values it answers with, and what the app asked of it.
     */
    public class Device {
        final String name;
        final BluetoothDevice device;
        private volatile byte[] realTime = new byte[5];
        private volatile byte[] history = new byte[0];
        private volatile short terminalVersion = 1;
        private boolean powerInHead;
        private boolean openPlatform;
        /** the commands the app sent, in order */
        public final List<Integer> commands = new CopyOnWriteArrayList<>();
        private final ByteArrayOutputStream request = new ByteArrayOutputStream();

        Device(String name, BluetoothDevice device) {
            this.name = name;
            this.device = device;
            ShadowBluetoothDevice shadow = shadowOf(device);
            shadow.setName(name);
            shadow.setGattConnectionInterceptor(this::accept);
        }

        /**
         * The real-time frame: heart rate, breath rate, status (bit 0 snore, bit 1 in bed, high
         * nibble sleep state), turnovers, power (0xff: charging).
         */
        public Device realTime(int heart, int breath, int status, int turnover, int power) {
            realTime = new byte[]{(byte) heart, (byte) breath, (byte) status, (byte) turnover, (byte) power};
            return this;
        }

        /**
         * The stored history records, sent as they are for command 49 until the app clears them.
         */
        public Device history(byte[] records) {
            history = records;
            return this;
        }

        public Device terminalVersion(int version) {
            terminalVersion = (short) version;
            return this;
        }

        public String getAddress() {
            return device.getAddress();
        }

        byte[] scanRecord() {
            byte[] text = name.getBytes();
            byte[] record = new byte[5 + text.length];
            record[0] = 2;
            record[1] = 0x01;
            record[2] = 0x06;
            record[3] = (byte) (text.length + 1);
            record[4] = 0x09;
            System.arraycopy(text, 0, record, 5, text.length);
            return record;
        }

        /**
         * A new GATT connection: offers the service and links up shortly after, as a device does.
         */
        private void accept(BluetoothGatt gatt) {
            final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(write);
            service.addCharacteristic(notify);
            final BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(INDICATE,
                    BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
            indicate.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            if (openPlatform) {
                service.addCharacteristic(indicate);
                shadow.allowCharacteristicNotification(notify);
                shadow.allowCharacteristicNotification(indicate);
            }
            shadow.addDiscoverableService(service);
            final BluetoothGattCallback app = shadow.getGattCallback();
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                    app.onDescriptorWrite(g, descriptor, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                    byte[] block = characteristic.getValue();
                    app.onCharacteristicWrite(g, characteristic, status);
                    final List<byte[]> answer = openPlatform ? receive3A(block) : receive(block);
                    final BluetoothGattCharacteristic out = openPlatform ? indicate : notify;
                    air.schedule(() -> {
                        for (byte[] frame : answer) {
                            out.setValue(frame);
                            app.onCharacteristicChanged(g, out);
                        }
                    }, 20, TimeUnit.MILLISECONDS);
                }
            });
            air.schedule(() -> shadow.notifyConnection(device.getAddress()), 20, TimeUnit.MILLISECONDS);
        }

        /**
         * One written block: an ack, and once the request head is whole (25 bytes with its 0xf3),
         * the answer.
         */
        private synchronized List<byte[]> receive(byte[] block) {
            List<byte[]> frames = new ArrayList<>();
            frames.add(new byte[]{0x00});
            request.write(block, 0, block.length);
            if (request.size() < ProtocolHead.getLength() + 1) {
                return frames;
            }
            ProtocolHead asked = ProtocolHead.fromBytes(request.toByteArray());
            request.reset();
            int command = asked.getCommand();
            commands.add(command);
            byte[] body;
            switch (command) {
                case 55:
                    body = realTime;
                    break;
                case 49:
                    body = history;
                    break;
                case 53:
                    history = new byte[0];
                    body = new byte[0];
                    break;
                case 57:
                    body = new byte[0];
                    break;
                default:
                    return frames;
            }
            ProtocolHead head = ProtocolHead.createHead(command)
                    .setTerminalVersion(terminalVersion)
                    .setEncryptType(powerInHead ? realTime[4] : 0)
                    .setMac(NetworkUtils.colonMacToBytes(device.getAddress()))
                    .setBodyLength((short) body.length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(head.toBytes(), 0, ProtocolHead.getLength());
            out.write(body, 0, body.length);
            out.write(0xf3);
            return inPieces(out.toByteArray(), frames);
        }

        /**
         * One written block of a 3A frame (0x3A, length, version, command, data, CRC); once the
         * frame is whole, the answer frame in 20-byte indications.
         */
        private synchronized List<byte[]> receive3A(byte[] block) {
            List<byte[]> frames = new ArrayList<>();
            request.write(block, 0, block.length);
            byte[] asked = request.toByteArray();
            if (asked.length < 3 || asked.length < (((asked[1] & 0xff) << 8) | (asked[2] & 0xff)) + 3) {
                return frames;
            }
            request.reset();
            int command = ((asked[4] & 0xff) << 8) | (asked[5] & 0xff);
            commands.add(command);
            byte[] body;
            switch (command) {
                case 0x23:
                case 0x35:
                    body = new byte[0];
                    break;
                case 0x30:
                    // 4 bytes of stored history, 2 bytes of packets: none
                    body = new byte[6];
                    break;
                case 0x37:
                    // heart, breath, bed state, turnovers, power, error code
                    body = Arrays.copyOf(realTime, 6);
                    break;
                default:
                    return frames;
            }
            int answer = command + 0xA000;
            byte[] all = new HetCmdAssemble.Builder()
                    .setCommandFlag(new byte[]{(byte) (answer >> 8), (byte) answer})
                    .setData(body)
                    .assembleCommand();
            return inPieces(all, frames);
        }

        /**
         * The frame added to frames in 20-byte pieces, as a BLE link carries it.
         */
        private List<byte[]> inPieces(byte[] all, List<byte[]> frames) {
            for (int i = 0; i < all.length; i += 20) {
                frames.add(Arrays.copyOfRange(all, i, Math.min(all.length, i + 20)));
            }
            return frames;
        }
    }
}
