package com.ems.simregister.utills;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date conversions between the app's screens and the institute's service.
 */
public class DateFactory {
    /** How the service writes its dates. */
    private static final String SERVICE_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    /** How the screens build a request date: "MM/dd/yyyy" plus the hour, such as " 12 AM". */
    private static final String SCREEN_DATE = "MM/dd/yyyy hh a";
    /** How the service reads a request date. */
    private static final String WEB_DATE = "MM/dd/yyyy hh:mm:ss a";

    private static DateFactory mInstance;

    public static DateFactory getInstance() {
        if (mInstance == null) {
            mInstance = new DateFactory();
        }
        return mInstance;
    }

    /**
     * The request date as the service reads it, in the time zone of the given calendar.
     */
    public String getWebDate2nd(Calendar calendar, String date, Context context) {
        return convert(date, SCREEN_DATE, WEB_DATE, Locale.US, calendar);
    }

    /**
     * The request date as the service reads it, in the device's time zone.
     */
    public String getWebDate3rd(String date, Context context) {
        return convert(date, SCREEN_DATE, WEB_DATE, Locale.US, Calendar.getInstance());
    }

    /**
     * A service date for display as day and month, one space between them, such as "05 Jan".
     */
    public String getConvertedDate5(String date, Context context) {
        return convert(date, SERVICE_DATE, "dd MMM", Locale.getDefault(), Calendar.getInstance());
    }

    /**
     * The time of a service date, such as "09:30 AM".
     */
    public String getConvertedDate6(String date, Context context) {
        return convert(date, SERVICE_DATE, "hh:mm a", Locale.getDefault(), Calendar.getInstance());
    }

    /**
     * A date that does not match the pattern gives an empty text.
     */
    private String convert(String date, String from, String to, Locale locale, Calendar calendar) {
        SimpleDateFormat parser = new SimpleDateFormat(from, locale);
        SimpleDateFormat formatter = new SimpleDateFormat(to, locale);
        parser.setTimeZone(calendar.getTimeZone());
        formatter.setTimeZone(calendar.getTimeZone());
        try {
            return formatter.format(parser.parse(date));
        } catch (ParseException e) {
            return "";
        }
    }
}
