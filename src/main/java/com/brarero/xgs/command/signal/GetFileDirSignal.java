package com.brarero.xgs.command.signal;

import com.brarero.sdk.service.command.signal.BaseSignal;

/**
 * 获取设置文档列表
 */
public class GetFileDirSignal extends BaseSignal {
    public GetFileDirSignal() {
        // Sends message type 34.
        super(0, (byte) 34);
    }

    public GetFileDirSignal(byte[] byteArray) {
        super(0, (byte) 34);
        setData(byteArray);
    }

    @Override
    public byte[] getSignal() {
        return super.getSignal();
    }
}
