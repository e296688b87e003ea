/*
 * Static helpers shared across the app: date arithmetic on a month index counted as year times 12
 * plus zero-based month, conversions between labels, strings and dates, screen-unit conversions,
 * dialog and toast helpers, a live connectivity probe and launcher-badge updates. The
 * getServerMonthNumber overloads read calendar fields as if the device were in the São Paulo zone
 * by shifting the instant. getDatebyServerMonthNumber, getMonthString, getCalendarMonth and
 * getCalendarYear turn an index back into a date, a name or its parts. No state is kept between
 * calls, and the public constants are plain string names.
 */
package br.com.telrarel.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.telrarel.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLProtocolException;

public class Commons {


    public static final String PREF_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String ACTION_RELOAD = "ACTION_RELOAD";
    public static final String ACTION_LOCK_EDIT = "ACTION_LOCK_EDIT";
    public static final String ACTION_UNLOCK_EDIT = "ACTION_UNLOCK_EDIT";


    /**
     * Matches against Android's built-in email pattern; a null argument throws rather than
     * returning false.
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * Sets the flag on the view and then, depth first, on every descendant, so disabling a layout
     * also disables the controls nested inside it.
     */
    public static void enableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Schedules a check on the calling thread's looper after time milliseconds. If the dialog is
     * still showing then, it is treated as timed out: it is dismissed and a toast shows the
     * message, or a default Portuguese connection-failure text when the message is null. A dialog
     * closed before then produces no toast. Errors while scheduling, such as calling from a thread
     * without a looper, are silently ignored.
     */
    public static void timerDelayRemoveDialog(final Context context, long time, final Dialog dialog, final String message) {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        Toast.makeText(context, (message == null) ? "Não conseguimos conectar ao servidor, tente novamente." : message, Toast.LENGTH_LONG).show();
                    }
                }
            }, time);
        }catch (Exception e){

        }
    }
    
    public static Date getLastDateOfCurrentMonth() {
        Calendar cal  = Calendar.getInstance();
        return getLastDateOfMonth(cal.getTime());
    }

    /**
     * Keeps the year and month of date and moves to the last day and final millisecond, so any day
     * in February 2024 yields 29 Feb 2024 23:59:59.999 in the device zone. The day maximum comes
     * from cal, so month length and leap years count.
     */
    public static Date getLastDateOfMonth(Date date) {
        Calendar cal  = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.SECOND, Calendar.getInstance().getActualMaximum(Calendar.SECOND));
        cal.set(Calendar.MINUTE, Calendar.getInstance().getActualMaximum(Calendar.MINUTE));
        cal.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMaximum(Calendar.MILLISECOND));
        return cal.getTime();
    }

    public static Date getFirstDateOfCurrentMonth() {
        Calendar cal  = Calendar.getInstance();
        return getFirstDateOfMonth(cal.getTime());
    }

    /**
     * Keeps the year and month and moves to day one at 00:00:00.000 in the device zone.
     */
    public static Date getFirstDateOfMonth(Date date) {
        Calendar cal  = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.SECOND, Calendar.getInstance().getActualMinimum(Calendar.SECOND));
        cal.set(Calendar.MINUTE, Calendar.getInstance().getActualMinimum(Calendar.MINUTE));
        cal.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMinimum(Calendar.MILLISECOND));
        return cal.getTime();
    }

    /**
     * Gives midnight at the start of the previous day. A lenient Calendar turns day 0 into the
     * last day of the previous month, so on 1 March this returns the last day of February.
     */
    private static Date getYesterday(){

        Calendar cal  = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
        cal.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.SECOND, Calendar.getInstance().getActualMinimum(Calendar.SECOND));
        cal.set(Calendar.MINUTE, Calendar.getInstance().getActualMinimum(Calendar.MINUTE));
        cal.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMinimum(Calendar.MILLISECOND));
        return cal.getTime();

    }


    /**
     * Inverse of getTransactionDateString: the localized today and yesterday labels map to
     * midnight of that day, and any other text is parsed as dd/MM/yy. Returns null when parsing
     * fails, and a null dateString throws. The yy pattern takes a four-digit year such as
     * 05/03/2024 literally, so labels from getTransactionDateString round-trip.
     */
    public static Date getDateStringToDate(String dateString, Context context){

        DateFormat formatter = new SimpleDateFormat("dd/MM/yy");
        Calendar cal = Calendar.getInstance();
        Date date = null;

        if (dateString.equals(context.getResources().getString(R.string.today))) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            date = cal.getTime();
        }else if (dateString.equals(context.getResources().getString(R.string.yesterday))) {
            // Uses add rather than set, so day one rolls back into the previous month and year.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            date = cal.getTime();
        }else {
            try {
                date = formatter.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return date;
    }

    /**
     * Labels a date with the localized today or yesterday text, or otherwise formats it as
     * dd/MM/yyyy, for example 05/03/2024. Yesterday is checked against getYesterday().
     */
    public static String getTransactionDateString(Date date, Context context)  {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());

        String dateLabel = "";

        if (DateUtils.isToday(date)) {
            dateLabel = context.getResources().getString(R.string.today);
        } else if (DateUtils.isSameDay(date, getYesterday()) ){
            dateLabel = context.getResources().getString(R.string.yesterday);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            dateLabel = String.format( "%d", cal.get(Calendar.DAY_OF_MONTH));
            String dayOfWeek = getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK), context);
            dateLabel = sdf.format(date);
        }
        return dateLabel;
    }


    /**
     * Returns the month names rotated so that the entry at the server month's zero-based position
     * holds months[brokerMonth]. For server month 24290 (position 2) with brokerMonth 5, the start
     * index is 3, so result[2] is months[5]. With brokerMonth 1, position 2 is greater than 1, so
     * the start is 11 and result[2] is months[1]. The offset math assumes 12 entries.
     */
    public static String[] getServerMonthsArray(int serverMonth, int brokerMonth, Context context) {

        String[] months = context.getResources().getStringArray(R.array.meses_ano);
        String[] tempArray = new String[months.length];
        int index;

        if (getMonthPosition(serverMonth) > brokerMonth) index = brokerMonth + 12 - getMonthPosition(serverMonth);
        else index = brokerMonth - getMonthPosition(serverMonth);

        for (int i = 0; i < months.length; i++) {

            tempArray[i] = months[index];
            index++;
            // Wraps the read position so the rotation covers the whole array.
            if (index == months.length) index = 0;
        }

        return tempArray;
    }

    /**
     * Reduces a month index to its zero-based month of year: 24290 becomes 24290 - 2024*12 = 2.
     * Values below 11 come back unchanged, and negative input is not reduced.
     */
    public static int getMonthPosition(int position) {

        if (position >= 11) {
            int temp = Math.round(position / 12);
            position = position - (temp * 12);
        }

        return position;
    }

    /**
     * Shows a single-button dialog with the message, and the callback, when given, receives the
     * button events. Any exception while building or showing the dialog is printed and swallowed.
     */
    public static void showBasicNoTitle(final Context context, final String message,  MaterialDialog.ButtonCallback callback){
        try{
            if (callback != null){
                new MaterialDialog.Builder(context)
                        .content(message)
                        .positiveText(R.string.ok_label)
                        .positiveColorRes(R.color.app_texto_azul)
                        .callback(callback)
                        .show();
            }else {
                new MaterialDialog.Builder(context)
                        .content(message)
                        .positiveText(R.string.ok_label)
                        .positiveColorRes(R.color.app_texto_azul)
                        .show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Returns the device's Settings.Secure.ANDROID_ID, read through the application context.
     */
    public static String getDeviceToken(Context context){
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getAppToken(){
        return "3.4.1.0";
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so 1 is subtracted to index dias_semana,
     * which must therefore start with Sunday. Values outside 1..7 throw.
     */
    public static String getDayOfWeek(int dayOfWeek, Context activity){

        String[] months = activity.getResources().getStringArray(R.array.dias_semana);

        return months[dayOfWeek - 1];

    }

    /**
     * Builds the month index used throughout this class: year times 12 plus zero-based month, so
     * March 2024 (month 2) is 24290. Consecutive months differ by one, even across years.
     */
    public static int getServerMonthNumber(int month, int year){
        return (year * 12) + month;
    }

    /**
     * Converts date to a month index as if read in São Paulo, so a date near a month boundary can
     * land in a different month than on the device clock. On a UTC device, 1 March 01:00 is
     * shifted back three hours and counts as February.
     */
    public static int getServerMonthNumber(Date date){
        Calendar calendar;
        int month;
        int year;
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Outside São Paulo, the instant is shifted by the signed raw-offset difference between
        // São Paulo and the device zone (DST ignored), and fields are then read in the device zone.
        if(!calendar.getTimeZone().getID().equals(TimeZoneEnum.AMERICA_SAO_PAULO.getTimeZone().getID())) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + (TimeZoneEnum.AMERICA_SAO_PAULO.getTimeZone().getRawOffset()-calendar.getTimeZone().getRawOffset()));
        }

        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);


        return (year * 12) + month;
    }

    /**
     * Works like the Date overload but shifts the caller's calendar in place, so after the call
     * the calendar holds the adjusted instant.
     */
    public static int getServerMonthNumber(Calendar calendar){
        int month;
        int year;
        if(!calendar.getTimeZone().getID().equals(TimeZoneEnum.AMERICA_SAO_PAULO.getTimeZone().getID())) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + (TimeZoneEnum.AMERICA_SAO_PAULO.getTimeZone().getRawOffset()-calendar.getTimeZone().getRawOffset()));
        }

        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);


        return (year * 12) + month;
    }

    /**
     * Gives the month index of the current moment, shifted the same way as the Date overload.
     */
    public static int getServerMonthNumber(){
        Calendar calendar = Calendar.getInstance();
        if(!calendar.getTimeZone().getID().equals(TimeZoneEnum.AMERICA_SAO_PAULO.getTimeZone().getID())) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + (TimeZoneEnum.AMERICA_SAO_PAULO.getTimeZone().getRawOffset()-calendar.getTimeZone().getRawOffset()));
        }
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        return (year * 12) + month;
    }

    /**
     * Turns a month index back into a date: 24290 gives month 2 and year 2024. The current time is
     * shifted by the absolute raw-offset difference. The day is then set to 1 before the month and
     * year, so the time of day is kept and a current day such as 31 cannot roll the chosen month
     * over.
     */
    public static Date getDatebyServerMonthNumber(int serverMonthNumer){
        int month = serverMonthNumer % 12;
        int year = serverMonthNumer / 12;
        Calendar calendar = Calendar.getInstance();

        if(!calendar.getTimeZone().getID().equals(TimeZoneEnum.AMERICA_SAO_PAULO.getTimeZone().getID())) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + Math.abs(TimeZoneEnum.AMERICA_SAO_PAULO.getTimeZone().getRawOffset()-calendar.getTimeZone().getRawOffset()));
        }


        calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        return calendar.getTime();
    }

    /**
     * Parses dd/MM/yyyy; null, empty or unparsable input returns null.
     */
    public static Date getDateFromString(String strToParse) {
        Date aDate = null;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        try {
            if (!TextUtils.isEmpty(strToParse)) {
                aDate = format.parse(strToParse);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aDate;
    }

    /**
     * Wraps epoch milliseconds in a Date; a null Long throws on unboxing.
     */
    public static Date getDateFromLong(Long unixTime)
    {
        return new Date(unixTime);
    }

    public static Boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    /**
     * First requires an active, connected network, then makes a real HTTP request to the service
     * base URL and returns true only for a 200 response. The connect step alone can block for up
     * to 60 s, so callers must run this off the main thread. An SSL protocol error counts as
     * connected, while a malformed URL or any other I/O error returns false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            try{
                final URL url = new URL(br.com.telrarel.service.RetrofitGsonSpiceServiceTelraRelImpl.BASE_URL);
                // Wraps the connection with the New Relic agent's instrumentation before it is
                // used.
                final HttpURLConnection urlc = (HttpURLConnection) HttpInstrumentation.openConnection((url.openConnection()));
                try {
                    urlc.setRequestProperty("User-Agent", "test");
                    urlc.setRequestProperty("Connection", "close");
                    urlc.setConnectTimeout(60 * 1000);
                    urlc.connect();
                    return (urlc.getResponseCode() == 200);
                } finally {
                    // Runs after the response code is read, whether the request succeeded or
                    // failed.
                    urlc.disconnect();
                }
            }catch(SSLProtocolException e){
                return true;
            }catch (MalformedURLException  e1) {
                Log.i("warning", "Error checking internet connection", e1);
                e1.printStackTrace();
                return false;
            } catch (IOException e2) {
                Log.i("warning", "Error checking internet connection", e2);
                e2.printStackTrace();
                return false;
            }

        }else{
            return false;
        }

    }


    /**
     * Returns the full pt-BR month name for a month index with its first letter upper-cased, so
     * 24290 gives Março.
     */
    public static String getMonthString(int serverMonth) {
        Date date = getDatebyServerMonthNumber(serverMonth);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM", new Locale("pt", "BR"));
        String month = simpleDateFormat.format(date);
        return month.substring(0, 1).toUpperCase() + month.substring(1);
    }




    /**
     * Resolves selectableItemBackground from the context's theme. The TypedArray is recycled after
     * the drawable is read, because it is handed back for reuse and must not be touched
     * afterwards.
     */
    public static Drawable getSelectedItemDrawable(Context context) {
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable selectedItemDrawable = ta.getDrawable(0);
        ta.recycle();
        return selectedItemDrawable;
    }

    /**
     * Multiplies by scaledDensity, which includes the user's font-size setting, so 14sp at a
     * scaled density of 2.0 is 28px.
     */
    public static float spToPixels(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }

    /**
     * Rounds dp times density, so 16dp at density 2.625 gives 42px.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Rounds px divided by density, the inverse of dpToPx, so 42px at density 2.625 gives 16dp.
     */
    public static int pxToDp(int px, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) px / density);
    }

    /**
     * Gives the zero-based month of a month index (24290 gives 2); it pairs with getCalendarYear.
     */
    public static int getCalendarMonth(int serverMonth) {
        return serverMonth % 12;
    }

    /**
     * Gives the year of a month index (24290 gives 2024).
     */
    public static int getCalendarYear(int serverMonth) {
        return serverMonth / 12;
    }


    /**
     * Subtracts the device zone's raw offset, ignoring daylight saving, so on a device at UTC-3
     * the timestamp moves three hours later.
     */
    public static Date getDateFromServerTimestamp(long timestamp) {
        TimeZone timeZone = Calendar.getInstance().getTimeZone();

        return new Date(timestamp - timeZone.getRawOffset());
    }


    /**
     * Sets the badge count to 1 rather than adding to a running total.
     */
    public static void updateBadge(Context context) {
        try {
            // Only updates badge if the client supports it
            Badges.setBadge(context, 1);
        } catch (BadgesNotSupportedException badgesNotSupportedException) {
            badgesNotSupportedException.printStackTrace();
        }
    }

    public static void removeBadge(Context context) {
        try {
            // Only removes badge if the client supports it
            Badges.removeBadge(context);
        } catch (BadgesNotSupportedException badgesNotSupportedException) {
            badgesNotSupportedException.printStackTrace();
        }
    }


}
