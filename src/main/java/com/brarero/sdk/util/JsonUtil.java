/*
 * Turns cached UserInfo and CardInfo objects into org.json values: the collection methods call
 * userInfosToJsonObject for each element, and each object is built key by key from fields or
 * getters. The key names here are what the readers look up, so a renamed key is no longer read
 * back.
 */
package com.brarero.sdk.util;

import com.brarero.sdk.data.CardInfo;
import com.brarero.sdk.data.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * JSON forms of the stored device data, with the keys UserInfo(JSONObject) and
 * CardInfo(JSONObject) read back.
 */
public class JsonUtil {

    /**
     * Writes one object per map value in the map's iteration order; the Integer keys are not
     * written, and a null map gives an empty array.
     */
    public static JSONArray mapToArray(Map<Integer, UserInfo> userInfos) throws JSONException {
        JSONArray array = new JSONArray();
        if (userInfos != null) {
            for (UserInfo userInfo : userInfos.values()) {
                array.put(userInfosToJsonObject(userInfo));
            }
        }
        return array;
    }

    /**
     * The list form of mapToArray, in list order; a null list gives an empty array.
     */
    public static JSONArray listToArray(List<UserInfo> userInfos) throws JSONException {
        JSONArray array = new JSONArray();
        if (userInfos != null) {
            for (UserInfo userInfo : userInfos) {
                array.put(userInfosToJsonObject(userInfo));
            }
        }
        return array;
    }

    /**
     * @return null for a null userInfo, so the caller's key is left out
     */
    public static JSONObject userInfosToJsonObject(UserInfo userInfo) throws JSONException {
        if (userInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        // With org.json, putting a null value removes the key, so a null String field such as loid
        // is simply absent from the object.
        jsonObject.put("onuId", userInfo.onuId);
        jsonObject.put("llid", userInfo.llid);
        jsonObject.put("loid", userInfo.loid);
        jsonObject.put("sn", userInfo.sn);
        // UserInfo(JSONObject) reads the password back from "snPassword".
        jsonObject.put("snPassword", userInfo.password);
        jsonObject.put("mac", userInfo.mac);
        jsonObject.put("total", userInfo.total);
        jsonObject.put("loidIndex", userInfo.loidIndex);
        jsonObject.put("oltrxpwr", userInfo.oltrxpwr);
        jsonObject.put("oltrxpwrvalue", userInfo.oltrxpwrvalue);
        jsonObject.put("onurxpwr", userInfo.onurxpwr);
        jsonObject.put("version", userInfo.version);
        jsonObject.put("count", userInfo.count);
        jsonObject.put("onuType", userInfo.onuType);
        jsonObject.put("pppoeAccounts", joinAccounts(userInfo.pppoeAccounts));
        return jsonObject;
    }

    /**
     * @return null for a null cardInfo, so the caller's key is left out
     */
    public static JSONObject cardInfoToJsonObject(CardInfo cardInfo) throws JSONException {
        if (cardInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("temperature", cardInfo.getTemperature());
        jsonObject.put("version", cardInfo.getVersion());
        jsonObject.put("mac", cardInfo.getMac());
        jsonObject.put("ip", cardInfo.getIp());
        jsonObject.put("ponMode", cardInfo.getPonMode());
        jsonObject.put("fpgaVersion", cardInfo.getFpgaVersion());
        jsonObject.put("ponId", cardInfo.getPonId());
        jsonObject.put("voaVersion", cardInfo.getVoaVersion());
        jsonObject.put("oltType", cardInfo.getOltType());
        jsonObject.put("classicType", cardInfo.getClassicType());
        // classicTypeStr is read as a field, where the other keys use getters.
        jsonObject.put("classicTypeStr", cardInfo.classicTypeStr);
        jsonObject.put("txPower", cardInfo.getTxPower());
        jsonObject.put("fpgaTemperature", cardInfo.getFpgaTemperature());
        return jsonObject;
    }

    /**
     * The accounts joined by single spaces, the form UserInfo(JSONObject) splits again; a null
     * entry counts as empty.
     */
    private static String joinAccounts(String[] accounts) {
        // A null array gives "", the same text as an empty array.
        if (accounts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Every entry after the first costs a separator even when null: {"a", null, "b"} gives "a
        // b" with two spaces.
        for (int i = 0; i < accounts.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            if (accounts[i] != null) {
                sb.append(accounts[i]);
            }
        }
        return sb.toString();
    }
}
