/*
 * Formats the time between now and an end timestamp as days, hours, minutes and seconds, prefixed
 * by a word that shows whether the end is ahead or already past. It also builds last week's
 * Monday-to-Sunday date range. The two countdown methods share the same arithmetic. They differ
 * only in whether the future prefix is fixed or passed in.
 */
package com.grid.client.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateRangeUtil {
    /**
     * @param endTime 活动结束时间
     * @throws Exception
     */
    public static String getLeftTime(String overdue, String endTime) throws Exception {
        // endTime must match yyyy-MM-dd HH:mm:ss in the default time zone; otherwise parse throws
        // ParseException, which reaches the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        long end = sdf.parse(endTime).getTime();
        // The absolute difference lets a past deadline show elapsed time with the same breakdown;
        // for example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
        long re = Math.abs(end - now);
        int day = (int) (re / 86400000L);
        int hour = (int) (re % 86400000L / 3600000L);
        int minute = (int) (re % 3600000L / 60000L);
        int second = (int) (re % 60000L / 1000L);
        StringBuffer sb = new StringBuffer();
        if (now < end) {
            sb.append("剩余");
        } else {
            sb.append(overdue);
        }
        // Zero units are skipped, so 2 days, 0 hours and 5 minutes reads 2天5分; a difference under
        // one second returns only the prefix.
        if (day != 0) {
            sb.append(day + "天");
        }
        if (hour != 0) {
            sb.append(hour + "小时");
        }
        if (minute != 0) {
            sb.append(minute + "分");
        }
        if (second != 0) {
            sb.append(second + "秒");
        }
        return sb.toString();
    }
    /**
     * Works like getLeftTime, but the prefix for a future end is the caller's left string instead
     * of a fixed word.
     */
    public static String getLeftTime2(String left, String overdue, String endTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        long end = sdf.parse(endTime).getTime();
        long re = Math.abs(end - now);
        int day = (int) (re / 86400000L);
        int hour = (int) (re % 86400000L / 3600000L);
        int minute = (int) (re % 3600000L / 60000L);
        int second = (int) (re % 60000L / 1000L);
        StringBuffer sb = new StringBuffer();
        if (now < end) {
            sb.append(left);
        } else {
            sb.append(overdue);
        }
        if (day != 0) {
            sb.append(day + "天");
        }
        if (hour != 0) {
            sb.append(hour + "小时");
        }
        if (minute != 0) {
            sb.append(minute + "分");
        }
        if (second != 0) {
            sb.append(second + "秒");
        }
        return sb.toString();
    }

    /**
     * 获取上周时间区间的方法
     */
    public static String getLastTimeInterval() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; Sunday is counted as day 7, the last of
        // its week, so on any day the range is last week's Monday to Sunday.
        int dayOfWeek = calendar1.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) dayOfWeek = 7;
        // offset1 reaches this week's Monday and offset2 its Sunday, and subtracting 7 moves both
        // back a week; on a Wednesday, dayOfWeek is 3, so the dates are 9 and 3 days earlier.
        int offset1 = 1 - dayOfWeek;
        int offset2 = 7 - dayOfWeek;
        calendar1.add(Calendar.DATE, offset1 - 7);
        calendar2.add(Calendar.DATE, offset2 - 7);
        // last_week_begin_date
        String last_week_begin_date = sdf.format(calendar1.getTime());
        // last_week_end_date
        String last_week_end_date = sdf.format(calendar2.getTime());
        // Returns the two yyyy-MM-dd dates joined by a comma, with the start date first.
        return last_week_begin_date + "," + last_week_end_date;
    }
}
