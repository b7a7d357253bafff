/*
 * Wraps the UI's Messenger in a message object for the service.
 */
package com.brarero.sdk.service.serviceread;

import android.os.Messenger;

/**
 * Hands the UI's Messenger to MyService. Until the service has received one, it forwards nothing
 * to the UI, so ServiceEngine sends this first after binding.
 */
public class SetUiMessenger implements IServiceReadMsg {

    /**
     * Final, so one SetUiMessenger always hands over the same Messenger; a null is stored as
     * given.
     */
    private final Messenger uiMessenger;

    public SetUiMessenger(Messenger uiMessenger) {
        this.uiMessenger = uiMessenger;
    }

    public Messenger getUiMessenger() {
        return uiMessenger;
    }
}
