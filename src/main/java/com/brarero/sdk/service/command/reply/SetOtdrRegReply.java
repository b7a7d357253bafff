/*
 * Parses a reply using only the inherited parsing and adds no fields.
 */
package com.brarero.sdk.service.command.reply;

public class SetOtdrRegReply extends BaseReply{

    @Override
    public void paseData(byte[] data) {
        super.paseData(data);
    }
}
