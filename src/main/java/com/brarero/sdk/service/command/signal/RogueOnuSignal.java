/*
 * Builds one frame for one step of the rogue-ONU detection.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.service.command.Command;

/**
 * 流氓ONU检测 (0x04). The operation goes into frame byte 2: 3 = start, 4 = read, 5 = stop; the
 * device answers with the same code and operation (RogueOnuReadReply). The detection type set by
 * setType (0, 1, 2) goes into frame byte 4, where the reply carries its sub type.
 */
public class RogueOnuSignal extends BaseSignal {

    private final int operation;

    public RogueOnuSignal(int operation) {
        // The caller's operation value is passed where the other signals pass an OPERATIONTYPE
        // constant.
        super(operation, Command.reportRogueOnu);
        this.operation = operation;
    }

    public int getOperation() {
        return operation;
    }

    public void setType(int type) {
        // Call after construction; the cast keeps only the low 8 bits of type.
        setHeader(0, (byte) type);
    }
}
