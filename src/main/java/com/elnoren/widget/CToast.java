/*
 * Shows text as a short toast. It must be called from a thread that has a Looper.
 */
package com.elnoren.widget;

import android.content.Context;
import android.widget.Toast;

public class CToast {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
