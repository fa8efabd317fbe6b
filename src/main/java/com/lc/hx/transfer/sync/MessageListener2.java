package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxMessage;

import java.util.List;

/**
 * 消息监听器
 */
public interface MessageListener2 {

    /***处理发文件进度*/
    void onMessageProgress(HxMessage hxMessage, int progress);

    /***文件状态更改*/
    void onMessageUpdated(HxMessage hxMessage, String msg);

    /***消息发送结果*/
    void onMessageResult(HxMessage hxMessage, boolean result);

    /***消息接收结果*/
    void onMessagesLoaded(List<HxMessage> list);
}
