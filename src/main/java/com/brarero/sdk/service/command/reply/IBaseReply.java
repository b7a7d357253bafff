/*
 * The contract for reply classes: paseData fills fields from a frame, and isSuccess reports the
 * result.
 */
package com.brarero.sdk.service.command.reply;

/**
 * A parsed device answer.
 */
public interface IBaseReply {

    boolean isSuccess();

    /**
     * @param data the whole frame, header and CRC included
     */
    void paseData(byte[] data);
}
