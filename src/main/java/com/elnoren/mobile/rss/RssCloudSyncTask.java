/*
 * Runs the cloud sync off the main thread. It fetches the channel list, optionally clears the
 * local collections for the unit and user, then converts each channel and inserts every RSS-type
 * one not already stored. Any exception ends the task with false, including a body that is not
 * JSON or a collectionsDao that was never set. setCollectionsDao must therefore be called before
 * execute.
 */
package com.elnoren.mobile.rss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.ResourceConverter;
import com.elnoren.mobile.resource.ResourceTypeChecker;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.rss.db.RssCollectionsDao;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Brings the user's subscriptions from the cloud into the local collections. Params: unit id,
 * user id, "true" to merge into the local ones ("false" replaces them), and the most to fetch.
 * The callback gets true when the cloud answered.
 */
public class RssCloudSyncTask extends MyAsyncTask<String, Void, Boolean> {
    private TaskCallback callback;
    private RssCollectionsDao collectionsDao;

    public RssCloudSyncTask(Context context) {
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void setCollectionsDao(RssCollectionsDao collectionsDao) {
        this.collectionsDao = collectionsDao;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params must hold at least four entries. params[3] is passed into the request URL
        // together with the user id.
        String fid = params[0], uid = params[1];
        try {
            String body = HttpUtils.getString(ApiUrls.getRssCloudSyncUrl(uid, params[3]));
            JSONObject json = new JSONObject(body);
            // A result other than 1 returns before any local data is touched, so a failed answer
            // never clears the stored collections.
            if (json.optInt("result") != 1) {
                return false;
            }
            // parseBoolean is true only for "true", ignoring case, so any other value, null
            // included, means replace. For example, "false" first deletes every stored site for
            // this unit and user.
            if (!Boolean.parseBoolean(params[2])) {
                for (RssCollectionsInfo info : collectionsDao.getCollections(fid, uid)) {
                    collectionsDao.delete(info.getSiteId(), fid, uid);
                }
            }
            JSONArray list = json.optJSONArray("channelList");
            // A missing channelList adds nothing, but the task still returns true, even if replace
            // mode has already cleared everything.
            for (int i = 0; list != null && i < list.length(); i++) {
                Resource resource = ResourceConverter.convert(list.getJSONObject(i));
                // Only catalogue ids that ResourceTypeChecker counts as RSS are kept; apps and
                // other types are skipped.
                if (ResourceTypeChecker.isRss(resource.getCataid())) {
                    // Owner and unit are set before toInfo so that the stored info carries them,
                    // and so that the existence check below matches.
                    resource.setOwner(uid);
                    resource.setUnitId(fid);
                    RssCollectionsInfo info = (RssCollectionsInfo) ResourceConverter.toInfo(resource);
                    // Duplicates are checked by site id, unit and user. In merge mode, sites
                    // already stored locally are kept as they are.
                    if (!collectionsDao.isExist(info.getSiteId(), fid, uid)) {
                        collectionsDao.insert(info);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The callback runs once this task counts as FINISHED, so it may start the next requests.
     */
    @Override
    protected void onPostExecute(final Boolean result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPostExecute(result);
                }
            }
        });
    }
}
