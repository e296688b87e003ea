/*
 * isToday compares the given date with the current moment; isSameDay places both dates in the
 * default-zone Calendar and compares era, year and day of year.
 */
package br.com.telrarel.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day comparisons in the device time zone.
 */
public class DateUtils {

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Day of year alone is not enough, because the first day of any two different years both
        // give day 1, so the year and era must match too.
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
