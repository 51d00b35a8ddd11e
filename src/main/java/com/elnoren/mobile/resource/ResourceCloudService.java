/*
 * Runs a bound service that turns a signed-in user's resource additions, removals and reorders
 * into action entries, keeps each in an in-memory queue and in a stored history, and sends them to
 * the cloud. Every binder call forwards to the inner syncer, and the queue, the cover sync task
 * and the listener set are shared by all its methods. While a sync task is running no single entry
 * is sent; that task's callback then drains the queue one request at a time and, on success, tells
 * listeners the sync ended. Each request's result decides whether its entry leaves the stored
 * history or goes back on the queue.
 */
package com.elnoren.mobile.resource;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.app.db.AppInfoDao;
import com.elnoren.mobile.resource.db.ResourceDao2;
import com.elnoren.mobile.rss.RssActionHistory;
import com.elnoren.mobile.rss.RssCloudRequestTask;
import com.elnoren.mobile.rss.RssCloudSyncTask;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.mobile.rss.RssSyncRecord;
import com.elnoren.mobile.rss.db.RssActionHistoryDao;
import com.elnoren.mobile.rss.db.RssCollectionsDao;
import com.elnoren.mobile.rss.db.RssSyncRecordDao;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.message.BasicNameValuePair;

public class ResourceCloudService extends Service {
    public final static String CLASS_NAME = "com.elnoren.mobile.resource.ResourceCloudService";
    
    
    /**
     * Callbacks for sync progress: onSyncStart fires only when startSync finds stored actions,
     * onSyncFinish only after a sync task reports success.
     */
    public interface SyncListener {
        public void onSyncStart();
        public void onSyncFinish();
    }

    /**
     * Handle returned from onBind; its methods forward to the syncer and the listener set, both
     * created in onCreate.
     */
    public class ServiceBinder extends Binder {
        public void sync(int max_count) {
            syncer.startSync(max_count);
        }

        /**
         * With reset true the stored and queued history are discarded and a full sync is
         * requested; otherwise a partial sync is requested and the queue is kept.
         */
        public void syncWithRetry(boolean reset, int max_count) {
            syncer.restartSync(reset, max_count);
        }

        public void addResource(IResourceInfo resourceInfo) {
            // A folder id of -1 means the resource goes in no folder, so no folder's item count is
            // raised.
            addResource(resourceInfo, -1);
        }

        public void addResource(IResourceInfo resourceInfo, long cfid) {
            syncer.addResource(resourceInfo, cfid);
        }

        /**
         * Also stores the resource as an app or collection entry when it converts to one, then
         * queues and pushes an add.
         */
        public void saveResource(Resource resource) {
            syncer.saveResource(resource, true);
        }

        public void removeResource(IResourceInfo resourceInfo) {
            syncer.removeResource(resourceInfo);
        }

        public void deleteResource(Resource resource) {
            syncer.deleteResource(resource, true);
        }

        /**
         * With index true the entry gets action 3, which pushToCloud sends as an order request
         * instead of a delete; for either value the app or collection entry is removed locally
         * first.
         */
        public void deleteResource(Resource resource, boolean index) {
            syncer.recordRemoval(resource, true, index);
        }

        /**
         * Returns the service's own set, not a copy, so changes made through it change who is
         * notified.
         */
        public Set<SyncListener> getListeners() {
            return listeners;
        }
        public void addListener(SyncListener listener) {
            listeners.add(listener);
        }
        public void removeListener(SyncListener listener) {
            listeners.remove(listener);
        }
    }

    private Context context;
    private RssCollectionsDao collectionsDao;
    private RssActionHistoryDao historyDao;
    private RssSyncRecordDao recordDao;

    /**
     * Created in onCreate and cleared in onDestroy; a plain HashSet iterated by startSync and the
     * sync callback.
     */
    private Set<SyncListener> listeners;
    private CloudSyncer syncer;
    private ServiceBinder binder = new ServiceBinder();

    private final String tag = ResourceCloudService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        collectionsDao = RssCollectionsDao.getInstance(this);
        historyDao = RssActionHistoryDao.getInstance(this);
        recordDao = RssSyncRecordDao.getInstance(context);
        syncer = new CloudSyncer();
        listeners = new HashSet<SyncListener>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listeners.clear();
    }

    /**
     * Owns the pending queue and the tasks. A new cover task starts only when none exists or the
     * last one has finished, so at most one runs at a time; requestTask holds the latest single
     * request.
     */
    @NBSInstrumented
    private class CloudSyncer {
        /**
         * Unsent action entries, each also inserted into historyDao; startSync reloads the queue
         * from there, so the stored history is the lasting copy.
         */
        private ConcurrentLinkedQueue<RssActionHistory> pendingHistory = new ConcurrentLinkedQueue<RssActionHistory>();
        private RssCloudSyncTask coverTask;
        private RssCloudRequestTask requestTask;
        
        /**
         * Nothing happens when signed out. Stored entries for the current uid refill the queue; if
         * there are any, a partial sync runs so its callback can apply them, otherwise a full sync
         * runs.
         */
        public void startSync(int max_count) {
            if (!AccountManager.peekInstance().isLoggedIn())
                return;
            pendingHistory.clear();
            List<RssActionHistory> actions = historyDao.getHistoryList(AccountManager.peekInstance().getCurrentAccount().getUid());
            if (actions != null && actions.size() > 0) {
                pendingHistory.addAll(actions);
                // Listeners hear onSyncStart, then a partial sync is requested.
                if(listeners != null){
                    for (SyncListener listener : listeners)
                        listener.onSyncStart();
                }
                requestSync(false, max_count);
            } else {
                requestSync(true, max_count);
            }
        }

        public void restartSync(boolean recoverOnLoginSuccess, int max_count) {
            if (recoverOnLoginSuccess) {
                // Clearing both copies keeps startSync and the sync callback from replaying
                // entries made before the reset.
                historyDao.clear();
                pendingHistory.clear();
                requestSync(true, max_count);
            } else {
                requestSync(false, max_count);
            }
        }
        
        private void requestSync(boolean fullSync, int max_count) {
            // Ignored while a cover task is running, and when signed out.
            if (coverTask == null || coverTask.getStatus() == MyAsyncTask.Status.FINISHED) {
                if (!AccountManager.peekInstance().isLoggedIn())
                    return;
                // Called only once the task can start; on the first sync for this uid it also
                // queues every stored collection as an add.
                boolean firstSync = checkAndMarkSync(AccountManager.peekInstance().getCurrentAccount().getFid(), AccountManager.peekInstance().getCurrentAccount().getUid());
                coverTask = new RssCloudSyncTask(context);
                coverTask.setCallback(new FullSyncCallback(fullSync));
                coverTask.setCollectionsDao(collectionsDao);
                // Arguments are fid, uid, a flag and max_count as strings. The flag is firstSync
                // || !fullSync: a full sync for an account already marked synced sends "false",
                // while any partial sync sends "true".
                coverTask.execute(new String[]{AccountManager.peekInstance().getCurrentAccount().getFid(), AccountManager.peekInstance().getCurrentAccount().getUid(), String.valueOf(firstSync  || !fullSync), "" + max_count});
            }
        }

        /**
         * 检查是否需要同步，并设置同步完成标记
         * 
         * @param schoolid
         * @param uid
         * @return 如果是第一次同步，返回true，否则返回false
         */
        private boolean checkAndMarkSync(String schoolid, String uid) {
            if (recordDao != null) {
                RssSyncRecord record = recordDao.getRecord(uid);
                // A missing record is built with sync state 0, so a uid with no record counts as a
                // first sync.
                if (record == null) {
                    record = new RssSyncRecord();
                    record.setType(1);
                    record.setSyncState(0);
                    record.setUid(uid);
                    record.setStatus(0);
                }
                // Queues the stored collections, then saves state 1 so later calls for this uid
                // return false; a null recordDao also yields false.
                if (record.getSyncState() == 0) {
                    loadCollections(schoolid, uid);
                    record.setSyncState(1);
                    recordDao.saveRecord(record);
                    return true;
                }
            }
            return false;
        }

        public void loadCollections(String schoolid, String uid) {
            if (collectionsDao != null) {
                // Each collection becomes an add entry with action 1 and action type 0, placed
                // both in the queue and in the stored history.
                List<RssCollectionsInfo> infoList = collectionsDao.getCollections(schoolid, uid);
                if (infoList != null) {
                    for (RssCollectionsInfo info : infoList) {
                        RssActionHistory history = new RssActionHistory();
                        history.setAction(1);
                        history.setUuid(info.getSiteId());
                        history.setType(info.getResourceType());
                        history.setSchoolId(schoolid);
                        history.setOwner(uid);
                        history.setBookname(info.getSiteName());
                        history.setActionType(0);
                        pendingHistory.add(history);
                        historyDao.insert(history);
                    }
                }
            }
        }

        public void addResource(IResourceInfo resourceInfo, long cfid) {
            // A resource that cannot be converted is ignored, so nothing is stored or queued.
            Resource resource = ResourceConverter.toResource(resourceInfo, AccountManager.peekInstance().getCurrentAccount());
            if (resource == null)
                return;
            resource.setCfid(cfid);
            // The order comes from the store's next value, and the row is inserted only when no
            // row with the same owner, cataid and key exists.
            resource.setOrder(ResourceDao2.getInstance(context).getNextOrder());
            if(!ResourceDao2.getInstance(context).isExist(resource.getOwner(), resource.getCataid(), resource.getKey())){
                ResourceDao2.getInstance(context).insert(resource);
            }
            if (cfid != -1) {
                // The folder is itself a stored resource keyed by the folder id; its item count is
                // read, raised by one and written back.
                Resource folderResource = ResourceDao2.getInstance(context).getResource(AccountManager.peekInstance().getCurrentAccount().getUid(),
                        "100000017", "" + cfid);
                if (folderResource != null) {
                    FolderInfo folder = ResourceConverter.toFolderInfo(folderResource);
                    folder.setSubsCount(folder.getSubsCount() + 1);
                    ResourceDao2.getInstance(context).update(ResourceConverter.fromFolderInfo(folder));
                }
            }
            // With recordHistory false the app and collection stores are left alone and only the
            // add entry is queued and pushed.
            saveResource(resource, false);
        }

        public void saveResource(Resource resource, boolean recordHistory) {
            // Only results that convert to AppInfo or RssCollectionsInfo are mirrored locally,
            // each inserted only when missing; any other type skips this step.
            if (recordHistory) {
                Object result = ResourceConverter.toInfo(resource);
                if (result instanceof AppInfo) {
                    AppInfo appInfo = (AppInfo) result;
                    AppInfoDao appDao = AppInfoDao.getInstance(context, appInfo.getCataId());
                    if (!appDao.isExist(appInfo.getAid(), appInfo.getOwner(), appInfo.getUnitId())) {
                        appDao.insert(appInfo);
                    }
                } else if (result instanceof RssCollectionsInfo) {
                    RssCollectionsInfo collection = (RssCollectionsInfo) result;
                    RssCollectionsDao dao = RssCollectionsDao.getInstance(context);
                    if (!dao.isExist(collection.getSiteId(), collection.getUnitId(), collection.getOwner())) {
                        dao.insert(collection);
                    }
                }
            }

            // The local copies above are made even when signed out; only the cloud entry needs an
            // account.
            if (!AccountManager.peekInstance().isLoggedIn())
                return;
            RssActionHistory history = new RssActionHistory();
            history.setAction(1);
            history.setId(nextId());
            history.setUuid(resource.getKey());
            history.setActionType(0);
            history.setOwner(resource.getOwner());
            RssActionHistory delete = null;
            for (RssActionHistory his : pendingHistory) {
                if (his.getUuid().equals(history.getUuid()) && his.getAction() == history.getAction()) {
                    delete = his;
                    break;
                }
            }
            // An add already queued for the same uuid is kept when its action type matches, so the
            // new one is dropped; with another action type it is replaced in both the queue and
            // the store.
            if (delete != null) {
                if (delete.getActionType() != history.getActionType()) {
                    pendingHistory.remove(delete);
                    historyDao.delete(delete.getUuid(), delete.getOwner(), delete.getAction());
                    pendingHistory.add(history);
                    historyDao.insert(history);
                }
            } else {
                pendingHistory.add(history);
                historyDao.insert(history);
            }
            // pushToCloud then sends the queued add for this key, which may be the older entry
            // kept above.
            pushToCloud(resource);
        }

        /**
         * Queues an add for a raw id. Type 5 keeps the cataid, types 10 and 0 store only the uuid,
         * and any other type also stores it as the dxid, which flushPending uses when uuid is
         * null.
         */
        public void recordAdd(String cataid, String uuid, String bookname, int type) {
            if (!AccountManager.peekInstance().isLoggedIn()) {
                return;
            }
            RssActionHistory history = new RssActionHistory();
            history.setAction(1);
            history.setId(nextId());
            if (type == 5) {
                history.setCataId(cataid);
                history.setUuid(uuid);
                history.setType(5);
            } else if (type == 10 || type == 0) {
                history.setUuid(uuid);
                history.setType(type);
            } else {
                history.setDxid(uuid);
                history.setUuid(uuid);
                history.setType(type);
            }
            history.setActionType(0);
            history.setOwner(AccountManager.peekInstance().getCurrentAccount().getUid());
            
            RssActionHistory delete = null;
            for (RssActionHistory his : pendingHistory) {
                if (his.getUuid().equals(history.getUuid()) && his.getAction() == history.getAction()) {
                    delete = his;
                    break;
                }
            }
            if (delete != null) {
                if (delete.getActionType() != history.getActionType()) {
                    pendingHistory.remove(delete);
                    historyDao.delete(delete.getUuid(), delete.getOwner(), delete.getAction());
                    pendingHistory.add(history);
                    historyDao.insert(history);
                }
            } else {
                pendingHistory.add(history);
                historyDao.insert(history);
            }
            // flushPending sends whatever is at the head of the queue, which is this entry only
            // when the queue was empty before.
            flushPending();
        }

        /**
         * Deletes the local resource row when present, then queues a removal without touching the
         * app or collection stores.
         */
        public void removeResource(IResourceInfo resourceInfo) {
            Resource resource = ResourceConverter.toResource(resourceInfo, AccountManager.peekInstance().getCurrentAccount());
            if (resource == null)
                return;
            if (ResourceDao2.getInstance(context).isExist(resource.getOwner(), resource.getCataid(), resource.getKey())) {
                ResourceDao2.getInstance(context).delete(resource.getOwner(), resource.getCataid(), resource.getKey());
            }
            deleteResource(resource, false);
        }

        private void deleteResource(Resource resource, boolean recordHistory) {
            recordRemoval(resource, recordHistory, false);
        }

        private void recordRemoval(Resource resource, boolean recordHistory, boolean index) {
            if (recordHistory) {
                Object result = ResourceConverter.toInfo(resource);
                if (result instanceof AppInfo) {
                    AppInfo appInfo = (AppInfo) result;
                    AppInfoDao appDao = AppInfoDao.getInstance(context, appInfo.getCataId());
                    if (appDao.isExist(appInfo.getAid(), appInfo.getOwner(), appInfo.getUnitId())) {
                        appDao.delete(appInfo.getAid(), appInfo.getOwner(), appInfo.getUnitId());
                    }
                } else if (result instanceof RssCollectionsInfo) {
                    RssCollectionsInfo collection = (RssCollectionsInfo) result;
                    RssCollectionsDao dao = RssCollectionsDao.getInstance(context);
                    if (dao.isExist(collection.getSiteId(), collection.getUnitId(), collection.getOwner())) {
                        dao.delete(collection.getSiteId(), collection.getUnitId(), collection.getOwner());
                    }
                }
            }

            if (!AccountManager.peekInstance().isLoggedIn())
                return;
            RssActionHistory history = new RssActionHistory();
            // Action 3 marks a reorder and action 2 a delete; pushToCloud picks the request from
            // this value.
            if (index) {
                history.setAction(3);
            } else {
                history.setAction(2);
            }
            history.setId(nextId());
            history.setUuid(resource.getKey());
            history.setOwner(resource.getOwner());
            history.setActionType(0);
            RssActionHistory delete = null;
            for (RssActionHistory his : pendingHistory) {
                // Removal entries match on uuid and type, not on action; a match with another
                // action is replaced, and removed from storage by its id.
                if (his.getUuid().equals(history.getUuid()) && his.getType() == history.getType()) {
                    delete = his;
                    break;
                }
            }
            // With the same action the queued entry stays and the new one is dropped, so repeated
            // removals queue once.
            if (delete != null) {
                if (delete.getAction() != history.getAction()) {
                    pendingHistory.remove(delete);
                    historyDao.deleteById(delete.getId());
                    pendingHistory.add(history);
                    historyDao.insert(history);
                }
            } else {
                pendingHistory.add(history);
                historyDao.insert(history);
            }
            pushToCloud(resource);
        }

        /**
         * Type rules differ from recordAdd: types 5, 17 and 16 store only the uuid, types 10 and 0
         * also keep the cataid, which flushPending sends as the site id, and others also set the
         * dxid.
         */
        public void recordDelete(String cataid, String uuid, int type) {
            if (!AccountManager.peekInstance().isLoggedIn())
                return;
            Log.i(tag, "delete " + uuid);
            RssActionHistory history = new RssActionHistory();
            history.setAction(2);
            if (type == 5 || type == 17 || type == 16) {
                history.setUuid(uuid);
                history.setType(type);
            } else if (type == 10 || type == 0) {
                history.setCataId(cataid);
                history.setUuid(uuid);
                history.setType(type);
            } else {
                history.setDxid(uuid);
                history.setUuid(uuid);
                history.setType(type);
            }
            history.setId(nextId());
            history.setOwner(AccountManager.peekInstance().getCurrentAccount().getUid());
            history.setActionType(0);
            RssActionHistory delete = null;
            for (RssActionHistory his : pendingHistory) {
                if (his.getUuid().equals(history.getUuid()) && his.getType() == history.getType()) {
                    delete = his;
                    break;
                }
            }
            if (delete != null) {
                if (delete.getAction() != history.getAction()) {
                    pendingHistory.remove(delete);
                    historyDao.deleteById(delete.getId());
                    pendingHistory.add(history);
                    historyDao.insert(history);
                }
            } else {
                pendingHistory.add(history);
                historyDao.insert(history);
            }
            // As in recordAdd, this sends the queue's head, not necessarily this entry.
            flushPending();
        }

        private void pushToCloud(Resource resource) {
            // The resource's entry is taken from the queue and sent. If a cover task is running, it
            // stays queued for the flush that follows that task.
            RssActionHistory history = null;
            // The loop does not break, so the last entry with this uuid is the one sent.
            for (RssActionHistory his : pendingHistory)
                if (his.getUuid().equals(resource.getKey()))
                    history = his;
            if (history == null)
                return;
            // The remove must succeed, so an entry already taken off the queue by another call is
            // not sent twice.
            if ((coverTask == null || coverTask.getStatus() == MyAsyncTask.Status.FINISHED) && pendingHistory.remove(history)) {
                requestTask = new RssCloudRequestTask();
                requestTask.setCallback(new AddResultCallback(history));
                if (history.getAction() == 1) {
                    // Adds post the resource content as the content parameter; _source_ is read
                    // from that content as JSON and stays 0 when parsing fails.
                    List pairs = new ArrayList<BasicNameValuePair>();
                    pairs.add(new BasicNameValuePair("content", resource.getContent()));
                    requestTask.setParams(pairs);
                    int source = 0;
                    try {
                        source = NBSJSONObjectInstrumentation.init(resource.getContent()).optInt("_source_");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					requestTask.execute(new String[] { ApiUrls.getAddResourceUrl(
							resource.getOwner(), resource.getCataid(),
							resource.getKey(), resource.getCfid(), source)});
                } else if (history.getAction() == 2) {
                	requestTask.execute(new String[] { ApiUrls.getDeleteResourceUrl(resource
                            .getOwner(), resource.getKey(), resource.getCataid()) });
                } else if (history.getAction() == 3) {
                    requestTask.execute(new String[] { ApiUrls.getResourceOrderUrl(resource.getKey(), resource.getCataid()) });
                }
            }
        }

        private void flushPending() {
            // The head is removed before any check, so each call shrinks the queue, which lets the
            // drain loop in FullSyncCallback end; an entry not sent here remains only in the
            // stored history.
            RssActionHistory history = pendingHistory.poll();
            if (history == null)
                return;
            if (coverTask == null || coverTask.getStatus() == MyAsyncTask.Status.FINISHED) {
                requestTask = new RssCloudRequestTask();
                requestTask.setCallback(new AddResultCallback(history));
                int type = history.getType();
                // Only actions 1 and 2 are sent; an action 3 entry taken off the queue here gets
                // no request.
                if (history.getAction() == 1) {
                    // Types other than 10 and 0 go to the by-type URL, with an empty cataid when
                    // none is set and the dxid when uuid is null; types 10 and 0 go to the site
                    // URLs.
                    if (type != 10 && type != 0) {
                        String cataid = history.getCataId();
                        if (cataid == null)
                            cataid = "";
                        String uuid = history.getUuid();
                        if (uuid == null)
                            uuid = history.getDxid();
                        if (uuid != null)
                            requestTask.execute(new String[] { ApiUrls.getAddByTypeUrl(context, type, uuid, cataid) });
                    } else {
                        String siteid = history.getUuid();
                        if (!AccountManager.peekInstance().isLoggedIn())
                            return;
                        if (siteid != null)
                            requestTask.execute(new String[] { ApiUrls.getAddSiteUrl(context, siteid) });
                    }
                } else if (history.getAction() == 2) {
                    if (type != 10 && type != 0) {
                        String cataid = history.getCataId();
                        if (cataid == null)
                            cataid = "";
                        String uuid = history.getUuid();
                        if (uuid == null)
                            uuid = history.getDxid();
                        if (uuid != null)
                            requestTask.execute(new String[] { ApiUrls.getDeleteByTypeUrl(context, type, uuid, cataid) });
                    } else {
                        String uuid = history.getUuid();
                        // For site removals the site id is the entry's cataId, which recordDelete
                        // sets for these types.
                        String siteid = history.getCataId();
                        if (!AccountManager.peekInstance().isLoggedIn())
                            return;
                        if (uuid != null)
                            requestTask.execute(new String[] { ApiUrls.getDeleteSiteUrl(context, siteid, uuid) });
                    }
                }
            }
        }

        /**
         * Runs when the cover task ends; readAll is the fullSync flag given to requestSync.
         */
        class FullSyncCallback extends TaskCallback {
            private boolean readAll = true;

            private FullSyncCallback(boolean readAll) {
                this.readAll = readAll;
            }

            @Override
            public void onPostExecute(Object result) {
                boolean success = (Boolean) result;
                // After a partial sync, each queued removal also deletes the matching local
                // collection by uuid, school id and owner.
                if (!readAll) {
                    for (RssActionHistory history : pendingHistory) {
                        if (history.getAction() == 2) {
                            collectionsDao.delete(history.getUuid(), history.getSchoolId(), history.getOwner());
                        } else if (history.getAction() == 1) {
                        }
                    }
                }
                // Each pass takes one entry off the queue, so the loop ends once the queue is
                // empty.
                while (!pendingHistory.isEmpty()) {
                    flushPending();
                }
                // Listeners hear onSyncFinish only when the task reports success.
                if (listeners != null && success) {
                    for (SyncListener listener : listeners)
                        listener.onSyncFinish();
                }
            }
        }

        class AddResultCallback extends TaskCallback {
            private RssActionHistory history;

            private AddResultCallback(RssActionHistory history) {
                this.history = history;
            }

            @Override
            public void onPostExecute(Object result) {
                // Results 1 and 3 remove the entry from the stored history; 2 keeps it stored but
                // off the queue; 0 puts it back on the queue for a later flush; other values do
                // nothing.
                int ret = (Integer) result;
                switch (ret) {
                case 1:
                    Log.i(tag, " cloud sync add success!");
                    // falls through: a synced entry is removed from the stored history as well
                case 3:
                    Log.i(tag, " cloud sync add failed, already exist!");
                    historyDao.deleteById(history.getId());
                    break;
                case 2:
                    Log.i(tag, " cloud sync add failed, unlogin!");
                    break;
                case 0:
                    pendingHistory.add(history);
                    Log.i(tag, " cloud sync add failed!");
                    break;
                default:
                }
            }
        }
    }

    /**
     * Last id handed out, shared by every nextId call.
     */
    private long lastId = 0;

    // Returns a time-based id that is strictly greater than the previous one.
    private long nextId() {
        long now = System.currentTimeMillis();
        // Two calls at 1000 ms give 1000 then 1001; if the clock then reads 900, the next id is
        // 1002.
        if (lastId >= now) {
            now = lastId + 1;
        }
        lastId = now;
        return lastId;
    }
}
