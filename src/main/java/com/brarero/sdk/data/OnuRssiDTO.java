/*
 * Carries one RSSI reply's raw fields without decoding them. The constructor stores the arrays by
 * reference, and every field stays public and mutable, so a reader that needs numbers converts
 * them itself.
 */
package com.brarero.sdk.data;

/**
 * Raw fields of one ONU RSSI reply: the page total and index, the ONU id and five 2-byte readings.
 */
public class OnuRssiDTO {
    public byte rssiTotal;
    public byte rssiIndex;
    public byte onuId;
    public byte[] txpwr;
    public byte[] rxpwr;
    public byte[] biasCurrent;
    public byte[] voltage;
    public byte[] temperature;

    public OnuRssiDTO(byte rssiTotal, byte rssiIndex, byte onuId, byte[] txpwr, byte[] rxpwr, byte[] biasCurrent,
                      byte[] voltage, byte[] temperature) {
        this.rssiTotal = rssiTotal;
        this.rssiIndex = rssiIndex;
        this.onuId = onuId;
        this.txpwr = txpwr;
        this.rxpwr = rxpwr;
        this.biasCurrent = biasCurrent;
        this.voltage = voltage;
        this.temperature = temperature;
    }
}
