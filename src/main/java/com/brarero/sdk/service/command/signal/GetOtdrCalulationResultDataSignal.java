/*
 * Builds the OTDR calculation-result request from operation type 0 and the
 * getOtdrCalulationResultDataRequest code, with no payload set.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 获取OTDR计算结果 (0xF8). Answered by GetOtdrCalulationResultDataReply (0xF9).
 */
public class GetOtdrCalulationResultDataSignal extends BaseSignal {

    public GetOtdrCalulationResultDataSignal() {
        super(Command.OPERATIONTYPE_0, Command.getOtdrCalulationResultDataRequest);
    }
}
