/*
 * Builds the OTDR module power frame carrying the caller's one-byte switch flag.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * OTDR模块电源开关 (0xF0): one payload byte, the switch flag. Answered by SetOtdrPowerReply (0xF1).
 * Sent with operation type 1 like SetOtdrRegSignal.
 */
public class SetOtdrPowerOnOffSignal extends BaseSignal {

    public SetOtdrPowerOnOffSignal(byte switchFlag) {
        super(Command.OPERATIONTYPE_1, Command.setOtdrPowerRequest);
        // The flag goes out as given in a fresh one-byte array; this class places no range on it.
        setData(new byte[]{switchFlag});
    }
}
