/*
 * Carries a rogue ONU read reply's raw fields to whatever decodes them; nothing is converted here.
 * The constructor stores both arrays by reference. Readers must check the arrays for null before
 * use, because the parser leaves them null for one operation type. All parameters are bytes of the
 * same type, so a call that swaps two of them still compiles.
 */
package com.brarero.sdk.data;

/**
 * Raw fields of a rogue ONU read reply. The constructor takes the three error ids, then the three
 * normal ids, and the optical power before the error count; both arrays are null for operation
 * type 3.
 */
public class RogueOnuReadDTO {
    public byte operationType;
    public byte messageSonType;
    public byte errONUID1;
    public byte errONUID2;
    public byte errONUID3;
    public byte normalONUID1;
    public byte normalONUID2;
    public byte normalONUID3;
    public byte isRogue;
    public byte[] opticalPower;
    public byte[] byteErrNum;

    public RogueOnuReadDTO(byte operationType, byte messageSonType, byte errONUID1, byte errONUID2, byte errONUID3,
                           byte normalONUID1, byte normalONUID2, byte normalONUID3, byte isRogue,
                           byte[] opticalPower, byte[] byteErrNum) {
        this.operationType = operationType;
        this.messageSonType = messageSonType;
        this.errONUID1 = errONUID1;
        this.errONUID2 = errONUID2;
        this.errONUID3 = errONUID3;
        this.normalONUID1 = normalONUID1;
        this.normalONUID2 = normalONUID2;
        this.normalONUID3 = normalONUID3;
        this.isRogue = isRogue;
        this.opticalPower = opticalPower;
        this.byteErrNum = byteErrNum;
    }
}
