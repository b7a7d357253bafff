/*
 * Holds a threshold set as text for XStream: standard, lower and upper values for us and ds, and
 * odnLoss, mapped to element threshold with same-named children. No field is parsed or compared,
 * so nothing checks that a lower value is below its upper value.
 */
package com.brarero.xgs.mode;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("threshold")
public class PdfThresholdModel implements Serializable {
    @XStreamAlias("standard")
    String standard;
    @XStreamAlias("usLower")
    String usLower;
    @XStreamAlias("usUpper")
    String usUpper;
    @XStreamAlias("dsLower")
    String dsLower;
    /**
     * The blank line does not detach this annotation; it still applies to dsUpper.
     */
    @XStreamAlias("dsUpper")

    String dsUpper;
    @XStreamAlias("odnLoss")
    String odnLoss;

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getUsLower() {
        return usLower;
    }

    public void setUsLower(String usLower) {
        this.usLower = usLower;
    }

    public String getUsUpper() {
        return usUpper;
    }

    public void setUsUpper(String usUpper) {
        this.usUpper = usUpper;
    }

    public String getDsLower() {
        return dsLower;
    }

    public void setDsLower(String dsLower) {
        this.dsLower = dsLower;
    }

    public String getDsUpper() {
        return dsUpper;
    }

    public void setDsUpper(String dsUpper) {
        this.dsUpper = dsUpper;
    }

    public String getOdnLoss() {
        return odnLoss;
    }

    public void setOdnLoss(String odnLoss) {
        this.odnLoss = odnLoss;
    }
}
