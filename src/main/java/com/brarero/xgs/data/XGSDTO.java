/*
 * Mutable holder for one measurement set: four float optical power readings, an int error code, a
 * LOID reply and two PonIdDTO records, exposed through plain getters and setters that store and
 * return values unchanged.
 */
package com.brarero.xgs.data;

import com.brarero.sdk.service.command.reply.GetLoidReply;

public class XGSDTO {
    float opm1270;
    float opm1310;
    float opm1490;
    float opm1577;
    /**
     * Starts at 1, not the int default 0, so a new object reports 1 until setOpmError is called.
     */
    int opmError=1;

    public int getOpmError() {
        return opmError;
    }

    public void setOpmError(int opmError) {
        this.opmError = opmError;
    }

    GetLoidReply loidReply;

    public GetLoidReply getLoidReply() {
        return loidReply;
    }

    public void setLoidReply(GetLoidReply loidReply) {
        this.loidReply = loidReply;
    }

    public float getOpm1577() {
        return opm1577;
    }

    public void setOpm1577(float opm1577) {
        this.opm1577 = opm1577;
    }

    public float getOpm1490() {
        return opm1490;
    }

    public void setOpm1490(float opm1490) {
        this.opm1490 = opm1490;
    }

    public float getOpm1310() {
        return opm1310;
    }

    public void setOpm1310(float opm1310) {
        this.opm1310 = opm1310;
    }

    public float getOpm1270() {
        return opm1270;
    }

    public void setOpm1270(float opm1270) {
        this.opm1270 = opm1270;
    }

    PonIdDTO xgsPonId;

    public PonIdDTO getXgsPonId() {
        return xgsPonId;
    }

    public void setXgsPonId(PonIdDTO xgsPonId) {
        this.xgsPonId = xgsPonId;
    }

    public PonIdDTO getgPonId() {
        return gPonId;
    }

    public void setgPonId(PonIdDTO gPonId) {
        this.gPonId = gPonId;
    }

    /**
     * Declared below its accessors, which Java allows; like xgsPonId it stays null until its
     * setter runs.
     */
    PonIdDTO gPonId;
}
