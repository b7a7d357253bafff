/*
 * Builds the OTDR raw-trace request from operation type 0 and its request code, with no payload
 * set.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 获取OTDR原始数据 (0xF6). Answered by GetOtdrResultRawDataReply (0xF7).
 */
public class GetOtdrResultRawDataSignal extends BaseSignal {

    public GetOtdrResultRawDataSignal() {
        super(Command.OPERATIONTYPE_0, Command.getOtdrResultRawDataRequest);
    }
}
