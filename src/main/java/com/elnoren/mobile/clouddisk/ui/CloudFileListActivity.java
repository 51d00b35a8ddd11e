/*
 * Lists a cloud disk folder, the root when "args" has no "folder", loading it page by page.
 * onCreate first asks CloudService for a user token, and only then can loadNextPage run. Each page
 * then appends to files and rows together, which must stay index-aligned because a tapped position
 * indexes files. A scroll to the end asks for the next page. The loading, hasMore and token fields
 * keep at most one request in flight and stop paging once a short page arrives. Tapping a file
 * opens CloudDetailsActivity; tapping a folder opens another instance of this activity on it.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.api.CloudService;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile;
import com.elnoren.mobile.clouddisk.bean.CloudListResponse;
import com.elnoren.mobile.clouddisk.bean.UserToken;
import com.elnoren.network.ApiClient;
import com.elnoren.network.ApiResponse;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's cloud disk files; extra "args" may carry the "editMode" and the "folder" shown (the
 * root without it). The folder is read page by page as the list is scrolled to its end; a folder
 * opens its contents here, a file opens its details.
 */
public class CloudFileListActivity extends FragmentActivity {
    /**
     * A page shorter than this marks the end of the folder.
     */
    private static final int PAGE_SIZE = 20;

    private CloudService cloudService;
    private String puid;
    private String token;
    private CloudDiskFile folder;
    private final List<CloudDiskFile> files = new ArrayList<>();
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    private TextView tvEmpty;
    /**
     * Count of pages loaded so far; the next request asks for page + 1.
     */
    private int page;
    /**
     * True while any request, token or page, is outstanding, so scroll events cannot start a
     * second one.
     */
    private boolean loading;
    /**
     * Cleared by a short page, after which scrolling loads nothing more.
     */
    private boolean hasMore = true;

    /** Opens the cloud disk; a requestCode below 0 asks for no result. */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CloudFileListActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_file_list);
        Bundle args = getIntent().getBundleExtra("args");
        // With no args or no folder, the root is listed.
        folder = args == null ? null : (CloudDiskFile) args.getParcelable("folder");
        ((TextView) findViewById(R.id.tvTitle)).setText(folder == null ? getString(R.string.cloud_disk) : folder.getName());
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        ListView listView = (ListView) findViewById(R.id.lvFiles);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"name", "info"},
                new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes files, so files and rows must hold the same items in the same
                // order.
                open(files.get(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is visible. totalItemCount above 0 keeps an empty list
                // from asking before the first page; the first page is started by the token
                // callback instead.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        puid = AccountManager.peekInstance().getCurrentAccount().getPuid();
        cloudService = ApiClient.builder().baseUrl(CloudService.BASE_URL).create(CloudService.class);
        // Marks the token request as outstanding until its answer arrives.
        loading = true;
        cloudService.getUserValid().observe(this, new Observer<ApiResponse<UserToken>>() {
            @Override
            public void onChanged(ApiResponse<UserToken> response) {
                loading = false;
                // A missing body or a false result stops here with the server's message or the
                // generic error; token stays null, so no page is ever requested.
                if (response.body == null || !response.body.isResult()) {
                    showError(response.body == null ? null : response.body.getMsg());
                    return;
                }
                token = response.body.getToken();
                loadNextPage();
            }
        });
    }

    private void loadNextPage() {
        // Returns when a request is in flight, the folder is exhausted, or no token has arrived
        // yet.
        if (loading || !hasMore || token == null) {
            return;
        }
        loading = true;
        // An empty folder id asks for the root.
        String fldid = folder == null ? "" : folder.getResid();
        // The 0 argument is passed unchanged to getDirAndFiles.
        cloudService.getDirAndFiles(puid, fldid, page + 1, PAGE_SIZE, 0, token).observe(this,
                new Observer<ApiResponse<CloudListResponse>>() {
                    @Override
                    public void onChanged(ApiResponse<CloudListResponse> response) {
                        loading = false;
                        if (response.body == null || !response.body.isResult()) {
                            showError(response.body == null ? null : response.body.getMsg());
                            return;
                        }
                        // Counted only on success, so after a failure the next scroll retries the
                        // same page.
                        page++;
                        List<CloudDiskFile> list = response.body.getList();
                        // For example, 45 files come as pages of 20, 20 and 5, and the third sets
                        // hasMore false. With exactly 40, a third, empty page is requested before
                        // paging stops.
                        hasMore = list != null && list.size() >= PAGE_SIZE;
                        if (list != null) {
                            for (CloudDiskFile file : list) {
                                files.add(file);
                                Map<String, String> row = new HashMap<>();
                                row.put("name", file.getName());
                                // Files show their formatted size, and folders show the folder
                                // label.
                                row.put("info", file.isIsfile() ? CloudDetailsActivity.sizeText(CloudFileListActivity.this, file) : getString(R.string.cloud_folder));
                                rows.add(row);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Shown only when nothing has loaded at all, not when a later page is
                        // empty.
                        if (files.isEmpty()) {
                            showError(getString(R.string.cloud_empty));
                        }
                    }
                });
    }

    private void showError(String msg) {
        // A null message falls back to the generic load error.
        tvEmpty.setText(msg == null ? getString(R.string.cloud_load_error) : msg);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    private void open(CloudDiskFile file) {
        if (file.isIsfile()) {
            Intent intent = new Intent(this, CloudDetailsActivity.class);
            intent.putExtra("cloudFile", file);
            startActivity(intent);
        } else {
            // A folder opens a new instance of this screen with the folder in "args", so going
            // back returns to the parent listing.
            Intent intent = new Intent(this, CloudFileListActivity.class);
            Bundle args = new Bundle();
            args.putParcelable("folder", file);
            intent.putExtra("args", args);
            startActivity(intent);
        }
    }
}
