/*
 * A reply that only holds the message-type byte passed to its constructor.
 */
package com.brarero.sdkv1.data.reply;

import com.brarero.sdk.service.command.reply.BaseReply;

public class CRCFailReply extends BaseReply {

    public byte msgType;

    public CRCFailReply(byte msgType){
        this.msgType = msgType;
    }
}
