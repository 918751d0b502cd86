/*
 * Turns elapsed seconds into a relative label by integer division in the first band that fits;
 * 7200 seconds gives 2小时前, and negative input gives 刚刚.
 */
package com.ralreza.prototype.util;

public class TimeFormatter {
    /**
     * The relative time for the given elapsed seconds: under a minute "刚刚", then minutes, hours
     * and days ago.
     */
    public static String format(long seconds) {
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        }
        return seconds / 86400 + "天前";
    }
}
