/*
 * A plain holder for one event's type, status code and text; only the code can be read back
 * through a getter.
 */
package com.dalnetor.yzx.model;

/**
 * 发给宿主应用的事件：类型、状态码和描述
 */
public class EventData {
    private EventType type;
    private int code;
    private String message;

    public void setType(EventType type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
