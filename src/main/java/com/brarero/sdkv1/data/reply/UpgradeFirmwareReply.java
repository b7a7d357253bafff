/*
 * After base parsing, reads the result code from index 4 of the raw bytes; getResult sign-extends
 * it to int.
 */
package com.brarero.sdkv1.data.reply;

import com.brarero.sdk.service.command.reply.BaseReply;

public class UpgradeFirmwareReply extends BaseReply {

    public byte result;

    @Override
    public void paseData(byte[] bytes) {
        super.paseData(bytes);
        result = bytes[4];
    }

    public int getResult(){
        return result;
    }
}
