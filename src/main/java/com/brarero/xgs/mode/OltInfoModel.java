/*
 * Holds one set of readings as plain strings for XStream XML mapping. When XStream processes these
 * annotations, the class maps to an element named olt and each field to a child element of the
 * same name. Values stay as text with no parsing, range or format checks, and a field never set
 * stays null. PdfModel holds two instances, under oltInfo and oltInfo2.
 */
package com.brarero.xgs.mode;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("olt")
public class OltInfoModel implements Serializable{
    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors.
     */
    @XStreamAlias("testTime")
    String testTime;
    @XStreamAlias("testResult")
    String testResult;
    @XStreamAlias("oltType")
    String oltType;
    @XStreamAlias("ponId")
    String ponId;
    @XStreamAlias("txPower")
    String txPower;
    @XStreamAlias("odnClass")
    String odnClass;
    @XStreamAlias("opm1310")
    String opm1310;
    @XStreamAlias("opm1490")
    String opm1490;
    @XStreamAlias("opm1270")
    String opm1270;
    @XStreamAlias("opm1577")
    String opm1577;

    /**
     * Accessors do no conversion: a setter stores the given string, null included, and the getter
     * returns it unchanged.
     */
    public String getOpm1310() {
        return opm1310;
    }

    public void setOpm1310(String opm1310) {
        this.opm1310 = opm1310;
    }

    public String getOpm1270() {
        return opm1270;
    }

    public void setOpm1270(String opm1270) {
        this.opm1270 = opm1270;
    }

    public String getOpm1490() {
        return opm1490;
    }

    public void setOpm1490(String opm1490) {
        this.opm1490 = opm1490;
    }

    public String getOpm1577() {
        return opm1577;
    }

    public void setOpm1577(String opm1577) {
        this.opm1577 = opm1577;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public String getTestResult() {
        return testResult;
    }

    public void setTestResult(String testResult) {
        this.testResult = testResult;
    }

    public String getOltType() {
        return oltType;
    }

    public void setOltType(String oltType) {
        this.oltType = oltType;
    }

    public String getPonId() {
        return ponId;
    }

    public void setPonId(String ponId) {
        this.ponId = ponId;
    }

    public String getTxPower() {
        return txPower;
    }

    public void setTxPower(String txPower) {
        this.txPower = txPower;
    }

    public String getOdnClass() {
        return odnClass;
    }

    public void setOdnClass(String odnClass) {
        this.odnClass = odnClass;
    }
}
