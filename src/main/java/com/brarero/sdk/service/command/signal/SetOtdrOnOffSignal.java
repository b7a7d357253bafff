/*
 * Builds the OTDR test trigger frame carrying the caller's one-byte switch value.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 触发OTDR测试 (0xF4): one payload byte, the test switch (OtdrOperation sends 22 or 23). Answered
 * by SetOtdrOnOffReply (0xF5). Sent with operation type 1 like SetOtdrRegSignal.
 */
public class SetOtdrOnOffSignal extends BaseSignal {

    public SetOtdrOnOffSignal(byte onOff) {
        super(Command.OPERATIONTYPE_1, Command.setOtdrOnOFFRequest);
        // The byte goes out as given in a fresh one-byte array; this class does not limit it to 22
        // or 23.
        setData(new byte[]{onOff});
    }
}
