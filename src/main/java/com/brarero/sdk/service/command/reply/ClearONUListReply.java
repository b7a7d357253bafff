/*
 * Success means byte 9 of the reply is zero, whatever the base parse flag says.
 */
package com.brarero.sdk.service.command.reply;

public class ClearONUListReply extends BaseReply {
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
