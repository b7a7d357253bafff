/*
 * Builds the LOID-list request with operation type 0 and no payload; ModelSdkv1 reuses one
 * instance every round.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 查询LOID (0x00). Answered by GetLoidReply (0x01), one frame per ONU.
 */
public class GetLoidSignal extends BaseSignal {

    public GetLoidSignal() {
        super(Command.OPERATIONTYPE_0, Command.getLoidRequest);
    }
}
