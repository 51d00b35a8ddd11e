/*
 * Builds one list of the notes stored on this device. With no notebook cid in the intent, it first
 * collects each distinct notebook cid from all notes, in first-seen order and with its note count,
 * then adds the notes fetched by that empty cid. With a cid, it adds only that notebook's notes.
 * Taps on notebook rows arrive through onItemClick and reopen this activity for that notebook.
 * Taps on notes arrive through onNoteClick and open ShowNoteActivity with the current uid.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ShareNoteBook;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.widget.NoteInfoView;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's notes on this device. Without the extra "noteBookCid": the notebooks, then the notes
 * in none; with it, the notes of that notebook (named by "noteBookName"). A notebook opens its
 * notes, a note opens ShowNoteActivity.
 */
public class MyNoteListActivity extends Activity implements NoteInfoView.NoteInfoListener, AdapterView.OnItemClickListener {

    private ShareNoteListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        String noteBookCid = getIntent().getStringExtra("noteBookCid");
        String noteBookName = getIntent().getStringExtra("noteBookName");
        ((TextView) findViewById(R.id.tvTitle)).setText(noteBookName != null ? noteBookName : getString(R.string.note_my_notes));
        NoteDao dao = NoteDao.getInstance(this);
        List<Parcelable> items = new ArrayList<>();
        // Empty covers both a missing extra and an empty string.
        if (TextUtils.isEmpty(noteBookCid)) {
            Map<String, ShareNoteBook> noteBooks = new LinkedHashMap<>();
            for (Note note : dao.listAll()) {
                String cid = note.getNotebookCid();
                // Example: notes with notebook cids A, B, A and empty give rows A then B; the
                // second A and the empty cid are skipped.
                if (!TextUtils.isEmpty(cid) && !noteBooks.containsKey(cid)) {
                    ShareNoteBook noteBook = new ShareNoteBook();
                    noteBook.setCid(cid);
                    // A notebook on this device is known by its cid only.
                    noteBook.setName(cid);
                    // Runs one listByNotebook query per distinct notebook, used only for its size.
                    noteBook.setCount(dao.listByNotebook(cid).size());
                    // A notebook whose count comes back 0 gets no row.
                    if (noteBook.getCount() > 0) {
                        noteBooks.put(cid, noteBook);
                    }
                }
            }
            items.addAll(noteBooks.values());
        }
        // Runs in both modes; in the top-level list, the null or empty noteBookCid is passed on as
        // it is.
        for (Note note : dao.listByNotebook(noteBookCid)) {
            NoteInfo noteInfo = new NoteInfo();
            noteInfo.setCid(note.getCid());
            noteInfo.setTitle(note.getTitle());
            noteInfo.setContent(note.getContent());
            items.add(noteInfo);
        }
        adapter = new ShareNoteListAdapter(this);
        adapter.setItems(items);
        adapter.setFromNoteBook(true);
        adapter.setContentItemListener(this);
        ListView listView = (ListView) findViewById(R.id.lvNotes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only notebook rows act here; note rows reach onNoteClick through the adapter's listener
        // instead.
        if (adapter.getItemAt(position) instanceof ShareNoteBook) {
            ShareNoteBook item = (ShareNoteBook) adapter.getItemAt(position);
            NoteBook noteBook = new NoteBook();
            noteBook.setCid(item.getCid());
            noteBook.setName(item.getName());
            NoteBookHelper.openNoteBook(this, noteBook);
        }
    }

    @Override
    public void onNoteClick(NoteInfo noteInfo) {
        Intent intent = new Intent(this, ShowNoteActivity.class);
        // Passing the current uid makes ShowNoteActivity read the note from the local database
        // first.
        intent.putExtra("uId", AccountManager.peekInstance().getCurrentAccount().getUid());
        intent.putExtra("noteId", noteInfo.getCid());
        startActivity(intent);
    }
}
