/*
 * Composes a notice or a reply and posts it through TMsgTask. In reply mode, send posts only the
 * reply text with the source notice's id. Otherwise it checks the title and recipients, uploads
 * the pictures one at a time through uploadNext and UploadCallback, and then posts the notice with
 * the collected attachment ids. Recipients come from taps on the history list or from the contact
 * picker; both go through addReceiver, which drops duplicates. When a post succeeds, SendCallback
 * stamps each recipient with one time, saves it to the history and finishes with RESULT_OK.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.PicSelector;
import com.elnoren.mobile.common.ModeConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.NotifyHistoryAdapter;
import com.elnoren.mobile.notify.TMsgTask;
import com.elnoren.mobile.notify.UploadTask;
import com.elnoren.mobile.notify.database.NotifyHistoryDao;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Composes a notice or a reply. Extras: mode, focusMode, needFocus, maxPicCount, editNotice,
 * sourceNotice (the notice a reply answers). A notice goes with its pictures to the recipients picked
 * from the recent ones or from the contacts; they are kept as recent ones after the send.
 */
public class CreateNoticeActivity2 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String NOTICE_SEND_URL = "https://notice.campus.example/apis/notice/send";
    public static final String NOTICE_REPLY_URL = "https://notice.campus.example/apis/notice/reply";
    private static final int REQUEST_CONTACT = 1;

    /**
     * Holds the content field; uploadNext reads the notice body through it.
     */
    static class InputHolder {
        EditText editText;
    }

    /**
     * Static, so there is one count for the whole class rather than one per screen; onCreate
     * resets it to 0 and addPicture adds one per picture.
     */
    static int selectedPicCount;
    Context context;
    NoticeInfo editNotice;
    NoticeInfo sourceNotice;
    boolean needFocus;
    int focusMode;
    int mode;
    /**
     * Taken from the maxPicCount extra, 9 when the extra is absent.
     */
    int maxPicCount;
    EditText etReplyMessage;
    InputHolder inputHolder = new InputHolder();
    PicSelector picSelector;
    private LinearLayout llPics;
    private EditText etTitle;
    private TextView tvReceivers;
    private List<String> picPaths = new ArrayList<String>();
    /**
     * Filled in the same order as picPaths, so its size is the index of the next picture to
     * upload: with three pictures and two ids, uploadNext uploads picPaths.get(2).
     */
    private List<String> attachmentIds = new ArrayList<String>();
    /**
     * Recipients in pick order, at most one per target type and id; serialized whole into the
     * receivers parameter and saved to the history after a successful send.
     */
    private List<NotifyHistory> receivers = new ArrayList<NotifyHistory>();
    private NotifyHistoryDao historyDao;
    /**
     * Read once in onCreate; its uid goes into the history query, into each new recipient and into
     * every request.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notice2);
        context = this;
        Intent intent = getIntent();
        // mode decides in send whether the reply path or the notice path runs.
        mode = intent.getIntExtra("mode", 0);
        focusMode = intent.getIntExtra("focusMode", 0);
        needFocus = intent.getBooleanExtra("needFocus", true);
        maxPicCount = intent.getIntExtra("maxPicCount", 9);
        editNotice = intent.getParcelableExtra("editNotice");
        sourceNotice = intent.getParcelableExtra("sourceNotice");
        // Reset here because the field is static and would otherwise carry the count over from an
        // earlier screen.
        selectedPicCount = 0;
        etReplyMessage = (EditText) findViewById(R.id.etReplyMessage);
        inputHolder.editText = (EditText) findViewById(R.id.etContent);
        llPics = (LinearLayout) findViewById(R.id.llPics);
        picSelector = new PicSelector(this);
        picSelector.setPicSelectListener(new CreateNoticePicSelectListener(this));
        findViewById(R.id.btnAddPic).setOnClickListener(this);
        // post queues the focus task on the UI thread, so it runs only after onCreate has
        // returned.
        etReplyMessage.post(new CreateNoticeFocusTask(this));
        etTitle = (EditText) findViewById(R.id.etTitle);
        tvReceivers = (TextView) findViewById(R.id.tvReceivers);
        findViewById(R.id.btnAddReceiver).setOnClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);
        // Must come before the history query below, which needs the uid.
        account = AccountManager.peekInstance().getCurrentAccount();
        historyDao = new NotifyHistoryDao(this);
        // queryByUserSorted gives the oldest first; the newest recipients are shown on top
        List<NotifyHistory> history = historyDao.queryByUserSorted(account.getUid());
        Collections.reverse(history);
        ListView lvHistory = (ListView) findViewById(R.id.lvHistory);
        lvHistory.setAdapter(new NotifyHistoryAdapter(this, history));
        // A tapped history row goes straight to addReceiver.
        lvHistory.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons registered in onCreate use this listener, so any view other than
        // the two checked here is the add-picture button.
        if (v.getId() == R.id.btnAddReceiver) {
            startActivityForResult(new Intent(this, ContactsPersonActivity.class), REQUEST_CONTACT);
        } else if (v.getId() == R.id.btnSend) {
            send();
        } else {
            picSelector.selectPic();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture selector gets every result before the contact check, the contact result
        // included.
        picSelector.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed contact pick that carries data becomes a recipient; a cancel leaves the
        // list as it was.
        if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK && data != null) {
            ContactPersonInfo contact = (ContactPersonInfo) data.getSerializableExtra("contact");
            NotifyHistory receiver = new NotifyHistory();
            receiver.setUserId(account.getUid());
            receiver.setId(contact.getUid());
            // Type 3 is what contact-picked recipients get; together with the id it forms the
            // duplicate key in addReceiver, so the same id under another type counts as a separate
            // recipient.
            receiver.setTargetType(3);
            // The contact is kept twice: as JSON text in the record and as the object itself.
            receiver.setJson(GsonHolder.getGson().toJson(contact));
            receiver.setContactPersonInfo(contact);
            addReceiver(receiver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        addReceiver((NotifyHistory) parent.getItemAtPosition(position));
    }

    /**
     * Adds a recipient unless one with the same target type and id is already there, then rebuilds
     * the label from all names in pick order; picking A, B and then A again leaves two recipients
     * and a label of A and B joined by the separator.
     */
    private void addReceiver(NotifyHistory receiver) {
        for (NotifyHistory r : receivers) {
            if (r.getTargetType() == receiver.getTargetType() && r.getId().equals(receiver.getId())) {
                return;
            }
        }
        receivers.add(receiver);
        List<String> names = new ArrayList<String>();
        for (NotifyHistory r : receivers) {
            names.add(r.getName());
        }
        tvReceivers.setText(TextUtils.join("、", names));
    }

    /**
     * Shows the picture and records its path, and paths are uploaded in the order they were added;
     * decodeFile returns null for a file it cannot decode, which leaves the ImageView blank but
     * still records the path.
     */
    void addPicture(String path) {
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(BitmapFactory.decodeFile(path));
        llPics.addView(iv);
        picPaths.add(path);
        selectedPicCount++;
    }

    /**
     * Reply mode skips the title and recipient checks and ignores pictures; the notice path stops
     * at the first failed check with a toast, and a title of only spaces counts as empty.
     */
    private void send() {
        if (mode == ModeConstants.MODE_REPLY) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("noticeId", String.valueOf(sourceNotice.getId())));
            params.add(new BasicNameValuePair("uid", account.getUid()));
            params.add(new BasicNameValuePair("name", account.getName()));
            params.add(new BasicNameValuePair("content", etReplyMessage.getText().toString()));
            TMsgTask task = new TMsgTask();
            task.setCallback(new SendCallback());
            // SendCallback is shared with the notice path; receivers holds only what was picked on
            // this screen, so a reply with no picks saves nothing to the history.
            task.execute(NOTICE_REPLY_URL, params);
        } else if (etTitle.getText().toString().trim().isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.notice_title_empty));
        } else if (receivers.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.notice_receiver_empty));
        } else {
            // Cleared so that a send after a failed upload starts again from the first picture
            // instead of reusing a partial list.
            attachmentIds.clear();
            uploadNext();
        }
    }

    /** Uploads the pictures one after another, then sends the notice with their ids. */
    private void uploadNext() {
        // Each call uploads one picture and returns; UploadCallback calls back in after storing
        // the id. The chain ends here once every path has an id, and with no pictures the notice
        // goes out at once.
        if (attachmentIds.size() < picPaths.size()) {
            UploadTask task = new UploadTask();
            task.setCallback(new UploadCallback());
            task.execute(picPaths.get(attachmentIds.size()));
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The title is sent trimmed, as it was checked in send; the body is sent as typed.
        params.add(new BasicNameValuePair("title", etTitle.getText().toString().trim()));
        params.add(new BasicNameValuePair("content", inputHolder.editText.getText().toString()));
        params.add(new BasicNameValuePair("uid", account.getUid()));
        params.add(new BasicNameValuePair("name", account.getName()));
        // Whole NotifyHistory objects go out as JSON, including the contact JSON stored in each
        // one.
        params.add(new BasicNameValuePair("receivers", GsonHolder.getGson().toJson(receivers)));
        // Ids are joined with commas in picture order, so ids a, b and c become "a,b,c".
        params.add(new BasicNameValuePair("attachment", TextUtils.join(",", attachmentIds)));
        TMsgTask task = new TMsgTask();
        task.setCallback(new SendCallback());
        task.execute(NOTICE_SEND_URL, params);
    }

    private class UploadCallback extends TaskCallback {
        @Override
        public void onPostExecute(Object result) {
            // A result of 1 means success, and getMsg then carries the new attachment id.
            TMsg<String> msg = (TMsg<String>) result;
            if (msg == null || msg.getResult() != 1) {
                ToastUtil.showToast(CreateNoticeActivity2.this, getString(R.string.notice_upload_failed));
                // On failure the chain stops with the ids gathered so far; nothing is posted until
                // the user sends again.
                return;
            }
            attachmentIds.add(msg.getMsg());
            uploadNext();
        }
    }

    private class SendCallback extends TaskCallback {
        @Override
        public void onPostExecute(Object result) {
            TMsg msg = (TMsg) result;
            // When the server supplies an error text, it is shown instead of the generic one.
            if (msg == null || msg.getResult() != 1) {
                ToastUtil.showToast(CreateNoticeActivity2.this, msg == null || msg.getErrorMsg() == null
                        ? getString(R.string.notice_send_failed) : msg.getErrorMsg());
                return;
            }
            // One time stamp is shared by all recipients saved for this send.
            long now = System.currentTimeMillis();
            for (NotifyHistory receiver : receivers) {
                receiver.setUpdateTime(now);
                historyDao.save(receiver);
            }
            ToastUtil.showToast(CreateNoticeActivity2.this, getString(R.string.notice_send_success));
            // RESULT_OK lets the caller reload, as NoticeBodyActivity does after a reply.
            setResult(RESULT_OK);
            finish();
        }
    }
}
