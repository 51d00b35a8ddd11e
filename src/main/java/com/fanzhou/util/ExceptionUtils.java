package com.fanzhou.util;

import android.content.Context;

import com.elnoren.mobile.R;

public class ExceptionUtils {

    /** The exception's message, or the general "could not get the data" text. */
    public static String getErrorMessage(Context context, Exception e) {
        // e may be null, and some exceptions carry no message; both get the general text.
        return e == null || e.getMessage() == null ? context.getString(R.string.exception_data_get_error) : e.getMessage();
    }
}
