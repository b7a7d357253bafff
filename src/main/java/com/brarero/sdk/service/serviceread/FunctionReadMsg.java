/*
 * Carries the polling mode to switch to, as a FunctionEnum value.
 */
package com.brarero.sdk.service.serviceread;

import com.brarero.sdk.service.FunctionEnum;

/**
 * Switches the polling model of the service. MyService drops it while no device is connected.
 */
public class FunctionReadMsg implements IServiceReadMsg {

    /**
     * Public and not final; the constructor stores it as given, null included.
     */
    public FunctionEnum functionEnum;

    public FunctionReadMsg(FunctionEnum functionEnum) {
        this.functionEnum = functionEnum;
    }
}
