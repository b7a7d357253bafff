/*
 * Wraps an OTDR frame that has already been checked and marks it successful at once, without
 * calling paseData.
 */
package com.brarero.sdk.service.command.reply;

/**
 * A complete "55 55 55 55 … CRC AA AA AA AA" OTDR frame as ByteManager2 collects it, after its CRC
 * has been checked there. The frame is kept whole in data; its content layout is not parsed.
 */
public class GetOTDRReply extends BaseReply {

    public GetOTDRReply(byte[] data) {
        this.data = data;
        setSuccess(true);
    }
}
