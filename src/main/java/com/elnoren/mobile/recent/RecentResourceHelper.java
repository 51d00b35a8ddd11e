/*
 * Records resources a logged-in user recently used in a per-user log table through ResourceLogDao,
 * and reads them back as an ordered list of Resource objects. Entry points such as
 * addRecentResource, addRecentGroup and addRecentDownload turn their input into a Resource.
 * buildLog then serializes it into a ResourceLog, and saveLogs merges each log with any stored row
 * on a worker thread. An entry is either pinned (topSign 1) or not, non-top rows are trimmed
 * against MAX_RECENT_COUNT, and pins older than 90 days lapse. After a successful write, a
 * main-thread post tells ResourceManager that data changed. loadRecentList reads pinned and then
 * unpinned logs, and addInitialRecent seeds up to three pinned entries once per account.
 */
package com.elnoren.mobile.recent;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.common.ThreadPools;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceConverter;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ResourceTreeHelper;
import com.elnoren.mobile.resource.db.ResourceDao2;
import com.elnoren.mobile.resource.db.ResourceLogDao;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.study.account.AccountManager;
import com.elnoren.util.PreferenceUtil;
import com.elnoren.util.SafeRunnable;
import com.elnoren.util.TaskRunner;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used through the single static instance, whose monitor keeps saveLogs batches from overlapping
 * one another.
 */
public class RecentResourceHelper {

    //应用最近，最多显示数量
    public static final int MAX_RECENT_COUNT=50;
    //本地记录的key
    private static final String PREF_KEY_PREFIX="courseAddRecentRecord_";
    //记录已添加个数的key
    private static final String KEY_ADDED_COUNT="added_count";

    private static RecentResourceHelper INSTANCE = new RecentResourceHelper();
    /**
     * Shared executor for loadRecentList's AsyncTask.
     */
    private static Executor EXECUTOR = ThreadPools.getExecutor();

    /**
     * Bound to the main looper, so the worker threads of saveLogs and updateLog can run
     * notifyAllChanged on the UI thread.
     */
    private Handler mainHandler=new Handler(Looper.getMainLooper());

    /**
     * Static and shared. It is set while addInitialRecent has a run in progress, and reset on
     * every exit path of that method, including the early return for an account that was already
     * seeded.
     */
    private static boolean loading;

    public static RecentResourceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Wraps the single log in a one-element list, so it takes the same threaded, locked path as
     * batch saves.
     */
    public void addRecentLog(final Context context, final ResourceLog resourceLog){
        List<ResourceLog> list=new ArrayList<>();
        list.add(resourceLog);
        saveLogs(context,list);
    }

    /**
     * 保存最近记录列表
     */
    public void saveLogs(final Context context, final List<ResourceLog> logs) {
        final Context appContext = context.getApplicationContext();
        // Each call starts a new thread; the threads take turns on this helper, so two calls do not
        // interleave their read-delete-save steps for the same record.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (RecentResourceHelper.this) {
                    for (ResourceLog log : logs) {
                        // Each failing log is skipped on its own and the rest of the batch is
                        // still saved. Cataid 100000024 is the value addRecentGroup gives to
                        // groups whose isFolder is not 0, so those groups never reach the table.
                        if (log.getCataid()==null||log.getKey()==null||context == null || !AccountManager.peekInstance().isLoggedIn()
                                || StringUtils.isEmpty(log.getCataid())
                                || StringUtils.isEmpty(log.getResourceJson())
                                || StringUtils.equals(log.getCataid(), "100000024"))
                            continue; //cataid为空或者部落
                        //插入记录
                        ResourceLog oldLog = ResourceLogDao.getInstance(appContext).getLog(log.getUserId(), log.getCataid(), log.getKey());
                        // A re-added entry keeps its pin state, unless the pin is over 90 days old,
                        // and its count goes up by one. A pinned entry keeps its position, while an
                        // unpinned one moves to the head of the unpinned section.
                        if (oldLog != null) {
                            // 90L keeps the product in long, because 90 days is 7,776,000,000 ms,
                            // beyond int range. Example: a pinned row last updated 100 days ago
                            // gives topSign 0 and is then ordered like an unpinned one.
                            log.setTopSign(System.currentTimeMillis() - oldLog.getUpdateTime() > 90L * 24 * 60 * 60 * 1000 ? 0 : oldLog.getTopSign());
                            if (log.getTopSign() == 0) {//更新非顶
                                // getOrderBeforeFirstNonTop yields an order number ahead of the
                                // stored unpinned rows, so this log sorts first among them.
                                log.setOrderNumber(ResourceLogDao.getInstance(appContext).getOrderBeforeFirstNonTop(log.getUserId()));
                            } else {//更新顶部
                                log.setOrderNumber(oldLog.getOrderNumber());
                            }
                            log.setRecordCount(oldLog.getRecordCount() + 1);
                        }else{
                            log.setOrderNumber(ResourceLogDao.getInstance(appContext).getOrderBeforeFirstNonTop(log.getUserId()));
                            log.setRecordCount(1);
                        }

                        // Deleting before saving replaces the row instead of leaving a duplicate,
                        // and both run under the lock so another saveLogs batch cannot slip in
                        // between.
                        if (oldLog != null) {
                            ResourceLogDao.getInstance(appContext).deleteLog(log.getUserId(), log.getCataid(), log.getKey());
                        }
                        ResourceLogDao.getInstance(appContext).saveLog(log);
                        //清理超过最大数量的记录
                        ResourceLogDao.getInstance(appContext).trimNonTopLogs(log.getUserId(), MAX_RECENT_COUNT);
                    }
                    }
                    // Posted once after the whole batch, not per log. If a DAO call throws, the
                    // catch skips this post, so listeners are not told about rows already written.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ResourceManager.getInstance().notifyAllChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 将指定资源添加到最近应用列表
     *
     * @param context  当前上下文
     * @param resource 目标资源
     */
    public void addRecentResource(final Context context, final Resource resource) {
        // The log is built inside the runnable handed to TaskRunner, and the save itself then runs
        // on the separate thread that saveLogs starts.
        TaskRunner.execute(new SafeRunnable() {
            @Override
            public void tryit() throws Throwable {
                final ResourceLog log = buildLog(context, resource);
                if(log!=null){
                    addRecentLog(context,log);
                }
            }
        });
    }

    /**
     * 批量将指定资源添加到最近应用列表
     *
     * @param context   当前上下文
     * @param resources 目标资源
     */
    public void addRecentResources(final Context context, List<Resource> resources) {
        // Unlike addRecentResource, each log is built on the calling thread, and loadRecentList
        // calls this from its background task. Rejected resources are dropped, and an empty list
        // still starts a thread and posts a change notice.
        final List<ResourceLog> logs = new ArrayList<>();
        for (Resource resource : resources) {
            ResourceLog log = buildLog(context, resource);
            if(log!=null)
                logs.add(log);
        }
        saveLogs(context,logs);
    }

    /**
     * Returns null when there is no context, the user is logged out, the resource is missing,
     * cataid or content is empty, or the comeFrom 2 case below applies. No topSign or order number
     * is set here: saveLogs fills order and count, and addInitialRecent sets topSign itself.
     */
    private ResourceLog buildLog(Context context, Resource resource) {
        if (context == null || !AccountManager.peekInstance().isLoggedIn())
            return null;
        if (resource == null || StringUtils.isEmpty(resource.getCataid()) || StringUtils.isEmpty(resource.getContent()))
            return null; //cataid为空或者content为空
        ResourceLog log = new ResourceLog();
        log.setUserId(AccountManager.peekInstance().getCurrentAccount().getUid());
        log.setCataid(resource.getCataid());
        log.setKey(resource.getKey());
        // Parent and sub-resource links are detached before serialization and restored afterwards,
        // so the stored JSON holds only this node and not the whole tree, and the caller's object
        // is left as it was, also when a course with comeFrom 2 returns early.
        Resource parent=resource.getParent();
        List<Resource> subs=resource.getSubResource();
        resource.setParent(null);
        resource.setSubResource(null);
        // Both conditions are needed, so that the cast to Clazz only happens when the contents
        // really are a Clazz under cataid 100000002.
        if(StringUtils.equals(resource.getCataid(),"100000002")&&resource.getContents() instanceof Clazz){
            Clazz clazz= (Clazz) resource.getContents();
            if(clazz.comeFrom==2){
                resource.setParent(parent);
                resource.setSubResource(subs);
                return  null;//该来源的课程不加入最近记录
            }
        }
        // Uses the shared Gson from GsonHolder, the same instance loadRecentList uses to read the
        // JSON back into a Resource.
        log.setResourceJson(GsonHolder.getGson().toJson(resource));
        resource.setParent(parent);
        resource.setSubResource(subs);
        log.setUpdateTime(System.currentTimeMillis());
        return log;
    }

    /**
     * 将指定部落添加到最近应用列表
     */
    public void addRecentGroup(Context context, Group group) {
        if (context == null || group == null || !AccountManager.peekInstance().isLoggedIn())
            return;
        Resource resource = new Resource();
        // isFolder 0 gives cataid 100000013. Any other value gives 100000024, which saveLogs
        // skips, so such groups are never recorded.
        if (group.getIsFolder() == 0)
            resource.setCataid("100000013");
        else
            resource.setCataid("100000024");
        resource.setKey(group.getId());
        Group tempParent = group.getParent();
        List<Group> tempSublist = group.getList();
        // Same detach-and-restore as in buildLog: the content JSON holds only this group, and its
        // parent and list are put back for the caller.
        group.setParent(null);
        group.setList(null);
        resource.setContent(GsonHolder.getGson().toJson(group));
        group.setParent(tempParent);
        group.setList(tempSublist);
        addRecentResource(context,resource);
    }

    public void addRecentNote(Context context, NoteBook book) {
    }

    /**
     * 任务记录添加到最近应用
     */
    public void addRecentDownload(Context context, DownloadTask task) {
        if (context == null || task== null || !AccountManager.peekInstance().isLoggedIn())
            return;
        // Blank content returns early. Otherwise the content is parsed as JSON and converted into
        // a Resource, and a JSONException is printed with nothing recorded.
        String content=task.getContent();
        if(StringUtils.isBlank(content))
            return;
        try {
            addRecentResource(context, ResourceConverter.convert(new JSONObject(content)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /***
     * 更新数据库
     */
    public void updateLog(Context context, final ResourceLog resourceLog){
        if(context == null || resourceLog == null || !AccountManager.peekInstance().isLoggedIn()){
            return;
        }
        final Context appContext = context.getApplicationContext();
        // Runs on its own thread. If no stored row matches userId, cataid and key, it returns
        // without saving or notifying.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                ResourceLog oldLog = ResourceLogDao.getInstance(appContext).getLog(resourceLog.getUserId(), resourceLog.getCataid(), resourceLog.getKey());
                if (oldLog == null)
                    return;
                // The count is carried over, so a pin change does not reset how many times the
                // entry was recorded.
                resourceLog.setRecordCount(oldLog.getRecordCount());
                // The order changes only when the pin state flips. Unpinned to pinned takes a slot
                // from getOrderBeforeFirstTop, and pinned to unpinned takes one from
                // getOrderBeforeFirstNonTop. If the state is unchanged, the incoming log keeps its
                // own order number.
                if (oldLog.getTopSign() == 0) {
                    if (resourceLog.getTopSign() == 1) {
                        int order = ResourceLogDao.getInstance(appContext).getOrderBeforeFirstTop(resourceLog.getUserId());
                        resourceLog.setOrderNumber(order);
                    }
                } else {
                    if (resourceLog.getTopSign() == 0) {
                        int order = ResourceLogDao.getInstance(appContext).getOrderBeforeFirstNonTop(resourceLog.getUserId());
                        resourceLog.setOrderNumber(order);
                    }
                }
                // Deleting then saving replaces the row, as in saveLogs, and the trim and the
                // main-thread notify follow as they do there.
                ResourceLogDao.getInstance(appContext).deleteLog(resourceLog.getUserId(), resourceLog.getCataid(), resourceLog.getKey());
                ResourceLogDao.getInstance(appContext).saveLog(resourceLog);
                //清理超过最大数量的记录
                ResourceLogDao.getInstance(appContext).trimNonTopLogs(resourceLog.getUserId(), MAX_RECENT_COUNT);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ResourceManager.getInstance().notifyAllChanged();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * 设置或者解除置顶标记
     *
     * @param context 当前上下文
     * @param cataid  栏目id
     * @param key     对应key
     * @return 设置或者解除置顶标记是否成功
     */
    public boolean setRecentTopSign(Context context, String cataid, String key, int topSign) {
        // The DAO lookup runs on the calling thread. True only means a stored entry was found and
        // an update thread was started, not that the write has finished.
        String uid = AccountManager.peekInstance().getCurrentAccount().getUid();
        ResourceLog oldLog = ResourceLogDao.getInstance(context).getLog(uid, cataid, key);
        if (oldLog != null) {
            applyTopSign(context,oldLog,topSign);
            return true;
        }
        return false;
    }

    private void applyTopSign(Context context, ResourceLog oldLog, int topSign) {
        // Only pinning is reported to MobclickAgent; unpinning sends no event.
        if (topSign == 1)
            MobclickAgent.onEvent(context, "addRecentToTop");
        oldLog.setTopSign(topSign);
        // Refreshing updateTime restarts the 90-day pin expiry checked in saveLogs and
        // loadRecentList. The stored log itself is passed on, so updateLog keeps its order number
        // unless the pin state changes.
        oldLog.setUpdateTime(System.currentTimeMillis());
        updateLog(context,oldLog);
    }

    /**
     * 获取最近应用列表
     *
     * @param context  上下文
     * @param limit 非置顶记录数量上限
     * @param callback 回调方法
     */
    public void loadRecentList(final Context context, final int limit, final TaskCallback callback) {
        final Context appContext = context.getApplicationContext();
        AsyncTask<Void, Void, ArrayList<Resource>> loadRecentResources = new AsyncTask<Void, Void, ArrayList<Resource>>() {
            @Override
            protected ArrayList<Resource> doInBackground(Void... args) {
                ArrayList<Resource> list = new ArrayList<>();
                List<Resource> expireList = new ArrayList<>();//过期置顶资源
                try {
                    List<ResourceLog> logs = new ArrayList<>();
                    ResourceLogDao resourceLogDao = ResourceLogDao.getInstance(appContext);
                    // Pinned logs are read first and then at most limit unpinned ones, so pinned
                    // entries come first in the result.
                    logs.addAll(resourceLogDao.getTopSignLogs(AccountManager.peekInstance().getCurrentAccount().getUid()));
                    logs.addAll(resourceLogDao.getNonTopLogs(AccountManager.peekInstance().getCurrentAccount().getUid(), limit));
                    Gson gson = GsonHolder.getGson();
                    for (ResourceLog log : logs) {
                        if (log == null || StringUtils.isEmpty(log.getCataid())
                                || StringUtils.isEmpty(log.getKey()) ||
                                StringUtils.isEmpty(log.getResourceJson()))
                            continue;//过滤坏的数据，作防错处理
                        // The pin state from the log overrides the one inside the stored JSON.
                        Resource resource = gson.fromJson(log.getResourceJson(), Resource.class);
                        if(resource !=null && !StringUtils.isEmpty(resource.getCataid()) && !StringUtils.isEmpty(resource.getContent())){
                            // Entries match on cataid and key, and the first one seen wins, so a
                            // pinned copy shadows an unpinned copy of the same resource.
                            boolean exist = false;
                            for (Resource listed : list) {
                                if (StringUtils.equals(listed.getCataid(), resource.getCataid()) && StringUtils.equals(listed.getKey(), resource.getKey())) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                if (log.getTopSign() == 1){//顶部资源，看是否过期
                                    // A pin older than 90 days is not shown as pinned; the
                                    // resource goes to expireList with topsign 0 instead.
                                    if(System.currentTimeMillis()-log.getUpdateTime()> 90L * 24 * 60 * 60 * 1000){//顶部资源90天后过期
                                        resource.setTopsign(0);
                                        expireList.add(resource);
                                    }else{
                                        resource.setTopsign(log.getTopSign());
                                        list.add(resource);
                                    }
                                }else{
                                    resource.setTopsign(log.getTopSign());
                                    list.add(resource);
                                }
                            }
                        }

                    }
                    // Expired pins are saved again through addRecentResources. saveLogs then sees
                    // the old pin's age, clears topSign and moves the rows to the head of the
                    // unpinned entries in storage.
                    if(!expireList.isEmpty()){
                        //添加置顶资源过期记录到历史记录
                        addRecentResources(appContext,expireList);
                        //记录要放到原置顶下方
                        for(int i=0;i<list.size();i++){
                            // Expired entries are inserted just before the first unpinned entry.
                            // Example: list [P1, P2, U1] with expired [E] becomes [P1, P2, E, U1].
                            // If every entry is pinned, or the list is empty, no slot is found and
                            // the step below appends them.
                            if(list.get(i).getTopsign()!=1){
                                list.addAll(i,expireList);
                                // Clearing marks that the insert happened, so the append below
                                // does not add the entries twice.
                                expireList.clear();
                                break;
                            }
                        }
                        if(!expireList.isEmpty()){
                            list.addAll(expireList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After an exception, the partly built list is returned rather than null.
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<Resource> resources) {
                // onPostExecute runs on the main thread, so the callback receives the list there.
                deliverResult(resources);
            }

            protected void deliverResult(ArrayList<Resource> resources) {
                // With a null callback, the loaded list is simply discarded.
                if (callback != null) {
                    callback.onPostExecute(resources);
                }
            }
        };
        loadRecentResources.executeOnExecutor(EXECUTOR);
    }

    /**
     * 通过数据库中的资源初始化最近应用列表，最多置顶3个课程，每个账号只执行一次
     */
    public void addInitialRecent(final Context context, int limit) {
        if (loading)//防止多次赋值
            return;
        loading = true;
        Context appContext=context.getApplicationContext();
        // The preference is keyed by the account's puid. A stored count above 0 means seeding
        // already ran for this account, so nothing is done.
        int addedCount = PreferenceUtil.getInt(appContext, PREF_KEY_PREFIX + AccountManager.peekInstance().getCurrentAccount().getPuid(), KEY_ADDED_COUNT, 0);
        if (addedCount > 0) {//初始化已经操作过一次，不再操作
            loading = false;
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Resource> topResources = new ArrayList<>();
                    // The current uid's resources are loaded from ResourceDao2, built into a tree
                    // under a fresh root and sorted, so the walk below visits them in that sorted
                    // order.
                    List<Resource> list = ResourceDao2.getInstance(context).loadResources(AccountManager.peekInstance().getCurrentAccount().getUid());
                    Resource root = ResourceManager.createRootResource();
                    ResourceManager.buildResourceTree(root, list);
                    ResourceTreeHelper.sortResources(root);
                    // Breadth-first walk. Children with cataid 100000017 are queued to be searched
                    // later, children with cataid 100000002 are marked pinned and collected, and
                    // all others are ignored.
                    Queue<Resource> queue = new ArrayDeque<>();
                    queue.add(root);
                    loop:{
                        while (queue.size() != 0) {
                            Resource curNode = queue.poll();
                            // A node without a sub-resource list gets an empty one, so the for
                            // loop can iterate over it.
                            if (curNode.getSubResource() == null)
                                curNode.setSubResource(new ArrayList<Resource>());
                            for (Resource subNode : curNode.getSubResource()) {
                                if (StringUtils.equals(subNode.getCataid(), "100000017"))
                                    queue.add(subNode);
                                else if (StringUtils.equals(subNode.getCataid(), "100000002")) {
                                    subNode.setTopsign(1);
                                    topResources.add(subNode);
                                    if (topResources.size() >= 3) {
                                        // The labeled break leaves both the for loop and the while
                                        // loop once three resources are collected.
                                        break loop;
                                    }
                                }
                            }
                        }
                    }
                    if(!topResources.isEmpty()){
                        List<ResourceLog> logs=new ArrayList<>();
                        for(Resource res:topResources){
                            // buildLog can still reject an entry, for example a Clazz with
                            // comeFrom 2, so fewer than three logs may be saved.
                            ResourceLog topLog =  buildLog(appContext, res);
                            if (topLog!=null) {
                                topLog.setTopSign(1); //0 不置顶 1 置顶
                                logs.add(topLog);
                            }
                        }
                        if(!logs.isEmpty()){
                            saveLogs(appContext,logs);
                            // The stored count is the number collected, not the number of logs
                            // saved. It is written only when at least one log was built. After an
                            // empty result or a swallowed Throwable the value stays 0, and a later
                            // call tries again.
                            PreferenceUtil.putInt(appContext, PREF_KEY_PREFIX + AccountManager.peekInstance().getCurrentAccount().getPuid(), KEY_ADDED_COUNT, topResources.size());
                        }
                    }
                } catch (Throwable e) {
                    //初始化失败时忽略
                } finally {
                    // Reset here, on success or failure, so a later call is not blocked forever.
                    loading = false;
                }
            }
        });
        thread.start();
    }
}
