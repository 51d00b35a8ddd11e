/*
 * Shows the notes of one shared notebook, fetched from the note server. onCreate sets the title
 * and an empty adapter, then starts LoadNotesTask, which requests the list off the main thread. On
 * success the task fills the adapter; on failure it shows a toast and leaves the list empty.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.widget.NoteInfoView;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of a shared notebook (extras "noteBookCid", "noteBookName") from the note server; a
 * note opens ShowNoteActivity.
 */
public class ShareNoteListActivity extends Activity implements NoteInfoView.NoteInfoListener {
    /**
     * The notebook cid is appended as it is, with no URL encoding.
     */
    public static final String NOTEBOOK_NOTES_URL = "https://note.campus.example/apis/note/notebook/notes?notebookCid=";

    private ShareNoteListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("noteBookName"));
        adapter = new ShareNoteListAdapter(this);
        adapter.setFromNoteBook(true);
        adapter.setContentItemListener(this);
        ((ListView) findViewById(R.id.lvNotes)).setAdapter(adapter);
        // A missing noteBookCid extra becomes the text null at the end of the URL.
        new LoadNotesTask().execute(NOTEBOOK_NOTES_URL + getIntent().getStringExtra("noteBookCid"));
    }

    @Override
    public void onNoteClick(NoteInfo noteInfo) {
        Intent intent = new Intent(this, ShowNoteActivity.class);
        // There is no uId extra here, so ShowNoteActivity compares null with the current uid and
        // loads the note from the server.
        intent.putExtra("noteId", noteInfo.getCid());
        startActivity(intent);
    }

    private class LoadNotesTask extends AsyncTask<String, Void, TData<List<NoteInfo>>> {
        @Override
        protected TData<List<NoteInfo>> doInBackground(String... params) {
            // getParameterized builds the List<NoteInfo> type so the response data is parsed as a
            // list.
            return HttpUtil.requestData(params[0], TypeToken.getParameterized(List.class, NoteInfo.class).getType());
        }

        @Override
        protected void onPostExecute(TData<List<NoteInfo>> result) {
            // An activity that is closing gets no toast and no list update.
            if (isFinishing()) {
                return;
            }
            if (result.getResult() != 1) {
                ToastUtils.showToast(ShareNoteListActivity.this, TextUtils.isEmpty(result.getErrorMsg()) ? "加载失败" : result.getErrorMsg());
                return;
            }
            // Copied into a list of Parcelable, the element type the adapter takes.
            adapter.setItems(new ArrayList<Parcelable>(result.getData()));
            adapter.notifyDataSetChanged();
        }
    }
}
