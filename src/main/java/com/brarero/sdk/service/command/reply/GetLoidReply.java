/*
 * Decodes a LOID query reply frame into ONU identity fields and bundles them into a LoidDTO. It
 * picks one fixed byte layout based on the frame's total length. paseData runs the base-class
 * parsing first and then fills the public fields. getPPPOEAccount, getLlid and the SN helpers read
 * those fields afterwards, so they reflect whatever the last paseData call left. Fields the chosen
 * layout does not touch keep their earlier values, and the LLID and pppoeAccounts arrays are
 * allocated once and overwritten in place on each call.
 */
package com.brarero.sdk.service.command.reply;

import com.brarero.sdk.data.LoidDTO;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.StringUtil;

public class GetLoidReply extends BaseReply {
    private static final String TAG = "GetLoidReply";

    /**
     * 0=未知·
     * 1=GPON_ONT
     * 2=XGPON1
     * 3=EPON_ONT
     * 4=10G_EPON
     **/
    public enum ONUType {
        /**
         * GPON_ONT
         */
        GPON,
        /**
         * XGPON1
         */
        XGPON,
        /**
         * EPON_ONT
         */
        EPON,
        /**
         * 10G_EPON
         */
        XGEPON,
        /**
         * 未知
         */
        UnKnown
    }

    /**
     * 1=ONU上线；
     * 2=ONU未注册。
     */
    public enum ONUState {
        OnLine,
        UnReg,
        /**
         * Assigned for any state byte other than 1 or 2 in the 156-byte layout.
         */
        UnKnown;
    }

    /**
     * Set from byte 6 only when the code is 0 to 4 (or 0, 3, 4 in the 116/117-byte layout); any
     * other code leaves the previous value, which is null on a fresh instance.
     */
    public ONUType onuType;
    /**
     * Only the 156-byte layout sets this; otherwise it stays null and toString omits it.
     */
    public ONUState onuState;
    /**
     * Bytes 4 and 5 of the frame, kept as signed bytes.
     */
    public byte loidTotal;
    public byte loidIndex;
    /**
     * This is unsigned 0..255 in the 127/128 layout and a big-endian two-byte value in the
     * 129/154/155/156 layouts. In the 66, 54 and 116/117 layouts it is a sign-extended byte, so
     * 0xC8 yields -56.
     */
    public int onuId;
    /**
     * Two raw bytes filled only by the EPON layouts; other layouts leave the previous contents,
     * which are zeros on a new instance.
     */
    public byte[] LLID = new byte[2];
    public byte[] loid;
    public byte[] loidPassword;
    /**
     * Nine bytes, so the eight copied SN bytes are followed by a zero; the 66-byte layout swaps in
     * an exact eight-byte array.
     */
    public byte[] sn = new byte[9];
    /**
     * Eleven bytes, so ten copied bytes keep a zero terminator for fromat; the 154/155/156 layouts
     * replace it with a 36-byte buffer before trimming.
     */
    public byte[] snPassword = new byte[11];
    /**
     * Three 20-byte slots; each copy fills only the first 19 bytes, so the last byte of each slot
     * stays zero.
     */
    public byte[][] pppoeAccounts = new byte[3][20];
    public byte pppoeAccountNumber;
    public byte[] mac;
    public LoidDTO loidDTO;
    public String tmpMac;//for test

    /**
     * Holds data.length, the same value that selects the layout below.
     */
    public int version;//for test
    /**
     * Set to 1 for the GPON-family layouts and 2 for the two EPON layouts; unchanged for any other
     * length.
     */
    public int ponType;
    /**
     * Read unsigned (0..255) only from the longer variant of each layout pair: byte 125 of 128,
     * byte 126 of 129, byte 152 of 155/156, and byte 114 of 117.
     */
    public int onlineReq;//上线请求次数

    @Override
    public void paseData(byte[] data) {
        super.paseData(data);

        try {
            // Read before the length dispatch, so these two are set for any frame of at least six
            // bytes.
            loidTotal = data[4];
            loidIndex = data[5];
            version = data.length;
            // In the 127/128 layout, the type is at byte 6, a one-byte onuId at 9 and the LOID
            // from 10; every later field sits one byte lower than in the two-byte-id layouts.
            if (data.length == 127 || data.length == 128) {  // onuId 为单字节
                ponType = 1;
                // Codes 0 to 4 map to ONUType; any other code leaves onuType as it was.
                byte type = data[6];
                if (type == 0) {
                    onuType = ONUType.UnKnown;
                } else if (type == 1) {
                    onuType = ONUType.GPON;
                } else if (type == 2) {
                    onuType = ONUType.XGPON;
                } else if (type == 3) {
                    onuType = ONUType.EPON;
                } else if (type == 4) {
                    onuType = ONUType.XGEPON;
                }
                onuId = data[9] & 0xff;

                loid = new byte[25];
                loidPassword = new byte[13];
                mac = new byte[6];
                // Copies 24 bytes into a 25-byte buffer, so the final zero guarantees fromat finds
                // a terminator; a LOID "ABC" padded with zeros trims to three bytes.
                System.arraycopy(data, 10, loid, 0, loid.length - 1);
                loid = fromat(loid);
                System.arraycopy(data, 34, loidPassword, 0, loidPassword.length - 1);
                loidPassword = fromat(loidPassword);
                pppoeAccountNumber = data[64];
                // The SN is copied untrimmed as eight bytes, leaving the ninth zero.
                System.arraycopy(data, 46, sn, 0, sn.length - 1);
                System.arraycopy(data, 54, snPassword, 0, snPassword.length - 1);
                snPassword = fromat(snPassword);
                // Accounts start at 65, 85 and 105 with 19 bytes each. They are copied only when
                // the inherited dataSize exceeds 64; otherwise the slots keep their earlier
                // contents.
                if (dataSize > 64) { // 如果用户可以上网接入方式(自定分布),没有也不要紧
                    for (int i = 0; i < pppoeAccounts.length; i++) {
                        System.arraycopy(data, 65 + i * 20, pppoeAccounts[i], 0, pppoeAccounts[i].length - 1);
                    }
                }
                // Only the 128-byte variant carries the online-request count.
                if (data.length == 128) {
                    onlineReq = data[125] & 0xff;
                }
            } else if (data.length == 129) {  // onuId 为两个字节
                ponType = 1;
                byte type = data[6];
                if (type == 0) {
                    onuType = ONUType.UnKnown;
                } else if (type == 1) {
                    onuType = ONUType.GPON;
                } else if (type == 2) {
                    onuType = ONUType.XGPON;
                } else if (type == 3) {
                    onuType = ONUType.EPON;
                } else if (type == 4) {
                    onuType = ONUType.XGEPON;
                }
                byte[] onuIdBytes = new byte[2];
                System.arraycopy(data, 9, onuIdBytes, 0, 2);
                // Big-endian: bytes 0x01 and 0x2C give 300.
                onuId = bytes2ToInt(onuIdBytes);

                loid = new byte[25];
                loidPassword = new byte[13];
                mac = new byte[6];
                System.arraycopy(data, 11, loid, 0, loid.length - 1);
                loid = fromat(loid);
                System.arraycopy(data, 35, loidPassword, 0, loidPassword.length - 1);
                loidPassword = fromat(loidPassword);
                // The account count is still read at byte 64, while the fields around it are
                // shifted.
                pppoeAccountNumber = data[64];
                System.arraycopy(data, 47, sn, 0, sn.length - 1);
                System.arraycopy(data, 55, snPassword, 0, snPassword.length - 1);
                snPassword = fromat(snPassword);
                if (dataSize > 64) { // 如果用户可以上网接入方式(自定分布),没有也不要紧
                    for (int i = 0; i < pppoeAccounts.length; i++) {
                        System.arraycopy(data, 66 + i * 20, pppoeAccounts[i], 0, pppoeAccounts[i].length - 1);
                    }
                }
                if (data.length == 129) {
                    onlineReq = data[126] & 0xff;
                }
            } else if (data.length == 66) {  // 仅 GPON
                ponType = 1;
                onuType = ONUType.GPON;
                // Exact-size buffers: the LOID and its password are copied whole and never
                // trimmed, so trailing zero padding stays in them; only the SN password is
                // trimmed.
                loid = new byte[24];
                loidPassword = new byte[12];
                sn = new byte[8];
                snPassword = new byte[10];

                onuId = data[9];
                System.arraycopy(data, 10, loid, 0, loid.length);
                System.arraycopy(data, 34, loidPassword, 0, loidPassword.length);
                System.arraycopy(data, 46, sn, 0, sn.length);
                System.arraycopy(data, 54, snPassword, 0, snPassword.length);
                snPassword = fromat(snPassword);

            } else if (data.length == 154 || data.length == 155) {  // 36 字节的 SN 密码
                ponType = 1;
                byte type = data[6];
                if (type == 0) {
                    onuType = ONUType.UnKnown;
                } else if (type == 1) {
                    onuType = ONUType.GPON;
                } else if (type == 2) {
                    onuType = ONUType.XGPON;
                } else if (type == 3) {
                    onuType = ONUType.EPON;
                } else if (type == 4) {
                    onuType = ONUType.XGEPON;
                }
                byte[] onuIdBytes = new byte[2];
                System.arraycopy(data, 9, onuIdBytes, 0, 2);
                onuId = bytes2ToInt(onuIdBytes);

                loid = new byte[25];
                loidPassword = new byte[13];
                pppoeAccountNumber = data[64];
                mac = new byte[6];
                System.arraycopy(data, 11, loid, 0, loid.length - 1);
                loid = fromat(loid);
                System.arraycopy(data, 35, loidPassword, 0, loidPassword.length - 1);
                loidPassword = fromat(loidPassword);
                System.arraycopy(data, 47, sn, 0, sn.length - 1);
                // All 36 bytes are copied with no spare terminator slot, so fromat keeps all 36 if
                // none of them is zero.
                snPassword = new byte[36];
                System.arraycopy(data, 55, snPassword, 0, snPassword.length);
                snPassword = fromat(snPassword);
                // Accounts are copied unconditionally here, without the dataSize check used in the
                // shorter layouts.
                for (int i = 0; i < pppoeAccounts.length; i++) {
                    System.arraycopy(data, 92 + i * 20, pppoeAccounts[i], 0, pppoeAccounts[i].length - 1);
                }
                if (data.length == 155) {
                    onlineReq = data[152] & 0xff;
                }

            } else if (data.length == 156) {  // 同上, 新增一个 ONU 状态 Byte
                ponType = 1;
                byte type = data[6];
                if (type == 0) {
                    onuType = ONUType.UnKnown;
                } else if (type == 1) {
                    onuType = ONUType.GPON;
                } else if (type == 2) {
                    onuType = ONUType.XGPON;
                } else if (type == 3) {
                    onuType = ONUType.EPON;
                } else if (type == 4) {
                    onuType = ONUType.XGEPON;
                }
                byte[] onuIdBytes = new byte[2];
                System.arraycopy(data, 9, onuIdBytes, 0, 2);
                onuId = bytes2ToInt(onuIdBytes);

                loid = new byte[25];
                loidPassword = new byte[13];
                pppoeAccountNumber = data[64];
                mac = new byte[6];
                System.arraycopy(data, 11, loid, 0, loid.length - 1);
                loid = fromat(loid);
                System.arraycopy(data, 35, loidPassword, 0, loidPassword.length - 1);
                loidPassword = fromat(loidPassword);
                System.arraycopy(data, 47, sn, 0, sn.length - 1);
                snPassword = new byte[36];
                System.arraycopy(data, 55, snPassword, 0, snPassword.length);
                snPassword = fromat(snPassword);
                for (int i = 0; i < pppoeAccounts.length; i++) {
                    System.arraycopy(data, 92 + i * 20, pppoeAccounts[i], 0, pppoeAccounts[i].length - 1);
                }
                if (data.length >= 155) {
                    onlineReq = data[152] & 0xff;
                }
                /**
                 * 1=ONU上线；
                 * 2=ONU未注册。
                 */
                if (data.length >= 156) {
                    byte state = data[153];
                    if (state == 1) {
                        onuState = ONUState.OnLine;
                    } else if (state == 2) {
                        onuState = ONUState.UnReg;
                    } else {
                        onuState = ONUState.UnKnown;
                    }
                }

            } else if (data.length == 116 || data.length == 117) {    // EPON, 带 LLID 和 MAC
                // Only codes 0, 3 and 4 are mapped here; a GPON code leaves onuType unchanged.
                byte type = data[6];
                if (type == 0) {
                    onuType = ONUType.UnKnown;
                } else if (type == 3) {
                    onuType = ONUType.EPON;
                } else if (type == 4) {
                    onuType = ONUType.XGEPON;
                }
                ponType = 2;
                onuId = data[7];
                System.arraycopy(data, 9, LLID, 0, LLID.length);
                // The LOID and password are stored untrimmed, padding included.
                loid = new byte[24];
                System.arraycopy(data, 11, loid, 0, loid.length);
                loidPassword = new byte[12];
                System.arraycopy(data, 35, loidPassword, 0, loidPassword.length);
                mac = new byte[6];
                System.arraycopy(data, 47, mac, 0, mac.length);
                pppoeAccountNumber = data[53];
                for (int i = 0; i < pppoeAccounts.length; i++) {
                    System.arraycopy(data, 54 + i * 20, pppoeAccounts[i], 0, pppoeAccounts[i].length - 1);
                }
                // Six MAC bytes 00 1A 2B 3C 4D 5E become "001a2b3c4d5e".
                tmpMac = bytesToHexString(mac);
                if (data.length == 117) {
                    onlineReq = data[114] & 0xff;
                }
            } else if (data.length == 54) {    // EPON, 无 PPPoE 账号
                onuType = ONUType.EPON;
                ponType = 2;
                onuId = data[7];
                System.arraycopy(data, 9, LLID, 0, LLID.length);
                loid = new byte[24];
                System.arraycopy(data, 11, loid, 0, loid.length);
                loidPassword = new byte[12];
                System.arraycopy(data, 35, loidPassword, 0, loidPassword.length);
                mac = new byte[6];
                System.arraycopy(data, 47, mac, 0, mac.length);
            }
            // Any other length skips every branch, and the DTO is built from whatever the fields
            // already held.
            loidDTO = new LoidDTO(loidTotal, loidIndex, onuId, LLID, loid, loidPassword, sn, snPassword, mac, getPPPOEAccount());
            setSuccess(true);
        } catch (Exception e) {
            // A frame shorter than its layout throws partway through. Fields assigned before the
            // throw keep their new values and later ones keep their old values. The DTO is then
            // built by the constructor that takes no LLID.
            setSuccess(false);
            loidDTO = new LoidDTO(loidTotal, loidIndex, onuId, loid, loidPassword, sn, snPassword, mac, getPPPOEAccount());
            LogcatUtil.d(e);
        }
    }

    /**
     * Returns "" for an all-zero slot. Any other slot is decoded whole with the platform charset,
     * including its trailing zero bytes.
     */
    public String[] getPPPOEAccount() {
        String[] accounts = new String[3];
        for (int i = 0; i < pppoeAccounts.length; i++) {
            accounts[i] = bytesIsEmpty(pppoeAccounts[i]) ? "" : new String(pppoeAccounts[i]);
        }
        return accounts;
    }

    /**
     * True for null, zero-length or all-zero arrays; a single non-zero byte makes it false.
     */
    public boolean bytesIsEmpty(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return true;
        }
        int countOfZero = 0;
        for (byte tmp : bytes) {
            if (tmp == 0) {
                countOfZero += 1;
            }
        }
        if (countOfZero == bytes.length)
            return true;

        return false;
    }

    /**
     * 截取到第一个 0 字节之前的内容；没有 0 字节时返回整个数组
     *
     * @param array 字节数组
     * @return 转换后的字节数组
     */
    private byte[] fromat(byte[] array) {
        // {0x41,0x42,0x00,0x43} gives {0x41,0x42}, a leading zero gives an empty array, and an
        // array with no zero is copied whole.
        int length = array.length;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == 0) {
                length = i;
                break;
            }
        }

        byte[] result = new byte[length];
        System.arraycopy(array, 0, result, 0, length);
        return result;
    }

    /**
     * Pads the two LLID bytes to four to read them as a big-endian unsigned 16-bit value:
     * {0x01,0x02} gives 258.
     */
    public int getLlid() {
        byte[] tmp = new byte[4];
        tmp[2] = LLID[0];
        tmp[3] = LLID[1];
        return byteArrayToInt(tmp);
    }

    /**
     * Applies the same widening as getLlid to any array; only the first two bytes are read, and an
     * array shorter than two throws.
     */
    public int bytes2ToInt(byte[] bb) {
        byte[] tmp = new byte[4];
        tmp[2] = bb[0];
        tmp[3] = bb[1];
        return byteArrayToInt(tmp);
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess();
    }

    @Override
    public String toString() {
        // Reads the first eight bytes of sn, which is always eight or nine bytes long here.
        StringBuilder builder = new StringBuilder();
        builder.append("GetLoidReply，");
        builder.append("上线次数：" + onlineReq + "，");
        if (onuType != null) {
            builder.append("onu Type：" + onuType.toString() + "，");
        }
        if (onuState != null) {
            builder.append("onu state：" + onuState.toString() + "，");
        }
        builder.append("loidTotal：" + loidTotal + "，");
        builder.append("loidIndex：" + loidIndex + "，");
        builder.append("onuId：" + onuId + "，");
        builder.append("llid：" + getLlid() + "，");
        builder.append("loid：" + StringUtil.bytesToString(loid) + "，");
        builder.append("loidPassword：" + StringUtil.bytesToString(loidPassword) + "，");
        byte[] sn1 = new byte[4];
        byte[] sn2 = new byte[4];
        System.arraycopy(sn, 0, sn1, 0, 4);
        System.arraycopy(sn, 4, sn2, 0, 4);
        // The first four SN bytes go through StringUtil.bytesToString, and the next four are shown
        // as hex, so trailing bytes 0x12,0x34,0xAB,0xCD print as "1234abcd".
        builder.append("sn：" + StringUtil.bytesToString(sn1) + bytesToHexString(sn2) + "，");
        builder.append("snPassword：" + StringUtil.bytesToString(snPassword) + "，");
        builder.append("mac：" + StringUtil.bytesToHexString(mac) + "，");
        for (String tmp : getPPPOEAccount()) {
            builder.append("pppoeAccount：" + tmp);
        }
        return builder.toString();
    }

    /**
     * Uses the same split as toString: bytes 0 to 3 through StringUtil.bytesToString, then eight
     * hex digits for bytes 4 to 7; a ninth byte is ignored.
     */
    public String getAsciiSN() {
        byte[] sn1 = new byte[4];
        byte[] sn2 = new byte[4];
        System.arraycopy(sn, 0, sn1, 0, 4);
        System.arraycopy(sn, 4, sn2, 0, 4);
        return StringUtil.bytesToString(sn1) + bytesToHexString(sn2);
    }

    /**
     * Hex of the whole array, so a nine-byte sn ends with "00" from its unused last byte.
     */
    public String getHexSN() {
        return bytesToHexString(sn).trim();
    }

    /**
     * 字节数组转整形
     *
     * @param bb 字节数组
     * @return 整形
     */
    public static int byteArrayToInt(byte[] bb) {
        // Big-endian: {0x00,0x00,0x01,0x2C} gives 300. Each byte is masked so negative bytes don't
        // sign-extend, and at least four bytes are needed.
        int iRet = 0;
        iRet |= (bb[3] & 0xff) << 0;
        iRet |= (bb[2] & 0xff) << 8;
        iRet |= (bb[1] & 0xff) << 16;
        iRet |= (bb[0] & 0xff) << 24;
        return iRet;
    }

    /**
     * 传入字节数组返回16进制字符串
     *
     * @param src
     * @return
     */
    public static String bytesToHexString(byte[] src) {
        // Returns null, not "", for null or empty input; otherwise each byte becomes two
        // zero-padded lowercase digits, so {0x0A,0xFF} gives "0aff".
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
