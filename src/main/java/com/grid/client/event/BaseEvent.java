/*
 * Generic event that pairs a tag naming the event type with an arbitrary data payload.
 */
package com.grid.client.event;

public final class BaseEvent {
    /**
     * 发送事件的类型
     */
    public String tag;
    /**
     * 发送事件携带的数据
     */
    public Object data;

    /**
     * The arguments come in the order data first, then tag.
     */
    public BaseEvent(Object data , String tag) {
        this.data = data;
        this.tag = tag;
    }

    public BaseEvent() { super();}
}
