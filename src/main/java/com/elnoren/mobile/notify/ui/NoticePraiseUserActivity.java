/*
 * Fetches the users who praised a notice and lists their names. Each loadData shows the loading
 * view, and the answer hides it again. On success the answer fills the list; on failure it hides
 * the list and shows the reload view, whose click listener is set in onCreate.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who praised a notice (extra noticeId). A failed load shows the reload view.
 */
public class NoticePraiseUserActivity extends Activity {
    public static final String PRAISE_USERS_URL = "https://notice.campus.example/apis/notice/praiseUsers?noticeId=";

    View reloadView;
    private View loadingView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_praise_user);
        reloadView = findViewById(R.id.tvReload);
        loadingView = findViewById(R.id.pbLoading);
        listView = (ListView) findViewById(R.id.lvUsers);
        findViewById(R.id.btnLeft).setOnClickListener(new PraiseUserBackClickListener(this));
        reloadView.setOnClickListener(new PraiseUserReloadClickListener(this));
        loadData();
    }

    void loadData() {
        loadingView.setVisibility(View.VISIBLE);
        // The noticeId extra is appended to the address, with 0 when the extra is absent.
        new LoadTask().execute(PRAISE_USERS_URL + getIntent().getIntExtra("noticeId", 0));
    }

    private class LoadTask extends AsyncTask<String, Void, TData<List<ContactPersonInfo>>> {
        @Override
        protected TData<List<ContactPersonInfo>> doInBackground(String... params) {
            // getParameterized builds the full List of ContactPersonInfo type, which a class
            // literal cannot express because of erasure, so the element type reaches the parser.
            return HttpUtil.requestData(params[0], TypeToken.getParameterized(List.class, ContactPersonInfo.class).getType());
        }

        @Override
        protected void onPostExecute(TData<List<ContactPersonInfo>> result) {
            // Nothing is updated once the screen is closing.
            if (isFinishing()) {
                return;
            }
            loadingView.setVisibility(View.GONE);
            if (result == null || result.getResult() != 1) {
                listView.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
                return;
            }
            // Only the names are shown, and each successful load builds a fresh adapter.
            List<String> names = new ArrayList<>();
            for (ContactPersonInfo user : result.getData()) {
                names.add(user.getName());
            }
            listView.setAdapter(new ArrayAdapter<>(NoticePraiseUserActivity.this, android.R.layout.simple_list_item_1, names));
            listView.setVisibility(View.VISIBLE);
        }
    }
}
