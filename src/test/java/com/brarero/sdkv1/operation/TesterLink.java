package com.brarero.sdkv1.operation;

import static org.junit.Assert.assertTrue;

import com.brarero.sdk.ApplicationEngine;
import com.brarero.sdk.bluetooth.BluetoothDeviceDTO;
import com.brarero.xgs.TestApp;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import org.robolectric.RuntimeEnvironment;

import standin.tester.Tester;

/** The SDK started as the app starts it, linked to the stand-in tester. */
public final class TesterLink {

    private TesterLink() {
    }

    public static void connect() {
        Tester tester = Tester.get();
        tester.reload();
        BleManager.getInstance().disconnectAllDevice();
        TestApp.serviceBinds();
        ApplicationEngine.getInstance().startService(RuntimeEnvironment.getApplication());
        boolean[] linked = {false};
        ApplicationEngine.getInstance().connectBluetooth(new BluetoothDeviceDTO(
                new BleDevice(tester.getName(), tester.getMac(), tester.getRssi())), ok -> linked[0] = ok);
        assertTrue(TestApp.runUntil(() -> linked[0], 5000));
        TestApp.idle(100);
    }
}
