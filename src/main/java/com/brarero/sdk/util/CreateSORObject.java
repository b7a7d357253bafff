/*
 * Builds a SORFileUtils.CSorFileBase from a calculation-result reply and a raw-data reply, then
 * hands it to CreateSORFileUtils for the file bytes. Most blocks are filled by composing JSON
 * strings and parsing them with GsonUtils into SORFileUtils inner classes, with measured values
 * scaled by 1000 and truncated to int. Sizes set here are only starting values, since the
 * serializer overwrites every size entry with the length it writes.
 */
package com.brarero.sdk.util;

import com.blankj.utilcode.util.GsonUtils;
import com.brarero.sdk.service.command.reply.GetOtdrCalulationResultDataReply;
import com.brarero.sdk.service.command.reply.GetOtdrResultRawDataReply;

import java.util.Date;
import java.util.List;

public class CreateSORObject {
    private static CreateSORObject createSORObject;
    private CreateSORObject(){

    }
    /**
     * The assignment inside the return stores the new instance so later calls reuse it.
     */
    public static CreateSORObject getInstance(){
        if (createSORObject==null){
            return createSORObject = new CreateSORObject();
        }else {
            return createSORObject;
        }
    }
    /**
     * paramLen feeds both the fixed-parameter point count and the data-point count, so the raw
     * events array must hold at least paramLen values; Sample_freaq and Index_N are truncated to
     * int before use.
     */
    public byte[] create(int arDistance,int backscatter, GetOtdrCalulationResultDataReply calulationResultDataReply, GetOtdrResultRawDataReply resultRawDataReply){
        SORFileUtils sorFileUtils = SORFileUtils.getInstance();
        SORFileUtils.CSorFileBase csorFileBase = sorFileUtils.new CSorFileBase();
        csorFileBase.mapBlock = sorFileUtils.new MapBlock();
        // blockCount goes into the map header as given, while getBlocks supplies seven entries;
        // the map size 116 is replaced during serialization.
        csorFileBase.mapBlock.blockCount = 8;
        csorFileBase.mapBlock.blockInfo = sorFileUtils.new BlockInfo();
        csorFileBase.mapBlock.blockInfo.id = "Map";
        csorFileBase.mapBlock.blockInfo.revisionNo = 200;
        csorFileBase.mapBlock.blockInfo.size = 116;
        csorFileBase.mapBlock.vBlockInfo = getBlocks();
        csorFileBase.generalParas = getGeneralParas();
        csorFileBase.suppliersParas = getSuppliersParas();
        csorFileBase.fixedParas = getFixedParas(arDistance,backscatter,calulationResultDataReply.paramLen,(int)calulationResultDataReply.Sample_freaq,calulationResultDataReply.pulseWidth,calulationResultDataReply.wavelength,(int)calulationResultDataReply.Index_N);
        csorFileBase.keyEvent = getKeyEvent(calulationResultDataReply);
        csorFileBase.dataPoints = getDataPoints(calulationResultDataReply.paramLen,resultRawDataReply);
        csorFileBase.checksum = getChecksum();
        csorFileBase.eventRL = getEventRL(calulationResultDataReply);
        return CreateSORFileUtils.getInstance().parseToSORFile(csorFileBase);
    }
    private SORFileUtils.EventRL getEventRL(GetOtdrCalulationResultDataReply calulationResultDataReply){
        // Takes the first Valid_Num total-loss values, so Total_Loss must be at least that long;
        // 1.2345 becomes 1234 as the cast truncates toward zero.
        int[] calulationResultData = new int[calulationResultDataReply.Valid_Num];
        for (int i=0;i<calulationResultDataReply.Valid_Num;i++){
            calulationResultData[i] = (int) (calulationResultDataReply.Total_Loss[i] * 1000);
        }
        return GsonUtils.fromJson("{\"RL\":" + GsonUtils.toJson(calulationResultData) + "," +
                "\"id\":\"" + "EventRL" + "\"," +
                "\"number\":" + calulationResultDataReply.Valid_Num + "}",SORFileUtils.EventRL.class);
    }
    private SORFileUtils.Checksum getChecksum(){
        // The checksum field is serialized exactly as this 0.
        return GsonUtils.fromJson("{\"checksum\":0,\"id\":\"Cksum\"}",SORFileUtils.Checksum.class);
    }
    private SORFileUtils.DataPoints getDataPoints(int numDataPoints, GetOtdrResultRawDataReply resultRawDataReply){
        // Masking maps each value into 0..65535 so it fits the 2-byte point field; -1 becomes
        // 65535.
        int[] events = new int[resultRawDataReply.events.length];
        for (int i=0;i<resultRawDataReply.events.length;i++){
            events[i] = resultRawDataReply.events[i] & 0xFFFF;
        }
        // One group with scale factor 1000 holds numDataPoints points, and the writer reads that
        // many from vPoint.
        return GsonUtils.fromJson("{\"dataPointNum\":" + numDataPoints + "," +
                "\"id\":\"DataPts\"," +
                "\"totalScaleFactors\":1," +
                "\"vAllData\":[{\"count\":" + numDataPoints + "," +
                "\"scaleFactor\":1000," +
                "\"vPoint\":" + GsonUtils.toJson(events) +
                "}]}",SORFileUtils.DataPoints.class);
    }
    private SORFileUtils.KeyEvent getKeyEvent(GetOtdrCalulationResultDataReply calulationResultDataReply){

        String vEvent = "[";
        for (int i=0;i<calulationResultDataReply.Valid_Num;i++){
            String code;
            // Each recognized type byte is the ASCII letter second in its code, so 0x53, 'S',
            // gives 1S9999; any other type gets an empty code, written as six zero bytes.
            if (calulationResultDataReply.Event_type[i] == 0x53) code = "1S9999";
            else if (calulationResultDataReply.Event_type[i] == 0x46) code = "1F9999";
            else if (calulationResultDataReply.Event_type[i] == 0x45) code = "1E9999";
            else if (calulationResultDataReply.Event_type[i] == 0x47) code = "1G9999";
            else code = "";
            // This is written to a 2-byte signed field, so Event_Loss×1000 must land in -32768..32767.
            int eventLoss = (int) (calulationResultDataReply.Event_Loss[i] * 1000);
            // Event_Hight × 1000 goes into the 4-byte reflectance field, so unlike eventLoss it
            // has no 16-bit limit.
            int eventLossHight = (int) (calulationResultDataReply.Event_Hight[i] * 1000);
            // Example: Event_Array 500 with Sample_freaq 50 gives 500 × 10000 / 100 = 50000; event
            // numbers below start at 1.
            int propagationTime = (int) (calulationResultDataReply.Event_Array[i] * 10000 / (calulationResultDataReply.Sample_freaq * 2));
            vEvent += "{" +
                    "\"attenCoefficent\":0," +
                    "\"code\":\"" + code + "\"," +
                    "\"comment\":\"" + "" + "\"," +
                    "\"eventLoss\":" + eventLoss + "," +
                    "\"eventNum\":" + (i + 1) +"," +
                    "\"lossMeasurement\":" + "\"LS\"" + "," +
                    "\"markerLocations\":[0,0,0,0,0]," +
                    "\"propagationTime\":" + propagationTime + "," +
                    "\"reflectance\":" + eventLossHight +
                    "},";
        }
        vEvent += "]";
        // eteLoss reads the last valid Total_Loss entry, so Valid_Num must be at least 1 or the
        // index -1 throws.
        return GsonUtils.fromJson("{\"RLMarkerFinish\":0," +
                "\"RLMarkerStart\":0," +
                "\"eteLoss\":" + (int) (calulationResultDataReply.Total_Loss[calulationResultDataReply.Valid_Num - 1] * 1000) +
                ",\"eteMarkerFinish\":0," +
                "\"eteMarkerStart\":0," +
                "\"id\":\"KeyEvents\"," +
                "\"keyEventNum\":" + calulationResultDataReply.Valid_Num +"," +
                "\"returnLoss\":0," +
                "\"vEvent\":" + vEvent + "}",SORFileUtils.KeyEvent.class);
    }
    private SORFileUtils.FixedParas getFixedParas(int arDistance,int backscatter,int vDataPointsEach,int samplefreaq,int pulseWidth,int wavelength,int index){
        // A zero rate becomes 1 so the spacing division below cannot divide by zero, giving
        // 100000000 / 2 = 50000000.
        if (samplefreaq==0) samplefreaq = 1;
        // Wavelength and group index are stored × 10; the index was already truncated in create,
        // so 1.4682 arrives as 1 and is stored as 10.
        wavelength*=10;
        index*=10;
        System.out.println(">>>>>>"+arDistance+"||"+backscatter+"||"+vDataPointsEach+"||"+samplefreaq+"||"+pulseWidth);
        // Arithmetic binds before concatenation, so backscatter * 10 and the spacing are numbers
        // first: samplefreaq 50 gives 100000000 / 100 = 1000000. pulseWidthNum 1 matches the
        // one-element arrays, and timestamp is seconds since the epoch.
        return GsonUtils.fromJson("{\"AODistance\":0," +
                "\"ARDistance\":" + arDistance + "," +
                "\"acquisitionOffset\":0," +
                "\"acquisitionRange\":0," +
                "\"actualWavelength\":" + wavelength + "," +
                "\"avgNum\":0," +
                "\"avgTime\":15," +
                "\"backscatter\":" + backscatter * 10 + "," +
                "\"distanceUnit\":\"m \"," +
                "\"eofThreshold\":0," +
                "\"frontPanelOff\":0," +
                "\"groupIndex\":" + index + "," +
                "\"id\":\"FxdParams\"," +
                "\"lossThreshold\":0," +
                "\"noiseFloorFactor\":0," +
                "\"noiseFloorLevel\":0," +
                "\"powerOff\":0," +
                "\"pulseWidthNum\":1," +
                "\"reflectanceThreshod\":0," +
                "\"timestamp\":" + new Date().getTime() / 1000 + "," +
                "\"traceType\":\"ST\"," +
                "\"vDataPointsEach\":[" + vDataPointsEach + "]," +
                "\"vDataSpacing\":[" + 100000000 / (samplefreaq * 2) + "]," +
                "\"vPulseWidth\":[" + pulseWidth + "]," +
                "\"windowCoor1\":0," +
                "\"windowCoor2\":0," +
                "\"windowCoor3\":0," +
                "\"windowCoor4\":0}",SORFileUtils.FixedParas.class);
    }
    private SORFileUtils.SuppliersParas getSuppliersParas(){
        // All seven text fields are empty, so the serialized block is the id, its null and seven
        // null terminators.
        return GsonUtils.fromJson("{\"id\":\"SupParams\"," +
                "\"mainframeID\":\"\"," +
                "\"mainframeSn\":\"\"," +
                "\"moduleID\":\"\"," +
                "\"moduleSn\":\"\"," +
                "\"name\":\"\"," +
                "\"other\":\"\"," +
                "\"softVersion\":\"\"}", SORFileUtils.SuppliersParas.class);
    }
    private SORFileUtils.GeneralParas getGeneralParas(){
        // Only languageCode, currentDataFlag and the 1310 nominal wavelength carry values; the two
        // unterminated codes each add their two characters to the block.
        return GsonUtils.fromJson("{\"OLocation\":\"\"," +
                "\"TLocation\":\"\"," +
                "\"cableCode\":\"\"," +
                "\"cableID\":\"\"," +
                "\"comment\":\"\"," +
                "\"currentDataFlag\":\"BC\"," +
                "\"fiberID\":\"\"," +
                "\"fiberType\":0," +
                "\"id\":\"GenParams\"," +
                "\"languageCode\":\"CH\"," +
                "\"nominalWaveLength\":1310," +
                "\"operater\":\"\"," +
                "\"uODistance\":0," +
                "\"userOffset\":0}", SORFileUtils.GeneralParas.class);
    }
    private List<SORFileUtils.BlockInfo> getBlocks(){
        // Entry order sets the map's order and matches the order parseToSORFile writes the blocks;
        // each id must match a name parseBlockInfo recognizes for its size to be patched, and the
        // sizes listed are replaced by measured lengths.
        return (List<SORFileUtils.BlockInfo>) GsonUtils.fromJson("[" +
                        "{\"id\":\"GenParams\",\"revisionNo\":200,\"size\":33}," +
                        "{\"id\":\"SupParams\",\"revisionNo\":200,\"size\":17}," +
                        "{\"id\":\"FxdParams\",\"revisionNo\":200,\"size\":92}," +
                        "{\"id\":\"KeyEvents\",\"revisionNo\":200,\"size\":163}," +
                        "{\"id\":\"DataPts\",\"revisionNo\":200,\"size\":20054}," +
                        "{\"id\":\"Cksum\",\"revisionNo\":200,\"size\":8}," +
                        "{\"id\":\"EventRL\",\"revisionNo\":200,\"size\":24}" +
                        "]",
                GsonUtils.getListType(SORFileUtils.BlockInfo.class));

    }
}
