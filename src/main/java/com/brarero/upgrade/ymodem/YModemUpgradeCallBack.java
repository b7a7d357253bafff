package com.brarero.upgrade.ymodem;

/**
 * Events of one YModem transfer. All of them are called on the thread that runs
 * {@link YModem#send(java.io.File)}.
 */
public interface YModemUpgradeCallBack {

    /**
     * 开始等待接收端（bootloader）
     */
    void startConnect();

    /**
     * 文件信息已被接收，开始发送数据
     */
    void startSend();

    /**
     * 发送进度，百分比 0..100
     */
    void sendProgress(int progress);

    /**
     * 发送完成
     */
    void sendFinish();

    /**
     * 发送失败
     */
    void onFail(String msg);
}
