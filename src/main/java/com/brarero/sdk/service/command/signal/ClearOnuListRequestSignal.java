/*
 * Builds the clear-ONU-list request frame from operation type 0 and its request code; no setData
 * call is made.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 清除ONU列表 (0x1A). The device answers 0x1B (ClearONUListReply).
 */
public class ClearOnuListRequestSignal extends BaseSignal {

    public ClearOnuListRequestSignal() {
        super(Command.OPERATIONTYPE_0, Command.clearONUListRequest);
    }
}
