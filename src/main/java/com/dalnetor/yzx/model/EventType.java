package com.dalnetor.yzx.model;

/**
 * 操作事件的类型
 */
public enum EventType {
    /**
     * 登录操作的结果
     */
    LOGIN_RESULT,
    /**
     * 开门操作的结果
     */
    OPEN_DOOR_RESULT,
    /**
     * 通话状态
     */
    DIAL_STATE,

}
