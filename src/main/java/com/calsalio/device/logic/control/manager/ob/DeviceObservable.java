/*
 * Routes device and Bluetooth events to registered listeners, keyed by the MAC address each
 * listener targets. Two separate sets hold general device observers and Bluetooth observers, and
 * the register and unregister overloads choose the set by argument type. Each notify method walks
 * a snapshot of one or both sets and calls back only listeners whose target MAC equals the event
 * MAC, ignoring case. The online, ready and reconnect notifications first normalise both MACs
 * through convertValidMac, so differently formatted addresses still match. Every public instance
 * method is synchronized on the observable, so callbacks run while its lock is held.
 */
package com.calsalio.device.logic.control.manager.ob;

import android.text.TextUtils;

import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class DeviceObservable {
    /**
     * General device observers, fed by the config, error, run and online notifications; this is
     * the only set that clear empties.
     */
    private Set<IDeviceObserver> obs = new HashSet<>();
    /**
     * Bluetooth observers, fed by the data, error, power, online, ready and reconnect
     * notifications.
     */
    private Set<IBleDeviceObserver> bleDeviceObservable = new HashSet<>();

    public DeviceObservable() {
    }

    /**
     * Returns colon-separated pairs, or null for null input or any length other than 17 after the
     * 12-character expansion. Letter case is kept as given, which is why callers still compare
     * with equalsIgnoreCase.
     */
    public static String convertValidMac(String mac) {
        if (mac == null) {
            return null;
        } else {
            if (mac.length() == 12) {
                // Inserts a colon after every two characters except the final pair, turning
                // "AABBCCDDEEFF" into "AA:BB:CC:DD:EE:FF" (17 chars) so it falls into the next
                // branch.
                mac = mac.replaceAll(".{2}(?!$)", "$0:");
            }

            if (mac.length() == 17) {
                // Colon-separated hex is returned unchanged; otherwise the character at index 2
                // becomes the separator and must recur between all six pairs.
                if (!mac.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}")) {
                    // accept any single separator character used consistently, normalised to ':'
                    char c = mac.charAt(2);
                    Pattern p = Pattern.compile("^[A-Fa-f0-9]{2}(" + c + "[A-Fa-f0-9]{2}){5}$");
                    if (!p.matcher(mac).matches()) {
                        return null;
                    }

                    // For example, "aa-bb-cc-dd-ee-ff" passes the dash pattern and becomes
                    // "aa:bb:cc:dd:ee:ff", while a mixed "aa-bb:cc-dd-ee-ff" fails it and yields
                    // null.
                    mac = mac.replace(c, ':');
                }

                return mac;
            } else {
                return null;
            }
        }
    }

    /**
     * Bluetooth observers registered through the other overload keep receiving events after this.
     */
    public synchronized void clear() {
        this.obs.clear();
    }

    public synchronized void notifyBleDataObserver(int cmd, String macAddress, byte[] buffer, String version) {
        // Iterating a copy lets a callback register or unregister observers without disturbing the
        // live set mid-loop.
        Iterator<IBleDeviceObserver> iterator = new HashSet<>(this.bleDeviceObservable).iterator();

        while(iterator.hasNext()) {
            IBleDeviceObserver obser = iterator.next();
            // Matching uses the raw strings, so "AA:BB:..." and "AABB..." do not match here; an
            // empty event MAC or an empty observer target reaches no one.
            if(obser != null && !TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(obser.getTargetDeviceMacAddress()) && macAddress.equalsIgnoreCase(obser.getTargetDeviceMacAddress())) {
                obser.onReceive(cmd, buffer, version);
            }
        }

    }

    public synchronized void notifyBleDeviceErrorObserver(String macAddress, String cmd) {
        Iterator<IBleDeviceObserver> iterator = new HashSet<>(this.bleDeviceObservable).iterator();

        while(iterator.hasNext()) {
            IBleDeviceObserver obser = iterator.next();
            if(obser != null && !TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(obser.getTargetDeviceMacAddress()) && macAddress.equalsIgnoreCase(obser.getTargetDeviceMacAddress())) {
                obser.onDeviceError(cmd);
            }
        }

    }

    public synchronized void notifyBlePowerObserver(String macAddress, byte[] buffer) {
        Iterator<IBleDeviceObserver> iterator = new HashSet<>(this.bleDeviceObservable).iterator();

        while(iterator.hasNext()) {
            IBleDeviceObserver obser = iterator.next();
            if(obser != null && !TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(obser.getTargetDeviceMacAddress()) && macAddress.equalsIgnoreCase(obser.getTargetDeviceMacAddress())) {
                // Only the first byte is read, widened as a signed value, so 0xFF arrives as -1;
                // an empty buffer throws once any observer matches.
                obser.onPower(Integer.valueOf(buffer[0]));
            }
        }

    }

    public synchronized void notifyConfigObserver(String macAddress, byte[] buffer, String version) {
        Iterator<IDeviceObserver> iterator = new HashSet<>(this.obs).iterator();

        while(iterator.hasNext()) {
            IDeviceObserver obser = iterator.next();
            if(obser != null && !TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(obser.getTargetDeviceMacAddress()) && macAddress.equalsIgnoreCase(obser.getTargetDeviceMacAddress())) {
                obser.onConfigReceive(buffer, version);
            }
        }

    }

    public synchronized void notifyDeviceOnLineObserver(boolean online, String macAddress) {
        Iterator<IDeviceObserver> iterator = new HashSet<>(this.obs).iterator();
        Logc.d("####notifyDeviceOnLineObserver " + macAddress + "online:" + online +" " + Thread.currentThread().getName());
        while(iterator.hasNext()) {
            IDeviceObserver obser = iterator.next();
            // General observers are matched on the raw MAC and receive the event MAC exactly as
            // passed in.
            if(obser != null && !TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(obser.getTargetDeviceMacAddress()) && macAddress.equalsIgnoreCase(obser.getTargetDeviceMacAddress())) {
                obser.onDeviceOnlineListener(online, macAddress);
            }
        }

        // Bluetooth observers are matched on normalised MACs, so a 12-character event MAC still
        // reaches an observer that targets the colon form.
        String macValid = convertValidMac(macAddress);
        Iterator<IBleDeviceObserver> bleIterator = new HashSet<>(this.bleDeviceObservable).iterator();

        while(bleIterator.hasNext()) {
            IBleDeviceObserver obser = bleIterator.next();
            if(obser != null && !TextUtils.isEmpty(macValid) && !TextUtils.isEmpty(obser.getTargetDeviceMacAddress()) && macValid.equalsIgnoreCase(convertValidMac(obser.getTargetDeviceMacAddress()))) {
                // The callback gets the observer's own target string rather than the event MAC, so
                // it sees the format it registered with.
                obser.onDeviceOnlineListener(online, obser.getTargetDeviceMacAddress());
            }
        }

    }

    public synchronized void notifyDeviceReadyObserver(String macAddress) {
        Logc.d("####notifyDeviceReadyObserver " + macAddress + "ready " + Thread.currentThread().getName());
        // An unparseable MAC gives null here, and the empty check below then skips every observer.
        String macValid = convertValidMac(macAddress);
        Iterator<IBleDeviceObserver> iterator = new HashSet<>(this.bleDeviceObservable).iterator();

        while(iterator.hasNext()) {
            IBleDeviceObserver obser = iterator.next();
            if(obser != null && !TextUtils.isEmpty(macValid) && !TextUtils.isEmpty(obser.getTargetDeviceMacAddress()) && macValid.equalsIgnoreCase(convertValidMac(obser.getTargetDeviceMacAddress()))) {
                obser.onDeviceReady(obser.getTargetDeviceMacAddress());
            }
        }

    }

    public synchronized void notifyDeviceReconnectObserver(String macAddress) {
        Logc.d("####notifyDeviceReconnectObserver " + macAddress + "reconnect " + Thread.currentThread().getName());
        String macValid = convertValidMac(macAddress);
        Iterator<IBleDeviceObserver> iterator = new HashSet<>(this.bleDeviceObservable).iterator();

        while(iterator.hasNext()) {
            IBleDeviceObserver obser = iterator.next();
            if(obser != null && !TextUtils.isEmpty(macValid) && !TextUtils.isEmpty(obser.getTargetDeviceMacAddress()) && macValid.equalsIgnoreCase(convertValidMac(obser.getTargetDeviceMacAddress()))) {
                obser.onDeviceReconnect(obser.getTargetDeviceMacAddress());
            }
        }

    }

    public synchronized void notifyErrorObserver(String macAddress, byte[] buffer, String version) {
        Iterator<IDeviceObserver> iterator = new HashSet<>(this.obs).iterator();

        while(iterator.hasNext()) {
            IDeviceObserver obser = iterator.next();
            if(obser != null && !TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(obser.getTargetDeviceMacAddress()) && macAddress.equalsIgnoreCase(obser.getTargetDeviceMacAddress())) {
                obser.onErrorReceive(buffer, version);
            }
        }

    }

    public synchronized void notifyRunObserver(String macAddress, byte[] data, String cmdIndex) {
        Iterator<IDeviceObserver> iterator = new HashSet<>(this.obs).iterator();

        while(iterator.hasNext()) {
            IDeviceObserver obser = iterator.next();
            if(obser != null && !TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(obser.getTargetDeviceMacAddress()) && macAddress.equalsIgnoreCase(obser.getTargetDeviceMacAddress())) {
                obser.onRunReceive(data, cmdIndex);
            }
        }

    }

    /**
     * All mutations and dispatches synchronize on this instance. Dispatch iterates over a copy of
     * the set, so an observer may register or unregister from inside a callback. Null is ignored,
     * and duplicates are ignored by equals/hashCode.
     */
    public synchronized void registerObserver(IDeviceObserver obser) {
        if(obser != null && !this.obs.contains(obser)) {
            this.obs.add(obser);
        }

    }

    public synchronized void unregisterObserver(IDeviceObserver obser) {
        // Passing null or an observer that was never registered leaves the set unchanged.
        if(this.obs.contains(obser)) {
            this.obs.remove(obser);
        }

    }

    /**
     * The argument's static type picks this overload and so the Bluetooth set; the same null and
     * duplicate rules apply.
     */
    public synchronized void registerObserver(IBleDeviceObserver bleobser) {
        if(bleobser != null && !this.bleDeviceObservable.contains(bleobser)) {
            this.bleDeviceObservable.add(bleobser);
        }

    }

    public synchronized void unregisterObserver(IBleDeviceObserver bleobser) {
        if(this.bleDeviceObservable.contains(bleobser)) {
            this.bleDeviceObservable.remove(bleobser);
        }

    }
}
