/*
 * Stand-in for the BLE library's com.clj.fastble.callback.BleIndicateCallback (no registry serves
 * the library). The callbacks the app overrides; all run on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result of enabling indications on a characteristic, then each value the device indicates.
 */
public abstract class BleIndicateCallback {

    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    /**
     * One indicated value, at most 20 bytes (one BLE packet).
     */
    public abstract void onCharacteristicChanged(byte[] data);
}
