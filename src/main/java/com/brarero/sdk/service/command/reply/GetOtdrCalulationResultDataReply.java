/*
 * Decodes a calculation result reply into header values and twenty-slot event tables. paseData
 * first passes the buffer to the base parser, then reads each field at a fixed offset. parseInt
 * and parseFloat cut each 80-byte block into twenty 4-byte values. A buffer under 546 bytes sets
 * Link_Type to -9999 and leaves every other field as it was. toString prints the decoded values
 * one per line.
 */
package com.brarero.sdk.service.command.reply;

import com.brarero.sdk.util.CalculationUtil;

import java.util.Arrays;

public class GetOtdrCalulationResultDataReply extends BaseReply {
    //参数数据
    public short wavelength;    //Wavelength
    public int paramLen;    //数据长度
    public int pulseWidth;  //Pulse_Width
    public float Sample_freaq;  //Sample_freaq
    public float Index_N;   //Index_N
    /**
     * Each twenty-slot array is refilled in place on every parse, so a caller holding a reference
     * to one of these arrays sees the new values.
     */
    public int[] Event_Array = new int[20];  //20个事件对应的光纤距离
    public int[] Event_End_Array = new int[20];  //20个事件对应的结束位置光纤距离
    public float[] Event_Loss = new float[20]; //事件对应的衰减
    public byte[] Reflect_Type = new byte[20];   //20个事件对应的发射类型
    public float[] Event_Hight = new float[20]; //20个事件对应的回损
    public int Valid_Num; //有效事件计数
    public byte[] Event_type = new byte[20]; //事件类型
    public float[] Line_k = new float[20]; //事件对应线段的斜率
    public float[] Total_Loss = new float[20];  //事件对应的总损耗
    public int Link_Type;   //链路类型，数据不足时为-9999
    /**
     * 光纤总长，无此数据时为-1
     */
    public float endDistance;

    @Override
    public void paseData(byte[] data) {
        super.paseData(data);
        // 546 bytes covers every fixed field up to Link_Type at offset 545; endDistance comes
        // after that and is read only when more bytes follow.
        if (data.length < 546) {
            Link_Type = -9999;
            return;
        }
        //wavelength:2
        wavelength = CalculationUtil.bytesToShort(data[9],data[10]);
        //Pulse_width:2
        pulseWidth = CalculationUtil.bytesToInt(data[11],data[12]);
        //Reserved :1 ->13

        //paramLen: 2
        // The value is read as a signed short, so lengths above 32767 come out negative.
        paramLen = CalculationUtil.bytesToShort(data[14],data[15]);

        //Sample_freaq:4
        byte[] sampleFreqBytes = new byte[4];
        System.arraycopy(data,16,sampleFreqBytes,0,4);
        Sample_freaq = CalculationUtil.byteTofloat(sampleFreqBytes);

        //index_n:4
        byte[] indexNBytes = new byte[4];
        System.arraycopy(data,20,indexNBytes,0,4);
        Index_N =  CalculationUtil.byteTofloat(indexNBytes);

        //event_array:20*4
        byte[] eventArrayBytes = new byte[80];
        // The blocks sit back to back: Event_Array takes 24-103, Event_End_Array 104-183,
        // Event_Loss 184-263, Reflect_Type 264-283, Event_Hight 284-363, Valid_Num 364, Event_type
        // 365-384, Line_k 385-464 and Total_Loss 465-544.
        System.arraycopy(data,24,eventArrayBytes,0,80);
        parseInt(eventArrayBytes, Event_Array);

        //event_end_array:20*4
        byte[] eventEndArrayBytes = new byte[80];
        System.arraycopy(data,104,eventEndArrayBytes,0,80);
        parseInt(eventEndArrayBytes, Event_End_Array);

        //Event_Loss:20*4
        byte[] eventLossBytes = new byte[80];
        System.arraycopy(data,184,eventLossBytes,0,80);
        parseFloat(eventLossBytes, Event_Loss);

        //Reflect_Type:20
        // This copies straight into Reflect_Type, so the field's length of 20 sets how many bytes
        // are read.
        System.arraycopy(data,264,Reflect_Type,0,Reflect_Type.length);

        //Event_Hight:20*4
        byte[] eventHightBytes = new byte[80];
        System.arraycopy(data,284,eventHightBytes,0,80);
        parseFloat(eventHightBytes, Event_Hight);

        //Valid_Num:1
        Valid_Num = this.data[364] ;

        //Event_type:20
        System.arraycopy(data,365,Event_type,0,Event_type.length);

        //Line_k:20*4
        byte[] lineKBytes = new byte[80];
        System.arraycopy(data,385,lineKBytes,0,80);
        parseFloat(lineKBytes, Line_k);

        //Total_Loss: 20*4
        byte[] totalLossBytes = new byte[80];
        System.arraycopy(data,465,totalLossBytes,0,80);
        parseFloat(totalLossBytes, Total_Loss);

        //link_type: 1
        Link_Type = this.data[545];
        // The distance is the four bytes at 546 to 549 of the inherited buffer, read only when
        // that buffer is longer than 550 bytes; otherwise -1 marks it as absent.
        if (this.data.length > 550) {
            byte[] endDistanceBytes = new byte[4];
            System.arraycopy(this.data,546, endDistanceBytes,0,4);
            endDistance = CalculationUtil.byteTofloat(endDistanceBytes);
        } else {
            endDistance = -1;
        }
    }

    /**
     * Walks the block and converts a group each time i reaches the last byte of a 4-byte group (i
     * = 3, 7, 11, ...). An 80-byte block therefore fills result[0] through result[19]. A block
     * longer than four times result's length would write past the end of result.
     */
    private void parseInt(byte[] data,int[] result){
        int index = 0;
        for(int i=0;i<data.length;i++){
            if ((i+1)%4 == 0){
                byte[] temp = new byte[]{data[i-3],data[i-2],data[i-1],data[i]};
                result[index] = CalculationUtil.byteArrayToInt(temp);
                index++;
            }
        }
    }

    /**
     * Uses the same grouping as parseInt but turns each group into a float, so bytes 0-3 go to
     * result[0] and bytes 76-79 go to result[19].
     */
    private void parseFloat(byte[] data, float[] result){
        int index = 0;
        for(int i=0;i<data.length;i++){
            if ((i+1)%4 == 0){
                byte[] temp = new byte[]{data[i-3],data[i-2],data[i-1],data[i]};
                result[index] = CalculationUtil.byteTofloat(temp);
                index++;
            }
        }
    }

    @Override
    public String toString() {
        // Builds a multi-line dump with one field per line, rendering the arrays through
        // Arrays.toString.
        return "GetOtdrCalulationResultDataReply{" +
                "\nwavelength=" + wavelength +
                ",\nparamLen=" + paramLen +
                ",\npulseWidth=" + pulseWidth +
                ",\nSample_freaq=" + Sample_freaq +
                ",\nIndex_N=" + Index_N +
                ",\nEvent_Array=" + Arrays.toString(Event_Array) +
                ",\nEvent_End_Array=" + Arrays.toString(Event_End_Array) +
                ",\nEvent_Loss=" + Arrays.toString(Event_Loss) +
                ",\nReflect_Type=" + Arrays.toString(Reflect_Type) +
                ",\nEvent_Hight=" + Arrays.toString(Event_Hight) +
                ",\nValid_Num=" + Valid_Num +
                ",\nEvent_type=" + Arrays.toString(Event_type) +
                ",\nLine_k=" + Arrays.toString(Line_k) +
                ",\nTotal_Loss=" + Arrays.toString(Total_Loss) +
                ",\nLink_Type=" + Link_Type +
                '}';
    }
}
