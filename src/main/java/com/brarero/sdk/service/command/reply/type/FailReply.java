/*
 * Carries the reason some bytes were rejected. toString puts "FailReply：" in front of it, so logs
 * show the cause.
 */
package com.brarero.sdk.service.command.reply.type;

import com.brarero.sdk.service.command.reply.BaseReply;

/**
 * Stands for bytes that could not be taken as a valid reply (bad preamble, unknown type, no reply
 * class, …). msg says why. isSuccess() stays false.
 */
public class FailReply extends BaseReply {

    public String msg;

    public FailReply(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "FailReply：" + msg;
    }
}
