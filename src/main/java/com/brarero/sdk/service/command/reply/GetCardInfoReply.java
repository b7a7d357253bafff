/*
 * Decodes a card-information reply into byte fields, and offers getters that turn them into
 * temperatures, MAC and IP text, version strings and a PON ID summary. paseData must run first: it
 * calls the base parse to set dataSize, then picks a layout from the array length and dataSize. A
 * 76-byte reply fills version, device type, FPGA version, temperature and serial number. Any other
 * length fills the VOA, MAC, IP, mode and PON ID fields and builds cardInfoDTO. The getters read
 * the fields directly, so they see null for whatever the chosen layout left unset.
 */
package com.brarero.sdk.service.command.reply;

import com.brarero.sdk.data.CardInfoDTO;
import com.brarero.sdk.util.CalculationUtil;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;

public class GetCardInfoReply extends BaseReply implements Serializable {
    private static final String TAG = "GetCardInfoReply";

    public byte[] version;
    public byte[] deviceType;
    public byte[] temperature;
    public byte[] mac;
    public byte[] manageIp;
    public byte gponMode;
    public byte linkMode;
    public byte olttxStatus;
    public byte[] fpgaVersion;
    public byte[] ponId;

    public byte voaFlag;
    public byte[] voaVersion;

    public byte[] deviceSN;
    /**
     * Set only by the layout for lengths other than 76; after a 76-byte reply it stays null.
     */
    public CardInfoDTO cardInfoDTO;


    /**
     * Null unless dataSize exceeds 61, which is why getFpgaTemperatureValue can report -1.
     */
    public byte[] fpgaTemperature;



    @Override
    public void paseData(byte[] bytes) {
        // Runs first so that dataSize is known before the layout choice below.
        super.paseData(bytes);
        try {
            // This layout starts its fields at offset 10 and carries no MAC, IP, mode or PON ID,
            // so those stay null and toString skips the PON ID part.
            if (bytes.length == 76) { // 76 字节格式
                version = new byte[12];
                System.arraycopy(bytes, 10, version, 0, version.length);
                deviceType = new byte[16];
                System.arraycopy(bytes, 22, deviceType, 0, deviceType.length);
                fpgaVersion = new byte[12];
                System.arraycopy(bytes, 38, fpgaVersion, 0, fpgaVersion.length);
                temperature = new byte[4];
                System.arraycopy(bytes, 50, temperature, 0, temperature.length);
                deviceSN = new byte[20];
                System.arraycopy(bytes, 54, deviceSN, 0, deviceSN.length);
            } else {
                voaFlag = bytes[4];
                voaVersion = new byte[3];
                System.arraycopy(bytes, 5, voaVersion, 0, voaVersion.length);
                version = new byte[12];
                System.arraycopy(bytes, 10, version, 0, version.length);
                mac = new byte[6];
                System.arraycopy(bytes, 22, mac, 0, mac.length);
                manageIp = new byte[4];
                System.arraycopy(bytes, 28, manageIp, 0, manageIp.length);
                temperature = new byte[4];
                System.arraycopy(bytes, 32, temperature, 0, temperature.length);
                // Bytes 36–38 are single-byte flags: PON mode (read by getPonMode), link mode and
                // OLT TX status.
                gponMode = bytes[36];
                linkMode = bytes[37];
                olttxStatus = bytes[38];
                fpgaVersion = new byte[12];
                // Replies of 41 bytes or fewer leave fpgaVersion as twelve zero bytes instead of
                // copying from offset 39.
                if (bytes.length > 41) {
                    System.arraycopy(bytes, 39, fpgaVersion, 0, fpgaVersion.length);
                }
                // 按 dataSize 区分 ponId 长度及是否带 FPGA 温度
                if (dataSize <= 58) {
                    // Up to 58, the 7-byte PON ID at offset 51 is copied only when dataSize is
                    // exactly 58; below that it stays all zeros and no FPGA temperature is read.
                    ponId = new byte[7];
                    if (dataSize > 57) {
                        System.arraycopy(bytes, 51, ponId, 0, ponId.length);
                    }
                } else if (dataSize < 67 && dataSize > 58) {
                    // From 59 to 66 the 7-byte PON ID is always copied, and from 62 up the FPGA
                    // temperature follows at offset 58, e.g. dataSize 62 reads bytes 58–61.
                    ponId = new byte[7];
                    if (dataSize > 57) {
                        System.arraycopy(bytes, 51, ponId, 0, ponId.length);
                    }
                    if (dataSize > 61) {
                        // 58 起 4 字节：FPGA 温度
                        fpgaTemperature = new byte[4];
                        System.arraycopy(bytes, 58, fpgaTemperature, 0, fpgaTemperature.length);
                    }
                } else if (dataSize >= 67) {
                    // From 67 up the PON ID grows to 12 bytes at offset 51, which moves the FPGA
                    // temperature to offset 63; dataSize 70 reads PON ID bytes 51–62 and
                    // temperature bytes 63–66.
                    ponId = new byte[12];
                    if (dataSize > 62) {
                        System.arraycopy(bytes, 51, ponId, 0, ponId.length);
                    }
                    if (dataSize > 66) {
                        fpgaTemperature = new byte[4];
                        System.arraycopy(bytes, 63, fpgaTemperature, 0, fpgaTemperature.length);
                    }
                }
                // Built from whatever this layout filled, so fpgaTemperature may be null here.
                cardInfoDTO = new CardInfoDTO(version, mac, manageIp, temperature, gponMode, linkMode, olttxStatus, fpgaVersion, ponId, fpgaTemperature);
            }
            setSuccess(true);
        } catch (Exception e) {
            // A reply too short for the offsets its dataSize implies ends here with the flag
            // false, keeping the fields already copied.
            setSuccess(false);
            LogcatUtil.d(e);
        }

    }

    public String getCardTemperature() {
        // The integer from byteArrayToInt is divided by 100, so 2650 becomes 26.5 before
        // formatting.
        return CalculationUtil.format(new BigDecimal(CalculationUtil.byteArrayToInt(temperature)).divide(new BigDecimal(100)).doubleValue());
    }

    /**
     * Same division as getCardTemperature, returned as a number without formatting.
     */
    public double getCardTemperatureValue() {
        return new BigDecimal(CalculationUtil.byteArrayToInt(temperature)).divide(new BigDecimal(100))
                .doubleValue();
    }

    public double getFpgaTemperatureValue() {
        if (fpgaTemperature != null) {
            return new BigDecimal(CalculationUtil.byteArrayToInt(fpgaTemperature)).divide(new BigDecimal(100))
                    .doubleValue();
        }
        // -1 marks a reply without an FPGA temperature.
        return -1;
    }

    public String getMac() {
        return StringUtil.bytesToMac2(mac);
    }

    public String getIP() {
        return StringUtil.bytesToIP(manageIp);
    }

    public String getFpgaVersion() {
        return StringUtil.bytesToString(StringUtil.bytesToClear(fpgaVersion));
    }

    public String getPonMode() {
        // Only 0x00 maps to GPON; any other value reads as EPON.
        return gponMode == 0x00 ? "GPON" : "EPON";
    }

    public String getVersion() {
        return StringUtil.bytesToString(version).trim();
    }

    public String getPonId() {
        // For a 12-byte ID this converts the whole array, the type and power bytes included;
        // getPonid8Msg splits them apart.
        return StringUtil.bytesToString(ponId);
    }

    public byte[] getPonIdByte() {
        return ponId;
    }

    public String getVoaVersion() {
        return StringUtil.bytesToString(voaVersion);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GetCardInfoReply，");
        sb.append("voaFlag：").append(voaFlag).append("，");
        sb.append("voaVersion：").append(StringUtil.bytesToString(voaVersion)).append("，");
        sb.append("version：").append(StringUtil.bytesToString(version)).append("，");
        sb.append("mac：").append(StringUtil.bytesToMac(mac)).append("，");
        sb.append("manageIp：").append(StringUtil.bytesToIP(manageIp)).append("，");
        sb.append("temperature：").append(getCardTemperature()).append("，");
        sb.append("gponMode：").append(gponMode).append(" ").append(gponMode == 0x00 ? "GPON" : "EPON").append("，");
        sb.append("linkMode：").append(linkMode).append("，");
        sb.append("olttxStatus：").append(olttxStatus).append("，");
        sb.append("fpgaVersion：").append(StringUtil.bytesToString(fpgaVersion)).append("，");
        sb.append("fpgaVersionHex：").append(StringUtil.bytesToHexString(fpgaVersion)).append("，");
        sb.append("deviceType：").append(StringUtil.bytesToString(deviceType)).append("，");
        if (this.ponId != null) {
            // Longer IDs go through getPonid8Msg, which splits out type, ID and transmit power,
            // while 7-byte ones print as plain text.
            if (this.ponId.length > 7) { // 12 字节的 ponId
                sb.append(getPonid8Msg());
            } else {
                sb.append("ponId：").append(StringUtil.bytesToString(this.ponId));
            }
        }
        return sb.toString();
    }

    /**
     * oltType：首字节（无符号）右移 7 位
     * classicType：首字节左移一位、取低 8 位再右移 5 位
     * ponId：第 1~4 字节
     * txPower：第 5~6 字节
     */
    public String getPonid8Msg() {
        // Expects the 12-byte PON ID; a 7-byte one is too short for the copies below and throws.
        byte[] ponidArray = getPonIdByte();
        byte typeByte = ponidArray[0];
        byte[] ponIdBytes = new byte[4];
        System.arraycopy(ponidArray, 1, ponIdBytes, 0, 4);
        String ponId = StringUtil.bytesToString(ponIdBytes);

        byte[] txPowerBytes = new byte[2];
        System.arraycopy(ponidArray, 5, txPowerBytes, 0, 2);
        // 第二字节高 3 位 + 第一字节 * 8
        int rawTxPower = ((txPowerBytes[1] & 0xFF) / 32 + txPowerBytes[0] * 8);
        // The power shows as raw/10 − 30, e.g. bytes 0x03 0x40 give 64/32 + 3*8 = 26, printed as
        // -27.4.
        String txPower = String.format("%.1f", (float) rawTxPower / 10 - 30);
        StringBuffer sb = new StringBuffer();
        // oltType is the top bit of the type byte, so 0x80 and above give 1 and anything lower
        // gives 0.
        sb.append("oltType:" + ((typeByte & 0xFF) >> 7) + "，");
        // Shifting left 1, dropping bit 7 with the mask, then right 5 keeps bits 4–6, giving 0–7;
        // e.g. 0x30 or 0xB0 gives 3, Class E1.
        sb.append("classicType:" + getClassicNew((typeByte << 1 & 0xFF) >> 5) + "，");
        sb.append("ponId:" + ponId + "，");
        sb.append("txPower:" + txPower + "，");

        return sb.toString();
    }





    public String getPonidMsg() {
        // Reads ID bytes 1–7 and power bytes 8–9, so it needs a PON ID of at least 10 bytes;
        // unlike getPonid8Msg it decodes power with byteArrayToInt2 and names the class with
        // getClassic.
        byte[] ponidArray = getPonIdByte();
        byte typeByte = ponidArray[0];
        byte[] ponIdBytes = new byte[7];
        System.arraycopy(ponidArray, 1, ponIdBytes, 0, 7);
        String ponId = StringUtil.bytesToString(ponIdBytes);

        byte[] txPowerBytes = new byte[2];
        System.arraycopy(ponidArray, 8, txPowerBytes, 0, 2);

        int rawTxPower = CalculationUtil.byteArrayToInt2(txPowerBytes);

        String txPower = String.format("%.1f", (float) rawTxPower / 10 - 30);
        StringBuffer sb = new StringBuffer();
        sb.append("oltType:" + ((typeByte & 0xFF) >> 7) + "，");
        sb.append("classicType:" + getClassic((typeByte << 1 & 0xFF) >> 5) + "，");
        sb.append("ponId:" + ponId + "，");
        sb.append("txPower:" + txPower + "，");

        return sb.toString();
    }

    /**
     * @param classicType GPON PONID 信道类型
     * gpon classic
     * 0：Class A
     * 1：Class B
     * 2：Class B+
     * 3：Class C
     * 4：Class C+
     */
    public String getClassic(int classicType) {
        // The 3-bit field passed in can be 5–7, which fall to the default and return an empty
        // string.
        String classic = "";
        switch (classicType) {
            case 0:
                classic = "Class A";
                break;
            case 1:
                classic = "Class B";
                break;
            case 2:
                classic = "Class B+";
                break;
            case 3:
                classic = "Class C";
                break;
            case 4:
                classic = "Class C+";
                break;
            default:
                break;
        }
        return classic;
    }

    /**
     * @param classicType PONID 信道类型
     * 0：Class N1
     * 1：Class N2/N2a
     * 2：Class N2b
     * 3：Class E1
     * 4：Class E2/E2a/D
     * 5：Class E2b
     * 6：Class B+
     * 7：Class C+
     */
    public String getClassicNew(int classicType) {
        // Covers all eight values the 3-bit field can take; anything else returns an empty string.
        String classic = "";
        switch (classicType) {
            case 0:
                classic = "Class N1";
                break;
            case 1:
                classic = "Class N2/N2a";
                break;
            case 2:
                classic = "Class N2b";
                break;
            case 3:
                classic = "Class E1";
                break;
            case 4:
                classic = "Class E2/E2a/D";
                break;
            case 5:
                classic = "Class E2b";
                break;
            case 6:
                classic = "Class B+";
                break;
            case 7:
                classic = "Class C+";
                break;
            default:
                break;
        }
        return classic;
    }
}
