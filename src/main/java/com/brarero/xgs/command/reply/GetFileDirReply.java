/*
 * Parses a file-directory reply into text; result is always set to 0, so isSuccess reports true
 * after any parse.
 */
package com.brarero.xgs.command.reply;

import com.brarero.sdk.service.command.reply.BaseReply;

/**
 * 列出设置文件目录
 */
public class GetFileDirReply extends BaseReply {
    private static final String TAG = "GetFileDirReply";
    /**
     * 读取成功
     *
     * <li>=0 : 成功</li>
     */
    public byte result;
    public String fileData = "";

    /**
     * 数据解析
     *
     * @param byteArray 源数据、
     */
    @Override
    public void paseData(byte[] byteArray) {
        super.paseData(byteArray);
        result = 0;

        // Only arrays longer than 12 bytes are decoded, from index 9 up to but not including the
        // last two bytes, with the default charset; a 20-byte array gives indices 9 to 17.
        if (byteArray.length > 12) {
            byte[] dst = new byte[byteArray.length - 11];
            System.arraycopy(byteArray, 9, dst, 0, dst.length);
            this.fileData = new String(dst);
        }
    }

    @Override
    public boolean isSuccess() {
        return result == 0;
    }

    @Override
    public String toString() {
        return "GetFileDirReply:fileData:" + fileData;
    }

}
