/*
 * Decodes a raw sample reply into signed 16-bit values, taken two bytes at a time from offset 9,
 * with the byte count coming from the header.
 */
package com.brarero.sdk.service.command.reply;

import com.brarero.sdk.util.LogcatUtil;

public class GetOtdrResultRawDataReply extends BaseReply{
    /**
     * 各采样点数据
     */
    public short[] events;

    @Override
    public void paseData(byte[] data) {
        super.paseData(data);
        if (data.length < 9) {
            events = new short[0];
            return;
        }
        // Bytes 7-8 hold a big-endian total that includes the 9 header bytes, and the result is
        // clamped to what actually arrived: 0x01, 0x09 gives 265-9 = 256 bytes, so 128 samples.
        int dataLen = (data[7]&0x000000FF) * 256 + (data[8]&0x000000FF) - 9;
        dataLen = Math.max(0, Math.min(dataLen, data.length - 9));
        byte[] sampleBytes = new byte[dataLen];
        LogcatUtil.d("数据长度；"+dataLen);
        System.arraycopy(data,9,sampleBytes,0,dataLen);

        //每两个字节组成一个采样点
        int count = dataLen / 2;

        events = new short[count];
        int index = 0;
        for(int i=0;i<dataLen;i++){
            if ((i+1)%2 ==0){
                events[index] = (short) (sampleBytes[i-1] << 8 | (sampleBytes[i] & 0xff));
                index++;
            }
        }
    }
}
