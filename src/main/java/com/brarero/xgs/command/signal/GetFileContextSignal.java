/*
 * Builds the file-content request with operation type 0; the byte-array constructor attaches a
 * payload through setData, and getSignal returns the base encoding unchanged.
 */
package com.brarero.xgs.command.signal;

import com.brarero.sdk.service.command.Command;
import com.brarero.sdk.service.command.signal.BaseSignal;

/**
 * 获取文件内容
 */
public class GetFileContextSignal extends BaseSignal {
    public GetFileContextSignal() {
        super(Command.OPERATIONTYPE_0, Command.getFileContextRequest);
    }

    public GetFileContextSignal(byte[] byteArray) {
        super(Command.OPERATIONTYPE_0, Command.getFileContextRequest);
        setData(byteArray);
    }

    @Override
    public byte[] getSignal() {
        return super.getSignal();
    }
}
