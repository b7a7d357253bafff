/*
 * Holds one chart point; y has a getter but no setter, so only x can change after construction.
 */
package com.brarero.sdk.bluetooth.model;

/**
 * One point of the OTDR trace: x is the distance in metres, y the level in dB.
 */
public class OTDREntry {
    private float x;
    private float y;

    public OTDREntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
