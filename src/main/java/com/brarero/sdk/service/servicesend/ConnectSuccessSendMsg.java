package com.brarero.sdk.service.servicesend;

/**
 * The Bluetooth link is up.
 */
public class ConnectSuccessSendMsg implements IServiceSendMsg {
}
