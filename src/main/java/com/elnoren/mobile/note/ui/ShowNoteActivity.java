/*
 * Shows one note's title, text and images. When the uId extra matches the current account,
 * onCreate reads the note from NoteDao. Otherwise, or when that lookup finds nothing, it starts
 * LoadNoteTask to fetch the note from the server. Both paths end in showNote, and a failed fetch
 * shows a toast and closes the screen.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.util.ImageLoadUtil;
import com.fanzhou.util.ToastUtils;

/**
 * One note, by the extras "uId" and "noteId": the user's own note from this device, any other
 * from the note server. "edit" opens it for a reply.
 */
public class ShowNoteActivity extends Activity {
    public static final String NOTE_URL = "https://note.campus.example/apis/note/detail?cid=";

    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_note);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        llImages = (LinearLayout) findViewById(R.id.llImages);
        EditText etReply = (EditText) findViewById(R.id.etReply);
        // The reply box stays hidden unless edit is true; when shown, it takes focus.
        if (getIntent().getBooleanExtra("edit", false)) {
            etReply.setVisibility(View.VISIBLE);
            etReply.requestFocus();
        }
        String noteId = getIntent().getStringExtra("noteId");
        Note note = null;
        // TextUtils.equals treats two nulls as equal and one null as different, so an intent
        // without uId never reaches the local lookup while a user id is set.
        if (TextUtils.equals(getIntent().getStringExtra("uId"), AccountManager.peekInstance().getCurrentAccount().getUid())) {
            note = NoteDao.getInstance(this).getByCid(noteId);
        }
        if (note != null) {
            showNote(note);
        } else {
            // The noteId is appended without encoding.
            new LoadNoteTask().execute(NOTE_URL + noteId);
        }
    }

    private void showNote(Note note) {
        tvTitle.setText(note.getTitle());
        tvContent.setText(note.getContent());
        // A note without images skips this. Each image becomes a new ImageView, appended in list
        // order and loaded from its URL, not from localPath.
        if (note.getImgs() != null) {
            for (NoteImage image : note.getImgs()) {
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                llImages.addView(imageView);
                ImageLoadUtil.loadImage(this, image.getImgUrl(), imageView);
            }
        }
    }

    private class LoadNoteTask extends AsyncTask<String, Void, TData<Note>> {
        @Override
        protected TData<Note> doInBackground(String... params) {
            return HttpUtil.requestData(params[0], Note.class);
        }

        @Override
        protected void onPostExecute(TData<Note> result) {
            // No UI work is done once the activity is closing.
            if (isFinishing()) {
                return;
            }
            if (result.getResult() == 1) {
                showNote(result.getData());
            } else {
                ToastUtils.showToast(ShowNoteActivity.this, TextUtils.isEmpty(result.getErrorMsg()) ? "加载失败" : result.getErrorMsg());
                // With no note to show, the screen closes after the toast.
                finish();
            }
        }
    }
}
