/*
 * Holds card status built either from JSON or from a GetCardInfoReply. The JSON path uses
 * optString and optInt, so missing keys become empty strings or 0. The reply path copies the plain
 * fields and, when the PON id bytes are long enough, unpacks OLT type, class, PON id and tx power
 * from them with getPonid8Msg.
 */
package com.brarero.sdk.data;

import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.util.CalculationUtil;
import com.brarero.sdk.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CardInfo implements Serializable {

    private String temperature;//温度
    private String version;//版本
    private String mac;
    private String ip;
    private int ponMode;
    private String fpgaVersion;
    public String ponId;
    private String voaVersion;
    public int oltType;
    public int classicType;
    public String classicTypeStr;
    public int txPower;
    private String fpgaTemperature;
    /**
     * Only set by the reply constructor, so it is null for a card built from JSON.
     */
    public String deivceSN;

    public CardInfo(JSONObject jsonObject) {
        temperature = jsonObject.optString("temperature");
        version = jsonObject.optString("version");
        mac = jsonObject.optString("mac");
        ip = jsonObject.optString("ip");
        ponMode = jsonObject.optInt("ponMode");
        fpgaVersion = jsonObject.optString("fpgaVersion");
        ponId = jsonObject.optString("ponId");
        voaVersion = jsonObject.optString("voaVersion");
        oltType = jsonObject.optInt("oltType");
        classicType = jsonObject.optInt("classicType");
        classicTypeStr = jsonObject.optString("classicTypeStr");
        txPower = jsonObject.optInt("txPower");
        fpgaTemperature = jsonObject.optString("fpgaTemperature");
    }

    public String getTemperature() {
        return temperature;
    }

    public String getVersion() {
        return version;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public int getPonMode() {
        return ponMode;
    }

    public String getPonModeString() {
        // Any nonzero mode, not only 1, is shown as EPON.
        return ponMode == 0 ? "GPON" : "EPON";
    }

    public String getFpgaVersion() {
        return fpgaVersion;
    }

    public String getPonId() {
        return ponId;
    }

    public String getVoaVersion() {
        return voaVersion;
    }

    public int getOltType() {
        return oltType;
    }

    public int getClassicType() {
        return classicType;
    }

    public int getTxPower() {
        return txPower;
    }

    public String getFpgaTemperature() {
        return fpgaTemperature;
    }

    public CardInfo(GetCardInfoReply cardInfoReply) {
        temperature = cardInfoReply.getCardTemperature();
        version = cardInfoReply.getVersion();
        mac = cardInfoReply.getMac();
        ip = cardInfoReply.getIP();
        ponMode = cardInfoReply.gponMode;
        fpgaVersion = cardInfoReply.getFpgaVersion();
        // Without a raw FPGA temperature this field stays null.
        if (cardInfoReply.fpgaTemperature != null) {
            fpgaTemperature = CalculationUtil.format(cardInfoReply.getFpgaTemperatureValue());
        }
        ponId = cardInfoReply.getPonId();
        if (cardInfoReply.getPonIdByte() != null) {
            // Eight or more bytes are unpacked by getPonid8Msg, which replaces the ponId read just
            // above. Shorter arrays keep the plain PON id string.
            if (cardInfoReply.getPonIdByte().length > 8 - 1) {
                getPonid8Msg(cardInfoReply.getPonIdByte());
            } else {
                ponId = cardInfoReply.getPonId();
            }
        }
        voaVersion = cardInfoReply.getVoaVersion();
        // Trimming drops leading and trailing whitespace from the converted serial bytes.
        deivceSN = StringUtil.bytesToString(cardInfoReply.deviceSN).trim();
    }

    public void getPonid8Msg(byte[] bytes) {
        // byte 0: OLT type and class, bytes 1-4: PON id, bytes 5-6: tx power
        oltType = (bytes[0] & 0xFF) >> 7;
        // Shifting left 1, dropping bit 7 with the mask, and then right 5 keeps bits 6 to 4 as the
        // class. For example, 0xA8 becomes 0x50, and 0x50 >> 5 gives 2.
        classicType = ((bytes[0] << 1) & 0xFF) >> 5;
        byte[] ponIdBytes = new byte[4];
        System.arraycopy(bytes, 1, ponIdBytes, 0, 4);
        ponId = StringUtil.bytesToString(ponIdBytes);
        byte[] txPowerBytes = new byte[2];
        System.arraycopy(bytes, 5, txPowerBytes, 0, 2);
        int lowByte;
        lowByte = 255 & txPowerBytes[1];
        // The high byte is signed and counts eights, and the top 3 bits of the low byte add 0 to
        // 7. Bytes 0x02,0x60 give 2*8 + 96/32 = 19, and 0xFF,0x20 give -8 + 1 = -7.
        txPower = txPowerBytes[0] * 8 + (lowByte / 32);
        // Only this path sets classicTypeStr; getPonidOldMsg leaves it as it was.
        classicTypeStr = getClassicNew(classicType);
    }

    /**
     * This uses the 10-byte layout: a 7-byte PON id, then tx power decoded by byteArrayToInt2
     * instead of the eights-based formula.
     */
    public void getPonidOldMsg(byte[] bytes) {
        // byte 0: OLT type and class, bytes 1-7: PON id, bytes 8-9: tx power
        oltType = (bytes[0] & 0xFF) >> 7;
        classicType = ((bytes[0] << 1) & 0xFF) >> 5;
        byte[] ponIdBytes = new byte[7];
        System.arraycopy(bytes, 1, ponIdBytes, 0, 7);
        ponId = StringUtil.bytesToString(ponIdBytes);
        byte[] txPowerBytes = new byte[2];
        System.arraycopy(bytes, 8, txPowerBytes, 0, 2);
        txPower = CalculationUtil.byteArrayToInt2(txPowerBytes);
    }

    /**
     * The 3-bit extraction yields only 0 to 7, and each has a label. Any other value returns an
     * empty string.
     */
    public String getClassicNew(int classic) {
        String classicString = "";
        switch (classic) {
            case 0:
                classicString = "Class N1";
                break;
            case 1:
                classicString = "Class N2/N2a";
                break;
            case 2:
                classicString = "Class N2b";
                break;
            case 3:
                classicString = "Class E1";
                break;
            case 4:
                classicString = "Class E2/E2a/D";
                break;
            case 5:
                classicString = "Class E2b";
                break;
            case 6:
                classicString = "Class B+";
                break;
            case 7:
                classicString = "Class C+";
                break;
        }
        return classicString;
    }
}
