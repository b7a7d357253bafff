/*
 * Forwards each written byte, one call at a time, to a ToSendData sink; array writes inherited
 * from OutputStream also end up here byte by byte.
 */
package com.brarero.upgrade.ymodem;

import java.io.OutputStream;

/**
 * Hands every byte the YModem sender writes to {@link ToSendData}, which puts it on the Bluetooth
 * link.
 */
public class BleOutputStream extends OutputStream {

    private final ToSendData toSendData;

    public BleOutputStream(ToSendData toSendData) {
        this.toSendData = toSendData;
    }

    @Override
    public void write(int b) {
        toSendData.sendData(b & 0xFF);
    }

    /**
     * 发送一个字节（0..255）
     */
    public interface ToSendData {
        void sendData(int data);
    }
}
