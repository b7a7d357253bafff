/*
 * Stand-in for the BLE library's com.clj.fastble.callback.BleGattCallback (no registry serves the
 * library). The connection callbacks the app overrides; all run on the main thread.
 */
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * Follows one connection: the attempt, its result, and later the end of the link.
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /**
     * The link is up. The stand-in radio has no GATT client behind it, so gatt is null.
     */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * The link ended: isActiveDisConnected is true when this side asked for it (disconnect), false
     * when the device dropped it or went out of range. gatt is null in the stand-in.
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
