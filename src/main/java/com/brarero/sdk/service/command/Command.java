/*
 * Defines the protocol's operation types 0 to 5 and its one-byte message codes, mostly as
 * request/reply pairs where the reply is the request plus one. Two checks test a received byte
 * against these values. Several names share one byte value, so any comparison by value cannot tell
 * those names apart.
 */
package com.brarero.sdk.service.command;

public class Command {
    //操作类型
    public static final int OPERATIONTYPE_0 = 0;
    /**
     * operationTypeContains accepts exactly the values OPERATIONTYPE_0 through OPERATIONTYPE_5.
     */
    public static final int OPERATIONTYPE_1 = 1;
    public static final int OPERATIONTYPE_2 = 2;
    public static final int OPERATIONTYPE_3 = 3;
    public static final int OPERATIONTYPE_4 = 4;
    public static final int OPERATIONTYPE_5 = 5;

    /**
     * The low range pairs a request code with the reply code one above it, for example 0x02 and
     * 0x03 for RSSI.
     */
    public static final byte getLoidRequest = 0x00;       //查询loid
    public static final byte getLoidReply = 0x01;          //LOID列表应答

    public static final byte getRssiRequest = 0x02;

    public static final byte getRssiReply = 0x03;

    public static final byte reportRogueOnu = 0x04;//报告流氓猫

    public static final byte setPonModeRequest = 0x05;

    public static final byte setPonModeReply = 0x06;

    public static final byte setPonOltTxEnableRequest = 0x07;

    public static final byte setPonOltTxEnableReply = 0x08;

    public static final byte getCardInfoRequest = 0x09;

    public static final byte getCardInfoReply = 0x0A;
    public static final byte getOpticalModuleInfoReq = 0x0B;

    public static final byte getOpticalModuleInfoRep = 0x0C;

    /**
     * Shares 0x0C with getOpticalModuleInfoRep, so a byte of 0x0C matches both names.
     */
    public static final byte clearSnRequest = 0x0C;

    public static final byte clearSnResponse = 0x0D;

    /**
     * Shares 0x0D with clearSnResponse.
     */
    public static final byte setModelRequest = 0x0D;

    public static final byte setModelReply = 0x0E;

    /**
     * Shares 0x0F with getSnFlagResponse, and getSnFlagRequest shares 0x0E with setModelReply.
     */
    public static final byte getRogueOnu = 0x0F;

    public static final byte getSnFlagRequest = 0x0E;

    public static final byte getSnFlagResponse = 0x0F;

    public static final byte getUncfgOnuListRequest = 0x16;//获取未配置ONU列表

    public static final byte getUncfgOnuListResponse = 0x17;//获取未配置ONU信息。

    public static final byte clearONUListRequest = 0x1A;//清除ONU列表

    public static final byte clearONUListResponse = 0x1B;//清除ONU列表的响应

    /**
     * Codes up to 0x7F fit a byte unchanged; the cast only matters for the values above it.
     */
    public static final byte getPonIdRequest = (byte) 0x20;

    public static final byte getPonIdResponse = (byte) 0x21;

    /**
     * 下载文件
     */
    public static final byte getFileRequest = (byte) 0x22;

    public static final byte getFileReponse = (byte) 0x23;

    public static final byte getFileContextRequest = (byte) 0x24;

    public static final byte getFileContextReponse = (byte) 0x25;


    /**
     * Values above 0x7F are stored as negative bytes, for example 0xFC becomes -4, and they still
     * compare equal to a received byte with the same bit pattern.
     */
    public static final byte setPAMPowerDataRequest = (byte) 0xFC;


    public static final byte upgradeFirmwareRequest = (byte) 0xFD;//16进制 0xFD


    public static final byte setOtdrRegRequest = (byte) 0xF2;

    public static final byte setOtdrRegResponse = (byte) 0xF3;

    public static final byte setOtdrOnOFFRequest = (byte) 0xF4;

    public static final byte setOtdrOnOFFResponse = (byte) 0xF5;

    /**
     * The OTDR group sits in 0xF0 to 0xFA, again as request and reply pairs.
     */
    public static final byte setOtdrPowerRequest = (byte) 0xF0;

    public static final byte setOtdrPowerResponse = (byte) 0xF1;
    public static final byte getOtdrResultRawDataRequest = (byte) 0xF6;
    public static final byte getOtdrResultRawDataResponse = (byte) 0xF7;
    public static final byte getOtdrCalulationResultDataRequest = (byte) 0xF8;
    public static final byte getOtdrCalulationResultDataResponse = (byte) 0xF9;
    /**
     * 0xFA is not among the codes messageTypeContains accepts, so that check returns false for it.
     */
    public static final byte getOnlyOtdrCalulationResultDataResponse = (byte) 0xFA;


    //判断是否为已知的应答消息类型
    public static boolean messageTypeContains(byte messageType) {

        // Only reply codes are tested. A byte of 0x0F returns true through getRogueOnu, which also
        // covers getSnFlagResponse. A request such as 0x02 returns false.
        if (messageType == Command.getLoidReply
                || messageType == Command.getRssiReply
                || messageType == Command.reportRogueOnu
                || messageType == Command.setPonModeReply
                || messageType == Command.setPonOltTxEnableReply
                || messageType == Command.getCardInfoReply
                || messageType == Command.getOpticalModuleInfoRep
                || messageType == Command.clearSnResponse
                || messageType == Command.setModelReply
                || messageType==(Command.getRogueOnu)
                || messageType == Command.getUncfgOnuListResponse
                || messageType == Command.clearONUListResponse
                || messageType == Command.setOtdrRegResponse
                || messageType == Command.setOtdrOnOFFResponse
                || messageType == Command.setOtdrPowerResponse
                || messageType == Command.getOtdrResultRawDataResponse
                || messageType == Command.getOtdrCalulationResultDataResponse
                || messageType == Command.getPonIdResponse
                || messageType == Command.getFileReponse
                || messageType == Command.getFileContextReponse) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean operationTypeContains(byte operationType) {
        // The byte widens to int before each comparison, so 3 returns true, while 6 or any
        // negative byte returns false.
        if (operationType == OPERATIONTYPE_0
                || operationType == OPERATIONTYPE_1
                || operationType == OPERATIONTYPE_2
                || operationType == OPERATIONTYPE_3
                || operationType == OPERATIONTYPE_4
                || operationType == OPERATIONTYPE_5)
            return true;
        else
            return false;
    }
}
