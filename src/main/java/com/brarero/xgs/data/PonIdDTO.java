/*
 * Mutable holder for one PON id record: the raw id bytes, a float transmit power and an int ODN
 * class, each read and written through plain getters and setters with no checks.
 */
package com.brarero.xgs.data;

public class PonIdDTO {

    int odnClass;
    byte[] ponid;
    float txPower;

    public byte[] getPonid() {
        return ponid;
    }

    public void setPonid(byte[] ponid) {
        this.ponid = ponid;
    }


    public float getTxPower() {
        return txPower;
    }

    public void setTxPower(float txPower) {
        this.txPower = txPower;
    }

    public int getOdnClass() {
        return odnClass;
    }

    public void setOdnClass(int odnClass) {
        this.odnClass = odnClass;
    }
}
