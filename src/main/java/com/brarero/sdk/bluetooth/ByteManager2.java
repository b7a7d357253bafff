/*
 * Parses a second frame format from queued bytes: frames start with four 0x55 bytes and end with
 * four 0xAA bytes. Each complete frame with a valid CRC becomes a GetOTDRReply over the whole
 * frame. putData appends bytes, paseData checks the preamble, and frameLength finds where the
 * frame ends before the frame is removed and checked. Both public methods lock the instance.
 */
package com.brarero.sdk.bluetooth;

import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetOTDRReply;
import com.brarero.sdk.service.command.reply.type.FailReply;
import com.brarero.sdk.util.CrcUtil;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.StringUtil;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 对读取到的数据进行处理
 */
public class ByteManager2 {
    private static ByteManager2 byteManager;

    private static synchronized void syncInit() {
        if (byteManager == null)
            byteManager = new ByteManager2();
    }

    public static ByteManager2 getByteManager() {
        if (byteManager == null)
            syncInit();
        return byteManager;
    }

    private LinkedList<Byte> bytesQueue = new LinkedList<>();
    private Hashtable<Byte, Class<? extends BaseReply>> replyTable = new Hashtable<>();


    /**
     * 将数据粗略放入队列
     */
    public synchronized void putData(byte[] bytes) {
        LogcatUtil.d(StringUtil.bytesToHexString(bytes));
        LogcatUtil.d(bytes[0]);

        // A four-byte read of all 0xAA is only logged; it is queued like any other data.
        if(bytes.length == 4){
            if((bytes[0]&0xff) == 0xAA && (bytes[1]&0xff) == 0xAA && (bytes[2]&0xff) == 0xAA && (bytes[3]&0xff)==0xAA){

                LogcatUtil.d("尾");
            }
        }

        for (byte b : bytes) {
            bytesQueue.add(b);
        }
    }

    /**
     * Returns null when more bytes are needed or when a frame failed its CRC; a FailReply means
     * preamble bytes were discarded.
     */
    public synchronized BaseReply paseData() {
        if (bytesQueue.size() == 0) return null;
        if (bytesQueue.size() < 9) {
            byte[] queued = new byte[bytesQueue.size()];
            for (int i = 0; i < bytesQueue.size(); i++) {
                queued[i] = bytesQueue.get(i);
            }
            LogcatUtil.d("数据长度不够。。。"+bytesQueue.size()+" "+bytesToHexString(queued));
            return null;
        }
        // Only one byte is dropped per bad first byte, so the caller's loop walks past stray bytes
        // one call at a time.
        if (bytesQueue.get(0) != 0x55) {//不是起始指令
            byte b = bytesQueue.poll();
            return new FailReply("前导码1不对：" + b);
        }
        // A mismatch in any of bytes 1 to 3 drops the first two bytes.
        if (bytesQueue.get(1) != 0x55) {
            return new FailReply("前导码2不对：" + String.valueOf(bytesQueue.poll()) + " " + String.valueOf(bytesQueue.poll()));
        }
        if (bytesQueue.get(2) != 0x55) {
            return new FailReply("前导码2不对：" + String.valueOf(bytesQueue.poll()) + " " + String.valueOf(bytesQueue.poll()));
        }
        if (bytesQueue.get(3) != 0x55) {
            return new FailReply("前导码2不对：" + String.valueOf(bytesQueue.poll()) + " " + String.valueOf(bytesQueue.poll()));
        }

        // Bytes that came after the frame's tail in the same read stay queued for the next frame.
        int dataLength = frameLength();
        // Bytes are masked to 0 to 255 because Java bytes are signed, and 0xAA would otherwise
        // read as -86.
        if ((bytesQueue.get(dataLength - 1)&0xff) != 0xAA ||
                (bytesQueue.get(dataLength - 2)&0xff) != 0xAA ||
                (bytesQueue.get(dataLength - 3)&0xff) != 0xAA ||
                (bytesQueue.get(dataLength - 4)&0xff) != 0xAA) {
            //没收到尾部字符串
            return null;
        }else{
            byte[] frame = new byte[dataLength];
            for (int i = 0; i < dataLength; i++) {
                frame[i] = bytesQueue.poll();
            }

            //CRC校验
            byte[] crcData = new byte[dataLength-10];
            for (int i = 4; i < dataLength - 6; i++) {
                crcData[i-4] = frame[i];
            }

            int crcCheck = CrcUtil.CRC16_Table(crcData, crcData.length);
            // The CRC is stored low byte first, just before the four tail bytes: low at length-6,
            // high at length-5. On failure the frame bytes have already been removed from the
            // queue.
            if(frame[frame.length-1-4] != (byte) (crcCheck >> 8) || frame[frame.length-2-4] != (byte) (crcCheck )){
                LogcatUtil.d("校验失败");
                return null;
            }
            LogcatUtil.d("校验成功");
            return new GetOTDRReply(frame);
        }

    }

    /**
     * Length of the frame at the head of the queue: up to the first AA AA AA AA after which the CRC
     * checks, or the whole queue when there is none.
     */
    private int frameLength() {
        byte[] queued = new byte[bytesQueue.size()];
        int n = 0;
        for (Byte b : bytesQueue) {
            queued[n++] = b;
        }
        // Candidate ends start at 10, the smallest frame holding preamble, CRC and tail with no
        // payload. A tail whose CRC does not match is treated as payload and the scan goes on. The
        // scan stops before the full queue length, so a frame ending exactly at the queue end is
        // reached through the fallback.
        for (int end = 10; end < queued.length; end++) {
            if ((queued[end - 1] & 0xff) == 0xAA && (queued[end - 2] & 0xff) == 0xAA
                    && (queued[end - 3] & 0xff) == 0xAA && (queued[end - 4] & 0xff) == 0xAA) {
                byte[] crcData = Arrays.copyOfRange(queued, 4, end - 6);
                int crcCheck = CrcUtil.CRC16_Table(crcData, crcData.length);
                if (queued[end - 5] == (byte) (crcCheck >> 8) && queued[end - 6] == (byte) crcCheck) {
                    return end;
                }
            }
        }
        // With no matching end, the whole queue is treated as one frame and paseData's tail test
        // decides whether to wait.
        return queued.length;
    }

    /**
     * Same formatting as ByteManager's helper: two lowercase hex digits per byte, and null for
     * null or empty input.
     */
    public String bytesToHexString(byte[] arrB) {
        StringBuilder sb = new StringBuilder("");
        if (arrB == null || arrB.length <= 0) {
            return null;
        }
        //每循环1次就将这个byte类型对应的int 转为16进制，然后进行字符串拼接。
        for (int i = 0; i < arrB.length; i++) {
            int intTmp = arrB[i];
            while (intTmp < 0) {
                intTmp = intTmp + 256;
            }
            //小于0F的数需要在前面补0
            if (intTmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(intTmp));
        }
        return sb.toString();
    }
}
