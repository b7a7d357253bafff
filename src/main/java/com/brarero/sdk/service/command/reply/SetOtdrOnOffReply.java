/*
 * Gives the OTDR trigger acknowledgement its own reply type; all parsing is inherited from
 * BaseReply.
 */
package com.brarero.sdk.service.command.reply;

/**
 * Answer 0xF5 to SetOtdrOnOffSignal: the OTDR measurement has been triggered.
 */
public class SetOtdrOnOffReply extends BaseReply {

    /**
     * This reply has nothing beyond the base header to parse.
     */
    @Override
    public void paseData(byte[] data) {
        super.paseData(data);
    }
}
