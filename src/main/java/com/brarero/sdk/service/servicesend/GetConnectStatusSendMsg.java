/*
 * Carries one boolean link state from the service to the UI; it is fixed at construction and read
 * back through getConnectStatus.
 */
package com.brarero.sdk.service.servicesend;

/**
 * Answer to GetConnectStatusReadMsg.
 */
public class GetConnectStatusSendMsg implements IServiceSendMsg {

    private final boolean connectStatus;

    public GetConnectStatusSendMsg(boolean connectStatus) {
        this.connectStatus = connectStatus;
    }

    public boolean getConnectStatus() {
        return connectStatus;
    }
}
