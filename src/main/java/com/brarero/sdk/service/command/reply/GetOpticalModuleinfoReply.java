/*
 * Decodes an optical-module reply that holds four-byte power readings for both ends of the link at
 * fixed offsets, and wraps them in an OpticalModuleInfoDTO. After paseData the readings stay raw.
 * getOLTRXPER, getONURXPWR and toString convert them on each call by dividing the integer from
 * CalculationUtil.byteArrayToInt by ten.
 */
package com.brarero.sdk.service.command.reply;

import com.brarero.sdk.data.OpticalModuleInfoDTO;
import com.brarero.sdk.util.CalculationUtil;
import com.brarero.sdk.util.StringUtil;

import java.math.BigDecimal;

public class GetOpticalModuleinfoReply extends BaseReply {

    private static final String TAG = "GetOpticalModuleinfoRep";
    public int onuid;
    public byte flag;
    public byte[] onurxpwr;
    public byte[] onutxpwr;
    public byte[] olttxpwr;
    public byte[] oltrxpwr;
    public byte error;

    public OpticalModuleInfoDTO opticalModuleInfoDTO;

    @Override
    public void paseData(byte[] data) {
        super.paseData(data);
        try {
            flag = data[7];
            // Masked to 0..255, whereas flag stays a signed byte.
            onuid = data[9] & 0xff;


            // Four four-byte readings run from offset 10 in the order ONU rx, ONU tx, OLT tx, OLT
            // rx, followed by the error byte at 26. A frame shorter than 27 bytes makes the catch
            // set failure.
            onurxpwr = new byte[4];
            System.arraycopy(data, 10, onurxpwr, 0, onurxpwr.length);

            onutxpwr = new byte[4];
            System.arraycopy(data, 14, onutxpwr, 0, onutxpwr.length);

            olttxpwr = new byte[4];
            System.arraycopy(data, 18, olttxpwr, 0, olttxpwr.length);

            oltrxpwr = new byte[4];
            System.arraycopy(data, 22, oltrxpwr, 0, oltrxpwr.length);

            error = data[26];

            // The DTO takes the ONU's tx before its rx, and the OLT's rx before its tx; keep this
            // argument order when editing.
            opticalModuleInfoDTO = new OpticalModuleInfoDTO(onuid, onutxpwr, onurxpwr, oltrxpwr, olttxpwr, flag);
            setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            setSuccess(false);
        }
    }

    /**
     * Its parameter type is this class, so it overloads Object.equals rather than overriding it;
     * it returns false for any argument, including the same instance.
     */
    public boolean equals(GetOpticalModuleinfoReply opticalModuleinfoReply) {
        return false;
    }

    public String getOLTRXPER() {
        // A raw integer of -215 becomes -21.5 before CalculationUtil.format, and BigDecimal keeps
        // the division by ten exact.
        return CalculationUtil.format(new BigDecimal(CalculationUtil.byteArrayToInt(oltrxpwr)).divide(new BigDecimal(10)).doubleValue());
    }


    /**
     * Applies the same divide-by-ten conversion as getOLTRXPER to the ONU receive reading.
     */
    public String getONURXPWR() {
        return CalculationUtil.format(new BigDecimal(CalculationUtil.byteArrayToInt(onurxpwr)).divide(new BigDecimal(10)).doubleValue());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("onuid：" + onuid + "，");
        // The flag is printed twice, first as hex and then as a signed decimal.
        builder.append("flag：" + StringUtil.byteToHexString(flag) + " " + flag);
        builder.append("onurxpwr：" + getONURXPWR() + "，");
        builder.append("onutxpwr：" + CalculationUtil.format(new BigDecimal(CalculationUtil.byteArrayToInt(onutxpwr)).divide(new BigDecimal(10)).doubleValue()) + "，");
        builder.append("olttxpwr：" + CalculationUtil.format(new BigDecimal(CalculationUtil.byteArrayToInt(olttxpwr)).divide(new BigDecimal(10)).doubleValue()) + "，");
        builder.append("oltrxpwr：" + CalculationUtil.format(new BigDecimal(CalculationUtil.byteArrayToInt(oltrxpwr)).divide(new BigDecimal(10)).doubleValue()) + "，");
        return "GetOpticalModuleinfoRep，" + builder.toString();
    }

}
