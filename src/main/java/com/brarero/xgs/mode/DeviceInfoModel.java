/*
 * Carries four string fields of the deviceInfo element for XmlUtil's XStream. The getters and
 * setters do no checking, so any text, or null, passes through unchanged.
 */
package com.brarero.xgs.mode;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * XStream maps this class to "deviceInfo", and each field alias equals its field name. Values stay
 * unparsed strings and are null when the element is absent.
 */
@XStreamAlias("deviceInfo")
public class DeviceInfoModel implements Serializable {
    /**
     * The alias fixes the XML tag, so renaming the Java field does not change which element is
     * read or written.
     */
    @XStreamAlias("deviceType")
    String deviceType;
    @XStreamAlias("softWareVersion")
    String softWareVersion;
    @XStreamAlias("deviceSN")
    String deviceSN;
    @XStreamAlias("testTime")
    String testTime;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSoftWareVersion() {
        return softWareVersion;
    }

    public void setSoftWareVersion(String softWareVersion) {
        this.softWareVersion = softWareVersion;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }
}
