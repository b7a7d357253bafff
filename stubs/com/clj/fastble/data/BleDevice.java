/*
 * Stand-in for the BLE library's com.clj.fastble.data.BleDevice (no registry serves the library).
 * Only what the app reads: name, MAC address and signal strength of a device found by a scan.
 */
package com.clj.fastble.data;

/**
 * One peripheral as the scan saw it. The MAC address identifies it; connect takes that address.
 */
public class BleDevice {

    private final String name;
    private final String mac;
    private final int rssi;

    /**
     * Built from a name, an address and an RSSI alone; the library's BleDevice wraps an android
     * BluetoothDevice instead, so here getName and getMac return just what was passed in.
     */
    public BleDevice(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    /**
     * The advertised name, or null when the device advertises none.
     */
    public String getName() {
        return name;
    }

    /**
     * The address, upper-case hex pairs separated by colons, e.g. "C8:47:8C:20:7A:21".
     */
    public String getMac() {
        return mac;
    }

    /**
     * Signal strength of the last advertisement in dBm (negative; closer to 0 is stronger).
     */
    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return "BleDevice{name='" + name + "', mac='" + mac + "', rssi=" + rssi + "}";
    }
}
