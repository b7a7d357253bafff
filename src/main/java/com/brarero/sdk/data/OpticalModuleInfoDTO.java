/*
 * Holds one ONU's optical power readings as raw byte arrays. The getters convert each reading to a
 * formatted decimal when read, and toString joins them with the ONU id and flag.
 */
package com.brarero.sdk.data;

import com.brarero.sdk.util.CalculationUtil;
import com.brarero.sdk.util.StringUtil;

import java.math.BigDecimal;

public class OpticalModuleInfoDTO {
    private static final String TAG = "OpticalModuleInfoDTO";
    public int onuid;
    public byte[] onutxpwr;
    public byte[] onurxpwr;
    public byte[] oltrxpwr;
    public byte[] olttxpwr;
    public byte flag;

    public OpticalModuleInfoDTO(int onuid, byte[] onutxpwr, byte[] onurxpwr, byte[] oltrxpwr, byte[] olttxpwr, byte flag) {
        this.onuid = onuid;
        this.onutxpwr = onutxpwr;
        this.onurxpwr = onurxpwr;
        this.oltrxpwr = oltrxpwr;
        this.olttxpwr = olttxpwr;
        this.flag = flag;
    }

    public int getOnuid() {
        return onuid;
    }

    public String getOnutxpwr() {
        // The integer from byteArrayToInt is divided by 10, so a raw 25 becomes 2.5 before
        // formatting. A divisor of 10 always gives a terminating decimal, so BigDecimal.divide
        // does not throw here.
        return CalculationUtil.format(new BigDecimal(CalculationUtil.byteArrayToInt(onutxpwr)).divide(new BigDecimal(10)).doubleValue());
    }

    public String getOnurxpwr() {
        return CalculationUtil.format(new BigDecimal(CalculationUtil.byteArrayToInt(onurxpwr)).divide(new BigDecimal(10)).doubleValue());
    }

    public String getOltrxpwr() {
        return CalculationUtil.format(new BigDecimal(CalculationUtil.byteArrayToInt(oltrxpwr)).divide(new BigDecimal(10)).doubleValue());
    }

    public String getOlttxpwr() {
        return CalculationUtil.format(new BigDecimal(CalculationUtil.byteArrayToInt(olttxpwr)).divide(new BigDecimal(10)).doubleValue());
    }

    public String getFlag() {
        // Shows the hex form from byteToHexString followed by the signed decimal, so a flag of
        // (byte) 0xFF ends in -1.
        return StringUtil.byteToHexString(flag) + " " + flag;
    }

    @Override
    public String toString() {
        String onuId = "OnuId:" + getOnuid() + ",";
        String flag = "Flag:" + getFlag() + ",";
        String onuRxpwr = "Onurxpwr:" + getOnurxpwr() + ",";
        String onuTxpwr = "Onutxpwr:" + getOnutxpwr() + ",";
        String oltRxpwr = "Oltrxpwr:" + getOltrxpwr() + ",";
        String oltTxpwr = "Olttxpwr:" + getOlttxpwr() + "。";
        return TAG + "：" + onuId + flag + onuRxpwr + onuTxpwr + oltRxpwr + oltTxpwr;
    }
}
