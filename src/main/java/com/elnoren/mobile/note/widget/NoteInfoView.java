/*
 * Shows one note in a row and reports taps on its content area to a NoteInfoListener, together
 * with the note bound last. The notebook name is always written, but its visibility depends only
 * on setFromNoteBook, so the two setters can be called in either order.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteInfo;

/**
 * A note row: its notebook (hidden inside a notebook), title and text; tapping the text opens it.
 */
public class NoteInfoView extends LinearLayout implements View.OnClickListener {

    public interface NoteInfoListener {
        void onNoteClick(NoteInfo noteInfo);
    }

    private TextView tvNotebook;
    private TextView tvTitle;
    private TextView tvContent;
    private NoteInfo noteInfo;
    private NoteInfoListener listener;

    public NoteInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_note_info, this);
        tvNotebook = (TextView) findViewById(R.id.tvNotebook);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        // The whole llContent area takes the tap, not just one text view.
        findViewById(R.id.llContent).setOnClickListener(this);
    }

    public void setFromNoteBook(boolean fromNoteBook) {
        // Until this is called, the notebook label keeps the visibility given in the layout.
        tvNotebook.setVisibility(fromNoteBook ? View.GONE : View.VISIBLE);
    }

    public void setNoteInfo(NoteInfo noteInfo) {
        // Kept for onClick; noteInfo must not be null.
        this.noteInfo = noteInfo;
        tvNotebook.setText(noteInfo.getNotebookName());
        tvTitle.setText(noteInfo.getTitle());
        tvContent.setText(noteInfo.getContent());
    }

    public void setContentItemListener(NoteInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing; before setNoteInfo, the listener receives null.
        if (listener != null) {
            listener.onNoteClick(noteInfo);
        }
    }
}
