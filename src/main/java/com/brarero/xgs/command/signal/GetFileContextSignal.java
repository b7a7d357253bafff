package com.brarero.xgs.command.signal;

import com.brarero.sdk.service.command.signal.BaseSignal;

/**
 * 获取文件内容
 */
public class GetFileContextSignal extends BaseSignal {
    public GetFileContextSignal() {
        // Sends message type 36. FileByteManager maps replies of type 37 to GetFileContextReply.
        super(0, (byte) 36);
    }

    public GetFileContextSignal(byte[] byteArray) {
        super(0, (byte) 36);
        setData(byteArray);
    }

    @Override
    public byte[] getSignal() {
        return super.getSignal();
    }
}
