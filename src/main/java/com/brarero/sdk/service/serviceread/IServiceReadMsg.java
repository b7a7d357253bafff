package com.brarero.sdk.service.serviceread;

/**
 * Marker for every message the UI side sends to MyService through ServiceEngine. Device signals
 * (IBaseSignal) are of this type too; MyService writes those to Bluetooth and handles the others
 * itself.
 */
public interface IServiceReadMsg {
}
