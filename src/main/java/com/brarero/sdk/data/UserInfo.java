/*
 * Holds one ONU's identity and link details, filled from a GetLoidReply, a GetUncfgOnuListReply, a
 * JSONObject or a Parcel. Each constructor sets a different subset of the public fields and leaves
 * the rest at Java defaults. Identity is the pair sn and mac: equals and hashCode are built on it,
 * and getKey also uses it when it is not empty, so instances work as map keys or set members by
 * that pair. writeToParcel and the Parcel constructor carry a fixed subset of fields in one shared
 * order and must be changed together.
 */
package com.brarero.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brarero.sdk.service.command.reply.GetLoidReply;
import com.brarero.sdk.service.command.reply.GetUncfgOnuListReply;
import com.brarero.sdk.util.StringUtil;

import org.json.JSONObject;

public class UserInfo implements Parcelable {

    public boolean isON;
    public byte[] rxpwr;
    public String oltrxpwr;
    public String oltrxpwrvalue;
    public String onurxpwr;
    public String onurxpwrvalue;
    public byte[] txpwr;
    public String catOpticalPower;
    public String[] pppoeAccounts;
    public int count;

    //用于数据解析
    public int version;
    public String sn;
    public String loid;
    public int llid;
    public String password;
    public int total;
    public int loidIndex;

    public int onuId;
    public String mac;
    public int onuState;
    public int ponType;
    public long lastOnLine;
    public String endState;
    public long offTimeStamp;
    public int unRegCount;
    public long unRegTimeStamp;
    public String number;
    public String onuType;  // GPON, XGPON, EPON, 10GEPON 或空字符串

    public UserInfo() {}

    public UserInfo(GetLoidReply reply) {
        this.onuId = reply.onuId;
        // A negative onuId is taken as a signed byte and mapped to 0..255 by its low 8 bits, so -1
        // becomes 255 and -128 becomes 128.
        if (reply.onuId < 0) {
            this.onuId = this.onuId & 255;
        }
        this.llid = reply.getLlid();
        this.ponType = reply.ponType;
        this.loid = StringUtil.bytesToString(reply.loid);

        //SN：前4字节按文本，后4字节转成16进制字符串拼接
        byte[] snHead = new byte[4];
        byte[] snTail = new byte[4];
        // reply.sn must hold at least 8 bytes or arraycopy throws; e.g. tail bytes {0x00, 0x1A,
        // 0xFF, 0x05} append "001aff05", lower case with two digits per byte.
        System.arraycopy(reply.sn, 0, snHead, 0, 4);
        System.arraycopy(reply.sn, 4, snTail, 0, 4);

        this.sn = StringUtil.bytesToString(snHead) + bytesToHexString(snTail);
        this.mac = reply.loidDTO.getMac();
        this.password = new String(reply.snPassword);
        this.total = reply.loidTotal;
        this.loidIndex = reply.loidIndex;
        this.pppoeAccounts = reply.getPPPOEAccount();
        // Only this constructor marks the entry as online; the JSON, Parcel, unconfigured-list and
        // empty constructors leave isON false.
        this.isON = true;

        this.count = reply.onlineReq;
        this.version = reply.version;

        // Any ONU type other than the four listed, including a null onuType, is stored as an empty
        // string.
        this.onuType = reply.onuType == GetLoidReply.ONUType.GPON ? "GPON" : reply.onuType == GetLoidReply.ONUType.XGPON ? "XGPON" : reply.onuType == GetLoidReply.ONUType.EPON ? "EPON" : reply.onuType == GetLoidReply.ONUType.XGEPON ? "10GEPON" : "";
    }

    /**
     * Sets only the fields below, so onuId, llid and ponType stay 0 and pppoeAccounts stays null;
     * version takes the reply's dataSize.
     */
    public UserInfo(GetUncfgOnuListReply reply) {
        this.total = reply.loidTotal;
        this.loidIndex = reply.loidIndex;
        this.loid = reply.getLoid();
        this.sn = reply.getSN();
        this.password = reply.getSnPassword();
        this.mac = reply.getMac();
        this.count = reply.getCount();
        this.version = reply.dataSize;
    }

    /**
     * Must read in exactly the order writeToParcel writes; fields that are not written (isON,
     * count, onuType, the oltrxpwr/onurxpwr strings and the rest) come back as defaults.
     */
    protected UserInfo(Parcel in) {
        this.onuId = in.readInt();
        this.llid = in.readInt();
        this.ponType = in.readInt();
        this.loid = in.readString();
        this.password = in.readString();
        this.sn = in.readString();
        this.mac = in.readString();
        this.txpwr = in.createByteArray();
        this.rxpwr = in.createByteArray();
        this.catOpticalPower = in.readString();
        this.total = in.readInt();
        this.loidIndex = in.readInt();
        // Reads back the array as written: 3 entries, or null for an ONU of the unconfigured list.
        this.pppoeAccounts = in.createStringArray();
        this.version = in.readInt();
    }

    /**
     * Missing keys give 0 from optInt and "" from optString, so sn and mac are never null here;
     * ponType, onurxpwrvalue and isON are not read.
     */
    public UserInfo(JSONObject jsonObject) {
        this.onuId = jsonObject.optInt("onuId");
        this.llid = jsonObject.optInt("llid");
        this.loid = jsonObject.optString("loid");
        this.sn = jsonObject.optString("sn");
        this.password = jsonObject.optString("snPassword");
        this.mac = jsonObject.optString("mac");
        this.total = jsonObject.optInt("total");
        this.loidIndex = jsonObject.optInt("loidIndex");
        this.oltrxpwr = jsonObject.optString("oltrxpwr");
        this.oltrxpwrvalue = jsonObject.optString("oltrxpwrvalue");
        this.onurxpwr = jsonObject.optString("onurxpwr");
        this.version = jsonObject.optInt("version");
        this.count = jsonObject.optInt("count");
        this.onuType = jsonObject.optString("onuType");

        // The accounts arrive as one space-separated string; the array always has 3 slots, filled
        // with at most the first 3 tokens, e.g. "a b" gives [a, b, null], "a  b" gives [a, "", b],
        // and a missing key gives ["", null, null].
        String pps = jsonObject.optString("pppoeAccounts");
        pps = pps.trim();
        String[] ppsplit = pps.split(" ");
        int tokenCount = ppsplit.length > 3 ? 3 : ppsplit.length;
        this.pppoeAccounts = new String[3];
        for (int i = 0; i < tokenCount; i++) {
            this.pppoeAccounts[i] = ppsplit[i];
        }
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Concatenating null fields yields "null" text, so the fallback applies only when sn and mac
     * are both empty strings; it returns the decimal sum, e.g. onuId 3 and llid 10 give "13".
     */
    public String getKey() {
        String key = sn + mac;
        if (TextUtils.isEmpty(key)) {
            return "" + (onuId + llid);
        }
        return key;
    }

    @Override
    public int hashCode() {
        // Base-131 polynomial over the characters of sn + mac with int overflow wrapping, e.g.
        // "ab" gives 131 * 97 + 98 = 12805; it matches equals because equal objects share both
        // strings.
        char[] val = (sn + mac).toCharArray();
        int h = 0;
        for (char aVal : val) {
            h = 131 * h + aVal;
        }
        return h;
    }

    @Override
    public boolean equals(Object object) {
        // TextUtils.equals treats two nulls as equal, so two entries with null sn and null mac
        // compare equal.
        return object instanceof UserInfo && TextUtils.equals(sn, ((UserInfo) object).sn)
                && TextUtils.equals(mac, ((UserInfo) object).mac);
    }

    /**
     * Convert byte[] to hex string.这里我们可以将byte转换成int，然后利用Integer.toHexString(int)来转换成16进制字符串。
     *
     * @param src byte[] data
     * @return hex string，src为空时返回null
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints "ff"
            // instead of "ffffffff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading zero, e.g. 10 becomes "0a", keeping two characters
            // per byte.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("version："+version+",");
        builder.append("total："+total+",");
        builder.append("loidIndex："+loidIndex+",");
        builder.append("onuId："+onuId+",");
        builder.append("llid："+llid+",");
        builder.append("password："+password+",");
        builder.append("sn："+sn+",");
        builder.append("mac："+mac+",");
        builder.append("oltrxpwr："+oltrxpwr+",");
        builder.append("oltrxpwrvalue："+oltrxpwrvalue+",");
        builder.append("onurxpwr："+onurxpwr+",");
        builder.append("onurxpwrvalue："+onurxpwrvalue+",");
        builder.append("mac："+mac+",");
        builder.append("catOpticalPower："+catOpticalPower+",");
        // pppoeAccounts is null for entries built from the unconfigured list or the empty
        // constructor, so the loop is skipped.
        if (pppoeAccounts != null) {
            for (String ppp: pppoeAccounts) {
                builder.append("PPPOEAccount:"+ppp+",s");
            }
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(onuId);
        dest.writeInt(llid);
        dest.writeInt(ponType);
        dest.writeString(loid);
        dest.writeString(password);
        dest.writeString(sn);
        dest.writeString(mac);
        dest.writeByteArray(txpwr);
        dest.writeByteArray(rxpwr);
        dest.writeString(catOpticalPower);
        dest.writeInt(total);
        dest.writeInt(loidIndex);
        dest.writeStringArray(pppoeAccounts);
        dest.writeInt(version);
    }
}
