package com.brarero.sdk.service.servicesend;

/**
 * A connect attempt failed. BluetoothEngine also sends it when an open link drops.
 */
public class ConnectFailSendMsg implements IServiceSendMsg {
}
