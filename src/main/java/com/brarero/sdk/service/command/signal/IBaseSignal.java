package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.serviceread.IServiceReadMsg;

/**
 * A command for the device. MyService writes getSignal() to Bluetooth as it is.
 */
public interface IBaseSignal extends IServiceReadMsg {

    /**
     * @return the complete frame to write, CRC included
     */
    byte[] getSignal();
}
