/*
 * Saves, removes and queries local bookmarks for downloaded course chapters when page script asks.
 * execute parses the JSON, builds a Bookmark from its fields, then dispatches on type: 0 reports
 * whether the bookmark exists, 1 inserts it and 2 deletes it. Add and delete wait for a login
 * first, while the query runs at once. Results go back through callJsFunction as {"status":n},
 * where 2 means bookmarked and 1 means not. A successful change also sends a broadcast.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.elnoren.mobile.R;
import com.elnoren.mobile.bookmark.Bookmark;
import com.elnoren.mobile.bookmark.LocalBookmarkJson;
import com.elnoren.mobile.bookmark.dao.BookmarkDao;
import com.elnoren.mobile.downloadcenter.download.DownloadPaths;
import com.elnoren.mobile.webapp.JsProtocolName;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.CompletionListener;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.ToastUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@JsProtocolName(name = "CLIENT_RES_BOOKMARK")
public class LocalBookmarkProtocol extends JsProtocolBase {
    /**
     * DAO opened in the constructor and used by all three operations.
     */
    private BookmarkDao bookmarkDao;

    public LocalBookmarkProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        bookmarkDao = new BookmarkDao(activity);
    }

    @Override
    public void execute(String json) { // 本地书签
        try {
            JSONObject jsonObj = new JSONObject(json);
            Bookmark bookmark = buildBookmark(jsonObj);
            // A missing type reads as 0, so such a request becomes a status query; any value other
            // than 0, 1 or 2 does nothing.
            int type = jsonObj.optInt("type"); // 状态 0:点击-是否收藏查询按钮 1:收藏 2:取消收藏
            if (type == 0) {
                checkBookmarkStatus(bookmark.getId());
            } else if (type == 1) {
                addLocalBookmark(bookmark);
            } else if (type == 2) {
                deleteLocalBookmark(bookmark.getId());
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and the request is dropped, with no callback to the page.
            e.printStackTrace();
        }
    }

    @NonNull
    private Bookmark buildBookmark(JSONObject jsonObj) {
        String courseId = jsonObj.optString("courseId");
        String chapterId = jsonObj.optString("chapterId");
        String courseName = jsonObj.optString("courseName");
        String chapterName = jsonObj.optString("chapterName");
        String content = jsonObj.optString("content");
        String cover = jsonObj.optString("cover");
        String author = jsonObj.optString("author");

        LocalBookmarkJson localBookmarkJson = new LocalBookmarkJson();
        localBookmarkJson.setAuthor(author);
        localBookmarkJson.setCover(cover);
        String jsonInfo = GsonHolder.getGson().toJson(localBookmarkJson);

        long insertTime = System.currentTimeMillis();
        // Read before the login wait: with no account this is the guest's empty puid, so an add
        // sets the puid again once logged in.
        String puid = AccountManager.peekInstance().getCurrentAccount().getPuid();

        Bookmark bookmark = new Bookmark();
        bookmark.setChapterId(chapterId);
        bookmark.setChapterName(chapterName);
        bookmark.setCourseId(courseId);
        bookmark.setCourseName(courseName);
        bookmark.setContent(content);
        bookmark.setInsertTime(insertTime);
        bookmark.setPuid(puid);
        // The id is courseId followed by chapterId, e.g. "12" and "345" give "12345", and checks
        // and deletes look bookmarks up by this value.
        bookmark.setId(courseId + chapterId);
        bookmark.setJsonInfo(jsonInfo);
        // The special URL always points at the course's index.html under the course root.
        bookmark.setSpecialUrl("file://" + DownloadPaths.courseRoot + courseId + File.separator + "index.html");
        // Full-course downloads keep chapters under the course directory and use type 3;
        // single-chapter mode points at the chapter root and uses type 4.
        if (!ChapterResMode.singleChapter) {
            String chapterUrl = "file://" + DownloadPaths.courseRoot + courseId + File.separator
                    + "chapters" + File.separator + chapterId + File.separator + "course_detail.html";
            bookmark.setChapterUrl(chapterUrl);
            bookmark.setType(3);
        } else {
            String chapterUrl = "file://" + DownloadPaths.chapterRoot + chapterId + File.separator + "course_detail.html";
            bookmark.setChapterUrl(chapterUrl);
            bookmark.setType(4);
        }
        return bookmark;
    }

    private void deleteLocalBookmark(String bookmarkId) {
        AccountManager.peekInstance().awaitLogin(getHostActivity(), new CompletionListener() {
            @Override
            public void onComplete() {
                // deleteById returning more than 0 counts as success, and status 1 tells the page
                // the item is no longer bookmarked.
                if (bookmarkDao.deleteById(bookmarkId) > 0) {
                    ToastUtil.showToast(activity, activity.getString(R.string.bookmark_local_delete_success));
                    // 上传更新到H5页面
                    callJsFunction(getProtocolName(), "{\"status\":1}");
                    notifyBookmarkListChanged();
                } else {
                    ToastUtil.showToast(activity, activity.getString(R.string.bookmark_local_delete_error));
                }
            }
        });
    }

    private void addLocalBookmark(Bookmark bookmark) {
        AccountManager.peekInstance().awaitLogin(getHostActivity(), new CompletionListener() {
            @Override
            public void onComplete() {
                bookmark.setPuid(AccountManager.peekInstance().getCurrentAccount().getPuid());
                // insert returning more than 0 counts as success, and status 2 tells the page the
                // item is now bookmarked.
                if (bookmarkDao.insert(bookmark) > 0) {
                    ToastUtil.showToast(activity, activity.getString(R.string.bookmark_local_add_success));
                    // 上传更新到H5页面
                    callJsFunction(getProtocolName(), "{\"status\":2}");
                    notifyBookmarkListChanged();
                } else {
                    ToastUtil.showToast(activity, activity.getString(R.string.bookmark_local_add_error));
                }
            }
        });

    }

    private void checkBookmarkStatus(String bookmarkId) {
        // Runs without waiting for a login and reports 2 if a row with this id exists, otherwise
        // 1.
        Bookmark bookmark = bookmarkDao.getById(bookmarkId);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\"status\":");
        if (bookmark != null) {
            stringBuilder.append("2");
        } else {
            stringBuilder.append("1");
        }
        stringBuilder.append("}");
        callJsFunction(getProtocolName(), stringBuilder.toString());
    }

    public void notifyBookmarkListChanged() {
        // Only receivers registered for this exact action string get the refresh.
        Intent intent = new Intent("com.elnoren.mobile.bookmark.BookmarkListFragment.OnReflsuLocalMarkDataReceiver");
        activity.sendBroadcast(intent);
    }
}
