/*
 * Routes handler messages to one registered callback and to the shared DataManager, choosing the
 * action by the runtime type of msg.obj. Connection events go straight to the callback. Device
 * replies are stored, and the collected data is handed over once a full device set arrives or an
 * optical reply closes the round. parseMessage is synchronized, so messages are handled one at a
 * time against the shared callback and last device id.
 */
package com.brarero.sdk;

import android.os.Message;

import com.brarero.sdk.data.UserInfo;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.GetLoidReply;
import com.brarero.sdk.service.command.reply.GetOpticalModuleinfoReply;
import com.brarero.sdk.service.servicesend.ConnectFailSendMsg;
import com.brarero.sdk.service.servicesend.ConnectSuccessSendMsg;
import com.brarero.sdk.service.servicesend.DisConnectSendMsg;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.SharedPreferenceUtils;

public class MyParseMessageInstance {

    /**
     * Eagerly created sole instance; the private constructor means all callers share its callback
     * and onuId.
     */
    private static final MyParseMessageInstance ourInstance = new MyParseMessageInstance();

    private String data;

    private ApplicationEngine.BrareroCallBack mBrareroCallBack;

    /**
     * Device id from the latest GetLoidReply; an optical reply triggers delivery only when its
     * onuid matches this.
     */
    private int onuId = 0;

    public static MyParseMessageInstance getInstance() {
        return ourInstance;
    }

    private MyParseMessageInstance() {
    }

    /**
     * Replaces any earlier callback; passing null leaves none, so later events are only logged.
     */
    public void setCallBack(ApplicationEngine.BrareroCallBack callBack) {
        if (callBack != null) {
            mBrareroCallBack = null;
        }
        mBrareroCallBack = callBack;
    }

    private synchronized void setData(String data) {
        this.data = data;
    }

    private synchronized String getData(){
        return data;
    }

    public synchronized void parseMessage(Message msg) {
        if (msg.obj instanceof ConnectSuccessSendMsg) {
            if (mBrareroCallBack != null) {
                mBrareroCallBack.connectBluetoothSuccess();
            } else {
                LogcatUtil.d("没有添加监听");
            }
        } else if (msg.obj instanceof DisConnectSendMsg) {
            if (mBrareroCallBack != null) {
                mBrareroCallBack.dissConnectBluetooth();
            } else {
                LogcatUtil.d("没有添加监听");
            }
        } else if (msg.obj instanceof ConnectFailSendMsg) {
            if (mBrareroCallBack != null) {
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
                // With the optical-power preference off, no optical replies are awaited, so the
                // data goes out now; with it on, delivery waits for the optical branch below.
                if (!SharedPreferenceUtils.getOpticalPower()) {
                    getTmpData();
                }

            }

        } else if (msg.obj instanceof GetCardInfoReply) {
            GetCardInfoReply cardInfoReply = (GetCardInfoReply) msg.obj;
            DataManager.getInstance().addCardInfo(cardInfoReply);
            // Strictly above 80: a reading of exactly 80 is stored but raises no alert.
            if (cardInfoReply.getCardTemperatureValue() > 80) {
                if (mBrareroCallBack != null) {
                    mBrareroCallBack.highTemperature(cardInfoReply.getCardTemperatureValue());
                } else {
                    LogcatUtil.d("没有添加监听");
                }
            }
        } else if (msg.obj instanceof GetOpticalModuleinfoReply) {
            GetOpticalModuleinfoReply opticalModuleinfoReply = (GetOpticalModuleinfoReply) msg.obj;
            DataManager.getInstance().addOpticalPower(opticalModuleinfoReply);
            // Preference off: the reading is still stored, but on-user info is cleared and nothing
            // is delivered.
            if (!SharedPreferenceUtils.getOpticalPower()) {
                    DataManager.getInstance().clearOnUserInfo();
                return;
            }
            // Delivers once and then clears on-user info; e.g. with onuId 5, a flag -1 reply for
            // onuid 3 only stores its reading.
            if (opticalModuleinfoReply.flag == -1) {
                if (onuId == opticalModuleinfoReply.onuid) {
                    getTmpData();
                    DataManager.getInstance().clearOnUserInfo();
                }
            }
        }
    }

    /**
     * Copies DataManager's current data into the field and passes it on; the nested synchronized
     * calls reuse the lock already held.
     */
    private synchronized void getTmpData() {
        setData(DataManager.getInstance().getData());
        if (mBrareroCallBack != null) {
            mBrareroCallBack.callBackData(getData());
        } else {
            LogcatUtil.d("没有添加监听");
        }
    }

    /**
     * Resets DataManager only; the callback and onuId here keep their values.
     */
    public void clear(){
        DataManager.getInstance().clearAllData();
    }

}
