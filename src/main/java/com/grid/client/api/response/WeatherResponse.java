package com.grid.client.api.response;

/**
 * 百度地点检索接口的返回（没有调用方读取其内容）。
 */
public class WeatherResponse {
}
