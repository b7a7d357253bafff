/*
 * Parses a binary trace file held fully in memory into a tree of plain objects. parseSorFile
 * drives the work: readMap checks a fixed four-byte signature and reads the block directory, and
 * checkSize requires the directory's sizes to add up to the byte count. Each directory entry is
 * then dispatched by its id to a reader that walks the bytes and returns the offset just past what
 * it consumed. The readers share the instance fields mapBlock and cSorFileBase, which parseSorFile
 * resets at the start of each call, and bytesToInt decodes every multi-byte number as
 * little-endian.
 */
package com.brarero.sdk.util;

import com.blankj.utilcode.util.ConvertUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SORFileUtils {

    private SORFileUtils() {

    }

    private static SORFileUtils sorFileUtils;

    /**
     * Creates the single instance on first call and returns that same one afterwards; callers
     * share it, so per-parse state lives in fields that parseSorFile resets.
     */
    public static SORFileUtils getInstance() {
        if (sorFileUtils == null) {
            sorFileUtils = new SORFileUtils();
        }
        return sorFileUtils;
    }

    /**
     * Holds the directory read by readMap; checkSize and the dispatch loop in parseSorFile read it
     * afterwards, so readMap must run first.
     */
    private MapBlock mapBlock = new MapBlock();

    //整个文件结构类
    private CSorFileBase cSorFileBase = new CSorFileBase();

    //解析文件
    public synchronized CSorFileBase parseSorFile(byte[] bytes) {
        // Each file gets its own result, so an earlier result keeps its blocks.
        mapBlock = new MapBlock();
        cSorFileBase = new CSorFileBase();

        // A false result means the first four bytes did not match, and the method returns null
        // without reading any other block.
        boolean bReadMap = readMap(bytes);

        if (bReadMap) {

            // Requires the map block size plus every listed block size to equal the array length
            // exactly; any difference also yields null.
            boolean bCheckSize = checkSize(bytes.length);

            if (bCheckSize) {

                // The map block is stored first, so the first listed block starts right after it,
                // at the map's declared size.
                int offset = mapBlock.blockInfo.size;

                // blockCount includes the map block itself while vBlockInfo holds only the others,
                // hence the bound of blockCount - 1; blocks are read in directory order, each
                // starting where the previous one ended.
                for (int n = 0; n < mapBlock.blockCount - 1; n++) {

                    // Matching is exact and case-sensitive; a known reader advances the offset by
                    // what it actually decoded, not by the size the directory declares.
                    if (mapBlock.vBlockInfo.get(n).id.equals("GenParams")) {//通用参数
                        offset = readGeneralParas(bytes, offset);
                    } else if (mapBlock.vBlockInfo.get(n).id.equals("SupParams")) {//供应商参数
                        offset = readSuppliersParas(bytes, offset);
                    } else if (mapBlock.vBlockInfo.get(n).id.equals("FxdParams")) {//光纤测量所用参数
                        offset = readFixedParas(bytes, offset);
                    } else if (mapBlock.vBlockInfo.get(n).id.equals("KeyEvents")) {//事件表
                        offset = readKeyEvents(bytes, offset);
                    } else if (mapBlock.vBlockInfo.get(n).id.equals("LnkParams")) {//连接参数
                        offset = readLinkParas(bytes, offset);
                    } else if (mapBlock.vBlockInfo.get(n).id.equals("DataPts")) {//数据点
                        offset = readDataPts(bytes, offset);
                    } else if (mapBlock.vBlockInfo.get(n).id.equals("Cksum")
                            ||
                            mapBlock.vBlockInfo.get(n).id.equals("CKsum")) {//校验和
                        // Both spellings of the checksum id lead to the same reader.
                        offset = readCKsum(bytes, offset);
                    } else if (mapBlock.vBlockInfo.get(n).id.equals("EventRL")) {//返回损失
                        offset = readEventRL(bytes, offset);
                    } else {//未知的块按其大小跳过
                        // Blocks with any other id are skipped by their declared size, so later
                        // blocks still start at the right offset.
                        offset += mapBlock.vBlockInfo.get(n).size;
                    }
                }

                // Fields of the result stay null for block types that were absent from the
                // directory.
                return cSorFileBase;
            }


        }
        return null;
    }

    /**
     * Reads a count followed by that many 4-byte values; e.g. a count of 3 consumes 4 + 12 bytes
     * after the id.
     */
    private int readEventRL(byte[] bytes, int offset) {
        EventRL eventRL = new EventRL();
        eventRL.id = "EventRL";
        // Skips the block's own id string and its zero terminator, seven characters plus one.
        offset += 8;
        eventRL.number = bytesToInt(bytes, offset, 4);
        offset += 4;
        // The count sizes the array directly, so a count of 0 gives an empty array and the loop
        // reads nothing.
        int[] rL = new int[eventRL.number];
        for (int i = 0; i < eventRL.number; i++) {
            int returnLoss = bytesToInt(bytes, offset, 4);
            offset += 4;
            rL[i] = returnLoss;
        }

        eventRL.RL = rL;

        cSorFileBase.eventRL = eventRL;

        return offset;
    }

    /**
     * The 2-byte value is stored as read and is not compared with the other bytes.
     */
    private int readCKsum(byte[] bytes, int offset) {
        Checksum checksum = new Checksum();
        checksum.id = "Cksum";
        // Skips the five-character id and its zero terminator.
        offset += 6;
        checksum.checksum = bytesToInt(bytes, offset, 2);
        offset += 2;
        cSorFileBase.checksum = checksum;
        return offset;
    }

    /**
     * Reads the total point count, then groups, each with its own point count, a scale factor and
     * that many 2-byte samples.
     */
    private int readDataPts(byte[] bytes, int offset) {
        DataPoints dataPoints = new DataPoints();
        dataPoints.id = "DataPts";
        // Skips the seven-character id and its zero terminator.
        offset += 8;

        dataPoints.dataPointNum = bytesToInt(bytes, offset, 4);
        offset += 4;

        // totalScaleFactors is the number of groups that follow, not a scale value; each group is
        // 6 header bytes plus 2 bytes per point.
        dataPoints.totalScaleFactors = bytesToInt(bytes, offset, 2);
        offset += 2;

        List<DataUseScaleFactor> vAllData = new ArrayList<>();

        for (int i = 0; i < dataPoints.totalScaleFactors; i++) {
            DataUseScaleFactor useScaleFactor = new DataUseScaleFactor();
            int count = bytesToInt(bytes, offset, 4);
            useScaleFactor.count = count;
            offset += 4;

            int scaleFactor = bytesToInt(bytes, offset, 2);
            useScaleFactor.scaleFactor = scaleFactor;
            offset += 2;


            // The group's sample bytes are also kept as text, count * 2 bytes long; e.g. count
            // 1000 covers 2000 bytes.
            String vData = bytesToString(bytes, offset, useScaleFactor.count * 2);
            useScaleFactor.vData = vData;

            // the points are decoded from the same bytes as vData
            int[] vPoints = new int[count];
            for (int j = 0; j < count; j++) {
                int point = bytesToInt(bytes, offset + j * 2, 2);
                vPoints[j] = point;
            }
            useScaleFactor.vPoint = vPoints;
            // Samples are unsigned 16-bit, 0 to 65535; the offset moves past the whole group only
            // after both copies were taken.
            offset += useScaleFactor.count * 2;
            vAllData.add(useScaleFactor);

        }

        dataPoints.vAllData = vAllData;

        cSorFileBase.dataPoints = dataPoints;

        return offset;
    }

    /**
     * Each landmark record has 32 bytes of fixed fields in the order below
     * (2+2+4+2+4+4+2+4+4+2+2), then a zero-terminated comment.
     */
    private int readLinkParas(byte[] bytes, int offset) {
        LinkParas linkParas = new LinkParas();
        linkParas.id = "LnkParams";
        // Skips the nine-character id and its zero terminator.
        offset += 10;

        linkParas.totalLandmarks = bytesToInt(bytes, offset, 2);
        offset += 2;

        List<Landmark> vLandmark = new ArrayList<>();
        for (int i = 0; i < linkParas.totalLandmarks; i++) {
            Landmark landmark = new Landmark();

            int num = bytesToInt(bytes, offset, 2);
            landmark.num = num;
            offset += 2;

            String code = bytesToString(bytes, offset, 2);
            landmark.code = code;
            offset += 2;

            int location = bytesToInt(bytes, offset, 4);
            landmark.location = location;
            offset += 4;

            int relatedEventNum = bytesToInt(bytes, offset, 2);
            landmark.relatedEventNum = relatedEventNum;
            offset += 2;

            int lGPSLongitude = bytesToInt(bytes, offset, 4);
            landmark.GPSLongitude = lGPSLongitude;
            offset += 4;

            int lGPSLatitude = bytesToInt(bytes, offset, 4);
            landmark.GPSLatitude = lGPSLatitude;
            offset += 4;

            int fiberCorrFactor = bytesToInt(bytes, offset, 2);
            landmark.fiberCorrFactor = fiberCorrFactor;
            offset += 2;

            int lSheathEntering = bytesToInt(bytes, offset, 4);
            landmark.sheathEntering = lSheathEntering;
            offset += 4;

            int lSheathLeaving = bytesToInt(bytes, offset, 4);
            landmark.sheathLeaving = lSheathLeaving;
            offset += 4;

            String SLUnit = bytesToString(bytes, offset, 2);
            landmark.SLUnit = SLUnit;
            offset += 2;

            int modeFieldDiameter = bytesToInt(bytes, offset, 2);
            landmark.modeFieldDiameter = modeFieldDiameter;
            offset += 2;

            // The comment's length is only known after decoding, so the offset advances by its
            // UTF-8 byte length plus one for the terminator.
            String comment = readString(bytes, offset);
            landmark.comment = comment;
            offset += comment.getBytes(StandardCharsets.UTF_8).length + 1;

            vLandmark.add(landmark);

        }
        linkParas.vLandmark = vLandmark;

        return offset;

    }

    /**
     * Reads event records followed by a fixed 22-byte summary of end-to-end loss, return loss and
     * their marker positions.
     */
    private int readKeyEvents(byte[] bytes, int offset) {
        KeyEvent keyEvent = new KeyEvent();
        keyEvent.id = "KeyEvents";
        // Skips the nine-character id and its zero terminator.
        offset += 10;

        int keyEventNum = bytesToInt(bytes, offset, 2);
        keyEvent.keyEventNum = keyEventNum;
        offset += 2;

        List<Event> vEvent = new ArrayList<>();
        // Each event takes 42 fixed bytes (2+4+2+2+4+6+2, then five 4-byte markers) plus its
        // comment and terminator; e.g. an event with a 3-byte comment spans 46 bytes.
        for (int i = 0; i < keyEvent.keyEventNum; i++) {
            Event event = new Event();

            int eventNum = bytesToInt(bytes, offset, 2);
            event.eventNum = eventNum;
            offset += 2;

            int propagationTime = bytesToInt(bytes, offset, 4);
            event.propagationTime = propagationTime;
            offset += 4;


            int attenCoefficent = bytesToInt(bytes, offset, 2);
            event.attenCoefficent = attenCoefficent;
            offset += 2;

            // signed: a gainer has a negative loss
            int eventLoss = (short) bytesToInt(bytes, offset, 2);
            event.eventLoss = eventLoss;
            offset += 2;

            // 4-byte fields go through an int cast, so values with the top bit set come out
            // negative.
            int reflectance = bytesToInt(bytes, offset, 4);
            event.reflectance = reflectance;
            offset += 4;

            String code = bytesToString(bytes, offset, 6);
            event.code = code;
            offset += 6;

            String lossMeasurement = bytesToString(bytes, offset, 2);
            event.lossMeasurement = lossMeasurement;
            offset += 2;

            // markerLocations always has five slots, filled from five consecutive 4-byte values.
            for (int j = 0; j < 5; j++) {
                int location = bytesToInt(bytes, offset, 4);
                event.markerLocations[j] = location;
                offset += 4;
            }

            String comment = readString(bytes, offset);
            event.comment = comment;
            offset += comment.getBytes(StandardCharsets.UTF_8).length + 1;

            vEvent.add(event);
        }

        // The summary follows the last event: 4 + 4 + 4 + 2 + 4 + 4 bytes.
        int eteLoss = bytesToInt(bytes, offset, 4);
        keyEvent.eteLoss = eteLoss;
        offset += 4;

        int eteMarkerStart = bytesToInt(bytes, offset, 4);
        keyEvent.eteMarkerStart = eteMarkerStart;
        offset += 4;

        int eteMarkerFinish = bytesToInt(bytes, offset, 4);
        keyEvent.eteMarkerFinish = eteMarkerFinish;
        offset += 4;

        int returnLoss = bytesToInt(bytes, offset, 2);
        keyEvent.returnLoss = returnLoss;
        offset += 2;

        int RLMarkerStart = bytesToInt(bytes, offset, 4);
        keyEvent.RLMarkerStart = RLMarkerStart;
        offset += 4;

        int RLMarkerFinish = bytesToInt(bytes, offset, 4);
        keyEvent.RLMarkerFinish = RLMarkerFinish;
        offset += 4;

        keyEvent.vEvent = vEvent;

        cSorFileBase.keyEvent = keyEvent;

        return offset;
    }

    /**
     * Reads the fixed acquisition parameters; every field has a fixed width except three arrays
     * whose length is pulseWidthNum.
     */
    private int readFixedParas(byte[] bytes, int offset) {
        FixedParas fixedParas = new FixedParas();
        fixedParas.id = "FxdParams";

        // Skips the nine-character id and its zero terminator.
        offset += 10;
        int timestamp = bytesToInt(bytes, offset, 4);
        fixedParas.timestamp = timestamp;
        offset += 4;

        String distanceUnit = bytesToString(bytes, offset, 2);
        fixedParas.distanceUnit = distanceUnit;
        offset += 2;

        int actualWavelength = bytesToInt(bytes, offset, 2);
        fixedParas.actualWavelength = actualWavelength;
        offset += 2;

        int acquisitionOffset = bytesToInt(bytes, offset, 4);
        fixedParas.acquisitionOffset = acquisitionOffset;
        offset += 4;

        int aODistance = bytesToInt(bytes, offset, 4);
        fixedParas.AODistance = aODistance;
        offset += 4;

        int pulseWidthNum = bytesToInt(bytes, offset, 2);
        fixedParas.pulseWidthNum = pulseWidthNum;
        offset += 2;

        // The three arrays are stored one after another, not interleaved: all widths (2 bytes
        // each), then all spacings (4 each), then all point counts (4 each); e.g. pulseWidthNum 2
        // uses 4 + 8 + 8 = 20 bytes.
        int[] vPulseWidth = new int[fixedParas.pulseWidthNum];
        for (int i = 0; i < pulseWidthNum; i++) {
            int pulseWidth = bytesToInt(bytes, offset, 2);
            offset += 2;
            vPulseWidth[i] = pulseWidth;

        }
        fixedParas.vPulseWidth = vPulseWidth;

        int[] vDataSpacing = new int[pulseWidthNum];
        for (int i = 0; i < pulseWidthNum; i++) {
            int dataSpacing = bytesToInt(bytes, offset, 4);
            offset += 4;
            vDataSpacing[i] = dataSpacing;

        }
        fixedParas.vDataSpacing = vDataSpacing;


        int[] vDataPointsEach = new int[pulseWidthNum];
        for (int i = 0; i < pulseWidthNum; i++) {
            int dataPoints = bytesToInt(bytes, offset, 4);
            offset += 4;
            vDataPointsEach[i] = dataPoints;

        }
        fixedParas.vDataPointsEach = vDataPointsEach;

        // From here every field is fixed width again, ending with four 4-byte window coordinates.
        int groupIndex = bytesToInt(bytes, offset, 4);
        fixedParas.groupIndex = groupIndex;
        offset += 4;

        int backscatter = bytesToInt(bytes, offset, 2);
        fixedParas.backscatter = backscatter;
        offset += 2;


        int avgNum = bytesToInt(bytes, offset, 4);
        fixedParas.avgNum = avgNum;
        offset += 4;

        int avgTime = bytesToInt(bytes, offset, 2);
        fixedParas.avgTime = avgTime;
        offset += 2;


        int acquisitionRange = bytesToInt(bytes, offset, 4);
        fixedParas.acquisitionRange = acquisitionRange;
        offset += 4;

        int aRDistance = bytesToInt(bytes, offset, 4);
        fixedParas.ARDistance = aRDistance;
        offset += 4;

        int frontPanelOff = bytesToInt(bytes, offset, 4);
        fixedParas.frontPanelOff = frontPanelOff;
        offset += 4;

        int noiseFloorLevel = bytesToInt(bytes, offset, 2);
        fixedParas.noiseFloorLevel = noiseFloorLevel;
        offset += 2;

        int noiseFloorFactor = bytesToInt(bytes, offset, 2);
        fixedParas.noiseFloorFactor = noiseFloorFactor;
        offset += 2;

        int powerOff = bytesToInt(bytes, offset, 2);
        fixedParas.powerOff = powerOff;
        offset += 2;

        int lossThreshold = bytesToInt(bytes, offset, 2);
        fixedParas.lossThreshold = lossThreshold;
        offset += 2;

        int reflectanceThreshod = bytesToInt(bytes, offset, 2);
        fixedParas.reflectanceThreshod = reflectanceThreshod;
        offset += 2;

        int eofThreshold = bytesToInt(bytes, offset, 2);
        fixedParas.eofThreshold = eofThreshold;
        offset += 2;

        // Two raw bytes kept as text, with no terminator.
        String traceType = bytesToString(bytes, offset, 2);
        fixedParas.traceType = traceType;
        offset += 2;

        int windowCoor1 = bytesToInt(bytes, offset, 4);
        fixedParas.windowCoor1 = windowCoor1;
        offset += 4;

        int windowCoor2 = bytesToInt(bytes, offset, 4);
        fixedParas.windowCoor2 = windowCoor2;
        offset += 4;

        int windowCoor3 = bytesToInt(bytes, offset, 4);
        fixedParas.windowCoor3 = windowCoor3;
        offset += 4;

        int windowCoor4 = bytesToInt(bytes, offset, 4);
        fixedParas.windowCoor4 = windowCoor4;
        offset += 4;

        cSorFileBase.fixedParas = fixedParas;

        return offset;
    }

    /**
     * Reads seven zero-terminated strings in a row; each advances the offset by its UTF-8 byte
     * length plus one, so an empty string costs one byte.
     */
    private int readSuppliersParas(byte[] bytes, int offset) {
        SuppliersParas suppliersParas = new SuppliersParas();
        suppliersParas.id = "SupParams";

        // Skips the nine-character id and its zero terminator.
        offset += 10;
        String name = readString(bytes, offset);
        suppliersParas.name = name;
        offset += name.getBytes(StandardCharsets.UTF_8).length + 1;

        String mainframeID = readString(bytes, offset);
        suppliersParas.mainframeID = mainframeID;
        offset += mainframeID.getBytes(StandardCharsets.UTF_8).length + 1;

        String mainframeSn = readString(bytes, offset);
        suppliersParas.mainframeSn = mainframeSn;
        offset += mainframeSn.getBytes(StandardCharsets.UTF_8).length + 1;

        String moduleID = readString(bytes, offset);
        suppliersParas.moduleID = moduleID;
        offset += moduleID.getBytes(StandardCharsets.UTF_8).length + 1;

        String moduleSn = readString(bytes, offset);
        suppliersParas.moduleSn = moduleSn;
        offset += moduleSn.getBytes(StandardCharsets.UTF_8).length + 1;

        String softVersion = readString(bytes, offset);
        suppliersParas.softVersion = softVersion;
        offset += softVersion.getBytes(StandardCharsets.UTF_8).length + 1;


        String other = readString(bytes, offset);
        suppliersParas.other = other;
        offset += other.getBytes(StandardCharsets.UTF_8).length + 1;

        cSorFileBase.suppliersParas = suppliersParas;

        return offset;
    }

    /**
     * Mixes fixed fields with zero-terminated strings, so the position of each field depends on
     * the length of every string before it.
     */
    private int readGeneralParas(byte[] bytes, int offset) {
        GeneralParas generalParas = new GeneralParas();
        generalParas.id = "GenParams";

        offset += 10;

        // languageCode is exactly two bytes with no terminator, unlike cableID that follows.
        String languageCode = bytesToString(bytes, offset, 2);
        generalParas.languageCode = languageCode;
        offset += 2;

        String cableID = readString(bytes, offset);
        generalParas.cableID = cableID;
        offset += cableID.getBytes(StandardCharsets.UTF_8).length + 1;

        String fiberID = readString(bytes, offset);
        generalParas.fiberID = fiberID;
        offset += fiberID.getBytes(StandardCharsets.UTF_8).length + 1;

        // Decoded as unsigned 16-bit, 0 to 65535.
        int fiberType = bytesToInt(bytes, offset, 2);
        generalParas.fiberType = fiberType;
        offset += 2;

        int nominalWaveLength = bytesToInt(bytes, offset, 2);
        generalParas.nominalWaveLength = nominalWaveLength;
        offset += 2;

        String OLocation = readString(bytes, offset);
        generalParas.OLocation = OLocation;
        offset += OLocation.getBytes(StandardCharsets.UTF_8).length + 1;

        String TLocation = readString(bytes, offset);
        generalParas.TLocation = TLocation;
        offset += TLocation.getBytes(StandardCharsets.UTF_8).length + 1;

        String cableCode = readString(bytes, offset);
        generalParas.cableCode = cableCode;
        offset += cableCode.getBytes(StandardCharsets.UTF_8).length + 1;

        String currentDataFlag = bytesToString(bytes, offset, 2);
        generalParas.currentDataFlag = currentDataFlag;
        offset += 2;

        int userOffset = bytesToInt(bytes, offset, 4);
        generalParas.userOffset = userOffset;
        offset += 4;

        int uODistance = bytesToInt(bytes, offset, 4);
        generalParas.uODistance = uODistance;
        offset += 4;

        String operater = readString(bytes, offset);
        generalParas.operater = operater;
        offset += operater.getBytes(StandardCharsets.UTF_8).length + 1;

        String comment = readString(bytes, offset);
        generalParas.comment = comment;
        offset += comment.getBytes(StandardCharsets.UTF_8).length + 1;

        cSorFileBase.generalParas = generalParas;

        return offset;
    }

    /**
     * Validates the signature and fills mapBlock from the directory at the start of the file;
     * returns false without reading further when the signature differs.
     */
    private boolean readMap(byte[] files) {
        boolean bResult = false;

        // Reading these four indexes throws on arrays shorter than four bytes.
        if (77 == files[0] && 97 == files[1]
                && 112 == files[2] && 0 == files[3]) {

            bResult = true;
        } else {
            return bResult;
        }

        BlockInfo blockInfo = new BlockInfo();
        // The map's own header sits at fixed positions: id in bytes 0 to 2, revision at 4, block
        // size at 6 and the entry count at 10.
        blockInfo.id = bytesToString(files, 0, 3);
        blockInfo.revisionNo = bytesToInt(files, 4, 2);
        blockInfo.size = bytesToInt(files, 6, 4);

        mapBlock.blockCount = bytesToInt(files, 10, 2);

        mapBlock.blockInfo = blockInfo;

        mapBlock.vBlockInfo = new ArrayList<>();

        // Entries begin right after the 2-byte count.
        int offset = 12;

        // Each entry is a zero-terminated id, a 2-byte revision and a 4-byte size; e.g. an entry
        // with a seven-character id takes 8 + 2 + 4 = 14 bytes.
        for (int i = 0; i < mapBlock.blockCount - 1; i++) {
            BlockInfo info = new BlockInfo();
            String id = readString(files, offset);
            info.id = id;
            offset += id.getBytes(StandardCharsets.UTF_8).length + 1;
            int revisionNo = bytesToInt(files, offset, 2);
            info.revisionNo = revisionNo;
            offset += 2;
            int size = bytesToInt(files, offset, 4);
            info.size = size;
            offset += 4;
            mapBlock.vBlockInfo.add(info);
        }

        // The directory is attached to the result before any other block is read.
        cSorFileBase.mapBlock = mapBlock;

        return bResult;
    }


    /**
     * Example: a map size of 100 and listed sizes of 400, 2000 and 8 sum to 2508, which must equal
     * fileSize.
     */
    private boolean checkSize(int fileSize) {
        int blocksize = mapBlock.blockInfo.size;
        for (int i = 0; i < mapBlock.blockCount - 1; i++) {

            blocksize += mapBlock.vBlockInfo.get(i).size;
        }
        return blocksize == fileSize;
    }


    /**
     * Collects bytes up to the next zero as hex digits and decodes them as UTF-8; the zero itself
     * is not consumed, which is why callers add one.
     */
    private static String readString(byte[] bindata, int offset) {
        byte data = 0;
        StringBuffer buf = new StringBuffer();
        // If no zero byte occurs before the end of the array, the index runs past it and an
        // exception is thrown.
        while ((data = bindata[offset]) != 0) {
            buf.append(String.format("%02x", data & 0xFF));
            offset++;
        }

        // An immediate zero gives an empty hex string, which hexStringToString maps to null,
        // turned into "" here.
        String result = hexStringToString(buf.toString());
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Copies length bytes and decodes them with the platform default charset; no terminator is
     * expected or skipped.
     */
    private static String bytesToString(byte[] data, int offset, int length) {
        byte[] d = new byte[length];

        for (int i = 0; i < length; i++) {
            d[i] = data[offset + i];
        }

        return new String(d);
    }

    /**
     * Decodes little-endian: the bytes are reversed into big-endian order, turned into hex text
     * and parsed; e.g. 0x34 0x12 becomes "1234", which gives 4660.
     */
    private static int bytesToInt(byte[] data, int offset, int length) {
        byte[] d = new byte[length];

        for (int i = 0; i < length; i++) {
            d[length - i - 1] = data[offset + i];
        }

        String bytes2String = ConvertUtils.bytes2HexString(d);

        // Parsing as long keeps 4-byte values such as "FFFFFFFF" from overflowing during the
        // parse.
        long parseLong = Long.parseLong(bytes2String, 16);

        // 2-byte results stay unsigned, 0 to 65535; 4-byte results above Integer.MAX_VALUE wrap to
        // negative, e.g. FFFFFFFF gives -1.
        return (int) parseLong;
    }

    /**
     * Turns a string of hex pairs into text by UTF-8 decoding; null or empty input returns null.
     */
    public static String hexStringToString(String sHex) {
        if (sHex == null || sHex.equals("")) {
            return null;
        }
        sHex = sHex.replace(" ", "");
        // Integer division drops a trailing odd digit, e.g. "414" yields one byte.
        int len = sHex.length() / 2;
        byte[] bs = new byte[len];
        for (int i = 0; i < len; i++) {
            try {
                // A pair that is not valid hex leaves that byte as 0 and only prints the stack
                // trace.
                bs[i] = (byte) (0xff & Integer.parseInt(sHex.substring(i * 2, i * 2
                        + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            sHex = new String(bs, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sHex;
    }

    /**
     * These are non-static inner classes, so every instance belongs to a SORFileUtils instance.
     */
    public class MapBlock {
        BlockInfo blockInfo;
        int blockCount;
        List<BlockInfo> vBlockInfo;
    }

    /**
     * Result object; each field holds one decoded block, or null when that block was missing.
     */
    public class CSorFileBase {
        public MapBlock mapBlock;
        public GeneralParas generalParas;
        public SuppliersParas suppliersParas;
        public FixedParas fixedParas;
        public KeyEvent keyEvent;
        public DataPoints dataPoints;
        public Checksum checksum;
        public EventRL eventRL;
    }

    /**
     * size is the block's full length in bytes, including its id header, which checkSize and the
     * skip in parseSorFile rely on.
     */
    public class BlockInfo {
        public String id;
        public int revisionNo;
        public int size;
    }

    public class GeneralParas {
        public String id;// 标识符
        public String languageCode;// 语言代码
        public String cableID;// 光缆ID
        public String fiberID;// 光纤ID
        public int fiberType;
        public int nominalWaveLength;// 标称波长
        public String OLocation;// 起点位置
        public String TLocation;// 终点位置
        public String cableCode;// 光缆代码
        public String currentDataFlag;
        public int userOffset;
        public int uODistance;
        public String operater;
        public String comment;
    }

    public class SuppliersParas {
        public String id;
        public String name;
        public String mainframeID;// 主机ID
        public String mainframeSn;// 主机序列号
        public String moduleID;
        public String moduleSn;
        public String softVersion;
        public String other;
    }

    public class FixedParas {
        public String id;
        public int timestamp;// 时间戳
        public String distanceUnit;// 距离单位
        public int actualWavelength;// 实际波长
        public int acquisitionOffset;// 采集偏移
        public int AODistance;// 采集偏移距离
        public int pulseWidthNum;
        public int[] vPulseWidth;// 脉冲宽度
        public int[] vDataSpacing;// 数据间距
        public int[] vDataPointsEach;// 每个脉冲数据点
        public int groupIndex;// 群折射率
        public int backscatter;// 背向积分散射系数
        public int avgNum;// 平均次数
        public int avgTime;// 平均时间
        public int acquisitionRange;// 采集范围
        public int ARDistance;// 采集范围距离
        public int frontPanelOff;// 前面板供offset
        public int noiseFloorLevel;
        public int noiseFloorFactor;
        public int powerOff;
        public int lossThreshold;// 损失阀值
        public int reflectanceThreshod;
        public int eofThreshold;
        public String traceType;
        public int windowCoor1;
        public int windowCoor2;
        public int windowCoor3;
        public int windowCoor4;
    }

    public class KeyEvent {
        public String id;
        public int keyEventNum;
        public List<Event> vEvent;
        public int eteLoss;// 端到端损失
        public int eteMarkerStart;
        public int eteMarkerFinish;
        public int returnLoss;
        public int RLMarkerStart;
        public int RLMarkerFinish;
    }

    public class Event {
        public int eventNum;// 事件编号
        public int propagationTime;// 传播时间
        public int attenCoefficent;// 衰减coefficent
        public int eventLoss;// 事件损失
        public int reflectance;
        public String code;
        public String lossMeasurement;
        public String comment;
        public int[] markerLocations = new int[5];
    }

    public class LinkParas {
        public String id;
        public int totalLandmarks;// 总里程碑
        public List<Landmark> vLandmark;
    }

    public class Landmark {
        public int num;// 编号
        public String code;// 代码
        public int location;// 位置
        public int relatedEventNum;
        public int GPSLongitude;// GPS经度
        public int GPSLatitude;// GPS纬度
        public int fiberCorrFactor;
        public int sheathEntering;
        public int sheathLeaving;
        public String SLUnit;// 单元
        public int modeFieldDiameter;// 模场直径
        public String comment;// 注释
    }

    public class DataPoints {
        public String id;// 标识符
        public int dataPointNum;// 数据点数量
        public int totalScaleFactors;
        public List<DataUseScaleFactor> vAllData;
    }

    /**
     * One group of samples sharing a scale factor; vData and vPoint describe the same count
     * samples.
     */
    public class DataUseScaleFactor {

        public int count;// 数量
        public int scaleFactor;// 缩放系数
        public String vData;// 原始数据
        public int[] vPoint;
    }

    public class Checksum {
        public String id;// 标识符
        public int checksum;// 校验和
    }

    public class EventRL {
        public String id;// 标识符
        public int number;// 数量
        public int[] RL;// RL值
    }

}
