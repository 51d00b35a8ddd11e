/*
 * Sets up the whole app process. A static block fills global path, URI, class-name and config
 * fields at class load. Then onCreate initialises networking, account handling, feature modules,
 * on-disk resources and device identifiers in a fixed order. Activity lifecycle callbacks keep a
 * list of live activities and a list of visible ones, and use the visible list to tell registered
 * ForegroundListeners when the app goes to the background or comes back. An account listener
 * starts per-user services on login and tears them down on logout, while helper methods unpack
 * bundled zip resources to external storage and track their version in a small text file.
 */
package com.elnoren.mobile;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;

import com.baidu.mapapi.SDKInitializer;
import com.elnoren.BuildConfig;
import com.elnoren.bookshelf.BookshelfManager;
import com.elnoren.bookshelf.imports.FileDeleter;
import com.elnoren.core.CoreApplication;
import com.elnoren.core.util.ActivityActions;
import com.elnoren.document.Global;
import com.elnoren.email.manager.EmailManager;
import com.elnoren.email.manager.EmailSendManager;
import com.elnoren.email.manager.EmailSyncManager;
import com.elnoren.fanya.aphone.FanyaManager;
import com.elnoren.fanya.aphone.ui.chapter.ChapterStateHolder;
import com.elnoren.fanya.common.FanyaSession;
import com.elnoren.fanya.common.FanyaState;
import com.elnoren.mobile.app.ActivityResumeHandler;
import com.elnoren.mobile.audioplayer.AudioPlayerManager;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.manager.ChatServiceController;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.contacts.ContactsCache;
import com.elnoren.mobile.downloadcenter.download.DownloadPaths;
import com.elnoren.mobile.fanya.FanyaCourseLoader;
import com.elnoren.mobile.fanya.ui.CourseTagFilter;
import com.elnoren.mobile.fanya.ui.CourseTagSelection;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupManager;
import com.elnoren.mobile.login.cache.LoginCache;
import com.elnoren.mobile.main.HomeConfigManager;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.mobileoa.schedule.ScheduleReminder;
import com.elnoren.mobile.bookdownload.BookActionHelper;
import com.elnoren.mobile.module.email.EmailModule;
import com.elnoren.mobile.module.fanya.FanyaModule;
import com.elnoren.mobile.module.imageedit.ImageEditModule;
import com.elnoren.mobile.module.reminder.ReminderModule;
import com.elnoren.mobile.module.reserveseat.ReserveSeatModule;
import com.elnoren.mobile.module.statistics.StatisticsModule;
import com.elnoren.mobile.module.video.VideoModule;
import com.elnoren.mobile.note.dao.NoteCacheDao;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.prefs.PreferenceUtil;
import com.elnoren.mobile.push.PushConfig;
import com.elnoren.mobile.push.PushManager;
import com.elnoren.mobile.push.PushStartHandler;
import com.elnoren.mobile.reader.ReaderHttpHandler;
import com.elnoren.mobile.resource.ResourceCacheManager;
import com.elnoren.mobile.resource.ResourceFilterCache;
import com.elnoren.mobile.settings.LaunchPreferences;
import com.elnoren.mobile.study.account.AccountConfigProvider;
import com.elnoren.mobile.study.config.StudyConfig;
import com.elnoren.mobile.study.home.StudyHomeSetting;
import com.elnoren.network.DefaultErrorHandler;
import com.elnoren.network.HeaderProvider;
import com.elnoren.network.NetworkClient;
import com.elnoren.network.NetworkConfig;
import com.elnoren.network.okhttp.HttpHeaders;
import com.elnoren.reader.CReader;
import com.elnoren.reminder.delegate.ReminderManager;
import com.elnoren.reminder.service.ReminderHelper;
import com.elnoren.reserveseat.model.ReserveSeatManager;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.LifecycleListener;
import com.elnoren.study.account.UrlProvider;
import com.elnoren.util.PathUtils;
import com.elnoren.util.UtilRegistry;
import com.elnoren.video.VideoManager;
import com.elnoren.video.config.VideoPathConfig;
import com.danikula.videocache.HttpProxyCacheServer;
import com.fanzhou.FanzhouConfig;
import com.fanzhou.cache.CacheManager;
import com.fanzhou.scholarship.ScholarshipConfig;
import com.fanzhou.statistics.StatisticsManager;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.HttpConfig;
import com.fanzhou.util.NetUtil;
import com.fanzhou.util.ProductConfig;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.UserDataUtil;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 应用程序
 */
@NBSInstrumented
public class AppApplication extends CoreApplication implements LifecycleOwner {

    /**
     * Created lazily by getProxy on the first request and then reused for the life of the process.
     */
    private HttpProxyCacheServer proxyCache;

    /**
     * Backs getLifecycle. It is private and only onCreate marks it, so it reaches CREATED and no
     * later state.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * A single shared instance handed out by getLayoutParams, so every caller gets the same
     * object.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * Activities that have been created and not yet destroyed, in creation order;
     * finishAllActivities walks this list.
     */
    private List<Activity> activities = new ArrayList<>();

    public static boolean firstRun = true;

    /**
     * A random nonzero number kept in preferences, filled by initUniqueDeviceId during onCreate.
     */
    public static int hddInfo;

    /**
     * A copy of getUniqueDeviceId taken during onCreate.
     */
    public static String deviceId;

    static {
        // Runs once at class load, before attachBaseContext and onCreate, so every global below is
        // set before any other startup code reads it.
        CoreApplication.debugMode = false;

        ProductConfig.versionName = "8.6";
        ProductConfig.channel = 2;
        ProductConfig.productId = 3;
        ProductConfig.appId = 1000174;

        FanzhouConfig.debugEnabled = false;
        FanzhouConfig.logEnabled = false;
        PathUtils.filterApplyCount = true;
        PathUtils.reviewUploadUrl = "";
        // Every other storage path in this block and in the methods below is built from this root,
        // so it must be assigned before them.
        PathUtils.rootDir = new File(Environment.getExternalStorageDirectory(), "elnoren/xieyionline");
        PathUtils.userAgent = "SSREADER/3.9.4.2010_ANDROID_2.6";
        PathUtils.readerUserAgent = "android2.2_SSREADER/4.0.0.0001";

        PathUtils.packageName = "com.elnoren.xieyionline";
        // Derived from packageName, so packageName must be set first; the content URIs below are
        // in turn built from this authority.
        PathUtils.daoAuthority = PathUtils.packageName + ".dao";
        FanzhouConfig.loadNextPageAction = PathUtils.packageName + ".loadNextPageAction";
        FanzhouConfig.notifyDataAction = PathUtils.packageName + ".notifyDataAction";

        ScholarshipConfig.publicEdition = true;

        PathUtils.readerActivityClsName = PathUtils.packageName + ".reader.ReaderEx";
        PathUtils.pathRequestActivityClsName = "com.elnoren.pathserver.PathRequestActivity";
        PathUtils.bookShelfActivityClsName = PathUtils.packageName + ".bookshelf.BookShelf";
        PathUtils.httpServiceClsName = PathUtils.packageName + ".HttpAsyncService";
        PathUtils.downloadServiceClsName = PathUtils.packageName + ".SsreaderBookDownloadManager";
        PathUtils.uploadServiceClsName = PathUtils.packageName + ".SsreaderBookUploadManager";
        // Reuses the bookshelf class name assigned a few lines above; moving this assignment
        // before that one would copy whatever value the field held earlier.
        PathUtils.startActivityClsName = PathUtils.bookShelfActivityClsName;
        PathUtils.rssDownloadServiceClsName = PathUtils.packageName + ".RssDownloadService";

        PathUtils.booksUri = Uri.parse("content://" + PathUtils.daoAuthority + "/books");
        PathUtils.bookUri = Uri.parse("content://" + PathUtils.daoAuthority + "/book/");
        PathUtils.bookPathUri = Uri.parse("content://" + PathUtils.daoAuthority + "/bookpath");
        PathUtils.bookMd5Uri = Uri.parse("content://" + PathUtils.daoAuthority + "/book/md5/");

        PathUtils.shelfSimpleBooksUri = Uri.parse("content://" + PathUtils.daoAuthority + "/shelf/simple/books");
        PathUtils.shelfSimpleBookUri = Uri.parse("content://" + PathUtils.daoAuthority + "/shelf/simple/book/");

        PathUtils.shelfBooksUri = Uri.parse("content://" + PathUtils.daoAuthority + "/shelf/books");
        PathUtils.shelfBookUri = Uri.parse("content://" + PathUtils.daoAuthority + "/shelf/book/");

        PathUtils.usersDir = PathUtils.rootDir.getAbsolutePath() + "/Users/";
        PathUtils.homeFolder = PathUtils.rootDir;

        PathUtils.legacyMode = false;
        PathUtils.newShelfEnabled = true;

        FanzhouConfig.extraFeatureEnabled = true;
        FanzhouConfig.betaFeatureEnabled = false;
        FanzhouConfig.featureConfig = null;

        // The video, course and chapter download folders all sit under rootDir.
        VideoPathConfig.videoDir = PathUtils.rootDir.getAbsolutePath() + "/video";
        DownloadPaths.courseRoot = PathUtils.rootDir.getAbsolutePath() + "/course/";
        DownloadPaths.chapterRoot = PathUtils.rootDir.getAbsolutePath() + "/chapter/";

        // Push notifications are pointed at the main tab screen, named here by its class.
        PushConfig.startActivityClsName = MainTabActivity.class.getName();

        UtilRegistry.userDataUtilClass = UserDataUtil.class;

        ActivityActions.startActivityAction = PathUtils.packageName + ".startactivity";
        ActivityActions.stopActivityAction = PathUtils.packageName + ".stopactivity";

        ScholarshipConfig.webAppEnabled = true;
        ScholarshipConfig.webAppViewerClsName = PathUtils.packageName + ".WebAppViewer";

        //友盟分享配置
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        FanzhouConfig.weixinAppId = "YOUR_WEIXIN_APP_ID"; // 微信appId

        // Replaces the pull-to-refresh header texts of the refresh library with Chinese strings;
        // the finished state shows no text.
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = "下拉刷新";
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";
        ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载...";
        ClassicsHeader.REFRESH_HEADER_RELEASE = "释放刷新";
        ClassicsHeader.REFRESH_HEADER_FINISH = "";
        ClassicsHeader.REFRESH_HEADER_FAILED = "刷新失败";
        ClassicsHeader.REFRESH_HEADER_SECOND_FLOOR = "释放进入二楼";
    }

    /**
     * True after the last visible activity has stopped. It starts false, so the very first
     * activity start after launch does not fire onForeground.
     */
    private boolean inBackground;
    /**
     * Activities counted as visible. They are added on start (API above 23) or on resume (API 23
     * and below) and removed on stop, and an empty list means the app is in the background.
     */
    private List<Activity> startedActivities = new ArrayList<>();
    /**
     * Each callback does its own bookkeeping first and then forwards the event to every registered
     * ActivityLifecycleListener.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Guarded so that a repeated create for the same instance does not add a duplicate.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
            for (ActivityLifecycleListener listener : activityListeners) {
                listener.onCreated(activity, bundle);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // 7.0 以上通过 onStart/onStop 判断前后台，以下通过 onResume/onStop 判断
            if (Build.VERSION.SDK_INT > 23) {
                if (!startedActivities.contains(activity)) {
                    startedActivities.add(activity);
                }
                // Requiring size 1 means only the first activity to become visible after a
                // background period triggers the event; later starts see inBackground already
                // false.
                if (startedActivities.size() == 1 && inBackground) {
                    Iterator<ForegroundListener> iterator = foregroundListeners.iterator();
                    while (iterator.hasNext()) {
                        ForegroundListener listener = iterator.next();
                        // Null entries are dropped during dispatch instead of being called.
                        if (listener == null) {
                            iterator.remove();
                        } else {
                            listener.onForeground();
                        }
                    }
                }
                inBackground = false;
            }
            for (ActivityLifecycleListener listener : activityListeners) {
                listener.onStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Uses the same counting as onActivityStarted, but on API 23 and below it is driven by
            // resume, so an activity counts only once it is in front.
            if (Build.VERSION.SDK_INT <= 23) {
                if (!startedActivities.contains(activity)) {
                    startedActivities.add(activity);
                }
                if (startedActivities.size() == 1 && inBackground) {
                    Iterator<ForegroundListener> iterator = foregroundListeners.iterator();
                    while (iterator.hasNext()) {
                        ForegroundListener listener = iterator.next();
                        if (listener == null) {
                            iterator.remove();
                        } else {
                            listener.onForeground();
                        }
                    }
                }
                inBackground = false;
            }

            // Notified on every resume at any API level, before the chat reconnect below.
            ActivityResumeHandler.getInstance().onResumed(activity);

            // Each resume with a usable network obtains the chat manager and asks it to connect.
            // An exception is printed and does not stop the listener dispatch that follows.
            if (NetUtil.isNetworkAvailable(activity)) {
                try {
                    ChatManager.getInstance(getApplicationContext());
                    ChatManager.instance.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (ActivityLifecycleListener listener : activityListeners) {
                listener.onResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (ActivityLifecycleListener listener : activityListeners) {
                listener.onPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // On every API level: a paused activity whose successor has not resumed yet still
            // counts, so switching screens is no trip to the background.
            startedActivities.remove(activity);
            // Background is declared only when no counted activity remains; each listener then
            // gets onBackground, and null entries are removed.
            if (startedActivities.isEmpty()) {
                inBackground = true;
                Iterator<ForegroundListener> iterator = foregroundListeners.iterator();
                while (iterator.hasNext()) {
                    ForegroundListener listener = iterator.next();
                    if (listener == null) {
                        iterator.remove();
                    } else {
                        listener.onBackground();
                    }
                }
            }
            for (ActivityLifecycleListener listener : activityListeners) {
                listener.onStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            for (ActivityLifecycleListener listener : activityListeners) {
                listener.onSaveInstanceState(activity, bundle);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Keeps activities limited to live instances, so finishAllActivities does not hold on
            // to destroyed ones.
            activities.remove(activity);
            for (ActivityLifecycleListener listener : activityListeners) {
                listener.onDestroyed(activity);
            }
        }
    };

    /**
     * A HashSet, so adding the same listener twice registers it once; listeners are called in no
     * fixed order.
     */
    private Set<AppApplication.ForegroundListener> foregroundListeners = new HashSet<>();
    /**
     * Also a HashSet: duplicates collapse and the call order is not fixed.
     */
    private Set<ActivityLifecycleListener> activityListeners = new HashSet<>();

    /**
     * Registered with AccountManager in onCreate. Its callbacks start per-user services on login
     * and undo them on logout.
     */
    private LifecycleListener accountListener = new LifecycleListener() {
        @Override
        public void onLogin() {
            // The login steps below read the current account's puid from AccountManager, so they
            // assume a logged-in account is present when this runs.
            StudyHomeSetting.getInstance().loadSettings(AppApplication.this);

            ChatManager.getInstance(getApplicationContext());

            // 启动推送
            PushManager.getInstance().start(getApplicationContext(), new PushStartHandler());

            NoteCacheDao.getInstance(AppApplication.this).syncCache();
            NoteDao.getInstance(AppApplication.this).migrateUserId();
            ChatManager.getInstance(AppApplication.this).sync();

            // Runs on a separate thread and checks the login state again there, so it connects
            // only if the account is still logged in when that thread runs.
            connectChat(AppApplication.this);

            // 加载提醒
            ReminderHelper.start(AppApplication.this, AccountManager.peekInstance().getCurrentAccount().getPuid());

            ScheduleReminder.start(AppApplication.this, AccountManager.peekInstance().getCurrentAccount().getPuid());

            EmailManager.getInstance().login(AppApplication.this, AccountManager.peekInstance().getCurrentAccount().getPuid());

            FanyaCourseLoader.getInstance().load(getApplicationContext(), "", null);
        }

        @Override
        public void onLogout() {
            // 停止推送
            PushManager.getInstance().stop(AppApplication.this, null);

            ResourceCacheManager.getInstance().clear(AppApplication.this);

            LoginCache.clear(AppApplication.this);
            CourseChatActivity.cachedChats.clear();
            AudioPlayerManager.getInstance().release(AppApplication.this);
            ReminderHelper.stop(AppApplication.this);

            ScheduleReminder.stop(AppApplication.this);

            EmailManager.getInstance().logout(AppApplication.this);

            // Static caches and selections go back to empty values: a null contact cache, tag id
            // 0, cleared group caches, uninitialised course state and an all-null session.
            ContactsCache.cache = null;

            CourseTagFilter.selectedTagId = 0;
            CourseTagSelection.selectedTagId = 0;

            GroupManager.getInstance().clear();
            GroupCache.getInstance().clear();
            UserDataUtil.clearUserData(AppApplication.this);
            ChapterStateHolder.reset();
            FanyaState.initialized = false;
            FanyaSession.set(null, null, null, null, null, null);

            // The chat disconnect runs on its own thread, so the remaining logout steps do not
            // wait for it.
            disconnectChat(AppApplication.this);

            ResourceFilterCache.clear();

            ReminderHelper.stop(AppApplication.this);

            StudyHomeSetting.getInstance().clearSettings(AppApplication.this);
        }

        @Override
        public void onCancel() {
        }

    };

    @Override
    protected void attachBaseContext(Context base) {
        // The instrumentation begin and end calls bracket the base-context setup.
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        // MultiDex needs the base context, so it is installed only after super.attachBaseContext
        // and before classes from secondary dex files are loaded.
        MultiDex.install(this);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        // Marks the lifecycle CREATED before any initialisation, so observers of getLifecycle see
        // the process as created during startup.
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        super.onCreate();

        // StudyConfig must be ready before initNetwork, because the user agent built there embeds
        // getUniqueDeviceId, which reads StudyConfig.
        StudyConfig.init(this);
        CookieSyncManager.createInstance(this);

        // 记录首次启动本台版本
        recordFirstLaunch();
        initNetwork();
        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).start(getApplicationContext());
        // The provider reads getFirstLaunchVersion each time get is called rather than capturing
        // it once.
        AccountManager.getInstanceWith(AppApplication.this, new AccountConfigProvider(this), new UrlProvider() {
            @Override
            public String get() {
                return getFirstLaunchVersion();
            }
        });
        // From here on, account login and logout run accountListener.
        AccountManager.peekInstance().addStateListener(this, accountListener);
        try {
            // A failure while setting up the share library is printed and does not stop startup.
            UMShareAPI.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化管理器
        initChatManager();

        // 滑动销毁控件初始化
        cn.bingoogolapple.swipebacklayout.b.a(this, null);

        // 初始化图书
        initBookshelf();

        // 统计模块初始化
        initStatistics();

        // 初始化通知
        initReminder();

        // 视频初始化
        initVideo();

        // Email初始化
        initEmail();

        // Fanya初始化
        initFanya();

        // 网页资源离线包
        initWebCache();

        initImageEditor();

        //初始化唯一的设备id
        initUniqueDeviceId();

        // 不能被搜索到
        createNoMediaDir();

        // 版本资源
        extractResources();

        //初始化全局版本号
        initGlobalVersion();

        //初始化预约
        initReserveSeat();

        // 初始化自定义的错误日志记录类
        ErrorReporter.getInstance().init(this);
        CacheManager.getInstance().setRootDir(PathUtils.rootDir);

        // Application.onCreate finishes before any activity is created, so registering here still
        // sees every activity the process creates.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        //APP首页换肤功能
        FanzhouConfig.appSkin = PreferenceUtil.getInt(this, "appSkin", 0);
        // A stored skin of 0 selects mode 0; any other stored value, for example 2, selects mode
        // 1.
        if (FanzhouConfig.appSkin == 0) {
            SkinManager.setSkinMode(0);
        } else {
            SkinManager.setSkinMode(1);
        }
        // Home layout configuration is loaded once at startup into static fields.
        FanzhouConfig.homeTabs = HomeConfigManager.getInstance().getHomeTabs(this);
        FanzhouConfig.homeTopItems = HomeConfigManager.getInstance().getHomeTopItems(this);
        FanzhouConfig.homeBottomItems = HomeConfigManager.getInstance().getHomeBottomItems(this);
        FanzhouConfig.homeExtras = HomeConfigManager.getInstance().getHomeExtras(this);

        //地图初始化
        SDKInitializer.initialize(this);

        getFirstLaunchTime();
        // Resets the stored upload-task flag to false on each cold start.
        PreferenceUtil.putBoolean(this, "UPLOADTASKSTATE", false);

        // initCReader reads HttpConfig.userAgent, so it has to run after initNetwork has filled it
        // in.
        initCReader();

        //扩展服务初始化
        initStub();
        BuildConfig.annotationEnabled = true;
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    /**
     * initUserAgent must run first, because the builder reads HttpConfig.userAgent when the config
     * is built.
     */
    private void initNetwork() {
        initUserAgent();
        NetworkClient.init(
                this,
                new NetworkConfig.Builder().logEnabled(true).userAgent(HttpConfig.userAgent).acceptLanguage(NetworkClient.getAcceptLanguage()).headerProvider(new HeaderProvider() {
                    // Headers are rebuilt on every call, so a later change to HttpConfig.userAgent
                    // or the accept language reaches new requests. The value passed to the builder
                    // above is the one read at startup.
                    @Override
                    public HttpHeaders getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("User-Agent", HttpConfig.userAgent);
                        headers.put("Accept-Language", NetworkClient.getAcceptLanguage());
                        return new HttpHeaders(headers);
                    }
                }).errorHandler(new DefaultErrorHandler()).build()
        );
    }

    /**
     * Requires the application context to be an AppApplication, since it is cast directly. The
     * server is built on the first call and the same instance is returned afterwards.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        AppApplication app = (AppApplication) context.getApplicationContext();
        HttpProxyCacheServer cache;
        if (app.proxyCache == null) {
            cache = app.createVideoCache();
            app.proxyCache = cache;
        } else {
            cache = app.proxyCache;
        }
        return cache;
    }

    private HttpProxyCacheServer createVideoCache() {
        // Files go to videoCache under rootDir, and the file count limit is Integer.MAX_VALUE, so
        // the count never limits the cache.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheFilesCount(Integer.MAX_VALUE)
                .cacheDirectory(new File(PathUtils.rootDir.getAbsolutePath() + "/videoCache"))
                .build();
    }

    /**
     * 初始化图片编辑库
     */
    private void initImageEditor() {
        com.yjing.imageeditlibrary.a.b.a().a(new ImageEditModule());
    }

    private void initReserveSeat() {
        ReserveSeatManager.getInstance().setDelegate(new ReserveSeatModule());
    }

    private void initReminder() {
        ReminderManager.getInstance().setDelegate(new ReminderModule());
    }

    private void initVideo() {
        VideoManager.getInstance().setDelegate(new VideoModule());
    }

    // email模块初始化
    private void initEmail() {
        EmailModule delegate = new EmailModule();
        EmailManager.getInstance().setDelegate(delegate);
        EmailSyncManager.getInstance().setDelegate(delegate);
        EmailSendManager.getInstance().setDelegate(delegate);
    }

    // fanya模块初始化
    private void initFanya() {
        FanyaManager.getInstance().setDelegate(new FanyaModule());
    }

    protected void initBookshelf() {
        BookshelfManager.getInstance().setDelegate(new BookActionHelper());
    }

    private void initStatistics() {
        StatisticsManager.getInstance(getApplicationContext()).setDelegate(new StatisticsModule());
    }

    public void initUserAgent() {
        // Builds a suffix from eight format slots. Example: for versionName 8.6 it reads "
        // <package>/ElnoRenStudy_3_8.6_android_phone_<versionCode>_2 (@Kalimdor)_<deviceId>".
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String userAgentFormat = " %s/%s_%s_%s_android_phone_%s_%s (%s)_%s";

            String[] args = {
                    "" + packageInfo.packageName
                    , "ElnoRenStudy"
                    , "" + ProductConfig.productId
                    , "" + packageInfo.versionName
                    , "" + packageInfo.versionCode
                    , "2"
                    , ""
                    , "" + getUniqueDeviceId()
            };
            // Fills the seventh slot, which the array initialiser left empty.
            args[6] = "@Kalimdor";
            // The full agent is the system http.agent followed by the suffix, while WebClient gets
            // the suffix alone.
            HttpConfig.userAgent = System.getProperty("http.agent") + String.format(userAgentFormat, args);

            WebClient.userAgentSuffix = String.format(userAgentFormat, args);
        } catch (Exception e) {
            e.printStackTrace();
            // If the package info lookup fails, the plain system agent is used with no suffix.
            HttpConfig.userAgent = System.getProperty("http.agent");
        }
    }

    /**
     * 当我们通过扫描媒体时，采用“废文件”的方式，去定义那些文件不被搜索到，也就不会被扫描到相册里面了。
     * 1:在该程序目录下的任一文件夹中放置.nomedia 文件
     * 2:某个文件或文件夹前面加一个点"."，也能使媒体扫描不到.
     */
    private void createNoMediaDir() {
        // rootDir comes from the static block; it is created here if missing, before the marker
        // file inside it.
        if (!PathUtils.rootDir.exists()) {
            PathUtils.rootDir.mkdirs();
        }
        File noMediaFile = new File(PathUtils.rootDir, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initUniqueDeviceId() {
        // hddInfo is read or created first. The device id file is written only when external
        // storage is mounted and the id is non-empty.
        hddInfo = readHddInfo();
        deviceId = getUniqueDeviceId();
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        if (StringUtils.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences idPref = getSharedPreferences("deviceUniqueId", 0);
        String uniqueId = idPref.getString("UNIQUE_ID", null);
        File parentFile = new File(PathUtils.rootDir + File.separator + "device");
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        File uniqueIdFile = new File(PathUtils.rootDir + File.separator + "device", "device.txt");
        // The file is rewritten when no id was stored, the stored id differs, or the file is
        // missing. FileWriter truncates, so the file holds only the current id.
        if (StringUtils.isEmpty(uniqueId) || !uniqueId.equals(deviceId) || !uniqueIdFile.exists()) {
            if (!uniqueIdFile.exists()) {
                try {
                    uniqueIdFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileWriter writer = new FileWriter(uniqueIdFile);
                writer.write("");
                writer.write(deviceId);
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Stored after the file step so the next start can compare against it, even if writing the
        // file failed.
        idPref.edit().putString("UNIQUE_ID", deviceId).commit();
    }

    public String getUniqueDeviceId() {
        // Concatenating with an empty string turns a null from StudyConfig into the text "null",
        // so this never returns null.
        return "" + StudyConfig.getInstance().getUniqueId();
    }

    private int readHddInfo() {
        SharedPreferences deviceIdPref = getSharedPreferences("ssreader", 0);
        int intId = deviceIdPref.getInt("HDDINFO", 0);
        // 0 is the stored default and means no value yet, so the loop draws again until the random
        // int is nonzero; a drawn 0 would otherwise be replaced on every launch.
        if (intId == 0) {
            Random rand = new Random(System.nanoTime());
            while (intId == 0) {
                intId = rand.nextInt();
            }
            deviceIdPref.edit().putInt("HDDINFO", intId).commit();
        }
        return intId;
    }

    private String getMacAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Returns an empty string when the Wi-Fi service or its connection info is unavailable.
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        }
        return wifiInfo.getMacAddress();
    }

    private String getImei() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        return imei;
    }

    @Override
    public void onLogout() {
        // Base logout runs first. Then local data and the cache directories are cleared, and
        // cached attachments are cleared by a background task.
        super.onLogout();
        UserDataUtil.clearLocalData(getApplicationContext());
        clearCache();

        // 清除缓存附件
        new ClearAttachmentTask().start(new Void[0]);
    }

    /**
     * 回到我的
     *
     * @param ctx
     */
    public void restartToMine(final Context ctx) {
        // serviceClassNames and activityStack come from CoreApplication; a name that does not
        // resolve to a class is printed and skipped.
        for (String clsName : serviceClassNames) {
            try {
                AppApplication.this.stopService(new Intent(AppApplication.this,
                        Class.forName(clsName)));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Only MainTabActivity instances are finished; other activities stay on the stack.
        for (Activity a : activityStack) {
            if (a instanceof MainTabActivity) {
                a.finish();
            }
        }
        // Posting defers the restart until the current message finishes, so the finish calls above
        // are issued before the new activity is requested. new Handler() binds to the calling
        // thread's looper, so this must run on a thread that has one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ctx, MainTabActivity.class);
                Bundle bd = new Bundle();
                bd.putString("setCurrentTabTag", "tabMine");
                intent.putExtra("args", bd);
                // CLEAR_TOP together with the args bundle asks MainTabActivity to show the tab
                // tagged tabMine.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
            }
        });

    }

    /**
     * Returns true when both script files are already present and extracts nothing. Otherwise it
     * deletes both, so a half-present pair is replaced together, unpacks the bundled webcache zip
     * into webCache and returns false.
     */
    private boolean initWebCache() {
        File rootFile = new File(PathUtils.rootDir, "webCache");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        File js = new File(rootFile, "CXJSBridge.js");
        File jq = new File(rootFile, "jquery.js");
        if (jq.exists() && js.exists()) {
            return true;
        } else {
            jq.delete();
            js.delete();
        }
        InputStream is = getResources().openRawResource(R.raw.webcache);
        unzip(is, rootFile.getAbsolutePath());
        return false;
    }

    /**
     * Entry names are joined onto strPath as given. For a directory entry the trailing separator
     * is removed, so "a/" becomes "a". Parent directories of a file entry are not created, so file
     * entries must come after their directory entries. Returns false when extraction failed.
     */
    private boolean unzip(InputStream is, String strPath) {
        // Only regular file entries are written as files; directory entries become folders through
        // mkdir.
        ZipInputStream inZip = new ZipInputStream(is);
        try {
            File file = new File(strPath);
            if (!file.exists()) {
                file.mkdir();
            }
            ZipEntry zipEntry = inZip.getNextEntry();
            while (zipEntry != null) {
                if (!zipEntry.isDirectory()) {
                    file = new File(strPath + File.separator + zipEntry.getName());
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // Copies the current entry in 1024-byte chunks; read returns -1 at the end
                        // of this entry, not at the end of the whole archive.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }

                } else {
                    String szName = zipEntry.getName();
                    szName = szName.substring(0, szName.length() - 1);
                    file = new File(strPath + File.separator + szName);
                    file.mkdir();
                }
                zipEntry = inZip.getNextEntry();
            }
            // Reached only after every entry is processed. An IOException on the way returns false
            // and leaves the files written so far in place.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the zip stream also closes the input stream passed in.
                inZip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Example: a stored time of 0 (none yet), or one later than now such as after the clock moved
     * back, resets the time to now and records the current versionName. Synchronized on the same
     * object as the two getters, so they never read halfway through this update.
     */
    public synchronized void recordFirstLaunch() {
        long time = System.currentTimeMillis();
        long firstLaunchTime = LaunchPreferences.getLong(this, "first_launch_time");

        if (firstLaunchTime <= 0 || firstLaunchTime > time) {
            LaunchPreferences.putLong(this, "first_launch_time", time);
            try {
                LaunchPreferences.putString(this, "first_launch_version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The stored time is valid but no version was recorded: the two package names checked
            // below get the fixed value 3.2.2, and any other package gets its current versionName.
            String installVersion = LaunchPreferences.getString(this, "first_launch_version", null);
            if (StringUtils.isBlank(installVersion)) {
                try {
                    String packageName = getPackageName();
                    if ("com.elnoren.mobile".equals(packageName) || "com.elnoren.mobileinhouse".equals(packageName)) {
                        installVersion = "3.2.2";
                    } else {
                        installVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    }
                    LaunchPreferences.putString(this, "first_launch_version", installVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized long getFirstLaunchTime() {
        return LaunchPreferences.getLong(this, "first_launch_time");
    }

    public synchronized String getFirstLaunchVersion() {
        return LaunchPreferences.getString(this, "first_launch_version", null);
    }

    /**
     * Deletes the app cache directory and the Cache folder inside the webview directory, then
     * drops the two WebView database files.
     */
    public void clearCache() {
        FileDeleter cacheCleaner = new FileDeleter();
        cacheCleaner.delete(getCacheDir());

        File webviewCacheDir = new File(getDir("webview", 0), "Cache");

        cacheCleaner.delete(webviewCacheDir);

        this.deleteDatabase("WebView.db");
        this.deleteDatabase("WebViewCache.db");
    }

    private void extractResources() {
        // Nothing is extracted unless external storage is mounted.
        final String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // 资源包
        final File resourcesDir = new File(PathUtils.rootDir, "resources");
        // 换肤包
        final File themesDir = new File(PathUtils.rootDir, "skin_res");
        // 当前安装包携带的资源包version
        final int assetVersion = Integer.valueOf(getResources().getString(R.string.resources_version));
        int resourceVersion = 0;// SD中
        if (resourcesDir.exists() && resourcesDir.isDirectory()) {
            resourceVersion = readVersion(resourcesDir.getAbsolutePath());
        }
        // Extraction is skipped only when both folders exist and the stored version is at least
        // the shipped one. Example: stored 3 and shipped 5 extracts again, while stored 5 and
        // shipped 5 does not.
        if (resourcesDir.exists() && resourcesDir.isDirectory()
                && themesDir.exists() && themesDir.isDirectory()
                && resourceVersion >= assetVersion) {
            return;
        }
        // Unpacking runs on a new thread so onCreate does not wait for it.
        new Thread() {
            @Override
            public void run() {
                InputStream is = getResources().openRawResource(R.raw.resources);
                if (is != null && unzip(is, PathUtils.rootDir.getAbsolutePath())) {
                    // The version file is written only after the resource zip unpacked fully, so
                    // an interrupted extraction is retried on the next start.
                    writeVersion(resourcesDir.getAbsolutePath(), assetVersion);
                }
                // The skin zip is unpacked every time this thread runs, whether or not the
                // resource zip succeeded.
                extractSkinRes();// 换肤包
            }
        }.start();
    }

    private void extractSkinRes() {
        final InputStream is = getResources().openRawResource(R.raw.skin_res);
        if (is != null) {
            unzip(is, PathUtils.rootDir.getAbsolutePath());
        }
    }

    /**
     * Returns 0 on success and -1 on any exception; the text is encoded with the platform default
     * charset.
     */
    public int writeFile(String filename, String data) {
        try {
            FileOutputStream outStream = new FileOutputStream(filename);
            outStream.write(data.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Returns an empty string for a missing file or on error. Otherwise it returns the contents
     * decoded as UTF-8, using a buffer sized from available().
     */
    public String readFile(String filename) {
        String res = "";
        try {
            File file = new File(filename);
            if (!file.exists()) {
                return "";
            }
            FileInputStream fin = new FileInputStream(filename);
            try {
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                res = EncodingUtils.getString(buffer, "UTF-8");
            } finally {
                fin.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Creates the version file if needed and returns writeFile's result, or 0 when the file still
     * does not exist.
     */
    private int writeVersion(String directory, final int verCur) {
        String filename = directory + "/" + "version";
        File path = new File(directory, "version");
        if (!path.exists() || !path.isFile()) {
            try {
                path.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (path.exists() && path.isFile()) {
            return writeFile(filename, String.valueOf(verCur));
        }
        return 0;
    }

    /**
     * A missing version file is created empty, and an empty file reads as version 0, which makes
     * extractResources unpack again.
     */
    private int readVersion(String directory) {
        int result = 0;
        String filename = directory + "/" + "version";
        File path = new File(directory, "version");
        if (!path.exists() || !path.isFile()) {
            try {
                path.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (path.exists() && path.isFile()) {
            String res = readFile(filename);
            if (!res.equals("")) {
                result = Integer.valueOf(res);
            }
        }
        return result;
    }

    /**
     * 更新全局版本号
     */
    private void initGlobalVersion() {
        try {
            // The local version code and name come from the installed package; serverVersion is
            // fixed at 1.
            Global.localVersion = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            Global.localVerName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            Global.serverVersion = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化聊天管理器
     */
    private void initChatManager() {
        // Only obtains the instance here; connecting happens on activity resume and after login.
        ChatManager.getInstance(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * <pre>
     *      把B转成M中间用下划线隔开
     * </pre>
     */
    private String formatBytesKey(long b) {
        // Example: 1050629 bytes gives left 5 and ret 1026, so the key is 1_2_5: whole MB,
        // remaining KB and remaining bytes.
        long left = b % 1024;
        long ret = b / 1024;
        return ret / 1024 + "_" + ret % 1024 + "_" + left;

    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void finishAllActivities() {
        // Null entries are skipped, and an exception from one activity is swallowed so the rest
        // are still finished.
        for (Activity activity : activities) {
            if (activity != null) {
                try {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Listeners stay registered until removed; a null added here is dropped at the next dispatch.
     */
    public void addForegroundListener(
            ForegroundListener listener) {
        foregroundListeners.add(listener);
    }

    public void removeForegroundListener(ForegroundListener listener) {
        foregroundListeners.remove(listener);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * onBackground fires when the last counted activity stops; onForeground fires when the first
     * activity becomes visible again after that.
     */
    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Registered listeners receive every activity callback after the application's own
     * bookkeeping.
     */
    public void addActivityListener(ActivityLifecycleListener listener) {
        activityListeners.add(listener);
    }

    public void removeActivityListener(ActivityLifecycleListener listener) {
        activityListeners.remove(listener);
    }

    public interface ActivityLifecycleListener {
        void onStarted(Activity activity);

        void onCreated(Activity activity, Bundle bundle);

        void onResumed(Activity activity);

        void onSaveInstanceState(Activity activity, Bundle bundle);

        void onPaused(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);
    }

    /**
     * Initialises the reader with this application's config and the user agent current at call
     * time, then clears DEVELOP.
     */
    public void initCReader(){
        CReader.get().init(new ReaderConfigImpl(this));
        CReader.get().initHTTP(HttpConfig.userAgent, new ReaderHttpHandler());
        CReader.DEVELOP = false;
    }

    /**
     * 根据用户登录与否 连接或断开连接
     */
    private void connectChat(Context context) {
        // Only the application context is captured, so the thread does not hold the context that
        // was passed in.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The login state is read when the thread runs, not when connectChat was called.
                if (!AccountManager.peekInstance().isLoggedIn()) {
                    ChatServiceController.getInstance(appContext).disconnect();
                } else {
                    ChatServiceController.getInstance(appContext).connect(AccountManager.peekInstance().getCurrentAccount().getUid());
                }
            }
        }).start();
    }

    /**
     * Disconnects on a new thread so the logout callback does not block on the chat service.
     */
    private void disconnectChat(Application application) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChatServiceController.getInstance(application).disconnect();
            }
        }).start();
    }

    // 初始化扩展功能
    private void initStub() {

    }
}
