/*
 * Stand-in for the BLE library's com.clj.fastble.BleManager (no registry serves the library), with
 * only the members the app calls. There is no radio hardware here: the "air" is the stand-in
 * tester standin.tester.Tester. A scan finds it, connect links to it, a write on service fff0 /
 * characteristic fff2 hands it the bytes, and what it answers comes back through the indicate
 * callback on fff1 in packets of at most 20 bytes (MTU - 3 when the tester asks for a larger ATT MTU,
 * key tester.mtu). Every callback runs on the main looper.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.tester.Link;
import standin.tester.Tester;

/**
 * Process-wide BLE central. Methods may be called from any thread; callbacks come on the main
 * looper, in the order the events happen.
 */
public class BleManager {

    /** The tester's UART service. */
    public static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    /** Characteristic the tester indicates its answers on. */
    public static final String INDICATE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    /** Characteristic the app writes its commands to. */
    public static final String WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";

    /** Bytes one packet carries with the default ATT MTU of 23. */
    public static final int PACKET_SIZE = 20;
    /** Time from scan start to the tester's advertisement being seen, ms. */
    public static final long SCAN_FOUND_DELAY = 500;
    /** Length of one scan, ms. */
    public static final long SCAN_DURATION = 3000;
    /** Time a connect takes to succeed or fail, ms. */
    public static final long CONNECT_DELAY = 300;
    /** Disconnect status when the device went away (link supervision timeout). */
    public static final int STATUS_LINK_LOSS = 8;

    private static BleManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Links by upper-case MAC. */
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private Application application;
    private Scan scan;

    private BleManager() {
    }

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /**
     * Keeps the application, as the app calls this once at start. The stand-in radio needs nothing
     * from it, so scan and connect also work without init.
     */
    public void init(Application application) {
        this.application = application;
    }

    // ---------------------------------------------------------------- scan

    /**
     * Starts a scan of SCAN_DURATION ms. The tester, when it advertises, is reported after
     * SCAN_FOUND_DELAY ms. A scan while one runs reports onScanStarted(false) and nothing else.
     */
    public void scan(BleScanCallback callback) {
        final Scan newScan;
        synchronized (this) {
            if (scan != null) {
                mainHandler.post(() -> callback.onScanStarted(false));
                return;
            }
            newScan = new Scan(callback);
            scan = newScan;
        }
        mainHandler.post(() -> callback.onScanStarted(true));
        mainHandler.postDelayed(newScan.found, SCAN_FOUND_DELAY);
        mainHandler.postDelayed(newScan.finish, SCAN_DURATION);
    }

    /**
     * Ends the running scan at once: onScanFinished reports what it found so far. Nothing happens
     * when no scan runs.
     */
    public void cancelScan() {
        final Scan old;
        synchronized (this) {
            old = scan;
            scan = null;
        }
        if (old != null) {
            mainHandler.removeCallbacks(old.found);
            mainHandler.removeCallbacks(old.finish);
            mainHandler.post(old::report);
        }
    }

    private final class Scan {
        final BleScanCallback callback;
        final List<BleDevice> results = new ArrayList<>();

        final Runnable found = new Runnable() {
            @Override
            public void run() {
                Tester tester = Tester.get();
                if (tester.isAdvertising()) {
                    BleDevice device = new BleDevice(emptyToNull(tester.getName()), tester.getMac(), tester.getRssi());
                    results.add(device);
                    callback.onLeScan(device);
                    callback.onScanning(device);
                }
            }
        };

        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                synchronized (BleManager.this) {
                    if (scan != Scan.this) {
                        return;
                    }
                    scan = null;
                }
                report();
            }
        };

        Scan(BleScanCallback callback) {
            this.callback = callback;
        }

        void report() {
            callback.onScanFinished(new ArrayList<>(results));
        }
    }

    // ---------------------------------------------------------------- connection

    /**
     * Connects to the device with this address. After CONNECT_DELAY ms onConnectSuccess follows,
     * or onConnectFail when the tester has another address, is switched off or is linked
     * elsewhere. Connecting to a device already connected reports success again and moves its
     * disconnect report to the new callback.
     */
    public void connect(final String mac, final BleGattCallback callback) {
        mainHandler.post(callback::onStartConnect);
        mainHandler.postDelayed(() -> {
            Connection existing = connections.get(key(mac));
            if (existing != null) {
                existing.gattCallback = callback;
                callback.onConnectSuccess(existing.device, null, BluetoothGatt.GATT_SUCCESS);
                return;
            }
            Tester tester = Tester.get();
            if (mac == null || !mac.equalsIgnoreCase(tester.getMac())) {
                callback.onConnectFail(new BleDevice(null, mac, 0),
                        new BleException(BleException.ERROR_CODE_NOT_FOUND, "no device " + mac));
                return;
            }
            BleDevice device = new BleDevice(emptyToNull(tester.getName()), tester.getMac(), tester.getRssi());
            Connection connection = new Connection(device, callback);
            if (!tester.link(connection)) {
                callback.onConnectFail(device,
                        new BleException(BleException.ERROR_CODE_NOT_FOUND, "device does not answer: " + mac));
                return;
            }
            connections.put(key(mac), connection);
            callback.onConnectSuccess(device, null, BluetoothGatt.GATT_SUCCESS);
        }, CONNECT_DELAY);
    }

    /**
     * True while the device with this address is connected.
     */
    public boolean isConnected(String mac) {
        return mac != null && connections.containsKey(key(mac));
    }

    /**
     * Disconnects every connected device; each reports onDisConnected with isActiveDisConnected
     * true.
     */
    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            if (connections.remove(key(connection.device.getMac()), connection)) {
                Tester.get().unlink(connection);
                final BleGattCallback callback = connection.gattCallback;
                mainHandler.post(() -> callback.onDisConnected(true, connection.device, null, BluetoothGatt.GATT_SUCCESS));
            }
        }
    }

    // ---------------------------------------------------------------- data

    /**
     * Enables indications of a characteristic; its values then arrive in
     * callback.onCharacteristicChanged. Only service fff0 / characteristic fff1 exists.
     */
    public void indicate(final BleDevice bleDevice, final String uuidService, final String uuidIndicate,
                         final BleIndicateCallback callback) {
        mainHandler.post(() -> {
            Connection connection = bleDevice == null ? null : connections.get(key(bleDevice.getMac()));
            if (connection == null) {
                callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_NOT_CONNECTED, "not connected"));
            } else if (!SERVICE_UUID.equalsIgnoreCase(uuidService) || !INDICATE_UUID.equalsIgnoreCase(uuidIndicate)) {
                callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_NO_CHARACTERISTIC,
                        "no characteristic " + uuidService + " / " + uuidIndicate));
            } else {
                connection.indicateCallback = callback;
                callback.onIndicateSuccess();
            }
        });
    }

    /**
     * Writes data in packets of at most 20 bytes, one after the other.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data,
                      BleWriteCallback callback) {
        write(bleDevice, uuidService, uuidWrite, data, true, true, 0, callback);
    }

    /**
     * Writes data to a characteristic; only service fff0 / characteristic fff2 exists. With split
     * the data goes in packets of at most 20 bytes, intervalBetweenTwoPackage ms apart, each
     * reported by onWriteSuccess(current, total, packet); without it in one packet. If the link
     * ends midway, onWriteFailure reports it and the rest is not sent. Packets follow one another
     * only after the previous one is written, so sendNextWhenLastSuccess changes nothing here.
     */
    public void write(final BleDevice bleDevice, final String uuidService, final String uuidWrite, byte[] data,
                      final boolean split, boolean sendNextWhenLastSuccess, final long intervalBetweenTwoPackage,
                      final BleWriteCallback callback) {
        final byte[] copy = data == null ? null : data.clone();
        mainHandler.post(() -> {
            final Connection connection = bleDevice == null ? null : connections.get(key(bleDevice.getMac()));
            if (connection == null) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_NOT_CONNECTED, "not connected"));
                return;
            }
            if (!SERVICE_UUID.equalsIgnoreCase(uuidService) || !WRITE_UUID.equalsIgnoreCase(uuidWrite)) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_NO_CHARACTERISTIC,
                        "no characteristic " + uuidService + " / " + uuidWrite));
                return;
            }
            if (copy == null || copy.length == 0) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_NO_DATA, "no data"));
                return;
            }
            final List<byte[]> packets = split ? packets(copy, PACKET_SIZE) : Arrays.asList(copy);
            final boolean[] failed = {false};
            for (int i = 0; i < packets.size(); i++) {
                final int current = i + 1;
                final byte[] packet = packets.get(i);
                mainHandler.postDelayed(() -> {
                    if (failed[0]) {
                        return;
                    }
                    if (connections.get(key(bleDevice.getMac())) != connection) {
                        failed[0] = true;
                        callback.onWriteFailure(new BleException(BleException.ERROR_CODE_NOT_CONNECTED, "link lost"));
                        return;
                    }
                    Tester.get().write(packet.clone());
                    callback.onWriteSuccess(current, packets.size(), packet);
                }, i * Math.max(0, intervalBetweenTwoPackage));
            }
        });
    }

    /**
     * One link to the tester: the tester sends answers and drops the link through it.
     */
    private final class Connection implements Link {
        final BleDevice device;
        volatile BleGattCallback gattCallback;
        volatile BleIndicateCallback indicateCallback;

        Connection(BleDevice device, BleGattCallback gattCallback) {
            this.device = device;
            this.gattCallback = gattCallback;
        }

        private boolean isCurrent() {
            return connections.get(key(device.getMac())) == this;
        }

        /**
         * Cut into indications of at most MTU - 3 bytes, the MTU the tester asked for.
         */
        @Override
        public void send(byte[] frame) {
            for (final byte[] packet : packets(frame.clone(), Tester.get().getMtu() - 3)) {
                mainHandler.post(() -> {
                    BleIndicateCallback callback = indicateCallback;
                    if (isCurrent() && callback != null) {
                        callback.onCharacteristicChanged(packet);
                    }
                });
            }
        }

        @Override
        public void lost() {
            if (connections.remove(key(device.getMac()), this)) {
                final BleGattCallback callback = gattCallback;
                mainHandler.post(() -> callback.onDisConnected(false, device, null, STATUS_LINK_LOSS));
            }
        }
    }

    private static List<byte[]> packets(byte[] data, int size) {
        List<byte[]> packets = new ArrayList<>();
        for (int from = 0; from < data.length; from += size) {
            packets.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + size)));
        }
        return packets;
    }

    private static String key(String mac) {
        return mac == null ? "" : mac.toUpperCase(Locale.ROOT);
    }

    private static String emptyToNull(String text) {
        return text == null || text.isEmpty() ? null : text;
    }
}
