/*
 * Builds a per-ONU optical power request; ModelSdkv1 creates a new one for each ONU id in a
 * polling round.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 查询光功率 (0x0B) of one ONU. The ONU id goes as one byte into the payload (frame byte 9), where
 * GetOpticalModuleinfoReply (0x0C) echoes it.
 */
public class GetOpticalModuleInfoRequestSignal extends BaseSignal {

    public GetOpticalModuleInfoRequestSignal(int onuId) {
        super(Command.OPERATIONTYPE_0, Command.getOpticalModuleInfoReq);
        // The cast keeps the low 8 bits, so id 256 goes out as 0 and 300 as 44.
        setData(new byte[]{(byte) onuId});
    }
}
