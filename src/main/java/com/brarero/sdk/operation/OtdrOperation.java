/*
 * Runs an OTDR measurement through ServiceEngine: public methods send command signals, and every
 * request except the power commands arms a delayed TIMEOUTHANDLER message. Replies reach handler,
 * registered with the engine in the constructor, and are dispatched by class. A raw-data reply is
 * turned into chart points on a worker thread, which then requests calculation data; that reply
 * builds the event table on another worker thread, rebases the points to the first event and posts
 * both results back on handler's thread. commandIndex picks the result-only path and which
 * listeners hear a timeout, and close unregisters handler.
 */
package com.brarero.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.LogUtils;
import com.brarero.sdk.bluetooth.model.OTDREntry;
import com.brarero.sdk.bluetooth.model.OTDREvents;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.Command;
import com.brarero.sdk.service.command.reply.GetOtdrCalulationResultDataReply;
import com.brarero.sdk.service.command.reply.GetOtdrResultRawDataReply;
import com.brarero.sdk.service.command.reply.SetOtdrOnOffReply;
import com.brarero.sdk.service.command.reply.SetOtdrRegReply;
import com.brarero.sdk.service.command.signal.GetOnlyOtdrCalulationResultDataSignal;
import com.brarero.sdk.service.command.signal.GetOtdrCalulationResultDataSignal;
import com.brarero.sdk.service.command.signal.GetOtdrResultRawDataSignal;
import com.brarero.sdk.service.command.signal.SetOtdrOnOffSignal;
import com.brarero.sdk.service.command.signal.SetOtdrPowerOnOffSignal;
import com.brarero.sdk.util.CreateSORObject;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.OTDRUtil;
import com.brarero.sdkv1.command.SetOtdrRegSignal;
import com.brarero.sdkv1.data.reply.CRCFailReply;
import com.brarero.sdkv1.data.reply.StartOtdrReply;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OtdrOperation extends BaseOperation {

    private OtdrOperationListener otdrOperationListener;
    private OtdrParamListener otdrParamListener;
    private OtdrOnlyResultOperationListener otdrOnlyResultOperationListener;
    /**
     * Points of the last raw trace, replaced on each raw-data reply; their x values are rewritten
     * later relative to chartIndex.
     */
    private List<OTDREntry> entries = new ArrayList<>();
    private ArrayList<Float> yArray = new ArrayList<>();
    /**
     * Text of the last calculation reply, read only by getChartData.
     */
    private String data;
    private GetOtdrResultRawDataReply getOtdrResultRawDataReply;
    private GetOtdrCalulationResultDataReply getOtdrCalulationResultDataReply;
    /**
     * Trace index of the first kept event; chart points before it are dropped and distances are
     * measured from it.
     */
    private int chartIndex;
    /**
     * Index of the last 'E' event relative to chartIndex; it keeps its previous value when a reply
     * has no 'E' event.
     */
    private int endPoint;
    List<Float[]> eventArray = new ArrayList<>();
    /**
     * Only startOnlyResult sets 1, sending calculation replies down the short path; only 3 makes a
     * timeout reach otdrParamListener, and the data-fetch methods leave it unchanged.
     */
    private int commandIndex = 0;//0-初始 1-仅获取测试结果 2-OTDR开关 3-OTDR参数设置

    public OtdrOperation() {
        // handler stays registered with the engine until close is called.
        ServiceEngine.getServiceEngine().addHandler(handler);
    }


    /**
     * Error codes passed to error are -100 for an unsupported feature and -2 for a CRC failure.
     */
    public interface OtdrOperationListener {
        void error(int type, String errorMsg);

        void otdrStart();  // 触发otdr

        void otdrDataStart();

        void getOtdrResultRawData(List<OTDREntry> entries, int endPoint);

        void requestTimeOut();

        void getOtdrCalulationResultData(ArrayList<OTDREvents> events, List<Float[]> eventArray, int index, GetOtdrCalulationResultDataReply reply);
    }

    public interface OtdrParamListener {
        void onSucces();

        void timeOut();
    }

    public interface OtdrOnlyResultOperationListener {
        void error(int type, String errorMsg);

        void getOtdrCalulationResultData(int linkType, float len, float totalLoss);

        void requestTimeOut();
    }

    /**
     * 保存数据
     */
    public byte[] saveData(int type) {
        // Returns null until both a raw-data and a calculation reply have been stored; 50 is
        // passed to CreateSORObject unchanged.
        if (getOtdrResultRawDataReply != null && getOtdrCalulationResultDataReply != null) {
            return CreateSORObject.getInstance().create(type, 50, getOtdrCalulationResultDataReply, getOtdrResultRawDataReply);
        }
        return null;
    }

    // 设置OTDR模块电源
    public void setOtdrPower(boolean check) {
        byte switchFlag;
        // The flag is inverted: check true sends 0 and false sends 1.
        if (!check) {
            switchFlag = (byte) 1;
        } else {
            switchFlag = (byte) 0;
        }
        ServiceEngine.getServiceEngine().sendDataToService(new SetOtdrPowerOnOffSignal(switchFlag));
    }


    // 触发OTDR
    public void startTest(boolean check, int time) {
        // The timeout is time + 30 seconds, e.g. time 20 gives 50000 ms; the SetOtdrOnOffReply
        // branch does not remove it, so only a later raw-data, calculation or register reply, or
        // close, clears it.
        commandIndex = 2;
        int onOff;
        if (check) {
            onOff = 22;
        } else {
            onOff = 23;
        }
        ServiceEngine.getServiceEngine().sendDataToService(new SetOtdrOnOffSignal((byte) onOff));
        // All requests share one message id, so a single removeMessages call cancels every pending
        // timeout at once.
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUTHANDLER, (time + 30) * 1000);
    }

    /**
     * 测试结果
     */
    public void startOnlyResult() {
        commandIndex = 1;
        ServiceEngine.getServiceEngine().sendDataToService(new GetOnlyOtdrCalulationResultDataSignal());
        // The result-only request waits up to 90 s before the timeout callbacks fire.
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUTHANDLER, 90000);
    }

    /**
     * 获取原始数据
     */
    public void getResultRawData() {
        ServiceEngine.getServiceEngine().sendDataToService(new GetOtdrResultRawDataSignal());
        // Waits up to 40 s for the raw trace.
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUTHANDLER, 40000);
    }

    /**
     * 获取计算数据
     */
    public void getCalulationResultsData() {
        ServiceEngine.getServiceEngine().sendDataToService(new GetOtdrCalulationResultDataSignal());
        // Also called from the raw-data worker thread; sending to a Handler is allowed from any
        // thread, and the timeout still fires on timeoutHandler's own thread.
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUTHANDLER, 5000);
    }

    /**
     * OTDR电源开关
     */
    public void setOtdrPowerOnOff() {
        // Always sends 0, the same flag setOtdrPower(true) sends.
        ServiceEngine.getServiceEngine().sendDataToService(new SetOtdrPowerOnOffSignal((byte) 0x00));
    }

    /**
     * 更新OTDR参数信息
     */
    public void setOtdrParam(int Index_dN,
                             int Sample_freaq,
                             int Smplpoint_No,
                             int Total_Loss_Th,
                             int Event_Loss_Th,
                             int Reflect_Th,
                             int End_Th,
                             int Eqip_Mode,
                             int Wave_Type,
                             int Pulses,
                             int Range_Start,
                             int Range_End) {
        // Setting 3 routes a timeout of this request to otdrParamListener, and to the other two
        // listeners as well if they are set.
        commandIndex = 3;
        ServiceEngine.getServiceEngine().sendDataToService(new SetOtdrRegSignal(Index_dN, Sample_freaq, Smplpoint_No, Total_Loss_Th, Event_Loss_Th, Reflect_Th, End_Th, Eqip_Mode, Wave_Type, Pulses, Range_Start, Range_End));
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUTHANDLER, 5000);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this object; posted callbacks run there too.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof SetOtdrOnOffReply) {
                if (otdrOperationListener != null) {
                    otdrOperationListener.otdrStart();
                }
            } else if (msg.obj instanceof GetOtdrResultRawDataReply) {
                // The raw data arrived, so every pending request timeout is dropped.
                timeoutHandler.removeMessages(TIMEOUTHANDLER);

                final GetOtdrResultRawDataReply reply = (GetOtdrResultRawDataReply) msg.obj;
                // Kept for saveData, which needs both replies.
                getOtdrResultRawDataReply = reply;
                /**
                 * 原始数据基于线程处理
                 */
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        ArrayList<Float> yValues = new ArrayList<>();
                        entries = new ArrayList<>();


                        float x;
                        float y;
                        OTDREntry entry = null;
                        for (int i = 0; i < reply.events.length; i++) {
                            try {
                                // x uses fixed getDSP arguments and is provisional; the
                                // calculation step overwrites it using the reply's own Index_N and
                                // Sample_freaq.
                                x = i * OTDRUtil.getDSP(299792485, 14685, 400);
                                // Masking with 0xFFFF keeps the low 16 bits, so a negative sample
                                // such as -1 is read as 65535 before OTDRUtil.getValue converts
                                // it.
                                y = OTDRUtil.getValue(reply.events[i] & 0xFFFF);
                                yValues.add(y);
                                entry = new OTDREntry(x, y);
                                entries.add(entry);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A new list, so getChartData never reads one that is being refilled.
                        yArray = yValues;

                        // Requested only after the points are built, so the calculation reply
                        // finds entries filled.
                        getCalulationResultsData();
                    }
                });
                thread.start();


            } else if (msg.obj instanceof GetOtdrCalulationResultDataReply) {
                // The calculation data arrived, so all pending timeouts are cancelled.
                timeoutHandler.removeMessages(TIMEOUTHANDLER);

                final GetOtdrCalulationResultDataReply reply = (GetOtdrCalulationResultDataReply) msg.obj;
                // Kept for saveData; the worker thread below also reads Index_N and Sample_freaq
                // through this field.
                getOtdrCalulationResultDataReply = reply;
                LogUtils.e(">>>>>>Otdr结果回调");

                data = reply.toString();
                // A Link_Type of -9999 is reported to both result listeners as error -100, and
                // nothing else is done with the reply.
                if (reply.Link_Type == -9999) {
                    if (otdrOperationListener != null) {
                        otdrOperationListener.error(-100, "不支持该功能");
                    }
                    if (otdrOnlyResultOperationListener != null) {
                        otdrOnlyResultOperationListener.error(-100, "不支持该功能");
                    }
                    return;
                }
                //调用的是测试结果
                if (commandIndex == 1) {
                    if (otdrOnlyResultOperationListener != null) {
                        
                        // Total loss is the last valid entry of Total_Loss rounded to 2 places, or
                        // 0 when Valid_Num is 0.
                        float total_loss = 0;
                        if (reply.Valid_Num > 0) {
                            total_loss = formatFloat1(reply.Total_Loss[reply.Valid_Num - 1]);
                        }

                        // A negative end distance falls back to the index of the last event of
                        // type 69 (the char code of 'E') times the sample spacing, e.g. index 2000
                        // gives 2000 * dsp; with no such event it is 0.
                        float endDistance_m = reply.endDistance * 1000;
                        if (endDistance_m < 0) {
                            System.out.println(">>>>>>" + reply.Valid_Num);
                            int endIndex = 0;
                            for (int i = 0; i < reply.Valid_Num; i++) {
                                if (reply.Event_type[i] == 69) {
                                    endIndex = reply.Event_Array[i];
                                    System.out.println(">>>>>>" + endIndex);
                                }
                            }
                            endDistance_m = endIndex * OTDRUtil.getDSP(299792485, 14685, 400);
                        }

                        otdrOnlyResultOperationListener.getOtdrCalulationResultData(reply.Link_Type, formatFloat1(endDistance_m), total_loss);
                    }
                } else {
                    /**
                     * 计算数据基于线程处理
                     */
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            chartIndex = 0;                   //用于得到最初不显示的点数位置
                            eventArray = new ArrayList<>();
                            // Spacing between samples comes from the reply's own parameters,
                            // unlike the fixed arguments used for the raw points.
                            float dsp = OTDRUtil.getDSP(299792485, (int) getOtdrCalulationResultDataReply.Index_N, (int) getOtdrCalulationResultDataReply.Sample_freaq);
                            OTDREvents otdrEvent = null;
                            ArrayList<OTDREvents> events = new ArrayList<>();
                            Float[] eventInfo;
                            for (int i = 0; i < reply.Valid_Num; i++) {
                                // 'S' is a start, 'F' a reflective or non-reflective event
                                // depending on Reflect_Type == 1, 'E' the end; any other type gets
                                // no label and is skipped below.
                                String eventsType = (reply.Event_type[i] == 'S') ? "开始" : (reply.Event_type[i] == 'F') ? ((reply.Reflect_Type[i] == 1) ? "反射事件" : "非反射事件") : (reply.Event_type[i] == 'E') ? "结束" : "";


                                if (reply.Event_type[i] == 'S' || reply.Event_type[i] == 'F' || reply.Event_type[i] == 'E') {
                                    float dependPoint = (reply.Event_Array[i] - chartIndex);
                                    // The first kept event is forced to be the start at distance 0
                                    // and becomes chartIndex; e.g. first at index 120, next at
                                    // 620, gives a distance of 500 * dsp.
                                    if (events.size() == 0) {
                                        //表示这是第一个
                                        dependPoint = 0;
                                        eventsType = "开始";
                                        chartIndex = reply.Event_Array[i];
                                    }
                                    float distance = dependPoint * dsp;
                                    eventInfo = new Float[2];
                                    // Index relative to chartIndex, with 0 as the y placeholder.
                                    eventInfo[0] = (float) (reply.Event_Array[i] - chartIndex);
                                    eventInfo[1] = 0f;
                                    eventArray.add(eventInfo);

                                    float dlyloss = reply.Event_Loss[i];
                                    float zgloss = reply.Total_Loss[i];

                                    if (reply.Event_type[i] == 'E') {
                                        // If several 'E' events appear, the last one wins.
                                        endPoint = reply.Event_Array[i] - chartIndex;
                                    }
                                    // Float.toString uses the E notation for magnitudes below 1e-3
                                    // or from 1e7 up, so such values, e.g. 1.0E-4, are shown as 0.
                                    if (String.valueOf(dlyloss).contains("E")) {
                                        dlyloss = 0;
                                    }
                                    if (String.valueOf(zgloss).contains("E")) {
                                        zgloss = 0;
                                    }

                                    // Total loss is shown only on the end row; every other row
                                    // shows "--".
                                    String t_slostStr = (reply.Event_type[i] == 69) ? formatFloat(zgloss) : "--";

                                    // Row numbers are 1-based, counting only kept events.
                                    otdrEvent = new OTDREvents(String.valueOf(events.size() + 1), eventsType, formatFloat(distance), formatFloat(dlyloss), formatFloat(reply.Event_Hight[i]), t_slostStr);
                                    events.add(otdrEvent);
                                }

                            }

                            final List<OTDREntry> tempList = new ArrayList<>();

                            // Drops points before chartIndex and renumbers x from 0, mutating the
                            // shared OTDREntry objects; e.g. chartIndex 120 gives entries[120] x 0
                            // and entries[121] x dsp.
                            for (int i = chartIndex; i < entries.size(); i++) {
                                float x = tempList.size() * dsp;
                                entries.get(i).setX(x);
                                tempList.add(entries.get(i));
                            }


                            final int finalChartIndex = chartIndex;

                            // Both callbacks run on handler's thread, the trace before the event
                            // table, and receive the eventArray field itself.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (otdrOperationListener != null) {
                                        otdrOperationListener.getOtdrResultRawData(tempList, endPoint);
                                    }
                                    if (otdrOperationListener != null) {
                                        otdrOperationListener.getOtdrCalulationResultData(events, eventArray, finalChartIndex, reply);
                                    }
                                }
                            });
                        }
                    });
                    thread.start();
                }
            } else if (msg.obj instanceof SetOtdrRegReply) {
                // A register reply cancels the pending timeout and reports success.
                timeoutHandler.removeMessages(TIMEOUTHANDLER);

                if (otdrParamListener != null) {
                    otdrParamListener.onSucces();
                }
            } else if (msg.obj instanceof CRCFailReply) {
                CRCFailReply reply = (CRCFailReply) msg.obj;
                // CRC failures are reported only for raw-data and calculation responses, only to
                // otdrOperationListener, and leave any pending timeout armed.
                if (reply.msgType == Command.getOtdrResultRawDataResponse) {
                    if (otdrOperationListener != null) {
                        otdrOperationListener.error(-2, "CRC校验错误");
                    }
                }

                if (reply.msgType == Command.getOtdrCalulationResultDataResponse) {
                    if (otdrOperationListener != null) {
                        otdrOperationListener.error(-2, "CRC校验错误");
                    }
                }
            } else if (msg.obj instanceof StartOtdrReply) {
                // A StartOtdrReply triggers otdrDataStart on otdrOperationListener.
                if (otdrOperationListener != null) {
                    otdrOperationListener.otdrDataStart();
                }
            }
        }
    };

    /**
     * Bound to the Looper of the constructing thread; returning true marks each message handled.
     */
    Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TIMEOUTHANDLER) {
                LogcatUtil.d("蓝牙请求超时");
                // Both result listeners hear every timeout, whichever request armed it.
                if (otdrOperationListener != null) {
                    otdrOperationListener.requestTimeOut();
                }
                if (otdrOnlyResultOperationListener != null) {
                    otdrOnlyResultOperationListener.requestTimeOut();
                }

                if (commandIndex == 3 && otdrParamListener != null) {
                    otdrParamListener.timeOut();
                }

            }
            return true;
        }
    });

    /**
     * 返回曲线Y轴数据及计算结果文本
     */

    public String getChartData() {
        // One y value per line, then a separator, the calculation text and a separator; before any
        // calculation reply data appends as "null", and no newline is added after it.
        StringBuffer buffer = new StringBuffer();

        for (float x :
                yArray) {
            buffer.append(x + "\n");
        }
        buffer.append("____________" + "\n");
        buffer.append(data);
        buffer.append("____________" + "\n");
        return buffer.toString();
    }

    @Override
    public void close() {
        // Only otdrOperationListener is cleared. Pending request timeouts, and pending messages and
        // posted callbacks on handler, are dropped before it is unregistered.
        super.close();
        otdrOperationListener = null;
        timeoutHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void setOtdrParamListener(OtdrParamListener otdrParamListener) {
        this.otdrParamListener = otdrParamListener;
    }

    public void setOtdrOperationListener(OtdrOperationListener otdrOperationListener) {
        this.otdrOperationListener = otdrOperationListener;
    }

    public void setOtdrOnlyResultOperationListener(OtdrOnlyResultOperationListener otdrOnlyResultOperationListener) {
        this.otdrOnlyResultOperationListener = otdrOnlyResultOperationListener;
    }

    /**
     * Shared message id for every request timeout.
     */
    private static final int TIMEOUTHANDLER = -99;

    public String formatFloat(float value) {
        try {

            // new BigDecimal(float) keeps the exact binary value, so 1.005f (stored just under
            // 1.005) rounds HALF_UP to 1.0; String.valueOf then drops trailing zeros, giving "2.5"
            // rather than "2.50".
            BigDecimal decimal = new BigDecimal(value);

            return String.valueOf(decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        } catch (Exception e) {
            // NaN or infinity makes BigDecimal throw, which yields "0".
            return "0";
        }
    }

    public float formatFloat1(float value) {

        // Same 2-place HALF_UP rounding as formatFloat, but NaN or infinity throws
        // NumberFormatException to the caller.
        BigDecimal decimal = new BigDecimal(value);

        return (float) decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
