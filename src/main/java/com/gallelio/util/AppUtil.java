package com.gallelio.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reader helpers shared by the tables, adapters and screens.
 */
public class AppUtil {

    /** The stored date form, in UTC, as Migration1To2 writes it: 2024-01-31T09:00:00Z. */
    private static final String ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public static DateFormat getISODateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(ISO_DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String getISODateTimeNow() {
        return getISODateFormat().format(new Date());
    }
}
