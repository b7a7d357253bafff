package com.brarero.xgs.command.signal;

import com.brarero.sdk.service.command.signal.BaseSignal;

/**
 * 获取PON_ID
 */
public class GetPonIdSignal extends BaseSignal {
    public GetPonIdSignal() {
        // Sends message type 32.
        super(0, (byte) 32);
    }
    @Override
    public byte[] getSignal() {
        return super.getSignal();
    }
}
