/*
 * Decodes a read reply whose byte 2 selects the layout. For OPERATIONTYPE_3 only that byte is
 * kept. For OPERATIONTYPE_4, ids, an error count, a flag and a power value are read at fixed
 * offsets. The data constructor and paseData decode the same fields, but only paseData goes on to
 * build rogueOnuReadDTO from them. Both catch any exception, such as an index past the end of a
 * short buffer, and mark the reply as failed instead of throwing.
 */
package com.brarero.sdk.service.command.reply;

import com.brarero.sdk.data.RogueOnuReadDTO;
import com.brarero.sdk.service.command.Command;
import com.brarero.sdk.util.CalculationUtil;
import com.brarero.sdk.util.LogcatUtil;

public class RogueOnuReadReply extends BaseReply {
    private static final String TAG = "RogueOnuReadReply";
    public byte operationType;
    public byte messageSonType;
    public byte errONUID1;
    public byte normalONUID1;
    public byte errONUID2;
    public byte normalONUID2;
    public byte errONUID3;
    public byte normalONUID3;
    public byte[] byteErrNum;
    public byte isRogue;
    public byte[] opticalPower;

    public RogueOnuReadDTO rogueOnuReadDTO;
    /**
     * The no-argument form leaves every field at its default until paseData is called.
     */
    public RogueOnuReadReply(){}
    public RogueOnuReadReply(byte[] data) {
        super(data);
        try {
            operationType = data[2];
            // A type other than OPERATIONTYPE_3 or OPERATIONTYPE_4 matches no case, so only
            // operationType is set and the reply still counts as successful.
            switch (operationType) {
                case Command.OPERATIONTYPE_3:
                    break;
                case Command.OPERATIONTYPE_4:
                    messageSonType = data[4];
                    errONUID1 = data[9];
                    normalONUID1 = data[10];
                    errONUID2 = data[11];
                    normalONUID2 = data[12];
                    errONUID3 = data[13];
                    normalONUID3 = data[14];
                    // Bytes 15-18 hold the error count and bytes 19-22 the optical power, both
                    // kept raw for CalculationUtil to convert later; byte 23 is the flag.
                    byteErrNum = new byte[4];
                    System.arraycopy(data, 15, byteErrNum, 0, byteErrNum.length);
                    isRogue = data[23];
                    opticalPower = new byte[4];
                    System.arraycopy(data, 19, opticalPower, 0, opticalPower.length);
                    break;
            }
            // This is reached only if every read above stayed in bounds; with OPERATIONTYPE_4, a
            // buffer shorter than 24 bytes throws before getting here.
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
            operationType = data[2];
            switch (operationType) {
                case Command.OPERATIONTYPE_3:
                    break;
                case Command.OPERATIONTYPE_4:
                    messageSonType = data[4];
                    errONUID1 = data[9];
                    normalONUID1 = data[10];
                    errONUID2 = data[11];
                    normalONUID2 = data[12];
                    errONUID3 = data[13];
                    normalONUID3 = data[14];
                    byteErrNum = new byte[4];
                    System.arraycopy(data, 15, byteErrNum, 0, byteErrNum.length);
                    isRogue = data[23];
                    opticalPower = new byte[4];
                    System.arraycopy(data, 19, opticalPower, 0, opticalPower.length);
                    break;
            }
            // For any type other than OPERATIONTYPE_4, the byte fields and arrays keep whatever an
            // earlier parse left, or zero and null if none did, and the DTO receives them as they
            // stand.
            rogueOnuReadDTO = new RogueOnuReadDTO(operationType,
                                            messageSonType,
                                            errONUID1,
                                            errONUID2,
                                            errONUID3,
                                            normalONUID1,
                                            normalONUID2,
                                            normalONUID3,
                                            isRogue,
                                            opticalPower,
                                            byteErrNum);
            setSuccess(true);
        } catch (Exception e) {
            setSuccess(false);
            LogcatUtil.d(e);
        }
    }


    /**
     * Returns the bytes before the first zero byte; the result is empty when no zero byte exists
     * or when the first byte is zero.
     */
    private byte[] fromat(byte[] data){
        int l = 0;
        for (int i=0;i< data.length;i++){
            if(data[i] == 0x00){
                l = i;
                break;
            }
        }
        byte[] result = new byte[l];
        System.arraycopy(data, 0,result,0,l);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only OPERATIONTYPE_4 produces text, and every other type yields an empty string; the two
        // raw arrays are converted with CalculationUtil.byteArrayToInt.
        switch (operationType) {
            case Command.OPERATIONTYPE_3:
                break;
            case Command.OPERATIONTYPE_4:
                sb.append("RogueOnuReadReply，");
                sb.append("errONUID1：" + errONUID1 + "，");
                sb.append("errONUID2：" + errONUID2 + "，");
                sb.append("errONUID3：" + errONUID3 + "，");
                sb.append("normalONUID1：" + normalONUID1 + "，");
                sb.append("normalONUID2：" + normalONUID2 + "，");
                sb.append("normalONUID3：" + normalONUID3 + "，");
                sb.append("byteErrNum：" + CalculationUtil.byteArrayToInt(byteErrNum) + "，");
                sb.append("isRogue：" + isRogue + "，");
                sb.append("opticalPower：" + CalculationUtil.byteArrayToInt(opticalPower) + "，");
                break;
        }
        return sb.toString();
    }
}
