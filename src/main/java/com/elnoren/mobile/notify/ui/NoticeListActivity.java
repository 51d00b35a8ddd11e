/*
 * Lists the user's folders and notices in one mixed list that the adapter shares, folders first
 * and then notices; the top level requests folder id 0, otherwise the folder from the extra is
 * used. Tapping a folder, or its operate button, opens a new instance of this screen for that
 * folder, and tapping a notice opens NoticeBodyActivity. Edit switches choice mode, in which taps
 * toggle entries in the adapter's selection sets and the delete button removes the selection;
 * outside choice mode each row's own delete button removes one notice. Deletes go to the server
 * first, and items leave the local list only after it answers success.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.TMsgTask;
import com.elnoren.mobile.notify.bean.Folders;
import com.elnoren.mobile.notify.bean.TNoticeData;
import com.elnoren.mobile.notify.widget.FolderItemView;
import com.elnoren.mobile.notify.widget.NoticeItemView;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.util.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notices and folders (extra "folder": the notices in that folder). Edit selects notices
 * and folders to delete.
 */
public class NoticeListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
        NoticeItemView.DeleteItemListener, FolderItemView.FolderItemListener {
    public static final String NOTICE_LIST_URL = "https://notice.campus.example/apis/notice/list?uid=%s&folderId=%d";
    public static final String NOTICE_DELETE_URL = "https://notice.campus.example/apis/notice/delete";

    /**
     * Holds Folders and NoticeInfo objects side by side, hence Parcelable; the adapter was given
     * this same list, so changes here show after notifyDataSetChanged.
     */
    private List<Parcelable> items = new ArrayList<Parcelable>();
    private NoticeListAdapter2 adapter;
    /**
     * Null at the top level, which then requests folder id 0.
     */
    private Folders folder;
    private boolean choiceModel;
    private Button btnEdit;
    private View btnDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        folder = getIntent().getParcelableExtra("folder");
        if (folder != null) {
            ((TextView) findViewById(R.id.tvTitle)).setText(folder.getName());
        }
        btnEdit = (Button) findViewById(R.id.btnEdit);
        btnDelete = findViewById(R.id.btnDelete);
        btnEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        adapter = new NoticeListAdapter2(this, items);
        adapter.setDeleteItemListener(this);
        adapter.setFolderItemListener(this);
        ListView listView = (ListView) findViewById(R.id.lvNotices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Loads once per screen; a delete edits items directly instead of reloading.
        new LoadTask().execute(String.format(NOTICE_LIST_URL, getUid(), folder == null ? 0 : folder.getId()));
    }

    private static String getUid() {
        return AccountManager.peekInstance().getCurrentAccount().getUid();
    }

    @Override
    public void onClick(View v) {
        // The only other view with this listener is the delete button. The selections are copied
        // because setChoiceModel clears the adapter's sets, while the callback still needs the
        // items when the answer comes.
        if (v == btnEdit) {
            setChoiceModel(!choiceModel);
        } else {
            delete(new ArrayList<NoticeInfo>(adapter.getSelectedNotices()),
                    new ArrayList<Folders>(adapter.getSelectedFolders()));
        }
    }

    private void setChoiceModel(boolean choiceModel) {
        // Both entering and leaving choice mode start with an empty selection.
        this.choiceModel = choiceModel;
        adapter.getSelectedNotices().clear();
        adapter.getSelectedFolders().clear();
        adapter.setChoiceModel(choiceModel);
        btnEdit.setText(choiceModel ? R.string.notice_cancel : R.string.notice_edit);
        btnDelete.setVisibility(choiceModel ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        if (choiceModel) {
            // remove returns true when the item was already selected, so a selected item is
            // dropped and an unselected one is added; a second tap on the same notice undoes the
            // first.
            if (item instanceof NoticeInfo && !adapter.getSelectedNotices().remove(item)) {
                adapter.getSelectedNotices().add((NoticeInfo) item);
            } else if (item instanceof Folders && !adapter.getSelectedFolders().remove(item)) {
                adapter.getSelectedFolders().add((Folders) item);
            }
            adapter.notifyDataSetChanged();
        } else if (item instanceof Folders) {
            onFolderOperate((Folders) item);
        } else if (item instanceof NoticeInfo) {
            NoticeInfo notice = (NoticeInfo) item;
            Intent intent = new Intent(this, NoticeBodyActivity.class);
            Bundle bundle = new Bundle();
            // These keys match the ones NoticeBodyActivity reads from its intent.
            bundle.putString("noticetitle", notice.getTitle());
            bundle.putInt("noticeId", notice.getId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onFolderOperate(Folders folder) {
        // Stacks a new list screen for each folder; going back returns to the parent list.
        startActivity(new Intent(this, NoticeListActivity.class).putExtra("folder", folder));
    }

    @Override
    public void onDeleteItem(NoticeInfo notice) {
        List<NoticeInfo> notices = new ArrayList<NoticeInfo>();
        notices.add(notice);
        // A single-row delete sends no folder ids.
        delete(notices, new ArrayList<Folders>());
    }

    /**
     * Ids are comma-joined per kind, so notices 4 and 7 are sent as noticeId "4,7".
     */
    private void delete(List<NoticeInfo> notices, List<Folders> folders) {
        List<String> noticeIds = new ArrayList<String>();
        for (NoticeInfo notice : notices) {
            noticeIds.add(String.valueOf(notice.getId()));
        }
        List<String> folderIds = new ArrayList<String>();
        for (Folders f : folders) {
            folderIds.add(String.valueOf(f.getId()));
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", getUid()));
        params.add(new BasicNameValuePair("noticeId", TextUtils.join(",", noticeIds)));
        params.add(new BasicNameValuePair("folderId", TextUtils.join(",", folderIds)));
        TMsgTask task = new TMsgTask();
        task.setCallback(new DeleteCallback(notices, folders));
        task.execute(NOTICE_DELETE_URL, params);
    }

    private class DeleteCallback extends TaskCallback {
        private final List<NoticeInfo> notices;
        private final List<Folders> folders;

        DeleteCallback(List<NoticeInfo> notices, List<Folders> folders) {
            this.notices = notices;
            this.folders = folders;
        }

        @Override
        public void onPostExecute(Object result) {
            TMsg msg = (TMsg) result;
            if (msg == null || msg.getResult() != 1) {
                ToastUtil.showToast(NoticeListActivity.this, msg == null || msg.getErrorMsg() == null
                        ? getString(R.string.notice_delete_failed) : msg.getErrorMsg());
                return;
            }
            // removeAll matches by equals and drops these notices and folders from the shared
            // list; setChoiceModel then clears the selection and redraws.
            items.removeAll(notices);
            items.removeAll(folders);
            setChoiceModel(false);
        }
    }

    private class LoadTask extends AsyncTask<String, Void, TData<TNoticeData>> {
        @Override
        protected TData<TNoticeData> doInBackground(String... params) {
            return HttpUtil.requestData(params[0], TNoticeData.class);
        }

        @Override
        protected void onPostExecute(TData<TNoticeData> result) {
            if (isFinishing()) {
                return;
            }
            // Unlike a failed delete, a failed load shows only the generic message and leaves the
            // list as it was.
            if (result == null || result.getResult() != 1) {
                ToastUtil.showToast(NoticeListActivity.this, getString(R.string.notice_load_failed));
                return;
            }
            TNoticeData data = result.getData();
            // Items are replaced entirely; a part missing from the answer, folders or notices, is
            // simply skipped.
            items.clear();
            if (data.getFolders() != null) {
                items.addAll(data.getFolders());
            }
            if (data.getNotices() != null && data.getNotices().getList() != null) {
                items.addAll(data.getNotices().getList());
            }
            adapter.notifyDataSetChanged();
        }
    }
}
