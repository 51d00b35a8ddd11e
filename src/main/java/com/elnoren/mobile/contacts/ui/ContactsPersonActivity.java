package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

/**
 * The contacts screen: with extra "uid" it shows that person; started for result it returns the
 * chosen ContactPersonInfo as extra "contact".
 */
public class ContactsPersonActivity extends Activity {
}
