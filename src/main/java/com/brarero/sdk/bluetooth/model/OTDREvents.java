/*
 * Holds one row of the event table. All six text values are set once in the constructor and only
 * read back through getters, so a changed row means building a new object. The values are stored
 * exactly as given, with no parsing or formatting here.
 */
package com.brarero.sdk.bluetooth.model;

/**
 * One row of the OTDR event table, already formatted as text: number, type label, distance (m),
 * event loss (dB), reflectance (dB) and total loss ("--" except on the end event).
 */
public class OTDREvents {
    private String no;
    private String type;
    private String distance;
    private String eventLoss;
    private String reflectance;
    private String totalLoss;

    public OTDREvents(String no, String type, String distance, String eventLoss, String reflectance, String totalLoss) {
        this.no = no;
        this.type = type;
        this.distance = distance;
        this.eventLoss = eventLoss;
        this.reflectance = reflectance;
        this.totalLoss = totalLoss;
    }

    public String getNo() {
        return no;
    }

    public String getType() {
        return type;
    }

    public String getDistance() {
        return distance;
    }

    public String getEventLoss() {
        return eventLoss;
    }

    public String getReflectance() {
        return reflectance;
    }

    public String getTotalLoss() {
        return totalLoss;
    }
}
