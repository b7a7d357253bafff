/*
 * Builds the device-information request with operation type 0 and no payload; ModelSdkv1 reuses
 * one instance every polling round.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 查询设备信息 (0x09). Answered by GetCardInfoReply (0x0A).
 */
public class GetCardInfoSignal extends BaseSignal {

    public GetCardInfoSignal() {
        super(Command.OPERATIONTYPE_0, Command.getCardInfoRequest);
    }
}
