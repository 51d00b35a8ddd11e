package com.elnoren.mobile.note;

/**
 * A notebook of the user's notes.
 */
public class NoteBook {
}
