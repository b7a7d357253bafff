/*
 * Takes byte 9 as a result code and reports success only when that code is zero.
 */
package com.brarero.sdk.service.command.reply;

public class SetPonModelReply extends BaseReply {

    public byte result;
    @Override
    public void paseData(byte[] data) {
        super.paseData(data);
        result = data[9];
    }

    @Override
    public boolean isSuccess() {
        return result == 0x00;
    }
}
