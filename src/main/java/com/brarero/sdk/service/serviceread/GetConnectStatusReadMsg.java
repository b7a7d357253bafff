package com.brarero.sdk.service.serviceread;

/**
 * Asks MyService for the link state; the answer is a GetConnectStatusSendMsg.
 */
public class GetConnectStatusReadMsg implements IServiceReadMsg {
}
