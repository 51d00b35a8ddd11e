/*
 * Lists the current user's bookmarks from BookmarkDao in a two-line list of chapter and course
 * name, with an empty-state view when there are none. loadData runs once in onCreate and again
 * whenever an ACTION_REFRESH broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy. Tapping a row opens that bookmark's chapter url through
 * WebAppLauncher, and the left button closes the screen.
 */
package com.elnoren.mobile.bookmark;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elnoren.mobile.R;
import com.elnoren.mobile.bookmark.dao.BookmarkDao;
import com.elnoren.mobile.study.webviewer.WebAppLauncher;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's bookmarks, read again whenever a page adds or deletes one; a bookmark opens its
 * chapter's page.
 */
public class BookMarkActivity extends Activity {
    public static final String ACTION_REFRESH = "com.elnoren.mobile.bookmark.BookmarkListFragment.OnReflsuLocalMarkDataReceiver";

    private BookmarkDao bookmarkDao;
    /**
     * Kept in the same order as rows, so a list position indexes both lists.
     */
    private List<Bookmark> bookmarks = new ArrayList<>();
    /**
     * The adapter holds this exact list, so loadData refills it in place instead of replacing it.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    private View emptyView;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tvEmpty);
        ListView listView = (ListView) findViewById(R.id.lvBookmarks);
        // Maps each row's "chapter" value to text1 and its "course" value to text2.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"chapter", "course"},
                new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bookmark bookmark = bookmarks.get(position);
                WebAppLauncher.openPage(BookMarkActivity.this, bookmark.getChapterName(), bookmark.getChapterUrl());
            }
        });
        bookmarkDao = new BookmarkDao(this);
        // Paired with the unregisterReceiver in onDestroy; without that call the registration
        // would outlive the activity.
        registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
        // Runs after the adapter and empty view are set, since loadData uses both.
        loadData();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    void loadData() {
        // Replaced wholesale each time; the current account's puid selects which rows come back,
        // newest first.
        bookmarks = bookmarkDao.getAll(AccountManager.peekInstance().getCurrentAccount().getPuid());
        rows.clear();
        for (Bookmark bookmark : bookmarks) {
            Map<String, String> row = new HashMap<>();
            row.put("chapter", bookmark.getChapterName());
            row.put("course", bookmark.getCourseName());
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
        // An empty result shows tvEmpty, and any bookmark hides it.
        emptyView.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
