/*
 * Tells whether a date is today by comparing the year and day of year of two Calendar instances.
 */
package com.soldalin.beauty.mobile.util;

import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
    private DateUtil() {
    }

    /** Whether date falls on today's calendar day in the device's time zone. */
    public static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // Both fields are needed, because the same day of year in another year is not today.
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
