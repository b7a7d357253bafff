/*
 * Builds the PON mode setting frame carrying the caller's one-byte mode.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 设置PON模式 (0x05): one payload byte, 0 = GPON, 1 = EPON. Answered by SetPonModelReply (0x06).
 * Sent with operation type 1 like the other set command, SetOtdrRegSignal.
 */
public class SetPonModeRequestSignal extends BaseSignal {

    public SetPonModeRequestSignal(byte ponType) {
        super(Command.OPERATIONTYPE_1, Command.setPonModeRequest);
        // The byte goes out as given; this class does not restrict it to 0 or 1.
        setData(new byte[]{ponType});
    }
}
