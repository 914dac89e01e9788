/*
 * Checks how DateFactory formats dates. Request dates come out as month/day/year with a full
 * 12-hour midnight time. Service timestamps show as a day with a short month, or as hour:minute
 * with AM/PM. Empty or differently shaped input gives empty text.
 */
package com.ems.simregister;

import static org.junit.Assert.assertEquals;

import com.ems.simregister.utills.DateFactory;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateFactoryTest {
    private final DateFactory dates = DateFactory.getInstance();

    @Test
    public void requestDatesNameMidnightAsTheServiceReadsThem() {
        assertEquals("12/16/2026 12:00:00 AM", dates.getWebDate3rd("12/16/2026 12 AM", null));
        // A calendar in the Tokyo time zone still yields the same midnight text for the given
        // date.
        assertEquals("01/02/2027 12:00:00 AM",
                dates.getWebDate2nd(Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo")), "01/02/2027 12 AM", null));
    }

    @Test
    public void serviceDatesShowAsDayMonthAndTime() {
        // The default locale is set to US first, so the month abbreviation and the AM/PM marker
        // match the English expectations.
        Locale.setDefault(Locale.US);
        assertEquals("05 Jan", dates.getConvertedDate5("2027-01-05T14:30:00", null));
        assertEquals("02:30 PM", dates.getConvertedDate6("2027-01-05T14:30:00.123", null));
        assertEquals("", dates.getConvertedDate5("", null));
        // A slash-separated date does not match the timestamp shape, so empty text comes back
        // rather than an exception.
        assertEquals("", dates.getConvertedDate6("05/01/2027", null));
    }
}
