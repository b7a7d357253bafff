/*
 * Reassembles reply frames from the raw bytes a Bluetooth read loop receives and turns each
 * complete frame into a typed reply object. putData appends bytes to one shared queue. paseData
 * then checks the header at the head of the queue, works out the frame length and waits until that
 * many bytes are queued before copying them into a Frame. The Frame's merge rebuilds the
 * contiguous frame and its check compares the CRC-16, after which paseReply picks the reply class
 * from the message type byte and hands it the whole frame. Both public methods lock the instance,
 * so one thread can append while another parses.
 */
package com.brarero.sdk.bluetooth;

import com.brarero.sdk.service.command.Command;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.ClearONUListReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.GetLoidReply;
import com.brarero.sdk.service.command.reply.GetOnuRssiReply;
import com.brarero.sdk.service.command.reply.GetOpticalModuleinfoReply;
import com.brarero.sdk.service.command.reply.GetOtdrCalulationResultDataReply;
import com.brarero.sdk.service.command.reply.GetOtdrResultRawDataReply;
import com.brarero.sdk.service.command.reply.GetUncfgOnuListReply;
import com.brarero.sdk.service.command.reply.RogueOnuReadReply;
import com.brarero.sdk.service.command.reply.SetOtdrOnOffReply;
import com.brarero.sdk.service.command.reply.SetOtdrPowerReply;
import com.brarero.sdk.service.command.reply.SetOtdrRegReply;
import com.brarero.sdk.service.command.reply.SetPonModelReply;
import com.brarero.sdk.service.command.reply.type.FailReply;
import com.brarero.sdk.util.CrcUtil;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.StringUtil;
import com.brarero.sdkv1.data.reply.CRCFailReply;
import com.brarero.sdkv1.data.reply.StartOtdrReply;
import com.brarero.xgs.command.reply.GetFileDirReply;
import com.brarero.xgs.command.reply.GetPonIdReply;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 对读取到的数据进行处理
 */
public class ByteManager {
    /**
     * Lazily created shared instance; ConnectedThread reaches the parser only through
     * getByteManager, so all received bytes land in this one queue.
     */
    private static ByteManager byteManager;

    /**
     * Synchronized and re-checking null, so two threads arriving here together still create only
     * one instance.
     */
    private static synchronized void syncInit() {
        if (byteManager == null)
            byteManager = new ByteManager();
    }

    public static ByteManager getByteManager() {
        if (byteManager == null)
            syncInit();
        return byteManager;
    }

    /**
     * Counts consecutive paseData calls whose header carried getOtdrResultRawDataResponse; any
     * other message type resets it to zero. Only the value 1 is acted on, and only when that frame
     * is still incomplete.
     */
    private int isOtdrData = 0;
    /**
     * Unparsed received bytes in arrival order; index 0 is always where the next frame header is
     * expected.
     */
    private LinkedList<Byte> bytesQueue = new LinkedList<>();
    /**
     * Maps a message type byte to the reply class that paseReply instantiates; a type missing here
     * yields a FailReply after the frame has been consumed.
     */
    private Hashtable<Byte, Class<? extends BaseReply>> replyTable = new Hashtable<>();

    public ByteManager() {
        replyTable.put(Command.getLoidReply, GetLoidReply.class);
        replyTable.put(Command.getCardInfoReply, GetCardInfoReply.class);
        // Two keys map to GetOnuRssiReply and two to SetOtdrRegReply, so either byte value is
        // parsed by the same class.
        replyTable.put((byte) 15, GetOnuRssiReply.class);
        replyTable.put(Command.getOpticalModuleInfoRep, GetOpticalModuleinfoReply.class);
        replyTable.put(Command.reportRogueOnu, RogueOnuReadReply.class);
        replyTable.put(Command.getRssiReply, GetOnuRssiReply.class);
        replyTable.put(Command.setPonModeReply,SetPonModelReply.class);
        replyTable.put(Command.getPonIdResponse,GetPonIdReply.class);
        replyTable.put(Command.getFileReponse,GetFileDirReply.class);
        replyTable.put(Command.getUncfgOnuListResponse,GetUncfgOnuListReply.class);
        replyTable.put(Command.clearONUListResponse,ClearONUListReply.class);

        replyTable.put(Command.setOtdrPowerResponse,SetOtdrPowerReply.class);
        replyTable.put(Command.setOtdrRegResponse,SetOtdrRegReply.class);
        replyTable.put((byte) -14,SetOtdrRegReply.class);
        replyTable.put(Command.setOtdrOnOFFResponse,SetOtdrOnOffReply.class);
        replyTable.put(Command.getOtdrResultRawDataResponse,GetOtdrResultRawDataReply.class);
        replyTable.put(Command.getOtdrCalulationResultDataResponse,GetOtdrCalulationResultDataReply.class);
    }

    /**
     * 将数据粗略放入队列
     */
    public synchronized void putData(byte[] bytes) {
        // Bytes are only appended here, with no framing, so one read can hold part of a frame or
        // several frames.
        for (byte b : bytes) {
            bytesQueue.add(b);
        }
    }

    /**
     * Returns null when more bytes are needed, otherwise one reply per call, so callers loop until
     * null; a FailReply means bytes were discarded and another call may still find a frame.
     */
    public synchronized BaseReply paseData() {
        if (bytesQueue.size() == 0) return null;
        // Nine bytes make up the fixed header: two preamble bytes, operation type, message type,
        // four data bytes and the length byte at index 8.
        if (bytesQueue.size() < 9) return null;
        // Drops the bad byte and then everything up to the next byte equal to 48, so the queue
        // starts on a candidate frame start before returning.
        if (bytesQueue.get(0) != 48) {//不是起始指令
            bytesQueue.poll();
            while (bytesQueue.size() > 0 && bytesQueue.get(0) != 48) {
                bytesQueue.poll();
            }
            return new FailReply("前导码1不对：");
        }
        // Later header mismatches drop only the bytes inspected so far, leaving the rest to be
        // checked again as a possible frame start.
        if (bytesQueue.get(1) != 1) {
            bytesQueue.poll();
            bytesQueue.poll();
            return new FailReply("前导码2不对：");
        }
        if (!Command.operationTypeContains(bytesQueue.get(2))) {
            bytesQueue.poll();
            bytesQueue.poll();
            bytesQueue.poll();
            return new FailReply("操作类型不对");
        }
        if (!Command.messageTypeContains(bytesQueue.get(3))) {
            bytesQueue.poll();
            bytesQueue.poll();
            bytesQueue.poll();
            bytesQueue.poll();
            return new FailReply("消息类型不对");
        }

        //1.保存消息类型
        byte messageType = bytesQueue.get(3);
        if(messageType == Command.getOtdrResultRawDataResponse){
            isOtdrData += 1;
        }else{
            isOtdrData = 0;
        }

        //2.保存该帧数据的总长度
        //大于0x1b的值,则总长度用2个字节表示
        int dataLength;
        int messageTypeUnigned = messageType&0xff;
        // Example: message type 0x30 with bytes 7 and 8 equal to 0x01 and 0x20 gives 1*256+32 =
        // 288, while a type of 0x1b or below uses byte 8 alone. The length counts the whole frame
        // except the two trailing check bytes.
        if(messageTypeUnigned > 0x1b){
            dataLength = (bytesQueue.get(7)&0xff)*256+(bytesQueue.get(8)&0xff);
        }else{
            dataLength = bytesQueue.get(8) & 0xff;
        }

        // A length shorter than the header cannot describe a frame, so eight bytes are dropped and
        // null is returned; the ninth byte stays and is examined on the next call.
        if (dataLength < 9) {
            bytesQueue.poll();
            bytesQueue.poll();
            bytesQueue.poll();
            bytesQueue.poll();
            bytesQueue.poll();
            bytesQueue.poll();
            bytesQueue.poll();
            bytesQueue.poll();
            return null;
        }
        // A frame is the declared length plus two CRC bytes, so nothing is removed until all of it
        // is queued. Example: length 12 needs 14 bytes, made of 9 header, 3 payload and 2 CRC
        // bytes.
        if (bytesQueue.size() >= dataLength + 2) {
            Frame model = new Frame();
            model.head1 = bytesQueue.poll();
            model.head2 = bytesQueue.poll();
            model.operationType = bytesQueue.poll();
            model.messageType = bytesQueue.poll();
            for (int i = 0; i < model.data.length; i++) {
                model.data[i] = bytesQueue.poll();
            }
            model.length = bytesQueue.poll();
            // Recomputes the length from the polled bytes; data[3] is frame byte 7, so this
            // matches the earlier peek.
            if(messageTypeUnigned > 0x1b){
                model.dataSize = (model.data[3]&0xff)*256+(model.length&0xff);
            }else{
                model.dataSize = model.length & 0xff;
            }
            // Holds the payload plus the two check bytes; with length 12 this is 12-9+2 = 5 bytes.
            model.otherData = new byte[model.dataSize - 9 + 2];//包含检验位和包尾
            for (int i = 0; i < model.otherData.length; i++) {
                model.otherData[i] = bytesQueue.poll();
            }

            model.merge();
            if (!model.check()) {
                LogcatUtil.d("校验失败！\n数据类型(messageType)：" + model.messageType + " " + model.toString());
                // The frame is still handed to its reply class before the CRC failure is reported,
                // but the caller receives only the CRCFailReply.
                paseReply(model);
                return new CRCFailReply(model.messageType);
            } else {
                return paseReply(model);
            }
        } else {
            // An incomplete raw OTDR frame yields StartOtdrReply only on the first such call. The
            // caller loops, so the next call raises the counter to 2 and returns null.
            if(isOtdrData == 1){
                //OTDR的时候需要特殊处理
                return new StartOtdrReply();
            }else{
                return null;
            }

        }

    }

    /**
     * Looks up the class by message type, creates it through its no-argument constructor and lets
     * it parse the complete frame bytes; a failed lookup or construction becomes a FailReply.
     */
    private BaseReply paseReply(Frame model) {
        Class<? extends BaseReply> replyClass = replyTable.get(model.messageType);
        if (replyClass == null) return new FailReply("找不到相应的类，数据类型为" + model.messageType);
        BaseReply reply = null;
        try {
            reply = replyClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (reply == null) return new FailReply("初始化失败");
        reply.paseData(model.getAllData());
        return reply;
    }


    /**
     * 单帧数据类，方便检验
     */
    public class Frame{
        private byte head1;
        private byte head2;
        private byte operationType;
        private byte messageType;
        private byte length;
        /**
         * Declared frame length without the CRC; merge and check both size their arrays from it,
         * so it must be set before either runs.
         */
        private int dataSize;
        /**
         * Holds frame bytes 4 to 7, which merge copies back to the same positions.
         */
        private byte data[] = new byte[4];  //整个Frame的data
        private byte otherData[];//数据+校验位+包尾

        private byte[] tmpData;

        /**
         * Rebuilds the frame in wire order into dataSize+2 bytes: header bytes 0 to 8, then
         * otherData from index 9, ending with the two check bytes.
         */
        public void merge() {
            tmpData = new byte[dataSize+2];
            tmpData[0] = head1;
            tmpData[1] = head2;
            tmpData[2] = operationType;
            tmpData[3] = messageType;
            System.arraycopy(data, 0, tmpData, 4, data.length);
            tmpData[8] = length;
            System.arraycopy(otherData, 0, tmpData, 9, otherData.length);
        }

        /**
         * Merges on first use, so the frame bytes can be read before merge was called explicitly.
         */
        public byte[] getAllData() {
            if (tmpData == null)
                merge();
            return tmpData;
        }

        /**
         * 检验是不是错误的帧，主要是校验位错误
         */
        public boolean check() {
            if (tmpData == null || tmpData.length == 0) {//防止不merge
                merge();
            }
            // The CRC covers the first dataSize bytes. Its high byte must equal the second-to-last
            // frame byte and its low byte the last one, both compared as signed bytes.
            byte[] check = new byte[dataSize];
            System.arraycopy(tmpData, 0, check, 0, dataSize);
            int crcCheck = CrcUtil.CRC16_Table(check, dataSize);
            int high = (byte) (crcCheck >> 8);
            if (tmpData[tmpData.length - 2] == high && tmpData[tmpData.length - 1] == (byte) (crcCheck)) {
                return true;
            }
            LogcatUtil.d("校验失败的校验吗：" + (high + 255) + " " + ((byte) crcCheck + 255));
            LogcatUtil.d(crcCheck + " " + (crcCheck & 0x0ffff));
            LogcatUtil.d(StringUtil.bytesToHexString(check));
            return false;
        }

        @Override
        public String toString() {
            return "Frame:" + bytesToHexString(getAllData());
        }
    }

    /**
     * Turns each byte into two lowercase hex digits and returns null, not an empty string, for
     * null or empty input. Example: -1 becomes 255 and prints "ff", and 5 is padded to "05".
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
