package com.grid.client.event;

/**
 * 刷新消防站列表的事件
 */
public class RefreshFirehouseList {
}
