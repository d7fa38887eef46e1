/*
 * Decides whether ads may show by comparing the current time with a fixed start day.
 */
package com.dordevex.onedirectionwallpaper.other;

import java.util.Calendar;

public class AppConst {

    // Ads show from this day on: year, month (0 is January), day of month.
    private static final int AD_START_YEAR = 2021;
    private static final int AD_START_MONTH = Calendar.JANUARY;
    private static final int AD_START_DAY = 1;

    /**
     * True once today is on or after the ad start date.
     */
    public static boolean isCheckDate() {
        Calendar start = Calendar.getInstance();
        // clear() resets the time-of-day fields, which set() leaves untouched, so the start is
        // midnight and the whole start day counts.
        start.clear();
        start.set(AD_START_YEAR, AD_START_MONTH, AD_START_DAY);
        // The result is true at the start instant itself, because the check is "not before".
        return !Calendar.getInstance().before(start);
    }
}
