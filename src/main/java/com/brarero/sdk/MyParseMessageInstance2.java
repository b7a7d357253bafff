/*
 * Dispatches handler messages by the type of msg.obj, feeding replies into the shared DataManager
 * and passing connection events, temperature alerts and collected data to one registered callback.
 * Card information replies decide isNewVersion, which changes how optical replies end a round. New
 * firmware delivers on any end marker, while older firmware delivers only when the marker matches
 * the last device id and the optical-power preference is on. Setting canSendData to false mutes
 * every callback without stopping storage.
 */
package com.brarero.sdk;

import android.os.Message;
import android.text.TextUtils;

import com.brarero.sdk.data.UserInfo;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.GetLoidReply;
import com.brarero.sdk.service.command.reply.GetOpticalModuleinfoReply;
import com.brarero.sdk.service.command.reply.GetUncfgOnuListReply;
import com.brarero.sdk.service.servicesend.ConnectFailSendMsg;
import com.brarero.sdk.service.servicesend.ConnectSuccessSendMsg;
import com.brarero.sdk.service.servicesend.DisConnectSendMsg;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.SharedPreferenceUtils;

/**
 * Like MyParseMessageInstance, but also tracks unconfigured devices, can mute
 * callbacks and switches behaviour by firmware version.
 */
public class MyParseMessageInstance2 {

    private static final MyParseMessageInstance2 ourInstance = new MyParseMessageInstance2();

    private String data;

    private ApplicationEngine.BrareroCallBack mBrareroCallBack;

    /**
     * Device id of the latest GetLoidReply, compared with optical replies on the older-firmware
     * path only.
     */
    private int onuId = 0;
    /**
     * Public switch: while false, every callback below is skipped and only a log line is written;
     * DataManager still receives all replies.
     */
    public boolean canSendData = true;
    /**
     * Starts false and keeps its value between messages until a card reply with voaFlag 0x76
     * rewrites it.
     */
    private boolean isNewVersion = false;


    public static MyParseMessageInstance2 getInstance() {
        return ourInstance;
    }

    private MyParseMessageInstance2() {
    }

    /**
     * Replaces the earlier callback; null leaves events only logged.
     */
    public void setCallBack(ApplicationEngine.BrareroCallBack callBack) {
        if (callBack != null) {
            mBrareroCallBack = null;
        }
        mBrareroCallBack = callBack;
    }

    /**
     * Null or empty input is ignored, so the previous string stays and getTmpData sends it again.
     */
    private synchronized void setData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        this.data = data;
    }

    private synchronized String getData(){
        return data;
    }

    public synchronized void parseMessage(Message msg) {
        if (msg.obj instanceof ConnectSuccessSendMsg) {
            if (mBrareroCallBack != null && canSendData) {
                mBrareroCallBack.connectBluetoothSuccess();
            } else {
                LogcatUtil.d("没有添加监听");
            }
        } else if (msg.obj instanceof DisConnectSendMsg) {
            if (mBrareroCallBack != null && canSendData) {
                mBrareroCallBack.dissConnectBluetooth();
            } else {
                LogcatUtil.d("没有添加监听");
            }
        } else if (msg.obj instanceof ConnectFailSendMsg) {
            if (mBrareroCallBack != null && canSendData) {
                mBrareroCallBack.connectBluetoothFail();
            } else {
                LogcatUtil.d("没有添加监听");
            }
        } else if (msg.obj instanceof GetLoidReply) {
            GetLoidReply loidReply = (GetLoidReply) msg.obj;
            UserInfo userInfo = new UserInfo(loidReply);
            onuId = userInfo.onuId;
            DataManager.getInstance().addDevice(userInfo);

            /*
             * 在收到总包和子包数相等时，进行一次离线列表判断，并且把json数据回调给主界面
             */
            if (loidReply.loidIndex == loidReply.loidTotal && loidReply.loidTotal == DataManager.getInstance().getDeviceSize()) {
                DataManager.getInstance().findOffUserInfos();
                if (!SharedPreferenceUtils.getOpticalPower()) {
                    LogcatUtil.d("获取数据");
                    getTmpData();
                }
            }

        } else if (msg.obj instanceof GetUncfgOnuListReply) {
            GetUncfgOnuListReply uncfgReply = (GetUncfgOnuListReply) msg.obj;
            // A reply with loidTotal 0 stores nothing, so no empty entry joins the unconfigured
            // list.
            if (uncfgReply.loidTotal != 0){
                UserInfo userInfo = new UserInfo(uncfgReply);
                DataManager.getInstance().addUncfgDevice(userInfo);
            }
        } else if (msg.obj instanceof GetCardInfoReply) {
            GetCardInfoReply cardInfoReply = (GetCardInfoReply) msg.obj;
            DataManager.getInstance().addCardInfo(cardInfoReply);
            // Uses the flag as set by an earlier card reply, since it is updated further down; on
            // new firmware each card reply starts a fresh round by clearing both lists.
            if (isNewVersion) {
                DataManager.getInstance().clearOnUserInfo();
                DataManager.getInstance().clearUncfgDevice();
            }
            // Strictly above 80, so exactly 80 gives no alert.
            if (cardInfoReply.getCardTemperatureValue() > 80) {
                if (mBrareroCallBack != null && canSendData) {
                    mBrareroCallBack.highTemperature(cardInfoReply.getCardTemperatureValue());
                } else {
                    LogcatUtil.d("没有添加监听");
                }
            }
            // Other voaFlag values leave isNewVersion as it was.
            if (cardInfoReply.voaFlag == 0x76) {

                int version = 0;
                String versionStr = cardInfoReply.getVersion();
                // Six characters after the first "_" are read. For "AB_190416", startIndex is 3
                // and endIndex 9, giving 190416. With no "_", startIndex is 0. A "V" is dropped and
                // a dot or any other non-digit counts as 0, so "1905.0" gives 190500.
                int startIndex = versionStr.indexOf("_") + 1;
                int endIndex = startIndex + 6;
                // Fewer than six characters after the underscore mark the firmware as old.
                if (startIndex != -1 && endIndex <= versionStr.length()) {
                    try {
                        version = Integer.parseInt(versionStr.substring(startIndex, endIndex));
                    } catch (NumberFormatException e) {
                        version = Integer.valueOf(versionStr.substring(startIndex, endIndex).replace("V", "").replaceAll("\\D", "0")) ;
                    }
                    LogcatUtil.d("当前版本：" + version);
                    // Plain numeric comparison: 190415 is old, while 190416 and above are new;
                    // returning early skips setting the flag true.
                    if (version < 190416) {
                        isNewVersion = false;
                        return;
                    }
                } else {
                    isNewVersion = false;
                    return;
                }
                isNewVersion = true;
            }
        } else if (msg.obj instanceof GetOpticalModuleinfoReply) {
            GetOpticalModuleinfoReply opticalModuleinfoReply = (GetOpticalModuleinfoReply) msg.obj;
            DataManager.getInstance().addOpticalPower(opticalModuleinfoReply);
            // New firmware: any flag -1 reply delivers data, with no onuId match and no preference
            // check, and on-user info is left for the next card reply to clear.
            if (isNewVersion) {
                if (opticalModuleinfoReply.flag == -1) {
                    LogcatUtil.d("获取数据");
                    getTmpData();
                }
            } else {
                // Older firmware: preference off clears and stops; otherwise flag -1 with a
                // matching onuid delivers, then clears.
                if (!SharedPreferenceUtils.getOpticalPower()) {
                    DataManager.getInstance().clearOnUserInfo();
                    return;
                }
                if (opticalModuleinfoReply.flag == -1) {
                    if (onuId == opticalModuleinfoReply.onuid) {
                        LogcatUtil.d("获取数据");
                        getTmpData();
                        DataManager.getInstance().clearOnUserInfo();
                    }
                }
            }

        }
    }

    /**
     * Stores DataManager's data, skipping empty values, then hands the stored string to the
     * callback unless muted.
     */
    private synchronized void getTmpData() {
        setData(DataManager.getInstance().getData());
        if (mBrareroCallBack != null && canSendData) {
            mBrareroCallBack.callBackData(getData());
        } else {
            LogcatUtil.d("没有添加监听");
        }
    }

    /**
     * Resets DataManager only; canSendData, isNewVersion and onuId keep their values.
     */
    public void clear(){
        DataManager.getInstance().clearAllData();
    }

}
