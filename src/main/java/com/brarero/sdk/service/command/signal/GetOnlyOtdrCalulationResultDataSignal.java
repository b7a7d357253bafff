/*
 * Builds an argument-free OTDR request with operation type 0; unlike
 * GetOtdrCalulationResultDataSignal it passes the getOnlyOtdrCalulationResultDataResponse constant
 * as its code.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 只获取OTDR计算结果 (0xFA). Requests are the even codes of the OTDR group (0xF0..0xF8) and 0xFA is
 * the next one; Command names it ...Response, but no reply with 0xFA is accepted: the answer comes
 * back as a GetOtdrCalulationResultDataReply (0xF9).
 */
public class GetOnlyOtdrCalulationResultDataSignal extends BaseSignal {

    public GetOnlyOtdrCalulationResultDataSignal() {
        super(Command.OPERATIONTYPE_0, Command.getOnlyOtdrCalulationResultDataResponse);
    }
}
