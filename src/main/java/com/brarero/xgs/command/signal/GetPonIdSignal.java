/*
 * Builds the PON ID request with operation type 0 and no payload; getSignal returns the base
 * encoding unchanged.
 */
package com.brarero.xgs.command.signal;

import com.brarero.sdk.service.command.Command;
import com.brarero.sdk.service.command.signal.BaseSignal;

/**
 * 获取PON_ID
 */
public class GetPonIdSignal extends BaseSignal {
    public GetPonIdSignal() {
        super(Command.OPERATIONTYPE_0, Command.getPonIdRequest);
    }
    @Override
    public byte[] getSignal() {
        return super.getSignal();
    }
}
