/*
 * Stand-in for the BLE library's com.clj.fastble.exception.BleException (no registry serves the
 * library). The app only names this type as a callback parameter; the stand-in radio creates it to
 * say why a connect, indicate or write did not happen.
 */
package com.clj.fastble.exception;

/**
 * Why a BLE operation failed: a numeric code and a readable description.
 */
public class BleException {

    /** The operation named a device that is not connected. */
    public static final int ERROR_CODE_NOT_CONNECTED = 100;
    /** No device with the requested address answered. */
    public static final int ERROR_CODE_NOT_FOUND = 101;
    /** The service or characteristic does not exist on the device. */
    public static final int ERROR_CODE_NO_CHARACTERISTIC = 102;
    /** The data to write was empty. */
    public static final int ERROR_CODE_NO_DATA = 103;

    private final int code;
    private final String description;

    /**
     * Public and concrete here, with no setters; the library's BleException is abstract and is
     * created through subclasses such as ConnectException or TimeoutException.
     */
    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
