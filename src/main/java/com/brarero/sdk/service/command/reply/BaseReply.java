/*
 * Parses the header of a reply frame: byte 3 holds the message type and bytes 7–8 the payload
 * size. A flag records whether parsing finished without an exception. Subclasses call paseData
 * first, then read their own fields from the same array.
 */
package com.brarero.sdk.service.command.reply;

import com.brarero.sdk.service.servicesend.IServiceSendMsg;
import com.brarero.sdk.util.LogcatUtil;

public class BaseReply implements IBaseReply, IServiceSendMsg {
    private boolean isSuccess;
    public byte messageType;
    public short dataSize;
    public byte[] data;

    public BaseReply() {
    }

    public BaseReply(byte[] data) {
        try {
            this.data = data;
            messageType = data[3];
            dataSize = (short) ((data[7] << 8) | (data[8] & 0xff));
            setSuccess(true);
        } catch (Exception e) {
            // A null array, or one shorter than 9 bytes, ends here with the flag false.
            setSuccess(false);
            LogcatUtil.d(e);
        }
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    @Override
    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public void paseData(byte[] data) {
        try {
            this.data = data;
            messageType = data[3];

            dataSize = (short) ((data[7] << 8) | (data[8] & 0xff));

            // Types above 23 (read unsigned) take a big-endian two-byte size, e.g. 0x01 0x2C gives
            // 300; other types use byte 8 alone.
            if ((messageType & 0xff) > 23) { // 判断大端和小端 区分标准 指令
                dataSize = (short) ((data[7] << 8) | (data[8] & 0xff)); // 大端
            } else {
                dataSize = (short) (data[8]); // 只取单字节
            }

            setSuccess(true);
        } catch (Exception e) {
            setSuccess(false);
            LogcatUtil.d(e);
        }
    }

}
