package com.elnoren.mobile.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewFocusUtil {

    /** Gives the view focus (in touch mode too) and opens the soft keyboard on it. */
    public static void showSoftInput(View view) {
        // Without this the view cannot take focus in touch mode, and the keyboard would not open
        // on it.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
