/*
 * Builds the unconfigured-ONU-list request frame: operation type 0, its request code, and no
 * payload.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 获取未配置ONU列表 (0x16). Answered by GetUncfgOnuListReply (0x17).
 */
public class GetUncfgOnuListSignal extends BaseSignal {

    public GetUncfgOnuListSignal() {
        super(Command.OPERATIONTYPE_0, Command.getUncfgOnuListRequest);
    }
}
