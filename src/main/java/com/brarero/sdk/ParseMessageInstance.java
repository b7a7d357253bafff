/*
 * Routes Bluetooth-layer messages by the type of their obj, either to the registered
 * BrareroCallBack or into the DataManager singleton. Connection events go straight to the
 * callback. GetLoidReply, GetCardInfoReply and GetOpticalModuleinfoReply objects are stored in
 * DataManager. An optical reply with flag -1 for the ONU id seen last hands DataManager's string
 * to the callback and then clears that ONU's data. The single instance keeps the callback, the
 * last string and that ONU id between calls.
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

/**
 * Description: 信息处理
 */
public class ParseMessageInstance {

    private static final ParseMessageInstance ourInstance = new ParseMessageInstance();
    private ApplicationEngine.BrareroCallBack mBrareroCallBack;
    private String data;
    /**
     * ONU id from the most recent GetLoidReply, starting at 0; only an optical reply carrying this
     * id can trigger callBackData.
     */
    private int onuId = 0;

    public static ParseMessageInstance getInstance() {
        return ourInstance;
    }

    private ParseMessageInstance() {

    }

    public void setCallBack(ApplicationEngine.BrareroCallBack callBack) {

        if (callBack != null) {
            mBrareroCallBack = null;
        }
        mBrareroCallBack = callBack;
    }

    private synchronized void setData(String data) {
        this.data = data;
    }

    public synchronized String getData() {
        return data;
    }

    /**
     * Tests obj against each type in turn and stops at the first match; an obj of any other type
     * is ignored.
     */
    public synchronized void parseMessage(Message message) {

        //先处理蓝牙的连接、断开消息
        if (message.obj instanceof ConnectSuccessSendMsg) {
            if (mBrareroCallBack != null) {
                mBrareroCallBack.connectBluetoothSuccess();
            }
            return;
        }

        if (message.obj instanceof DisConnectSendMsg) {
            if (mBrareroCallBack != null) {
                mBrareroCallBack.dissConnectBluetooth();
            }
            return;
        }

        if (message.obj instanceof ConnectFailSendMsg) {
            //连接不成功
            if (mBrareroCallBack != null) {
                mBrareroCallBack.connectBluetoothFail();
            }
            return;
        }

        if (message.obj instanceof GetLoidReply) {
            GetLoidReply reply = (GetLoidReply) message.obj;
            UserInfo userInfo = new UserInfo(reply);
            // 赋值，匹配数据返回
            onuId = userInfo.onuId;
            //添加数据
            DataManager.getInstance().addDevice(userInfo);
            //说明最后一条数据也下发完毕了
            if (reply.loidIndex == reply.loidTotal
                    && reply.loidTotal == DataManager.getInstance().getDeviceSize()) {
                // For example, with loidTotal 3, loidIndex 3 and three devices stored,
                // findOffUserInfos runs; with only two stored it does not.
                DataManager.getInstance().findOffUserInfos();
            }
            return;
        }

        if (message.obj instanceof GetCardInfoReply) {
            GetCardInfoReply reply = (GetCardInfoReply) message.obj;
            DataManager.getInstance().addCardInfo(reply);
            // Strictly greater: 81 raises highTemperature and 80 does not, but the reply is stored
            // either way.
            if (reply.getCardTemperatureValue() > 80) {
                if (mBrareroCallBack != null) {
                    mBrareroCallBack.highTemperature(reply.getCardTemperatureValue());
                }
            }
            return;
        }

        if (message.obj instanceof GetOpticalModuleinfoReply) {
            GetOpticalModuleinfoReply reply = (GetOpticalModuleinfoReply) message.obj;
            DataManager.getInstance().addOpticalPower(reply);
            if (reply.flag == -1 && onuId == reply.onuid) {
                // The string is saved before clearOnUserInfo runs, so the callback and later
                // getData calls still see it.
                setData(DataManager.getInstance().getData());
                if (mBrareroCallBack != null) {
                    mBrareroCallBack.callBackData(getData());
                }
                //清除当前的onu编号数据
                DataManager.getInstance().clearOnUserInfo();
            }

        }

    }

    /**
     * 退出清除所有数据
     */
    public void clear() {
        DataManager.getInstance().clearAllData();
    }
}
