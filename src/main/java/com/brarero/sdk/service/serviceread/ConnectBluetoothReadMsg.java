/*
 * Carries the device to connect to from the UI side to the service.
 */
package com.brarero.sdk.service.serviceread;

import com.brarero.sdk.bluetooth.BluetoothDeviceDTO;

/**
 * Asks MyService to connect to the given device. The result comes back as ConnectSuccessSendMsg
 * or ConnectFailSendMsg.
 */
public class ConnectBluetoothReadMsg implements IServiceReadMsg {

    /**
     * Public and not final, so the holder can swap the device after construction; the constructor
     * stores the reference as given, null included.
     */
    public BluetoothDeviceDTO bluetoothDeviceDTO;

    public ConnectBluetoothReadMsg(BluetoothDeviceDTO bluetoothDeviceDTO) {
        this.bluetoothDeviceDTO = bluetoothDeviceDTO;
    }
}
