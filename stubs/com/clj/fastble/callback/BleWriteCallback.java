/*
 * Stand-in for the BLE library's com.clj.fastble.callback.BleWriteCallback (no registry serves the
 * library). The callbacks the app overrides; all run on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Progress of one write, which the radio sends in packets.
 */
public abstract class BleWriteCallback {

    /**
     * Packet current (1-based) of total was written; justWrite holds its bytes.
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    /**
     * The write did not happen (not connected, unknown characteristic, no data); no packet was sent
     * after this.
     */
    public abstract void onWriteFailure(BleException exception);
}
