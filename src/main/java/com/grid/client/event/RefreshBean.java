package com.grid.client.event;

//用于重新加载待处理消息
public class RefreshBean {
}
