/*
 * Stand-in for the BLE library's com.clj.fastble.callback.BleScanCallback (no registry serves the
 * library). The callbacks the app overrides; all run on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * Reports one LE scan: its start, each device seen, and the end with every device found.
 */
public abstract class BleScanCallback {

    /**
     * The scan began (success true) or could not begin (false, no other callback follows).
     */
    public abstract void onScanStarted(boolean success);

    /**
     * Every advertisement received, before filtering; called just before onScanning for a device.
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    /**
     * A device seen for the first time in this scan.
     */
    public abstract void onScanning(BleDevice bleDevice);

    /**
     * The scan ended, by its time running out or by cancelScan; the list holds each device once.
     */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
