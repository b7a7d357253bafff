/*
 * Holds threshold settings that Gson stores as one object: four int selections, two preset tables
 * kept as JSON text and two lists of rows. The preset getters parse their text into
 * ThresholdClassModel rows on every call. The two lists are held and returned as they are, so
 * changes made through them stay in the model.
 */
package com.brarero.xgs.mode;

import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Java bean, so Kotlin callers may use both property syntax and the get/set methods. Gson stores
 * it by its field names.
 */
public class ThresholdModel {
    private int selectODNIndex = 0;
    private int selectStandardIndex = 0;
    private int ponidFormat = 0;
    private int snFormat = 0;
    /**
     * Six preset rows. Each key must match a ThresholdClassModel field name, or Gson leaves that
     * field at 0.
     */
    private String thresholdArray = "[{\"upLower\":-3.0,\"upUpper\":2.0,\"downLower\":-21.0,\"downUpper\":-1.0,\"odnLoss\":20.0},{\"upLower\":-2.0,\"upUpper\":3.0,\"downLower\":-21.0,\"downUpper\":-1.0,\"odnLoss\":25.0},{\"upLower\":0.5,\"upUpper\":5.0,\"downLower\":-28.0,\"downUpper\":-8.0,\"odnLoss\":28.0},{\"upLower\":2.0,\"upUpper\":7.0,\"downLower\":-28.0,\"downUpper\":-8.0,\"odnLoss\":30.0},{\"upLower\":0.5,\"upUpper\":5.0,\"downLower\":-32.0,\"downUpper\":-12.0,\"odnLoss\":32.0},{\"upLower\":0.5,\"upUpper\":5.0,\"downLower\":-35.0,\"downUpper\":-15.0,\"odnLoss\":35.0}]";
    /**
     * Uses the same row keys as thresholdArray; integers such as 4 and -28 are read into the float
     * fields as 4.0f and -28.0f.
     */
    private String thresholdXGSArray = "[{\"upLower\":4,\"upUpper\":9,\"downLower\":-28,\"downUpper\":-9,\"odnLoss\":29},{\"upLower\":4,\"upUpper\":9,\"downLower\":-28,\"downUpper\":-9,\"odnLoss\":31},{\"upLower\":4,\"upUpper\":9,\"downLower\":-28,\"downUpper\":-9,\"odnLoss\":33},{\"upLower\":4,\"upUpper\":9,\"downLower\":-28,\"downUpper\":-9,\"odnLoss\":35},{\"upLower\":3,\"upUpper\":8,\"downLower\":-27,\"downUpper\":-8,\"odnLoss\":28},{\"upLower\":3,\"upUpper\":8,\"downLower\":-27,\"downUpper\":-8,\"odnLoss\":32}]";
    /**
     * Both lists start empty, but a setter can replace them with any list, or with null.
     */
    private List<ThresholdClassModel> itutClassArray = new ArrayList<>();
    private List<ThresholdClassModel> customClassArray = new ArrayList<>();

    /**
     * Parses the JSON again on every read, so each call returns a new list. Edits to that list
     * never reach thresholdArray.
     */
    public List<ThresholdClassModel> getDefaultThreshold() {
        // Example: the first row of thresholdArray comes back with upLower -3.0, upUpper 2.0,
        // downLower -21.0, downUpper -1.0 and odnLoss 20.0, and the sixth row with odnLoss 35.0.
        return GsonUtils.fromJson(thresholdArray, GsonUtils.getListType(ThresholdClassModel.class));
    }

    /**
     * Works like getDefaultThreshold on thresholdXGSArray: a fresh list on every call, and edits
     * to it are not kept.
     */
    public List<ThresholdClassModel> getDefaultXGThreshold() {
        return GsonUtils.fromJson(thresholdXGSArray, GsonUtils.getListType(ThresholdClassModel.class));
    }

    public int getSelectODNIndex() {
        return selectODNIndex;
    }

    public void setSelectODNIndex(int selectODNIndex) {
        this.selectODNIndex = selectODNIndex;
    }

    public int getSelectStandardIndex() {
        return selectStandardIndex;
    }

    public void setSelectStandardIndex(int selectStandardIndex) {
        this.selectStandardIndex = selectStandardIndex;
    }

    public int getPonidFormat() {
        return ponidFormat;
    }

    public void setPonidFormat(int ponidFormat) {
        this.ponidFormat = ponidFormat;
    }

    public int getSnFormat() {
        return snFormat;
    }

    public void setSnFormat(int snFormat) {
        this.snFormat = snFormat;
    }

    public String getThresholdArray() {
        return thresholdArray;
    }

    /**
     * Replaces the text that getDefaultThreshold parses, so its next call returns the new rows.
     */
    public void setThresholdArray(String thresholdArray) {
        this.thresholdArray = thresholdArray;
    }

    public String getThresholdXGSArray() {
        return thresholdXGSArray;
    }

    public void setThresholdXGSArray(String thresholdXGSArray) {
        this.thresholdXGSArray = thresholdXGSArray;
    }

    /**
     * Returns the held list, not a copy; adding to it changes the model.
     */
    public List<ThresholdClassModel> getItutClassArray() {
        return itutClassArray;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show up here
     * too.
     */
    public void setItutClassArray(List<ThresholdClassModel> itutClassArray) {
        this.itutClassArray = itutClassArray;
    }

    public List<ThresholdClassModel> getCustomClassArray() {
        return customClassArray;
    }

    public void setCustomClassArray(List<ThresholdClassModel> customClassArray) {
        this.customClassArray = customClassArray;
    }

    /**
     * Every bound defaults to 0f, so a row missing a key reads as 0 rather than failing.
     */
    public static class ThresholdClassModel {
        private float upLower = 0f;
        private float upUpper = 0f;
        private float downLower = 0f;
        private float downUpper = 0f;
        private float odnLoss = 0f;

        public float getUpLower() {
            return upLower;
        }

        public void setUpLower(float upLower) {
            this.upLower = upLower;
        }

        public float getUpUpper() {
            return upUpper;
        }

        public void setUpUpper(float upUpper) {
            this.upUpper = upUpper;
        }

        public float getDownLower() {
            return downLower;
        }

        public void setDownLower(float downLower) {
            this.downLower = downLower;
        }

        public float getDownUpper() {
            return downUpper;
        }

        public void setDownUpper(float downUpper) {
            this.downUpper = downUpper;
        }

        public float getOdnLoss() {
            return odnLoss;
        }

        public void setOdnLoss(float odnLoss) {
            this.odnLoss = odnLoss;
        }
    }
}
