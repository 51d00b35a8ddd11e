package com.elnoren.util;

import android.content.Context;

import com.elnoren.mobile.R;

public class ErrorMessages {

    /** What to tell the user about a failed request. */
    public static String getMessage(Context context, Throwable error) {
        // Falls back to the generic data error when there is no error or it carries no message.
        return error == null || error.getMessage() == null ? context.getString(R.string.exception_data_get_error) : error.getMessage();
    }
}
