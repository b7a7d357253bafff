/*
 * Aggregates the records of one XML document with root element data: device info, one onu record,
 * and two pairs of olt readings and thresholds, the second pair marked by the suffix 2. Each child
 * keeps its own XStream field mapping, so serializing this object nests their elements under the
 * field aliases given here.
 */
package com.brarero.xgs.mode;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("data")
public class PdfModel implements Serializable {

    @XStreamAlias("deviceInfo")
    DeviceInfoModel deviceInfo;
    @XStreamAlias("onu")
    OnuInfoModel onuInfo;
    @XStreamAlias("oltInfo")
    OltInfoModel oltInfo;
    @XStreamAlias("oltInfo2")
    OltInfoModel oltInfo2;
    @XStreamAlias("threshold")
    PdfThresholdModel threshold;
    @XStreamAlias("threshold2")
    PdfThresholdModel threshold2;

    public DeviceInfoModel getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoModel deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public OnuInfoModel getOnuInfo() {
        return onuInfo;
    }

    /**
     * oltInfo2 and threshold2 are independent fields. Nothing ties them to oltInfo or threshold,
     * and any of the six may be left null.
     */
    public OltInfoModel getOltInfo2() {
        return oltInfo2;
    }

    public void setOltInfo2(OltInfoModel oltInfo2) {
        this.oltInfo2 = oltInfo2;
    }

    public PdfThresholdModel getThreshold2() {
        return threshold2;
    }

    public void setThreshold2(PdfThresholdModel threshold2) {
        this.threshold2 = threshold2;
    }

    public void setOnuInfo(OnuInfoModel onuInfo) {
        this.onuInfo = onuInfo;
    }

    public OltInfoModel getOltInfo() {
        return oltInfo;
    }

    public void setOltInfo(OltInfoModel oltInfo) {
        this.oltInfo = oltInfo;
    }

    public PdfThresholdModel getThreshold() {
        return threshold;
    }

    public void setThreshold(PdfThresholdModel threshold) {
        this.threshold = threshold;
    }
}
