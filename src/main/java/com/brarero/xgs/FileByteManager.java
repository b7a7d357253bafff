/*
 * Buffers incoming bytes and cuts them into checked frames, turning each valid frame into a reply
 * object. Callers append chunks with putData and then call paseData. That call either waits for
 * more bytes by returning null, or drops the header bytes it has examined and returns a FailReply,
 * or consumes one whole frame, checks its trailing CRC16 and builds the reply class registered for
 * the frame's message type. The queue is shared state locked by putData and paseData, and
 * getByteManager hands out one lazily created instance.
 */
package com.brarero.xgs;

import com.brarero.sdk.service.command.Command;
import com.brarero.sdk.service.command.reply.IBaseReply;
import com.brarero.sdk.service.command.reply.type.FailReply;
import com.brarero.sdk.util.CrcUtil;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.xgs.command.reply.GetFileContextReply;
import com.brarero.xgs.command.signal.BlueReplyBase;

import java.util.Hashtable;
import java.util.LinkedList;

public class FileByteManager {
    private static FileByteManager byteManager;

    /**
     * synchronize call ByteManager
     */
    private static synchronized void syncInit() {
        // The null check is repeated inside the lock, so two threads that both saw null create
        // only one instance.
        if (byteManager == null) {
            byteManager = new FileByteManager();
        }
    }

    /**
     * get the shared instance
     *
     * @return FileByteManager
     */
    public static FileByteManager getByteManager() {
        // double check
        if (byteManager == null) {
            syncInit();
        }
        return byteManager;
    }

    /**
     * 字节队列
     */
    private LinkedList<Byte> bytesQueue = new LinkedList<>();

    /**
     * 文件对象字典
     */
    private Hashtable<Byte, Class<? extends BlueReplyBase>> replyTable = new Hashtable<>();

    /**
     * construction
     */
    public FileByteManager() {
        super();
        // Only file-content replies are registered, so a frame of any other message type passes
        // the CRC but ends in a FailReply.
        replyTable.put(Command.getFileContextReponse, GetFileContextReply.class);
    }

    /**
     * put data into list
     */
    public synchronized void putData(byte[] datas) {
        for (byte data : datas) {
            bytesQueue.add(data);
        }
    }

    /**
     * clear data
     */
    public void clearData() {
        bytesQueue.clear();
    }

    /**
     * parse one reply object from the queued bytes
     */
    public synchronized IBaseReply paseData() {
        if (bytesQueue.size() == 0) return null;

        // Nine bytes cover the header fields read below, indices 0 to 8; with fewer, the queue is
        // left untouched until more data arrives.
        if (bytesQueue.size() < 9) {
            return null;
        }
        if (bytesQueue.get(0) != 0x30) {
            // Discards everything before the first 0x30; if no 0x30 is queued, nothing is
            // discarded and null is returned.
            int preambleIndex = bytesQueue.indexOf(Byte.valueOf((byte) 0x30));
            System.out.println(">>>>>>" + preambleIndex);
            if (preambleIndex == -1) {
                LogcatUtil.e(">>>>>>前导码1不对");
                return null;
            } else {
                for (int i = 0; i < preambleIndex; i++) {
                    bytesQueue.poll();
                }
            }
            // 丢弃前导码之前的字节后，剩余字节不足一个帧头
            if (bytesQueue.size() < 9) {
                return null;
            }
        }
        // Each failed header check drops only the bytes examined so far, so the next call looks
        // for a new frame start from the following byte.
        if (bytesQueue.get(1) != 0x01) {
            bytesQueue.poll();
            bytesQueue.poll();
            LogcatUtil.e(">>>>>>前导码2不对");
            return new FailReply("前导码2不对");
        }
        if (!Command.operationTypeContains(bytesQueue.get(2))) {
            for (int i = 0; i < 3; i++) {
                bytesQueue.poll();
            }
            LogcatUtil.e(">>>>>>操作类型不对");
            return new FailReply("操作类型不对");
        }
        byte messageTypeIndex = bytesQueue.get(3);
        if (!Command.messageTypeContains(messageTypeIndex)) {
            for (int i = 0; i < 4; i++) {
                bytesQueue.poll();
            }
            LogcatUtil.e(">>>>>>消息类型不对");
            return new FailReply("消息类型不对");
        }
        byte boardIndex = bytesQueue.get(4);
        byte total = bytesQueue.get(7);
        short dataLength;
        // Message types above 23 carry a 16-bit length in bytes 5 (high) and 6 (low), so 0x01 0x2C
        // gives 300; other types use byte 8 alone as a signed value.
        if ((messageTypeIndex & 0xFF) > 23) {
            dataLength = (short) ((bytesQueue.get(5) << 8) | (bytesQueue.get(6) & 0xFF));
        } else {
            dataLength = bytesQueue.get(8);
        }
        // Lengths under 10 drop the 9 header bytes and return null; a high length byte of 0x80 or
        // more gives a negative short and also lands here.
        if (dataLength < 10) {
            LogcatUtil.d("数据长度不对：" + dataLength);
            for (int i = 0; i < 9; i++) {
                bytesQueue.poll();
            }
            return null;
        }
        LogcatUtil.d("数据长度：" + dataLength);
        int capacity = dataLength + 2;
        // An incomplete frame stays queued untouched so a later call can finish it once putData
        // adds the rest.
        if (bytesQueue.size() < capacity) {
            LogcatUtil.d("数据长度不够。。。" + bytesQueue.size());
            return null;
        }
        byte[] bytes = new byte[capacity];
        for (int i = 0; i < capacity; i++) {
            bytes[i] = bytesQueue.poll();
        }
        // The length counts header plus payload, and two CRC bytes follow it, stored high byte
        // first. With dataLength 20 the frame is 22 bytes, the CRC covers bytes 0 to 19 and is
        // compared with bytes 20 and 21.
        int crcItem = CrcUtil.CRC16_Table(bytes, dataLength);
        if (bytes[capacity - 2] == (byte) (crcItem >> 8) && bytes[capacity - 1] == (byte) crcItem) {
            //crc 校验通过
            Class<?> aClass = replyTable.get(bytes[3]);
            if (aClass == null) {
                LogcatUtil.d("找不到相应的类，数据类型为：" + String.valueOf(bytes[3]));
                return new FailReply("找不到相应的类，数据类型为" + String.valueOf(bytes[3]));
            }
            BlueReplyBase reply = null;
            try {
                // Reflection needs a public no-argument constructor; either exception leaves reply
                // null, which yields a FailReply below.
                reply = (BlueReplyBase) aClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (reply == null) {
                String err = "初始化失败";
                LogcatUtil.d(err);
                return new FailReply(err);
            }
            // The payload runs from frame byte 8 up to just before the CRC, so a 22-byte frame
            // gives 12 bytes, frame indices 8 to 19.
            int len = capacity - 10;
            byte[] payload = new byte[len];
            System.arraycopy(bytes, 8, payload, 0, len);
            reply.paseData(payload);
            // Board index and total come from header bytes 4 and 7, stored unsigned as 0 to 255.
            if (reply instanceof GetFileContextReply) {
                ((GetFileContextReply) reply).index = boardIndex & 0xFF;
                ((GetFileContextReply) reply).total = total & 0xFF;
            }
            LogcatUtil.d("返回对象：" + len);
            return reply;
        }
        // The frame's bytes were already polled, so a CRC failure discards the whole frame.
        String err = "CRC数据校验失败";
        FailReply reply = new FailReply(err);
        LogcatUtil.e(">>>>>>" + err);
        return reply;
    }

    /**
     * bytes to string
     *
     * @param src bytes
     * @return string
     */
    public String bytesToHexString(byte[] src) {
        // Produces lowercase hex, two characters per byte with zero padding, so {0x0A, 0xFF}
        // becomes 0aff; a null or empty array returns null.
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


}
