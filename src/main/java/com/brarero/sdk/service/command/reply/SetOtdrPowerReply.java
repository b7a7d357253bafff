/*
 * Reads the reply's size from bytes 7 and 8, low byte first.
 */
package com.brarero.sdk.service.command.reply;

public class SetOtdrPowerReply extends BaseReply{

    @Override
    public void paseData(byte[] data) {
        super.paseData(data);
        dataSize = (short) (data[8]<<8 | (data[7] & 0xff));
    }
}
