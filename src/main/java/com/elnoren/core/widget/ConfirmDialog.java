/*
 * An AlertDialog whose setters return the dialog itself, so a message and buttons can be set in
 * one chained expression before show.
 */
package com.elnoren.core.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with a positive and an optional negative button; the setters chain.
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * AlertDialog.setMessage returns void, so this override returns the dialog to keep the chain
     * going.
     */
    public ConfirmDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public ConfirmDialog setPositiveButton(int textId, OnClickListener listener) {
        // Resolves the string id through the dialog's Context, then uses the String overload.
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public ConfirmDialog setPositiveButton(String text, OnClickListener listener) {
        // Calling this again replaces the earlier text and listener of the same button.
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }
}
