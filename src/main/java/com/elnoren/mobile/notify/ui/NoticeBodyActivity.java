/*
 * Shows one notice and its replies, both fetched in one request built from the notice id, the
 * user's uid and the current reply order. The notice fills NoticeBodyView, the list header, and
 * the replies fill ShowNoticeAdapter, which keeps the same list object across loads. A new order,
 * a load-all request or a reply that returns RESULT_OK each run loadData again. The reply button
 * opens CreateNoticeActivity2 in reply mode with the last loaded notice.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ModeConstants;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.widget.NoticeBodyView;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One notice, the "noticeId" extra ("noticetitle" its title), with its replies in the order chosen
 * on the sort bar.
 */
public class NoticeBodyActivity extends Activity implements NoticeBodyView.NoticeBodyListener, View.OnClickListener {
    public static final String NOTICE_DETAIL_URL = "https://notice.campus.example/apis/notice/detail?noticeId=%d&uid=%s&order=%s";
    private static final int REQUEST_REPLY = 1;

    /** The server's answer: the notice, its replies, the user's rights and the reply orders. */
    static class NoticeDetail {
        NoticeInfo notice;
        List<TopicReply> replies;
        OperationAuth auth;
        TopicReplyOrder replyOrder;
    }

    private int noticeId;
    private NoticeInfo notice;
    /**
     * The last order chosen on the sort bar; every later load, reply reloads included, keeps it.
     */
    private String order = "";
    /**
     * Given to the adapter once, then refilled in place on each load so the adapter sees the new
     * replies.
     */
    private List<TopicReply> replies = new ArrayList<TopicReply>();
    private ShowNoticeAdapter adapter;
    private NoticeBodyView bodyView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_body);
        noticeId = getIntent().getIntExtra("noticeId", 0);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("noticetitle"));
        findViewById(R.id.btnReply).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lvReplies);
        bodyView = new NoticeBodyView(this);
        listView.addHeaderView(bodyView);
        loadData();
    }

    private void loadData() {
        // The order is URL-encoded so that characters in it cannot break the query string.
        new LoadTask().execute(String.format(NOTICE_DETAIL_URL, noticeId,
                AccountManager.peekInstance().getCurrentAccount().getUid(), Uri.encode(order)));
    }

    @Override
    public void onShowPraiseUsers() {
        startActivity(new Intent(this, NoticePraiseUserActivity.class).putExtra("noticeId", noticeId));
    }

    @Override
    public void onReplyOrderSelected(String order) {
        // Stored before loading, so the request that loadData builds uses it.
        this.order = order;
        loadData();
    }

    @Override
    public void onLoadAll() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Only the reply button uses this listener; it passes the notice from the last load, whose
        // id the reply form sends.
        Intent intent = new Intent(this, CreateNoticeActivity2.class);
        intent.putExtra("mode", ModeConstants.MODE_REPLY);
        intent.putExtra("sourceNotice", notice);
        startActivityForResult(intent, REQUEST_REPLY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sent reply returns RESULT_OK and the reload then shows it; a cancel loads nothing.
        if (requestCode == REQUEST_REPLY && resultCode == RESULT_OK) {
            loadData();
        }
    }

    private class LoadTask extends AsyncTask<String, Void, TData<NoticeDetail>> {
        @Override
        protected TData<NoticeDetail> doInBackground(String... params) {
            return HttpUtil.requestData(params[0], NoticeDetail.class);
        }

        @Override
        protected void onPostExecute(TData<NoticeDetail> result) {
            // An answer that arrives after the screen has started closing is dropped.
            if (isFinishing()) {
                return;
            }
            if (result == null || result.getResult() != 1) {
                // When the server supplies an error text, it is shown instead of the generic load
                // message.
                ToastUtil.showToast(NoticeBodyActivity.this, result == null || result.getErrorMsg() == null
                        ? getString(R.string.notice_load_failed) : result.getErrorMsg());
                return;
            }
            NoticeDetail detail = result.getData();
            notice = detail.notice;
            bodyView.setData(notice);
            // Cleared and refilled rather than replaced, because the adapter holds this list
            // object.
            replies.clear();
            replies.addAll(detail.replies);
            if (adapter == null) {
                // the orders are kept from the first answer, so the sort bar keeps its place in them
                adapter = new ShowNoticeAdapter(NoticeBodyActivity.this, replies, detail.auth);
                adapter.setReplyOrder(detail.replyOrder);
                adapter.setNoticeBodyListener(NoticeBodyActivity.this);
                adapter.setNoticeInfo(notice);
                listView.setAdapter(adapter);
            } else {
                // Later loads keep the adapter, along with its rights and orders, and only pass in
                // the new notice and redraw.
                adapter.setNoticeInfo(notice);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
