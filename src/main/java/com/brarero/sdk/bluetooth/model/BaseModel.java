package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.service.command.reply.BaseReply;

/**
 * A polling mode run by ModelManager: start() begins sending requests, readData() receives every
 * parsed reply from the Bluetooth engine, and close() stops the mode.
 */
public interface BaseModel {

    /**
     * 开始执行信号采集任务
     */
    void start();

    /**
     * 接收数据
     */
    void readData(BaseReply baseReply);

    /**
     * 退出模式
     */
    void close();
}
