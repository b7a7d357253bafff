/*
 * Extracts two 12-byte PON identifiers from a reply and prints them as hex; result is always set
 * to 0, so isSuccess is true after parsing.
 */
package com.brarero.xgs.command.reply;

import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.util.StringUtil;

/**
 * 获取 PON ID 信息返回
 */
public class GetPonIdReply extends BaseReply {
    private static final String TAG = "GetPonIdReply";
    /**
     * 读取成功
     *
     * <li>=0 : 成功</li>
     */
    public byte result;
    /**
     * pon ID
     */
    public byte[] gponId;
    public byte[] xgsponId;

    /**
     * 数据解析
     *
     * @param byteArray 源数据、
     */
    @Override
    public void paseData(byte[] byteArray) {
        super.paseData(byteArray);
        result = 0;

        // Arrays of 34 bytes or fewer leave both IDs null; longer ones supply bytes 10 to 21 for
        // the GPON ID and bytes 22 to 33 for the XGSPON ID.
        if (byteArray.length > 34) {
            gponId = new byte[12];
            System.arraycopy(byteArray, 10, gponId, 0, gponId.length);
            xgsponId = new byte[12];
            System.arraycopy(byteArray, 22, xgsponId, 0, xgsponId.length);
        }
    }

    @Override
    public boolean isSuccess() {
        return result == 0;
    }

    @Override
    public String toString() {
        String gpon = "GPON-ID:" + StringUtil.bytesToHexString(gponId);
        String xgspon = "XGSPON-ID:" + StringUtil.bytesToHexString(xgsponId);
        return "GetPonIdReply:" + gpon + xgspon;
    }
}
