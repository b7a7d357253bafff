/*
 * Holds one entry of a LOID list, whose place is given by loidTotal and loidIndex, with the ONU's
 * credentials kept as raw bytes. The getters turn these bytes into text, hex, a MAC string or an
 * integer for display and for toString.
 */
package com.brarero.sdk.data;

import com.brarero.sdk.util.StringUtil;

public class LoidDTO {
    private static final String TAG = "LoidDTO";
    private byte loidTotal;//loid总数量
    private byte loidIndex;//loid序号
    private int onuId;//onuId
    /**
     * Defaults to two zero bytes, so getLlid returns 0 unless the ten-argument constructor
     * supplied other bytes.
     */
    private byte[] llid = new byte[2];//授权的LLID
    private byte[] loid;//loid
    private byte[] loidPassword;//loid密码
    private byte[] sn;//sn
    private byte[] snPassword;//sn密码
    private byte[] mac;//mac
    private String pppoeAccount;
    /**
     * Only the string-array constructors set this, and toString prints pppoeAccount instead, which
     * shows "null" for those entries.
     */
    private String[] pppoeAccounts;

    public LoidDTO(byte loidTotal, byte loidIndex, int onuId,
                   byte[] loid, byte[] loidPassword, byte[] sn, byte[] snPassword, byte[] mac, String pppoeAccount) {
        this.loidTotal = loidTotal;
        this.loidIndex = loidIndex;
        this.onuId = onuId;
        this.loid = loid;
        this.loidPassword = loidPassword;
        this.sn = sn;
        this.snPassword = snPassword;
        this.mac = mac;
        this.pppoeAccount = pppoeAccount;
    }

    public LoidDTO(byte loidTotal, byte loidIndex, int onuId, byte[] loid, byte[] loidPassword, byte[] sn, byte[] snPassword, byte[] mac, String[] pppoeAccounts) {
        this.loidTotal = loidTotal;
        this.loidIndex = loidIndex;
        this.onuId = onuId;
        this.loid = loid;
        this.loidPassword = loidPassword;
        this.sn = sn;
        this.snPassword = snPassword;
        this.mac = mac;
        this.pppoeAccounts = pppoeAccounts;
    }

    public LoidDTO(byte loidTotal, byte loidIndex, int onuId, byte[] llid, byte[] loid, byte[] loidPassword, byte[] sn, byte[] snPassword, byte[] mac, String[] pppoeAccounts) {
        this.loidTotal = loidTotal;
        this.loidIndex = loidIndex;
        this.onuId = onuId;
        this.llid = llid;
        this.loid = loid;
        this.loidPassword = loidPassword;
        this.sn = sn;
        this.snPassword = snPassword;
        this.mac = mac;
        this.pppoeAccounts = pppoeAccounts;
    }

    public int getLlid() {
        // The two LLID bytes go in the low positions of a big-endian int, so 0x01,0x02 gives 258.
        byte[] bytes = new byte[4];
        bytes[2] = llid[0];
        bytes[3] = llid[1];
        return byteArrayToInt(bytes);
    }

    /**
     * Reads the first 4 bytes as big-endian, and the mask stops negative bytes from
     * sign-extending. For example, {0,0,0xFF,0xFE} gives 65534. The array must hold at least 4
     * bytes.
     */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        // 由高位到低位
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (bytes[i] & 0x000000FF) << shift;// 往高位游
        }
        return value;
    }


    public byte getLoidTotal() {
        return loidTotal;
    }

    public byte getLoidIndex() {
        return loidIndex;
    }

    public int getOnuId() {
        return onuId;
    }

    public String getLoid() {
        return StringUtil.bytesToString(loid);
    }

    public byte[] getLoidPassword() {
        return loidPassword;
    }

    public String getSn() {
        // sn must hold at least 8 bytes. The first 4 are shown as text and the last 4 as hex.
        byte[] snHead = new byte[4];
        byte[] snTail = new byte[4];
        System.arraycopy(sn, 0, snHead, 0, 4);
        System.arraycopy(sn, 4, snTail, 0, 4);
        return StringUtil.bytesToString(snHead) + StringUtil.bytesToHexString(snTail);
    }

    public String getSnPassword() {
        return StringUtil.bytesToString(snPassword);
    }

    public String getMac() {
        return StringUtil.bytesToMac(mac);
    }

    @Override
    public String toString() {
        String loidTotal = "LoidTotal:" + getLoidTotal() + ",";
        String loidTotalIndex = "LoidTotalIndex:" + getLoidIndex() + ",";
        String onuId = "OnuId:" + getOnuId() + ",";
        String llid = "llid:" + getLlid() + ",";
        String loid = "Loid:" + getLoid() + ",";
        // The LOID password is shown as hex, while the SN password is shown as text.
        String loidPass = "LoidPassword:" + StringUtil.bytesToHexString(getLoidPassword()) + ",";
        String sn = "Sn:" + getSn() + ",";
        String snPass = "SnPassword:" + getSnPassword() + ",";
        String mac = "Mac:" + getMac() + "。";
        String PPPOEAccount = "PPPOEAccount:" + pppoeAccount + "。";
        return "LoidDTO：" + loidTotal + loidTotalIndex + onuId + llid + loid + loidPass + sn + snPass + mac + PPPOEAccount;
    }
}
