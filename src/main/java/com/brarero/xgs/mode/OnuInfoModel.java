/*
 * Carries four strings for XStream XML mapping, as an element named onu whose children share the
 * field names; PdfModel stores one under the same onu name. Setters store values, null included,
 * without checks, and unset fields read back as null.
 */
package com.brarero.xgs.mode;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("onu")
public class OnuInfoModel implements Serializable{
    @XStreamAlias("onuType")
    String onuType;
    @XStreamAlias("onuId")
    String onuId;
    @XStreamAlias("onuSn")
    String onuSn;
    @XStreamAlias("onuStatus")
    String onuStatus;

    public String getOnuType() {
        return onuType;
    }

    public void setOnuType(String onuType) {
        this.onuType = onuType;
    }

    public String getOnuId() {
        return onuId;
    }

    public void setOnuId(String onuId) {
        this.onuId = onuId;
    }

    public String getOnuSn() {
        return onuSn;
    }

    public void setOnuSn(String onuSn) {
        this.onuSn = onuSn;
    }

    public String getOnuStatus() {
        return onuStatus;
    }

    public void setOnuStatus(String onuStatus) {
        this.onuStatus = onuStatus;
    }
}
