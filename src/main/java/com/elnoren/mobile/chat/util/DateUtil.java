package com.elnoren.mobile.chat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** The day of the time, as yyyy-MM-dd. */
    public static String formatDate(long time) {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe. The
        // date uses the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
