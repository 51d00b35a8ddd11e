/*
 * Holds two shared integer mode codes used elsewhere in the app.
 */
package com.elnoren.mobile.common;

public class ModeConstants {
    public static final int MODE_REPLY = 2;
    public static final int FROM_FOLDER_DISABLED = 3;
}
