package com.brarero.xgs.command.signal;

/**
 * 回复接口
 */
public interface IReply {

    /**
     * @param str 数据字符串
     */
    void initData(String str);

    /**
     * @return 异常
     */
    String errMsg();

}
