/*
 * Turns a date into the number of whole calendar months it lies before the current month, as used
 * to index a month fragment.
 */
package br.com.telrarel.util;

import java.util.Calendar;

public class TransactionUtils {
    public static int getFragmentIndex(Calendar minorDate){
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        int index = -1;
        try {
            int minorDateMonth = minorDate.get(Calendar.MONTH);
            int minorDateYear = minorDate.get(Calendar.YEAR);
            int difyear = currentYear - minorDateYear;
            int difMonths = currentMonth - minorDateMonth;
            // For example, if the current month index is 2 and minorDate is month index 10 of the
            // previous year, the result is 1*12 + (2-10) = 4. A date in a later month gives a
            // negative index.
            index = (difyear*12) + difMonths;
        }
        catch (Exception e){}

        return index;
    }
}
