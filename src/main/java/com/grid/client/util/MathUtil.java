/*
 * Formats sub/num as a percent, with two decimals only when the result isn't whole.
 */
package com.grid.client.util;

public class MathUtil {

    public static String calPercent(int sub,int num){
      return sub*100%num==0? String.format("%.0f",(float) sub*100/num):String.format("%.2f",(float) sub*100/num);
    }
}
