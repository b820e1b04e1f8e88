/*
 * Converts between epoch milliseconds and ISO 8601 text, and counts days between two dates.
 * parseISO8601 reads fixed-width digit fields with parseDigits, skips optional '-' and ':'
 * separators through matchesCharAt, and uses findNonDigit to measure a fraction of a second. Any
 * exception raised along the way is rethrown as a ParseException, which ISO8601toMs turns into 0,
 * as it does for null. Formatting uses SimpleDateFormat in the device's default time zone.
 */
package com.talmelin.core.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Date helpers, mainly ISO8601 parsing.
 **/
public class DateUtils {

    private static final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

    public static long daysBetween(Date a, Date b) {
        long amillis = a.getTime();
        long bmillis = b.getTime();
        // Each epoch time is divided by 86,400,000 ms and truncated before subtracting, so the
        // result counts day boundaries in UTC rather than elapsed 24-hour spans: 23:00 on one day
        // and 01:00 the next give 1.
        return (amillis / (1000*60*60*24)) - (bmillis / (1000*60*60*24));
    }

    public static long ISO8601toMs(String iso) {
        // Null and unparseable input both yield 0, the same value as the epoch instant.
        if (iso == null) return 0;
        try {
            return DateUtils.parseISO8601(iso, new ParsePosition(0)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static boolean matchesCharAt(String iso, int index, char match)
    {
        // False past the end of the string, so an optional separator may be absent at the end.
        return ((index < iso.length()) && (iso.charAt(index) == match));
    }


    private static int parseDigits(String digits, int start, int end)
            throws NumberFormatException
    {
        // An empty range, start equal to end, passes this check and yields 0.
        if (start < 0 || end > digits.length() || start > end)
        {
            throw new NumberFormatException(digits);
        }
        int idx = start;
        int result = 0;
        int digit;

        if (idx < end)
        {
            digit = Character.digit(digits.charAt(idx++), 10);
            if (digit < 0)
            {
                throw new NumberFormatException("Invalid number: " +
                        digits.substring(start, end));
            }
            // The value is built as a negative number and negated at the end; e.g. "2024" steps
            // through -2, -20, -202, -2024 and returns 2024.
            result = -digit;
        }

        while (idx < end)
        {
            digit = Character.digit(digits.charAt(idx++), 10);
            if (digit < 0)
            {
                throw new NumberFormatException("Invalid number: " +
                        digits.substring(start, end));
            }
            result *= 10;
            result -= digit;
        }

        return -result;
    }


    private static int findNonDigit(String str, int offset)
    {
        for (int ii = offset; ii < str.length(); ++ii)
        {
            final char ch = str.charAt(ii);
            // Only ASCII '0' to '9' count here, while parseDigits accepts any character
            // Character.digit maps to a decimal digit.
            if (ch < '0' || ch > '9')
            {
                return ii;
            }
        }
        // No non-digit found: the end of the string is the boundary.
        return str.length();
    }

    // The position is only updated on success; on failure the error offset is the start index.
    public static Date parseISO8601(String iso, ParsePosition pos) throws ParseException {
        try {
            int index = pos.getIndex();
            int year = parseDigits(iso, index, index + 4);
            index += 4;
            if (matchesCharAt(iso, index, '-')) {
                index += 1;
            }

            int month = parseDigits(iso, index, index + 2);
            index += 2;
            if (matchesCharAt(iso, index, '-')) {
                index += 1;
            }

            int day = parseDigits(iso, index, index + 2);
            index += 2;

            // Without 'T' and at the end of the input, the result is local midnight in the default
            // time zone; without 'T' but with more text, the time stays 00:00:00 and a zone
            // indicator is still required, e.g. "2024-01-15Z".
            boolean hasTime = matchesCharAt(iso, index, 'T');
            if (!hasTime && iso.length() <= index) {
                Calendar calendar = new GregorianCalendar(year, month - 1, day);
                pos.setIndex(index);
                return calendar.getTime();
            }

            int hour = 0;
            int minute = 0;
            int second = 0;
            int milliseconds = 0;
            if (hasTime) {
                index += 1;
                hour = parseDigits(iso, index, index + 2);
                index += 2;
                if (matchesCharAt(iso, index, ':')) {
                    index += 1;
                }

                minute = parseDigits(iso, index, index + 2);
                index += 2;

                if (matchesCharAt(iso, index, ':')) {
                    index += 1;
                }
                // second and milliseconds can be optional
                if (iso.length() > index) {
                    char c = iso.charAt(index);
                    if (c != 'Z' && c != '+' && c != '-') {
                        second = parseDigits(iso, index, index + 2);

                        // 60 to 62 become 59; 63 and above reach the non-lenient calendar and fail
                        // there.
                        if(second > 59 && second < 63)
                        {
                            second = 59; // truncate up to 3 leap seconds
                        }
                        index += 2;
                        if (matchesCharAt(iso, index, '.')) {
                            index += 1;
                            // only the first three fraction digits are used, the others are skipped
                            int endIndex = findNonDigit(iso, index + 1);
                            int parseEndIndex = Math.min(endIndex, index + 3);
                            milliseconds = parseDigits(iso, index, parseEndIndex);
                            int millisecDigits = parseEndIndex - index;
                            if (millisecDigits == 1) {
                                milliseconds *= 100;
                            } else if (millisecDigits == 2) {
                                milliseconds *= 10;
                            }
                            index = endIndex;
                        }
                    }
                }
            }

            TimeZone tz;
            if (iso.length() <= index) {
                throw new IllegalArgumentException("No time zone indicator");
            }
            char timezoneIndicator = iso.charAt(index);
            if (timezoneIndicator == 'Z') {
                tz = utcTimeZone;
                index += 1;
            } else if (timezoneIndicator == '+' || timezoneIndicator == '-') {
                // Everything after the sign is taken as the offset and consumed, so nothing may
                // follow it.
                String timezoneOffset = iso.substring(index);
                index += timezoneOffset.length();
                // A bare hour offset such as "+05" becomes "+0500".
                if (timezoneOffset.length() == 3) {
                    timezoneOffset += "00";
                }
                if ("+0000".equals(timezoneOffset) || "+00:00".equals(timezoneOffset)) {
                    tz = utcTimeZone;
                } else {
                    // TimeZone.getTimeZone falls back to GMT for an ID it can't parse, so the
                    // resolved ID then differs from the request. "GMT+0500" resolves to
                    // "GMT+05:00", which matches once colons are removed.
                    String timezoneID = "GMT" + timezoneOffset;
                    tz = TimeZone.getTimeZone(timezoneID);
                    String offset = tz.getID();
                    if (!offset.equals(timezoneID) && !offset.replace(":", "").equals(timezoneID)) {
                        throw new IndexOutOfBoundsException("Mismatching time zone indicator: " + timezoneID + " given, resolves to " + tz.getID());
                    }
                }
            } else {
                throw new IndexOutOfBoundsException("Invalid time zone indicator '" + timezoneIndicator + "'");
            }

            Calendar calendar = new GregorianCalendar(tz);
            // Non-lenient, so out-of-range fields such as month 13 or day 32 throw when getTime
            // runs, and that exception is turned into a ParseException below.
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            calendar.set(Calendar.MILLISECOND, milliseconds);
            pos.setIndex(index);
            return calendar.getTime();

        } catch (Exception exception) {
            // Every failure above, including NumberFormatException, IllegalArgumentException and
            // IndexOutOfBoundsException, becomes one ParseException that keeps the original as its
            // cause and falls back to the class name when the original has no message.
            String input = (iso == null) ? null : ('"' + iso + '"');
            String msg = exception.getMessage();
            if (msg == null || msg.isEmpty()) {
                msg = "(" + exception.getClass().getName() + ")";
            }
            ParseException ex = new ParseException("Failed to parse date " + input + ": " + msg, pos.getIndex());
            ex.initCause(exception);
            throw ex;
        }
    }

    public static long getUnixTimeStamp() {
        // Seconds since the epoch, truncated.
        return System.currentTimeMillis() / 1000;
    }

    public static String msToISO8601DateTime(long time) {
        // A new formatter per call; the time and the offset appended after the milliseconds are
        // those of the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }
}
