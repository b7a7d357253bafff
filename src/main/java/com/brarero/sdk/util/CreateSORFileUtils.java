/*
 * Serializes a SORFileUtils.CSorFileBase into one byte array, block by block: the map block first,
 * then the general, supplier, fixed-parameter, key-event, data-point, checksum and event blocks,
 * all appended to one growing List<Byte>. Numbers pass through intToHexByte and byteArraySwap,
 * which give zero-padded little-endian fields, and addByteToList places each field at a fixed
 * width. While writing the map, parseBlockInfo stores in the instance's index fields where each
 * block's 4-byte size entry sits. Each later writer measures its own length and patches that entry
 * through replaceByteToList, so the map must be written first and the writers share that state
 * through the singleton.
 */
package com.brarero.sdk.util;

import java.util.ArrayList;
import java.util.List;

public class CreateSORFileUtils {
    private static CreateSORFileUtils createSORFileUtils;
    private CreateSORFileUtils(){
    }
    /**
     * Lazily creates one shared instance on the first call; the index fields filled during
     * serialization live on it, so every caller of getInstance shares them.
     */
    public static CreateSORFileUtils getInstance(){
        if (createSORFileUtils==null){
            createSORFileUtils = new CreateSORFileUtils();
        }
        return createSORFileUtils;
    }
    /**
     * Each writer appends at the list's current end, so this call order is the byte order of the
     * output, and parseBlockInfo has to come first because the others patch offsets it records.
     */
    public byte[] parseToSORFile(SORFileUtils.CSorFileBase mCsorFileBase){
        List<Byte> list = new ArrayList<>();
        parseBlockInfo(list,mCsorFileBase.mapBlock);
        parseGenParams(list,mCsorFileBase.generalParas);
        parseSuppliersParas(list,mCsorFileBase.suppliersParas);
        parseFixedParas(list,mCsorFileBase.fixedParas);
        parseKeyEvents(list,mCsorFileBase.keyEvent);
        parseDataPts(list,mCsorFileBase.dataPoints);
        parseCKSum(list,mCsorFileBase.checksum);
        parseEventRL(list,mCsorFileBase.eventRL);
        byte[] result = new byte[list.size()];
        for (int i=0;i<list.size();i++){
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Writes the 7-byte id, a null, the 4-byte count and then number 4-byte values; RL must hold
     * at least number entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void parseEventRL(List<Byte> list, SORFileUtils.EventRL eventRL) {
        int index = list.size();
        addByteToList(list,eventRL.id.getBytes(),7);/// id
        list.add((byte) 0x00);/// null byte
        addByteToList(list,byteArraySwap(intToHexByte(eventRL.number),4),4);
        for (int i =0;i<eventRL.number;i++){/// rl
            addByteToList(list,byteArraySwap(intToHexByte(eventRL.RL[i]),4),4);
        }
        int end = list.size();
        replaceByteToList(list,eventRLIndex,byteArraySwap(intToHexByte(end-index),4),4);
    }

    /**
     * The block is the 5-byte id, a null and the 2-byte checksum written as given; with id "Cksum"
     * the length patched into the map is 5 + 1 + 2 = 8.
     */
    private void parseCKSum(List<Byte> list, SORFileUtils.Checksum checksum) {
        int index = list.size();
        addByteToList(list,checksum.id.getBytes(),5);/// id
        list.add((byte) 0x00);/// null byte
        addByteToList(list,byteArraySwap(intToHexByte(checksum.checksum),2),2);/// cksum
        int end = list.size();
        replaceByteToList(list,cksumIndex,byteArraySwap(intToHexByte(end-index),4),4);
    }

    /**
     * Layout: 7-byte id, null, 4-byte total point count, 2-byte group count, then per group a
     * 4-byte count, a 2-byte scale factor and count 2-byte points; vAllData and each vPoint must
     * be at least as long as the counts that drive these loops.
     */
    private void parseDataPts(List<Byte> list, SORFileUtils.DataPoints dataPoints) {
        int index = list.size();
        addByteToList(list,dataPoints.id.getBytes(),7);/// id
        list.add((byte) 0x00);/// null byte
        addByteToList(list,byteArraySwap(intToHexByte(dataPoints.dataPointNum),4),4);/// size 4
        addByteToList(list,byteArraySwap(intToHexByte(dataPoints.totalScaleFactors),2),2);

        for (int i=0;i<dataPoints.totalScaleFactors;i++){
            addByteToList(list,byteArraySwap(intToHexByte(dataPoints.vAllData.get(i).count),4),4);/// 根据size 4
            addByteToList(list,byteArraySwap(intToHexByte(dataPoints.vAllData.get(i).scaleFactor),2),2);/// 比例因子

            for (int j=0;j<dataPoints.vAllData.get(i).count;j++){/// 根据 比例因子获取数据
                // A point must fit in two bytes once hex-encoded: a negative int becomes eight hex
                // digits, and byteArraySwap then throws; CreateSORObject masks points with 0xFFFF
                // so they fit.
                addByteToList(list,byteArraySwap(intToHexByte(dataPoints.vAllData.get(i).vPoint[j]),2),2);/// 数据NODB字段
            }
        }
        int end = list.size();
        replaceByteToList(list,dataPtsIndex,byteArraySwap(intToHexByte(end-index),4),4);

    }

    /**
     * Each event record is eventNum 2, propagationTime 4, attenCoefficent 2, eventLoss 2,
     * reflectance 4, code 6, lossMeasurement 2, five markers of 4, then the comment and a null;
     * with an empty comment that is 43 bytes per event.
     */
    private void parseKeyEvents(List<Byte> list, SORFileUtils.KeyEvent keyEvents) {
        int index = list.size();
        addByteToList(list,keyEvents.id.getBytes(),9);/// id
        list.add((byte) 0x00);/// null byte
        addByteToList(list,byteArraySwap(intToHexByte(keyEvents.keyEventNum),2),2);/// 关键节点
        for (int i=0;i<keyEvents.keyEventNum;i++){/// 关键节点
            addByteToList(list,byteArraySwap(intToHexByte(keyEvents.vEvent.get(i).eventNum),2),2);
            addByteToList(list,byteArraySwap(intToHexByte(keyEvents.vEvent.get(i).propagationTime),4),4);
            addByteToList(list,byteArraySwap(intToHexByte(keyEvents.vEvent.get(i).attenCoefficent),2),2);
            // This 2-byte field takes the loss as a signed 16-bit value, so a gainer's negative
            // loss keeps its low 2 bytes. reflectance, two lines down, has 4 bytes.
            addByteToList(list,byteArraySwap(intToHexByte(keyEvents.vEvent.get(i).eventLoss & 0xFFFF),2),2);
            addByteToList(list,byteArraySwap(intToHexByte(keyEvents.vEvent.get(i).reflectance),4),4);
            // code is right-aligned in 6 bytes: a shorter string gets leading zero bytes, an empty
            // one becomes six zeros, a longer one throws.
            addByteToList(list,keyEvents.vEvent.get(i).code.getBytes(),6);
            addByteToList(list,keyEvents.vEvent.get(i).lossMeasurement.getBytes(),2);
            // markerLocations must hold at least five entries.
            for (int k=0;k<5;k++){
                addByteToList(list,byteArraySwap(intToHexByte(keyEvents.vEvent.get(i).markerLocations[k]),4),4);
            }
            addByteToList(list,keyEvents.vEvent.get(i).comment.getBytes(),keyEvents.vEvent.get(i).comment.getBytes().length);
            list.add((byte) 0x00);/// null byte
        }
        // Trailer after the event records: end-to-end loss and its two markers, return loss and
        // its two markers, 22 bytes in all.
        addByteToList(list,byteArraySwap(intToHexByte(keyEvents.eteLoss),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(keyEvents.eteMarkerStart),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(keyEvents.eteMarkerFinish),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(keyEvents.returnLoss),2),2);
        addByteToList(list,byteArraySwap(intToHexByte(keyEvents.RLMarkerStart),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(keyEvents.RLMarkerFinish),4),4);

        int end = list.size();
        replaceByteToList(list,keyEventsIndex,byteArraySwap(intToHexByte(end-index),4),4);
    }

    /**
     * distanceUnit and traceType are copied at their own byte length with no terminator, so the
     * strings set those widths (two bytes each for "m " and "ST").
     */
    private void parseFixedParas(List<Byte> list, SORFileUtils.FixedParas fixedParas) {
        int index = list.size();
        addByteToList(list,fixedParas.id.getBytes(),9);
        list.add((byte) 0x00);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.timestamp),4),4);
        addByteToList(list,fixedParas.distanceUnit.getBytes(),fixedParas.distanceUnit.getBytes().length);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.actualWavelength),2),2);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.acquisitionOffset),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.AODistance),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.pulseWidthNum),2),2);
        // The three pulse arrays are written field by field, all widths, then all spacings, then
        // all point counts, each loop reading pulseWidthNum entries.
        for (int i=0;i<fixedParas.pulseWidthNum;i++){
            addByteToList(list,byteArraySwap(intToHexByte(fixedParas.vPulseWidth[i]),2),2);
        }
        for (int i=0;i<fixedParas.pulseWidthNum;i++){
            addByteToList(list,byteArraySwap(intToHexByte(fixedParas.vDataSpacing[i]),4),4);
        }
        for (int i=0;i<fixedParas.pulseWidthNum;i++){
            addByteToList(list,byteArraySwap(intToHexByte(fixedParas.vDataPointsEach[i]),4),4);
        }
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.groupIndex),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.backscatter),2),2);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.avgNum),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.avgTime),2),2);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.acquisitionRange),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.ARDistance),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.frontPanelOff),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.noiseFloorLevel),2),2);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.noiseFloorFactor),2),2);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.powerOff),2),2);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.lossThreshold),2),2);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.reflectanceThreshod),2),2);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.eofThreshold),2),2);
        addByteToList(list,fixedParas.traceType.getBytes(),fixedParas.traceType.getBytes().length);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.windowCoor1),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.windowCoor2),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.windowCoor3),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(fixedParas.windowCoor4),4),4);
        int end = list.size();
        replaceByteToList(list,fxdParamsIndex,byteArraySwap(intToHexByte(end-index),4),4);

    }

    /**
     * Each of the seven strings is followed by a null terminator, so an empty one still costs one
     * byte: with all empty the block is 9 + 1 + 7 = 17 bytes.
     */
    private void parseSuppliersParas(List<Byte> list, SORFileUtils.SuppliersParas suppliersParas) {
        int index = list.size();
        addByteToList(list,suppliersParas.id.getBytes(),9);
        list.add((byte) 0x00);
        addByteToList(list,suppliersParas.name.getBytes(),suppliersParas.name.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,suppliersParas.mainframeID.getBytes(),suppliersParas.mainframeID.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,suppliersParas.mainframeSn.getBytes(),suppliersParas.mainframeSn.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,suppliersParas.moduleID.getBytes(),suppliersParas.moduleID.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,suppliersParas.moduleSn.getBytes(),suppliersParas.moduleSn.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,suppliersParas.softVersion.getBytes(),suppliersParas.softVersion.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,suppliersParas.other.getBytes(),suppliersParas.other.getBytes().length);
        list.add((byte) 0x00);
        int end = list.size();
        replaceByteToList(list,supParamsIndex,byteArraySwap(intToHexByte(end-index),4),4);
    }
    /**
     * languageCode and currentDataFlag get no terminator while the other strings do; with
     * CreateSORObject's values ("CH", "BC", the rest empty) the block measures 33 bytes.
     */
    private void parseGenParams(List<Byte> list,SORFileUtils.GeneralParas generalParas){
        int index = list.size();

        addByteToList(list,generalParas.id.getBytes(),9);
        list.add((byte) 0x00);
        addByteToList(list,generalParas.languageCode.getBytes(),generalParas.languageCode.getBytes().length);
        addByteToList(list,generalParas.cableID.getBytes(),generalParas.cableID.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,generalParas.fiberID.getBytes(),generalParas.fiberID.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,byteArraySwap(intToHexByte(generalParas.fiberType),2),2);
        addByteToList(list,byteArraySwap(intToHexByte(generalParas.nominalWaveLength),2),2);
        addByteToList(list,generalParas.OLocation.getBytes(),generalParas.OLocation.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,generalParas.TLocation.getBytes(),generalParas.TLocation.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,generalParas.cableCode.getBytes(),generalParas.cableCode.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,generalParas.currentDataFlag.getBytes(),generalParas.currentDataFlag.getBytes().length);
        addByteToList(list,byteArraySwap(intToHexByte(generalParas.userOffset),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(generalParas.uODistance),4),4);
        addByteToList(list,generalParas.operater.getBytes(),generalParas.operater.getBytes().length);
        list.add((byte) 0x00);
        addByteToList(list,generalParas.comment.getBytes(),generalParas.comment.getBytes().length);
        list.add((byte) 0x00);
        int end = list.size();
        replaceByteToList(list,genParamsIndex,byteArraySwap(intToHexByte(end-index),4),4);
    }
    /**
     * Offsets where each block's size bytes start inside the map; parseBlockInfo sets one when a
     * map entry's id matches its name, otherwise it keeps its previous value, 0 before any match.
     */
    int genParamsIndex = 0;
    int supParamsIndex = 0;
    int fxdParamsIndex = 0;
    int keyEventsIndex = 0;
    int dataPtsIndex = 0;
    int cksumIndex = 0;
    int eventRLIndex = 0;
    /**
     * Writes the 3-byte map id, 2-byte revision, a null, the map's 4-byte size and 2-byte entry
     * count, then per entry its id, a null, 2-byte revision and 4-byte size; the sizes written
     * here are only placeholders.
     */
    private void parseBlockInfo(List<Byte> list, SORFileUtils.MapBlock blockInfo) {
        int index = list.size();
        addByteToList(list,blockInfo.blockInfo.id.getBytes(),3);
        // This revision skips byteArraySwap, so it stays most-significant byte first: 200 gives
        // "c8", one byte, padded to 00 C8.
        addByteToList(list,intToHexByte(blockInfo.blockInfo.revisionNo),2);
        list.add((byte) 0x00);
        int sizeIndex = list.size();
        addByteToList(list,byteArraySwap(intToHexByte(blockInfo.blockInfo.size),4),4);
        addByteToList(list,byteArraySwap(intToHexByte(blockInfo.blockCount),2),2);
        for (SORFileUtils.BlockInfo block : blockInfo.vBlockInfo){
            addByteToList(list,block.id.getBytes(),block.id.getBytes().length);
            list.add((byte) 0x00);/// null byte
            addByteToList(list,byteArraySwap(intToHexByte(block.revisionNo),2),2);
            // Taken just before the size is appended, so it points at that entry's first size
            // byte; ids match only exactly.
            if (block.id.equals("GenParams")) genParamsIndex = list.size();
            else if (block.id.equals("SupParams")) supParamsIndex = list.size();
            else if (block.id.equals("FxdParams")) fxdParamsIndex = list.size();
            else if (block.id.equals("KeyEvents")) keyEventsIndex = list.size();
            else if (block.id.equals("DataPts")) dataPtsIndex = list.size();
            else if (block.id.equals("Cksum")) cksumIndex = list.size();
            else if (block.id.equals("EventRL")) eventRLIndex = list.size();
            addByteToList(list,byteArraySwap(intToHexByte(block.size),4),4);
        }
        int end = list.size();
        // The map starts on an empty list, so end - index is its full length: 12 header bytes
        // plus, for the usual seven ids, 4 × 16 + 14 + 12 + 14 = 116.
        replaceByteToList(list,sizeIndex,byteArraySwap(intToHexByte(end-index),4),4);

    }
    /**
     * Left-pads arrays with zeros to allLength, then reverses it: {01, 2C} with allLength 4
     * becomes 00 00 01 2C, then 2C 01 00 00. Longer input makes the second loop start at a
     * negative index and throw ArrayIndexOutOfBoundsException.
     */
    private byte[] byteArraySwap(byte[] arrays,int allLength){
        byte[] temp = new byte[allLength];
        for(int i = 0; i < allLength - arrays.length; i++){
            temp[i] = (byte) 0x00;
        }
        for(int i = allLength - arrays.length;i < allLength;i++){
            temp[i] = arrays[i - (allLength - arrays.length)];
        }

        byte[] reversed = new byte[allLength];
        for(int i = allLength - 1; i >= 0; i--){
            reversed[allLength - 1 - i] = temp[i];
        }
        return reversed;
    }
    /**
     * Integer.toHexString prints the two's-complement value without leading zeros, so 300 gives
     * "12c", then bytes 01 2C; 0 gives one zero byte; any negative int gives eight digits, four
     * bytes.
     */
    private byte[] intToHexByte(int intData){
        String inputString = Integer.toHexString(intData);
        return hexStringToByteArray(inputString);
    }
    private byte[] hexStringToByteArray(String str) {
        // An odd digit count gets a leading zero so the digits pair into whole bytes.
        if(str.length() % 2 == 1){
            str = "0" + str;
        }
        int len = str.length();
        byte[] data = new byte[len/2];
        for(int i= 0;i < len; i += 2){
            data[i/2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i+1), 16));
        }
        return data;
    }
    /**
     * Same right-aligned zero padding as addByteToList, but overwrites allLength existing elements
     * from index with list.set; index + allLength must not exceed the list size.
     */
    private void replaceByteToList(List<Byte> list,int index,byte[] data,int allLength){
        byte[] temp = new byte[allLength];
        for(int i = 0; i < allLength - data.length; i++){
            temp[i] = (byte) 0x00;
        }
        for(int i = allLength - data.length;i < allLength;i++){
            temp[i] = data[i - (allLength - data.length)];
        }

        for(int i = 0;i < allLength; i++){
            list.set(index,temp[i]);
            index++;
        }
    }
    /**
     * Appends exactly allLength bytes with data right-aligned: shorter data gets leading zeros,
     * which for a string puts them before the text, and longer data throws
     * ArrayIndexOutOfBoundsException.
     */
    private void addByteToList(List<Byte> list,byte[] data,int allLength){
        byte[] temp = new byte[allLength];
        for(int i = 0; i < allLength - data.length; i++){
            temp[i] = (byte) 0x00;
        }
        for(int i = allLength - data.length;i < allLength;i++){
            temp[i] = data[i - (allLength - data.length)];
        }

        for(int i = 0;i < allLength; i++){
            list.add(temp[i]);
        }
    }
}
