/*
 * Holds region-fixed settings. getBaseUrl picks the API root from REGION unless the grid.base.url
 * system property is set, and the other getters return fixed values.
 */
package com.grid.client.common;

import android.graphics.Color;

/**
 *
 * 将不常变动的全局属性放置在此类中
 */
public class GlobalConfig {
    //当前地区
    public static final String REGION = "AH";


    public static String getBaseUrl() {
        // The system property always takes precedence; without it, REGION "AH" yields the AH URL,
        // "BZ" the BZ URL, and any other region the IP-based URL.
        if (System.getProperty("grid.base.url") != null) {
            return System.getProperty("grid.base.url");
        }
        if ("AH".equals(REGION)) {
            return "http://api-ah.example/api/v1/";
        } else if ("BZ".equals(REGION)) {
            return "http://api-bz.example/flink_bz/";
        } else {
            return "http://203.0.113.10:18360/api/";
        }
    }

    public static String getBuglyKey() {

        return "YOUR_BUGLY_APP_ID";
    }
    //地图背景颜色
    public static int getMapBackgroundColor(){
        // Every branch returns Color.BLACK, so the result does not depend on REGION.
        if ("AH".equals(REGION)) {
            return Color.BLACK;
        } else if ("BZ".equals(REGION)) {
            return  Color.BLACK;
        }else if ("HN".equals(REGION)){
            return Color.BLACK;
        }
        return  Color.BLACK;
    }

    public static final String PIC_BASE_URL = "http://cdn.example/";

    /**
     * The channel is the region code itself, "AH" with the current REGION.
     */
    public static String getChannel() {
        return REGION;
    }


}
