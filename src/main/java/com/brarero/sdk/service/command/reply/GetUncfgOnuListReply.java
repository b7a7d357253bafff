/*
 * Decodes one entry of a list reply into fixed-size byte fields and offers text views of them.
 * paseData accepts only 72- or 74-byte buffers. The 74-byte form adds a two-byte count at offset
 * 70, and any other length leaves every field as it was. The getters and toString render the raw
 * bytes as trimmed text, hex or MAC form through StringUtil.
 */
package com.brarero.sdk.service.command.reply;

import com.brarero.sdk.util.StringUtil;

public class GetUncfgOnuListReply extends BaseReply {
    private static final String TAG = "GetUncfgOnuListReply";
    public byte loidTotal;

    public byte loidIndex;
    public byte[] sn = new byte[8];
    public byte[] snPassword = new byte[10];
    public byte[] loid = new byte[24];
    public byte[] loidPassword = new byte[12];
    public byte[] mac = new byte[6];

    public byte[] count = new byte[2];

    @Override
    public void paseData(byte[] data) {
        super.paseData(data);
        // Layout: total at 4, index at 5, sn at 10-17, snPassword at 18-27, loid at 28-51,
        // loidPassword at 52-63 and mac at 64-69.
        if (data.length == 72) {
            loidTotal = data[4];
            loidIndex = data[5];
            System.arraycopy(data, 10, sn, 0, sn.length);
            System.arraycopy(data, 18, snPassword, 0, snPassword.length);
            System.arraycopy(data, 28, loid, 0, loid.length);
            System.arraycopy(data, 52, loidPassword, 0, loidPassword.length);
            System.arraycopy(data, 64, mac, 0, mac.length);
        }else if(data.length == 74){
            loidTotal = data[4];
            loidIndex = data[5];
            System.arraycopy(data, 10, sn, 0, sn.length);
            System.arraycopy(data, 18, snPassword, 0, snPassword.length);
            System.arraycopy(data, 28, loid, 0, loid.length);
            System.arraycopy(data, 52, loidPassword, 0, loidPassword.length);
            System.arraycopy(data, 64, mac, 0, mac.length);
            System.arraycopy(data, 70, count, 0, count.length);
        }
    }

    public String getLoid(){
        return StringUtil.bytesToString(loid).trim();
    }

    /**
     * Renders the first four SN bytes as text and the last four as hex, joined with no separator.
     */
    public String getSN() {
        byte[] p_head = new byte[4];
        byte[] p_tail = new byte[4];
        System.arraycopy(sn, 0, p_head, 0, 4);
        System.arraycopy(sn, 4, p_tail, 0, 4);
        return StringUtil.bytesToString(p_head)
                + StringUtil.bytesToHexString(p_tail).trim();
    }

    public String getSnPassword(){
        return StringUtil.bytesToString(snPassword).trim();
    }

    public String getMac(){
        return StringUtil.bytesToMac(mac);
    }

    @Override
    public String toString() {
        return "GetUncfgOnuListReply{" +
                "loidTotal=" + loidTotal +
                ", loidIndex=" + loidIndex +
                ", sn=" + getSN() +
                ", snPassword=" + StringUtil.bytesToString(snPassword) +
                ", loid=" + StringUtil.bytesToString(loid).trim() +
                ", loidPassword=" + StringUtil.bytesToString(loidPassword).trim() +
                ", mac=" + StringUtil.bytesToMac(mac) +
                ", count=" + getCount() +
                '}';
    }

    /**
     * count stays as two zero bytes, giving 0, until a 74-byte reply fills it.
     */
    public int getCount(){
        return byteArrayToInt(count);
    }

    /**
     * Reads two bytes as an unsigned big-endian value, so {0x01, 0x02} gives 258. The array needs
     * at least two bytes.
     */
    public static int byteArrayToInt(byte[] b) {
        return b[1] & 0xFF | (b[0] & 0xFF) << 8;
    }

    /**
     * Puts b[0] in bits 24-31 and b[1] in bits 16-23 and leaves the low 16 bits zero, so {0x01,
     * 0x02} gives 0x01020000.
     */
    public static int byteArrayToInt2(byte[] b) {
        return (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
    }
}
