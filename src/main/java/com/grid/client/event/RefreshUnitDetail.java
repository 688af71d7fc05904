package com.grid.client.event;

/**
 * 单位检查信息发生变化，用于刷新单位巡查详情页面
 */

public class RefreshUnitDetail {

}
