/*
 * Opens the contact screen for a result and turns its answer and check-box changes into calls on a
 * ContactSelectListener. Results are matched by one private request code, so the owner can forward
 * every onActivityResult. Check changes are split into separate checked and unchecked callbacks.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;

/**
 * Choosing a contact to add to a group, and checking members, for a screen that listens.
 */
public class MemberActionHandler {

    public interface ContactSelectListener {
        void onContactSelected(ContactPersonInfo info);

        void onContactChecked(ContactPersonInfo info);

        void onContactUnchecked(ContactPersonInfo info);
    }

    /**
     * Private request code; results carrying any other code are ignored by onActivityResult.
     */
    private static final int REQUEST_SELECT_CONTACT = 0xC0;

    private final Activity activity;
    private final ContactSelectListener listener;

    public MemberActionHandler(Activity activity, ContactSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void selectContact() {
        activity.startActivityForResult(new Intent(activity, ContactsPersonActivity.class), REQUEST_SELECT_CONTACT);
    }

    /**
     * Passes the chosen contact on, or null when none was chosen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_CONTACT) {
            // A cancelled pick or missing data still calls onContactSelected, with null, so the
            // listener must accept null.
            listener.onContactSelected(resultCode == Activity.RESULT_OK && data != null
                    ? (ContactPersonInfo) data.getSerializableExtra("contact") : null);
        }
    }

    /**
     * Routes to exactly one of the two callbacks, by the boolean.
     */
    public void setChecked(ContactPersonInfo info, boolean checked) {
        if (checked) {
            listener.onContactChecked(info);
        } else {
            listener.onContactUnchecked(info);
        }
    }
}
