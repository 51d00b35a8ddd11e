/*
 * Inflates a vertically centred notebook row and shows a notebook's name and note count.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.ShareNoteBook;

/**
 * A notebook row: name, note count and its operation button.
 */
public class NoteBookView extends LinearLayout {
    /**
     * Public so that the owner can attach its own click handling to the operation button.
     */
    public View operationView;
    private TextView tvName;
    private TextView tvCount;

    public NoteBookView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_note_book, this);
        tvName = (TextView) findViewById(R.id.tvName);
        tvCount = (TextView) findViewById(R.id.tvCount);
        operationView = findViewById(R.id.btnOperation);
    }

    public void setNoteBook(ShareNoteBook noteBook) {
        tvName.setText(noteBook.getName());
        // Converts to a String first, because an int passed to setText would be taken as a string
        // resource id.
        tvCount.setText(String.valueOf(noteBook.getCount()));
    }
}
