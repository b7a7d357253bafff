/*
 * Base reply that keeps the raw frame bytes and reads the message type and data size from fixed
 * offsets, recording any failure as isSuccess false instead of throwing.
 */
package com.brarero.xgs.command.signal;

import com.brarero.sdk.service.command.reply.IBaseReply;
import com.brarero.sdk.service.servicesend.IServiceSendMsg;

public class BlueReplyBase implements IReply, IServiceSendMsg, IBaseReply {
    public String dataStr;
    public byte[] dataArray;
    public byte[] data;
    public byte messageType;
    public short dataSize;
    private boolean isSuccess;

    public BlueReplyBase() {
        super();
    }

    public BlueReplyBase(byte[] data) {
        try {
            this.data = data;
            messageType = data[3];
            // Always reads a 16-bit size with byte 7 high and byte 8 low, so 0x00 0x40 gives 64; a
            // null or too-short array lands in the catch.
            dataSize = (short) ((data[7] << 8) | (data[8] & 0xFF));
            setSuccess(true);
        }catch (Exception e){
            setSuccess(false);
        }
    }

    @Override
    public void initData(String dataString) {
        this.dataStr = dataString;
    }

    @Override
    public String errMsg() {
        return null;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    @Override
    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public void paseData(byte[] byteArray) {
        try {
            this.dataArray = byteArray;
            // dataArray and data refer to the same array; no copy is made.
            data = byteArray;
            messageType = byteArray[3];
            // Unlike the constructor, only message types above 23 use the two-byte size; smaller
            // types take byte 8 alone.
            if ((messageType & 0xFF) > 23) {
                dataSize = (short) ((byteArray[8] & 0xFF) | (byteArray[7] << 8));
            } else {
                dataSize = byteArray[8];
            }
            setSuccess(true);
        } catch (Exception e) {
            setSuccess(false);
        }
    }
}
