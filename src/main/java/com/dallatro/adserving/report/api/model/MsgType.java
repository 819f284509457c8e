package com.dallatro.adserving.report.api.model;

/**
 * Report message types. The ordinal goes on the wire, so reordering changes them.
 */
public enum MsgType {
    // 设备激活
    DeviceActivateMsgType,
    // 账号注册、登录
    AccountActivateMsgType,
    // 账号充值
    AccountInfullMsgType,
    // 自定义事件
    CustomEventMsgType,
    // 有效用户
    EffectiveUserMsgType
}
