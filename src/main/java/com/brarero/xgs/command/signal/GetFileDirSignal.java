/*
 * Builds the file-directory request with operation type 0, optionally carrying a payload set
 * through setData; getSignal adds nothing to the base encoding.
 */
package com.brarero.xgs.command.signal;

import com.brarero.sdk.service.command.Command;
import com.brarero.sdk.service.command.signal.BaseSignal;

/**
 * 获取设置文档列表
 */
public class GetFileDirSignal extends BaseSignal {
    public GetFileDirSignal() {
        super(Command.OPERATIONTYPE_0, Command.getFileRequest);
    }

    public GetFileDirSignal(byte[] byteArray) {
        super(Command.OPERATIONTYPE_0, Command.getFileRequest);
        setData(byteArray);
    }

    @Override
    public byte[] getSignal() {
        return super.getSignal();
    }
}
