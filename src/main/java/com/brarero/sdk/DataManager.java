/*
 * Keeps the device lists that become the JSON the app receives. Parsed replies enter through
 * readData and are filed by MyParseMessageInstance2 with addDevice, addUncfgDevice, addCardInfo
 * and addOpticalPower. findOffUserInfos closes a round: it moves every known device that was not
 * reported to the offline list and splits unconfigured devices by age. getData then serialises the
 * lists, and clearOnUserInfo and clearUncfgDevice empty the per-round maps. Every map is keyed by
 * UserInfo.hashCode(), so repeated replies for one device land on one entry.
 */
package com.brarero.sdk;

import android.os.Message;
import android.text.TextUtils;

import com.brarero.sdk.data.AllDTO;
import com.brarero.sdk.data.CardInfo;
import com.brarero.sdk.data.UserInfo;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.GetOpticalModuleinfoReply;
import com.brarero.sdk.util.JsonUtil;
import com.brarero.sdk.util.LogcatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton store for device info, keyed by UserInfo.hashCode(); a device moves between the
 * online, offline and unconfigured maps as replies arrive.
 */
public class DataManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final DataManager ourInstance = new DataManager();

    //利用LinkedHashMap保证有序性
    private Map<Integer, UserInfo> allUserInfos = new LinkedHashMap<>();
    /**
     * Devices reported in the current round; emptied by clearOnUserInfo so the next round starts
     * empty.
     */
    private Map<Integer, UserInfo> onUserInfos = new LinkedHashMap<>();
    /**
     * Unconfigured devices from the current round.
     */
    private Map<Integer, UserInfo> uncfgOnu = new LinkedHashMap<>();
    /**
     * Copy of uncfgOnu taken at the end of findOffUserInfos, so addUncfgDevice can still find a
     * device's first-seen time after uncfgOnu is cleared.
     */
    private Map<Integer, UserInfo> unRegOnuTemp = new LinkedHashMap<>();
    /**
     * Known devices missing from the recent rounds, each with the time it first went missing.
     * addDevice and addUncfgDevice take a device out again when it reappears, and getData sends
     * this list newest first.
     */
    private Map<Integer, UserInfo> offUserInfos = new LinkedHashMap<>();
    /**
     * uncfgOnu entries older than 10 s, rebuilt by every findOffUserInfos call.
     */
    private Map<Integer, UserInfo> unRegOffList = new LinkedHashMap<>();
    /**
     * uncfgOnu entries seen within the last 10 s; this is what is sent as "uncfg".
     */
    private Map<Integer, UserInfo> unRegOnList = new LinkedHashMap<>();

    /**
     * The last device that came back from the offline list; reset to null once it goes offline
     * again.
     */
    private UserInfo justOnUserInfo;
    /**
     * The latest card info, replaced by every addCardInfo call and kept across clearAllData;
     * getData sends it as "cardInfo".
     */
    private CardInfo cardInfo;
    /**
     * The last global readings from addOpticalPower, sent at the top level of the JSON. getData
     * also copies onurxpwr onto every online device.
     */
    private String onurxpwr;
    private String oltrxpwr;

    public static DataManager getInstance() {
        return ourInstance;
    }

    private DataManager() {
    }

    /**
     * Only a device already in the offline list becomes justOnUserInfo; its offTimeStamp is reset
     * to 0.
     */
    private void removeOffUserInfos(UserInfo justOnUserInfo) {
        // The lookup is by hashCode, so the incoming reply object, not the one stored in the
        // offline list, becomes justOnUserInfo.
        if (offUserInfos.containsKey(justOnUserInfo.hashCode())) {
            this.justOnUserInfo = justOnUserInfo;
            justOnUserInfo.offTimeStamp = 0;
            offUserInfos.remove(justOnUserInfo.hashCode());
        }
    }

    /**
     * Every known device that is neither online nor unconfigured goes to the offline list.
     * offTimeStamp is set only the first time, so repeated rounds keep the original off time.
     */
    public synchronized void findOffUserInfos() {
        // A device reported as unconfigured this round is not treated as offline, even though it
        // is missing from onUserInfos.
        for (Map.Entry<Integer, UserInfo> entry : allUserInfos.entrySet()) {
            if (!onUserInfos.containsKey(entry.getKey()) && !uncfgOnu.containsKey(entry.getKey())) {
                if (!offUserInfos.containsKey(entry.getKey())) {
                    entry.getValue().offTimeStamp = new Date().getTime();
                }
                offUserInfos.put(entry.getKey(), entry.getValue());
            }
            // Checked on every entry, so justOnUserInfo is dropped once its device is in the
            // offline list, whether it was put there in this call or earlier.
            if (justOnUserInfo != null && offUserInfos.containsKey(justOnUserInfo.hashCode())) {
                this.justOnUserInfo = null;
            }
        }

        Iterator<Map.Entry<Integer, UserInfo>> iterator = uncfgOnu.entrySet().iterator();
        // Because only unRegOnList is sent as "uncfg", an unconfigured device drops out of the
        // JSON 10 s after its first-seen time, unless addUncfgDevice restarts its clock.
        unRegOffList.clear();
        unRegOnList.clear();

        while (iterator.hasNext()) {
            Map.Entry<Integer, UserInfo> entry = iterator.next();
            // An unconfigured device older than 10 s counts as offline from 10 s after it was
            // first seen. For example, unRegTimeStamp 1000 gives offTimeStamp 11000.
            if ((new Date().getTime() - entry.getValue().unRegTimeStamp) > 10000) {
                entry.getValue().offTimeStamp = entry.getValue().unRegTimeStamp + 10000;
                unRegOffList.put(entry.getKey(), entry.getValue());
            } else {
                unRegOnList.put(entry.getKey(), entry.getValue());
            }
        }
        // Must run after the split above so the snapshot matches this round.
        unRegOnuTemp.clear();
        unRegOnuTemp.putAll(uncfgOnu);
    }

    /**
     * total == 0 means the reply lists no devices, so it is ignored. The device must be in
     * onUserInfos before justOnUserInfo is refreshed from it.
     */
    public void addDevice(UserInfo userInfo) {
        if (userInfo.total == 0) {
            return;
        }
        onUserInfos.put(userInfo.hashCode(), userInfo);
        addUserInfo(userInfo);
        removeOffUserInfos(userInfo);
        // If the device in justOnUserInfo is in this round's online map (not necessarily the
        // device just added), justOnUserInfo is replaced by that latest reply object.
        if (justOnUserInfo != null && onUserInfos.containsKey(justOnUserInfo.hashCode())) {
            justOnUserInfo = onUserInfos.get(justOnUserInfo.hashCode());
        }
    }

    /**
     * A device keeps its first-seen time only while its count matches the previous round's;
     * otherwise the 10 s clock restarts.
     */
    public void addUncfgDevice(UserInfo userInfo) {
        System.out.println(">>>>>>进来了" + unRegOnuTemp.size());
        // Example: a device seen last round with count 3 and now again with count 3 keeps its old
        // unRegTimeStamp and can pass 10 s. If the new count is 4, the time becomes now and the
        // device stays in unRegOnList for another 10 s.
        if (unRegOnuTemp.containsKey(userInfo.hashCode())) {
            UserInfo temp = unRegOnuTemp.get(userInfo.hashCode());
            System.out.println(">>>>>>" + temp.count + "--" + userInfo.count);
            if (temp.count == userInfo.count) {
                userInfo.unRegTimeStamp = temp.unRegTimeStamp;
            } else {
                userInfo.unRegTimeStamp = new Date().getTime();
            }
        } else {
            userInfo.unRegTimeStamp = new Date().getTime();
        }
        uncfgOnu.put(userInfo.hashCode(), userInfo);
        // An unconfigured report counts as the device being back, but unlike addDevice it does not
        // make the device justOnUserInfo.
        if (offUserInfos.containsKey(userInfo.hashCode())){
            offUserInfos.remove(userInfo.hashCode());
        }
        LogcatUtil.d("uncfgOnu" + uncfgOnu.size());
    }

    /**
     * Only the current-round map is cleared. unRegOnuTemp keeps the last snapshot, which
     * addUncfgDevice needs to find first-seen times.
     */
    public void clearUncfgDevice() {
        LogcatUtil.d("uncfgOnu清除");
        uncfgOnu.clear();
    }

    /**
     * 用一个Map来保存全部的设备信息，包括在线离线
     *
     * @param userInfo
     */
    private void addUserInfo(UserInfo userInfo) {
        // An existing entry is kept. Only non-empty PPPoE accounts overwrite it, and the stored
        // array must be at least as long as the new one.
        if (allUserInfos.containsKey(userInfo.hashCode())) {
            // The stored object keeps its identity, so fields set on it earlier, such as the
            // optical readings, survive a new reply. Example: stored {"a","b"} and new {"","c"}
            // give {"a","c"}.
            UserInfo temp = allUserInfos.get(userInfo.hashCode());
            for (int i = 0; i < userInfo.pppoeAccounts.length; i++) {
                if (!TextUtils.isEmpty(userInfo.pppoeAccounts[i])) {
                    temp.pppoeAccounts[i] = userInfo.pppoeAccounts[i];
                }
            }
            allUserInfos.put(temp.hashCode(), temp);
        } else {
            allUserInfos.put(userInfo.hashCode(), userInfo);
        }
    }

    /**
     * Also publishes the VOA version on ApplicationEngine.
     */
    public void addCardInfo(GetCardInfoReply cardInfoReply) {
        ApplicationEngine.getInstance().voaVersion = cardInfoReply.getVoaVersion();
        // Replaced whole on each reply; ApplicationEngine.cardInfo is not set here.
        cardInfo = new CardInfo(cardInfoReply);
    }

    /**
     * 收到收光功率包之后需要更新个人信息里面的发光功率和收光功率，方便Json序列化
     *
     * @param reply
     */
    public void addOpticalPower(GetOpticalModuleinfoReply reply) {
        // The latest readings are kept globally. flag -1 sets both rx powers on the matching
        // device; any other flag sets only oltrxpwrvalue.
        onurxpwr = reply.getONURXPWR();
        oltrxpwr = reply.getOLTRXPER();
        // Matched by onuId over all known devices, online or offline, so a device in the offline
        // list still receives readings.
        for (Map.Entry<Integer, UserInfo> entry : allUserInfos.entrySet()) {
            UserInfo userInfo = entry.getValue();
            if (reply.onuid == userInfo.onuId) {
                if (reply.flag == -1) {
                    userInfo.oltrxpwr = reply.getOLTRXPER();
                    userInfo.onurxpwr = reply.getONURXPWR();
                } else {
                    userInfo.oltrxpwrvalue = reply.getOLTRXPER();
                }
            }
            allUserInfos.put(userInfo.hashCode(), userInfo);
        }
    }

    /**
     * Counts only online devices; callers compare this with loidTotal to detect a finished round.
     */
    public int getDeviceSize() {
        return onUserInfos.size();
    }

    /**
     * Every online key must also be in allUserInfos; addDevice ensures this. The global onurxpwr
     * is copied onto each online device.
     */
    public String getData() {
        // Each online entry is swapped for the stored object from allUserInfos, which has the
        // merged accounts and readings, before onurxpwr is written on it. A put on an existing key
        // is not a structural change, so the iteration is not disturbed.
        for (Map.Entry<Integer, UserInfo> entry : onUserInfos.entrySet()) {
            UserInfo userInfo = allUserInfos.get(entry.getKey());
            userInfo.onurxpwr = onurxpwr;
            onUserInfos.put(entry.getKey(), userInfo);
        }

        // justOnUserInfo takes its id and powers from the entry in allUserInfos; oltrxpwrvalue is
        // given the oltrxpwr reading.
        if (justOnUserInfo != null && allUserInfos.containsKey(justOnUserInfo.hashCode())) {
            justOnUserInfo.onuId = allUserInfos.get(justOnUserInfo.hashCode()).onuId;
            justOnUserInfo.oltrxpwrvalue = allUserInfos.get(justOnUserInfo.hashCode()).oltrxpwr;
            justOnUserInfo.oltrxpwr = allUserInfos.get(justOnUserInfo.hashCode()).oltrxpwr;
            justOnUserInfo.onurxpwr = allUserInfos.get(justOnUserInfo.hashCode()).onurxpwr;
        }
        JSONObject jsonObject = new JSONObject();
        // unRegOnList is passed as the unconfigured list, so the devices in unRegOffList appear in
        // no array of the JSON.
        AllDTO allDTO = new AllDTO(allUserInfos, onUserInfos, offUserInfos, justOnUserInfo, unRegOnList);
        // A JSONException stops only the remaining puts; the keys already added are still
        // returned.
        try {
            jsonObject.put("on", JsonUtil.mapToArray(allDTO.onUserInfos));
            jsonObject.put("uncfg", JsonUtil.mapToArray(allDTO.uncfgOnus));
            //离线列表需要根据离线时间排序
            List<UserInfo> userInfos = new ArrayList<>(allDTO.offUserInfos.values());
            // Newest offline first.
            Collections.sort(userInfos, new Comparator<UserInfo>() {
                @Override
                public int compare(UserInfo o1, UserInfo o2) {
                    return Long.compare(o2.offTimeStamp, o1.offTimeStamp);
                }
            });
            jsonObject.put("off", JsonUtil.listToArray(userInfos));
            jsonObject.put("just", JsonUtil.userInfosToJsonObject(allDTO.justOnUserInfo));
            jsonObject.put("cardInfo", JsonUtil.cardInfoToJsonObject(cardInfo));
            jsonObject.put("onurxpwr", onurxpwr);
            jsonObject.put("oltrxpwr", oltrxpwr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogcatUtil.d(allDTO.toString());
        return jsonObject.toString();
    }

    /**
     * Called by MyService on its thread for every message it forwards to the UI. The message is
     * sorted by type by MyParseMessageInstance2, which files LOID, unconfigured, card and optical
     * replies here and reports rounds and link events to its callback.
     */
    public void readData(Object obj) {
        // parseMessage takes a Message, so the object is wrapped in a pooled one with what 0. The
        // Message is recycled right after parsing, so nothing may keep a reference to it past
        // parseMessage.
        Message message = Message.obtain(null, 0, obj);
        MyParseMessageInstance2.getInstance().parseMessage(message);
        message.recycle();
    }

    /**
     * Empties the online map, so getDeviceSize restarts from 0. The devices stay in allUserInfos
     * and go offline at the next findOffUserInfos unless they are reported again.
     */
    public void clearOnUserInfo() {
        onUserInfos.clear();
    }

    /**
     * The unconfigured maps, card info and power readings are kept.
     */
    public void clearAllData() {
        allUserInfos.clear();
        onUserInfos.clear();
        offUserInfos.clear();
        justOnUserInfo = null;
    }

}
