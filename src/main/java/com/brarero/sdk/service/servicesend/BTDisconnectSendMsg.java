package com.brarero.sdk.service.servicesend;

/**
 * The Bluetooth link itself went down (sent from BluetoothEngine's disconnect handling, after a
 * DisConnectSendMsg).
 */
public class BTDisconnectSendMsg implements IServiceSendMsg {
}
