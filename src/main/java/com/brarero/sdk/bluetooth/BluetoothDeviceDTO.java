/*
 * Pairs a scanned FastBle device with its signal strength for a list that mixes header rows and
 * device rows.
 */
package com.brarero.sdk.bluetooth;

import com.clj.fastble.data.BleDevice;

public class BluetoothDeviceDTO {
    public int rssi;
    public BleDevice bluetoothDevice;
    public int itemType;
    public String itemTitle;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public BluetoothDeviceDTO(BleDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDeviceDTO() {

    }

    /**
     * A DTO with no device and itemType 0 is a header, as is an explicit ITEM_HEADER; every other
     * case is content, including itemType 0 with a device.
     */
    public int getItemType() {
        if (bluetoothDevice == null && itemType == 0) {
            return BluetoothEngine.ITEM_HEADER;
        }
        if (itemType == BluetoothEngine.ITEM_HEADER) {
            return BluetoothEngine.ITEM_HEADER;
        }
        return BluetoothEngine.ITEM_CONTENT;
    }
}
