/*
 * Decodes an ONU optical-diagnostics reply into five raw two-byte readings, through either the
 * data constructor or paseData. Both read the same offsets, but only paseData also builds
 * onuRssiDTO. The raw arrays are kept so that getRXPWR and getTXPWR can hand them to
 * CalculationUtil on demand.
 */
package com.brarero.sdk.service.command.reply;

import com.brarero.sdk.data.OnuRssiDTO;
import com.brarero.sdk.util.CalculationUtil;
import com.brarero.sdk.util.LogcatUtil;

public class GetOnuRssiReply extends BaseReply {
    private static final String TAG = "GetOnuRssiReply";

    public byte rssiTotal;
    public byte rssiIndex;
    /**
     * A signed byte from offset 9, so ids above 127 read as negative.
     */
    public byte onuId;
    public byte[] txpwr;
    public byte[] rxpwr;
    public byte[] biasCurrent;
    public byte[] voltage;
    public byte[] temperature;
    public OnuRssiDTO onuRssiDTO;

    public GetOnuRssiReply() {
        super();
    }
    /**
     * Reads the same layout as paseData but never sets onuRssiDTO.
     */
    public GetOnuRssiReply(byte[] data) {
        super(data);
        
        try {
            // From offset 10 the readings sit back to back, two bytes each: tx, rx, bias current,
            // voltage, then temperature. A frame shorter than 20 bytes throws, and the catch marks
            // the reply as failed.
            rssiTotal = data[4];
            rssiIndex = data[5];
            onuId = data[9];
            txpwr = new byte[2];
            System.arraycopy(data, 10, txpwr, 0, txpwr.length);
            rxpwr = new byte[2];
            System.arraycopy(data, 12, rxpwr, 0, rxpwr.length);
            biasCurrent = new byte[2];
            System.arraycopy(data, 14, biasCurrent, 0, biasCurrent.length);
            voltage = new byte[2];
            System.arraycopy(data, 16, voltage, 0, voltage.length);
            temperature = new byte[2];
            System.arraycopy(data, 18, temperature, 0, temperature.length);
            setSuccess(true);
        } catch (Exception e) {
            setSuccess(false);
            LogcatUtil.d(e);
        }
    }

    @Override
    public void paseData(byte[] data) {
        super.paseData(data);

        try {
            rssiTotal = data[4];
            rssiIndex = data[5];
            onuId = data[9];
            txpwr = new byte[2];
            System.arraycopy(data, 10, txpwr, 0, txpwr.length);
            rxpwr = new byte[2];
            System.arraycopy(data, 12, rxpwr, 0, rxpwr.length);
            biasCurrent = new byte[2];
            System.arraycopy(data, 14, biasCurrent, 0, biasCurrent.length);
            voltage = new byte[2];
            System.arraycopy(data, 16, voltage, 0, voltage.length);
            temperature = new byte[2];
            System.arraycopy(data, 18, temperature, 0, temperature.length);

            // The DTO is created only after every copy has succeeded, so a short frame leaves the
            // previous onuRssiDTO in place.
            onuRssiDTO = new OnuRssiDTO(rssiTotal, rssiIndex, onuId, txpwr, rxpwr, biasCurrent, voltage, temperature);
            setSuccess(true);
        } catch (Exception e) {
            setSuccess(false);
            LogcatUtil.d(e);
        }
    }

    /**
     * Converting the raw bytes is left to CalculationUtil; rxpwr is null until a frame has been
     * parsed.
     */
    public String getRXPWR() {
        return CalculationUtil.calculation(rxpwr);
    }
    public String getTXPWR() {
        return CalculationUtil.calculation(txpwr);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("rssiTotal："+rssiTotal+"，");
        builder.append("rssiIndex："+rssiIndex+"，");
        builder.append("onuId："+onuId+"，");
        return "GetOnuRssiReply，"+builder.toString();
    }
}
