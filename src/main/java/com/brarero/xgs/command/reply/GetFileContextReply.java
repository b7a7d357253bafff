/*
 * Reply for file-content frames; FileByteManager fills index and total from header bytes 4 and 7.
 */
package com.brarero.xgs.command.reply;

import com.brarero.xgs.command.signal.BlueReplyBase;

public class GetFileContextReply extends BlueReplyBase {
    public int index;
    public int total;
    public short[] events;

    @Override
    public void paseData(byte[] byteArray) {
        super.paseData(byteArray);
    }
}
