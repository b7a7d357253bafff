package com.brarero.sdk.service.servicesend;

/**
 * The device is not (or no longer) connected: sent on disconnect and when a signal could not be
 * written for lack of a link.
 */
public class DisConnectSendMsg implements IServiceSendMsg {
}
