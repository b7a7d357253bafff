/*
 * Carries the fields of a card info reply from the parser to CardInfo without decoding them. The
 * constructor stores the arrays it is given by reference, without copying, so the caller and the
 * DTO see the same bytes. Each single-byte field holds one raw byte. All fields are public and can
 * be changed by any reader.
 */
package com.brarero.sdk.data;

/**
 * Raw fields of a card info reply in its variable layout. fpgaTemperature is null when the reply
 * did not carry it.
 */
public class CardInfoDTO {
    public byte[] version;
    public byte[] mac;
    public byte[] manageIp;
    public byte[] temperature;
    public byte gponMode;
    public byte linkMode;
    public byte olttxStatus;
    public byte[] fpgaVersion;
    public byte[] ponId;
    public byte[] fpgaTemperature;

    public CardInfoDTO(byte[] version, byte[] mac, byte[] manageIp, byte[] temperature, byte gponMode, byte linkMode,
                       byte olttxStatus, byte[] fpgaVersion, byte[] ponId, byte[] fpgaTemperature) {
        this.version = version;
        this.mac = mac;
        this.manageIp = manageIp;
        this.temperature = temperature;
        this.gponMode = gponMode;
        this.linkMode = linkMode;
        this.olttxStatus = olttxStatus;
        this.fpgaVersion = fpgaVersion;
        this.ponId = ponId;
        this.fpgaTemperature = fpgaTemperature;
    }
}
