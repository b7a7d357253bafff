package com.brarero.sdk.service.serviceread;

/**
 * Asks MyService to disconnect every device; the service answers with DisConnectSendMsg.
 */
public class DisConnectBluetoothReadMsg implements IServiceReadMsg {
}
