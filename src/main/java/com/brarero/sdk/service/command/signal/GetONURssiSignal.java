/*
 * Builds the ONU optical-module request from operation type 0 and the getRssiRequest code, with no
 * payload set.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 查询ONU光模块参数 (0x02). Answered by GetOnuRssiReply (0x03).
 */
public class GetONURssiSignal extends BaseSignal {

    public GetONURssiSignal() {
        super(Command.OPERATIONTYPE_0, Command.getRssiRequest);
    }
}
