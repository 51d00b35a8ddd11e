/*
 * Turns a stored Resource into whatever the app opens for it: a screen, a fragment handed to a
 * host, or a web viewer page. openWithLogin is the main entry. It reads a login requirement for
 * the resource, runs the account checks or login prompts it needs, and only then calls
 * dispatchResource. dispatchResource picks a branch by the resource's cataid. App resources go on
 * to openApp, which picks a branch by app id, and subscription resources go to openRssChannel.
 * Fragment branches need setActionHandler to have been called first, and most failures are printed
 * and swallowed, so the user sees nothing open.
 */
package com.elnoren.mobile.resource;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.core.ui.ResourceActionHandler;
import com.elnoren.fanya.aphone.ui.course.StudentCourseActivity;
import com.elnoren.fanya.common.CourseApiConfig;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.ExcellentCourse;
import com.elnoren.mobile.MirrorApiConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.ActivityLauncher;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.ui.AttentionFragment;
import com.elnoren.mobile.bestbeautiful.ui.BestBeatifulLibActivity;
import com.elnoren.mobile.bookmark.BookMarkActivity;
import com.elnoren.mobile.clouddisk.CloudFileHelper;
import com.elnoren.mobile.clouddisk.ui.CloudDetailsActivity;
import com.elnoren.mobile.clouddisk.ui.CloudFileListActivity;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.elnoren.mobile.contentcenter.audio.ui.ContentCenterAudioActivity;
import com.elnoren.mobile.contentcenter.video.ui.ContentCenterVideoActivity;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupLauncher;
import com.elnoren.mobile.group.ui.CircleTopicHelper;
import com.elnoren.mobile.main.home.ui.MyApps;
import com.elnoren.mobile.main.home.ui.MyJournals;
import com.elnoren.mobile.main.home.ui.MyLibrary;
import com.elnoren.mobile.main.home.ui.MyRss;
import com.elnoren.mobile.main.home.ui.MySubjects;
import com.elnoren.mobile.main.subscribemarket.ui.NpSubscribeMarketActivity;
import com.elnoren.mobile.microvideo.ui.TittleVideoActivity;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.WorkLogHelper;
import com.elnoren.mobile.note.bean.MicroCourse;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.ui.NoteBookHelper;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity2;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.elnoren.mobile.notify.ui.NoticeListActivity;
import com.elnoren.mobile.opencourse.ui.OpenCourseActivity;
import com.elnoren.mobile.recent.RecentResourceHelper;
import com.elnoren.mobile.resource.db.ResControlDao;
import com.elnoren.mobile.resource.ui.ResFolderFragment;
import com.elnoren.mobile.rss.RssCataInfo;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.sign.ui.StartSignActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.wifi.WiFiPunchMainActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.CompletionListener;
import com.elnoren.video.document.AudioChannelInfo;
import com.elnoren.video.document.VideoSeriesInfo;
import com.elnoren.video.player.AudioPlayerActivity3;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.fanzhou.bookstore.ui.BookStoreActivity;
import com.fanzhou.cloud.CloudDiskActivity;
import com.fanzhou.scholarship.ui.ResourceChannelActivity;

import java.util.Objects;

/**
 * Holds only the fragment host as state, so an instance should be set up once per host and reused
 * across opens.
 */
public class ResourceOpener {

    /**
     * Receives the fragments built for the "SHAREDDATA_TAG" and folder resources; while it is null
     * those two kinds open nothing, with no error.
     */
    private ResourceActionHandler actionHandler;

    /**
     * Must be called before opening attention or folder resources, because dispatchResource checks
     * this field at open time rather than asking for a host.
     */
    public void setActionHandler(ResourceActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Asks the cache manager to load from the application context with no callback. The caller
     * returns right after, so the resource that was being opened is dropped and the user has to
     * open it again once loading has finished.
     */
    private void startLogin(Context context) {
        ResourceCacheManager.getInstance().load(context.getApplicationContext(), null);
    }

    /**
     * Static check that returns 1 and records the resource in the recent list when its cataid is
     * one of the seven listed below, and 0 otherwise. It opens nothing itself. Example: a resource
     * with cataid "100000015" returns 1 and is recorded; one with "100000017" returns 0 and is not
     * recorded.
     */
    public static int openResource(Context context, Resource resource) {
        // A null resource is treated as an unlisted type: 0 and no recent entry.
        if (resource == null) {
            return 0;
        }
        int type = 0;
        // The application context is used for the recent list so that it does not hold a reference
        // to an Activity passed in as context.
        Context appContext = context.getApplicationContext();
        // Objects.equals tolerates a null cataid, which simply matches none of the values and
        // yields 0.
        if (Objects.equals(resource.getCataid(), "100000001") ||
                Objects.equals(resource.getCataid(), "100000006") ||
                Objects.equals(resource.getCataid(), "100000013") ||
                Objects.equals(resource.getCataid(), "100000002") ||
                Objects.equals(resource.getCataid(), "100000015") ||
                Objects.equals(resource.getCataid(), "100000009") ||
                Objects.equals(resource.getCataid(), "100000027")) {
            type = 1;
            RecentResourceHelper.getInstance().addRecentResource(appContext, resource);
        }
        return type;
    }

    /**
     * Records only course resources (cataid "100000002") in the recent list. dispatchResource
     * calls this first, so a course is logged even when the later parse or launch fails.
     */
    private void openCourseResource(Context context, Resource resource) {
        if (Objects.equals(resource.getCataid(), "100000002")) {
            RecentResourceHelper.getInstance().addRecentResource(context, resource);
        }
    }

    /**
     * 登录后跳转相应链接
     */
    public void openWithLogin(final Context context, final LifecycleOwner owner, final Resource resource) {
        // The login requirement comes from the parsed AppInfo for app resources, or from the
        // stored ResControl for this cataid otherwise. needLogin == 1 means the account checks
        // must pass before dispatchResource runs; any other value, including the default 0,
        // dispatches at once. Each login branch that prompts the user returns without opening, so
        // the user opens the resource again after logging in. The catch covers only this
        // synchronous part: the listener bodies run later, outside this try, and only
        // dispatchResource guards itself.
        try {
            int loginId = 0;
            int needLogin = 0;
            // ResourceTypeChecker decides which source supplies the login flags, and
            // dispatchResource later uses the same check to choose the app branch.
            boolean isApp = ResourceTypeChecker.isApp(resource.getCataid());
            if (isApp) {
                // A parse that does not yield an AppInfo leaves needLogin at 0, so the resource
                // goes straight to dispatchResource, whose own AppInfo check then skips it.
                Object object = ResourceConverter.parseContent(resource);
                if (object instanceof AppInfo) {
                    needLogin = ((AppInfo) object).getNeedLogin();
                    loginId = ((AppInfo) object).getLoginId();
                }
            } else {
                // Login rules for non-app resources are looked up per cataid in the local
                // ResControl table.
                ResControl resControl = ResControlDao.getInstance(context).getControl(resource.getCataid());
                if (resControl != null) {
                    needLogin = resControl.getNeedLogin();
                    loginId = resControl.getLoginId();
                } else if (!ResourceCacheManager.getInstance().isLoaded(context)) {
                    startLogin(context);
                    return;
                }
            }

            // Only the exact value 1 triggers the login flow. For example, needLogin 2 dispatches
            // just like 0.
            if (needLogin == 1) {
                // With a LifecycleOwner the checks wait for the main login through awaitLogin;
                // without one they are made synchronously against the current state.
                if (null != owner) {
                    // loginId is reassigned above, so it is not effectively final and the
                    // anonymous listener cannot capture it; this copy is what the listener reads.
                    final int finalLoginId = loginId;
                    // After the main login completes, an account not yet bound to loginId is sent
                    // to that binding flow and the open stops. Otherwise requireLogin re-checks
                    // that login type and dispatches only when it completes.
                    AccountManager.peekInstance().awaitLogin(owner, new CompletionListener() {
                        @Override
                        public void onComplete() {
                            // 验证是否已经合作登录登录过
                            if (!AccountManager.peekInstance().hasBoundAccountType(finalLoginId)) {
                                // 还没合作登录，进行合作登录
                                AccountManager.peekInstance().navigateByType(finalLoginId);
                                return;
                            }
                            // 如果合作登过，再验证配置是否过期，如果过期，则再进行登录
                            AccountManager.peekInstance().requireLogin(finalLoginId, owner, new CompletionListener() {
                                @Override
                                public void onComplete() {
                                    // Runs in the callback after every check has passed, with the
                                    // context and resource captured from the original call.
                                    dispatchResource(context, resource);
                                }
                            });
                        }
                    });
                } else {
                    // 没有有效登录，走登录流程
                    if (!AccountManager.peekInstance().isLoggedIn()) {
                        // Not logged in at all: login is requested and nothing opens.
                        AccountManager.peekInstance().onLoginRequired();
                    } else if (!AccountManager.peekInstance().hasBoundAccountType(loginId)) {
                        // 验证是否已经合作登录登录过
                        AccountManager.peekInstance().navigateByType(loginId);
                    } else {
                        // 如果合作登过，再验证配置是否过期，如果过期，则再进行登录
                        if (!AccountManager.peekInstance().hasLoginType(loginId)) {
                            // Bound but with no active login of this type, so the login page for
                            // loginId opens instead of the resource.
                            AccountManager.peekInstance().openLoginPage(loginId);
                        } else {
                            // Reached only when the user is logged in, bound to loginId, and has
                            // that login type active.
                            dispatchResource(context, resource);
                        }
                    }
                }
            } else {
                // No login requirement, so the resource opens directly.
                dispatchResource(context, resource);
            }
        } catch (Throwable throwable) {
            // Any failure, such as a missing DAO row type or a parse exception, is printed and the
            // open silently does nothing.
            throwable.printStackTrace();
        }
    }

    /**
     * 根据资源类型进行相关的处理
     */
    private void dispatchResource(Context context, Resource resource) {
        // The app and subscription checks run before the literal cataid comparisons, so a cataid
        // that ResourceTypeChecker accepts is never handled by the later branches. Casts to the
        // expected content type, null content, and unparsable ids all throw into the catch at the
        // end, which prints the error and opens nothing.
        try {
            // Runs before the type branches, so a course is added to the recent list even if its
            // parse or launch below fails.
            openCourseResource(context, resource);
            if (ResourceTypeChecker.isApp(resource.getCataid())) {
                //资源类型为应用
                Object object = ResourceConverter.parseContent(resource);
                if (object instanceof AppInfo) {
                    AppInfo appInfo = (AppInfo) object;
                    // The resource referer is passed on so that the web fallback in openApp can
                    // set it on the viewer.
                    openApp(context, appInfo, resource.getReferer());
                }
            } else if (ResourceTypeChecker.isRss(resource.getCataid())) {
                // 订阅资源
                Object object = ResourceConverter.parseContent(resource);
                // A parse result of any other type is ignored without error.
                if (object instanceof RssChannelInfo) {
                    RssChannelInfo channelInfo = (RssChannelInfo) object;
                    // The whole resource is passed along because openRssChannel chooses its screen
                    // by the resource cataid, not by fields of the channel info.
                    openRssChannel(context, channelInfo, resource);
                }
            } else if (Objects.equals(resource.getCataid(), "SHAREDDATA_TAG")) {
                //我的关注
                if (actionHandler != null) {
                    // The attention and folder branches build fragments and hand them to
                    // actionHandler instead of starting activities, which is why both need the
                    // handler set.
                    AttentionFragment fragment = AttentionFragment.newInstance(true);
                    actionHandler.openFragment(fragment);
                }
            } else if (Objects.equals(resource.getCataid(), "100000017")) {
                //文件夹
                if (actionHandler != null) {
                    // The folder name and pid from the resource content become the arguments of
                    // the folder fragment.
                    FolderInfo folderInfo = ResourceConverter.parseFolderInfo(resource);
                    ResFolderFragment fragment = ResFolderFragment.newInstance(folderInfo.getFolderName(), folderInfo.getPid());
                    actionHandler.openFragment(fragment);
                }
            } else if (Objects.equals(resource.getCataid(), "100000013") ||
                    Objects.equals(resource.getCataid(), "100000024")) {
                //小组
                Object object = ResourceConverter.parseContent(resource);
                // Any non-null parse result is cast to Group, so content of another type throws
                // and falls to the catch.
                if (null != object) {
                    Group group = (Group) object;
                    // isFolder == 1 opens the group as a folder; any other value opens it as a
                    // single group.
                    if (group.getIsFolder() == 1) {
                        GroupLauncher.openFolder(context, group);
                    } else {
                        GroupLauncher.openGroup(context, group);
                    }
                }
            } else if (Objects.equals(resource.getCataid(), "100000016")) {
                // 视频
                Intent intent = new Intent(context, SsvideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("videoType", 1);
                bundle.putBoolean("canTraceAfter", true);
                bundle.putInt("moduleId", 6);
                bundle.putString("from", "webapp");
                // The raw content string is passed as-is as the video list; no parsing happens
                // here, so the player receives whatever format was stored.
                bundle.putString("videoListString", resource.getContent());
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (Objects.equals(resource.getCataid(), "100000015")) {
                // 网址收藏
                Object object = ResourceConverter.parseWebContent(resource);
                if (object instanceof ResWeb) {
                    // The toolbar type chooses the viewer: 2 opens WebAppCommonViewer, any other
                    // value opens WebAppViewerActivity. Example: toolbarType 2 gives
                    // WebAppCommonViewer with useClientTool and toolbarType both set to 2.
                    final int usClientTool = ((ResWeb) object).getToolbarType();
                    Intent intent;
                    if (usClientTool == 2) {
                        intent = new Intent(context, WebAppCommonViewer.class);
                    } else {
                        intent = new Intent(context, WebAppViewerActivity.class);
                    }
                    WebViewerParams params = new WebViewerParams();
                    params.setReferer(resource.getReferer());
                    params.setUseClientTool(usClientTool);
                    // The same value is stored both as the client tool mode and as the toolbar
                    // type.
                    params.setToolbarType(usClientTool);
                    params.setUrl(((ResWeb) object).getResUrl());
                    params.setTitle(((ResWeb) object).getResTitle());
                    params.setShowCloseBtnOnForwardPage(1);
                    intent.putExtra("webViewerParams", params);
                    context.startActivity(intent);
                }
            } else if (Objects.equals(resource.getCataid(), "100000018")) {
                //区域
                Object object = resource.getContents();
                if (object instanceof Region) {
                    Region region = (Region) object;
                    // Viewer choice follows the same rule as the web branch, value 2 meaning
                    // WebAppCommonViewer, but only useClientTool is set on the params here.
                    final int usClientTool = region.getToolbarType();
                    Intent intent;
                    if (usClientTool == 2) {
                        intent = new Intent(context, WebAppCommonViewer.class);
                    } else {
                        intent = new Intent(context, WebAppViewerActivity.class);
                    }
                    WebViewerParams params = new WebViewerParams();
                    params.setReferer(resource.getReferer());
                    params.setUseClientTool(usClientTool);
                    params.setUrl(region.getAppUrl());
                    params.setTitle(region.getName());
                    params.setShowCloseBtnOnForwardPage(1);
                    intent.putExtra("webViewerParams", params);
                    context.startActivity(intent);
                }
            } else if (Objects.equals(resource.getCataid(), "100000019")) {
                // 云盘
                Object object = ResourceConverter.parseContent(resource);
                if (object instanceof YunPan) {
                    YunPan yunPan = (YunPan) object;
                    Intent intent = new Intent(context, CloudDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // The YunPan content is converted to the parcelable cloud file form that the
                    // details screen reads from its extras.
                    bundle.putParcelable("cloudFile", CloudFileHelper.toCloudFile(yunPan));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            } else if (Objects.equals(resource.getCataid(), "100000020")) {
                ResTopic topic = (ResTopic) ResourceConverter.parseContent(resource);
                // The topic id is stored as a string and parsed to int here; a non-numeric id
                // throws NumberFormatException, which the catch swallows, so nothing opens.
                context.startActivity(CircleTopicHelper.buildTopicIntent(context, topic.getCircleId(), topic.getBbsid(), topic.getCircleName(), Integer.parseInt(topic.getId())));
            } else if (Objects.equals(resource.getCataid(), "100000021")) {
                ResNote note = (ResNote) ResourceConverter.parseContent(resource);

                Intent intent = new Intent(context, ShowNoteActivity.class);
                // The note viewer needs both the creator id and the note cid to locate the note.
                intent.putExtra("uId", note.getCreaterId());
                intent.putExtra("noteId", note.getCid());
                context.startActivity(intent);
            } else if (Objects.equals(resource.getCataid(), "100000026")) {
                // The cast happens before the null check, so a null content skips silently while
                // content of another type throws to the catch.
                MicroCourse mc = (MicroCourse) resource.getContents();
                if (mc != null) {
                    // Micro courses always open in WebAppViewerActivity with client tool mode 2,
                    // whatever the content says.
                    Intent intent = new Intent(context, WebAppViewerActivity.class);
                    WebViewerParams params = new WebViewerParams();
                    params.setReferer(resource.getReferer());
                    params.setUseClientTool(2);
                    params.setUrl(mc.getUrl());
                    params.setTitle(mc.getTitle());
                    params.setShowCloseBtnOnForwardPage(1);
                    intent.putExtra("webViewerParams", params);
                    context.startActivity(intent);
                }
            } else if (Objects.equals(resource.getCataid(), "100000023")) {
                Object object = ResourceConverter.parseContent(resource);
                if (null != object) {
                    NoteBook noteBook = (NoteBook) object;
                    String noteBookId = noteBook.getCid();
                    Context appContext = context.getApplicationContext();
                    // A local notebook row with the same cid decides the path: found means the
                    // notebook opens directly, absent means it is shown as a shared note list.
                    NoteBook nb = NoteBookDao.getInstance(appContext).getNoteBook(noteBookId);
                    if (nb != null) {
                        // The parsed notebook is passed rather than the row read from the DAO; the
                        // row only serves as an existence check.
                        NoteBookHelper.openNoteBook(context, noteBook);

                    } else {
                        Intent intent = new Intent(context, ShareNoteListActivity.class);
                        intent.putExtra("noteBookCid", noteBook.getCid());
                        intent.putExtra("noteBookName", noteBook.getName());
                        context.startActivity(intent);
                    }
                }
            } else if (Objects.equals(resource.getCataid(), "100000002")) {
                //课程
                if (resource.getKey().contains("tea")) {
                    Intent intent = new Intent(context, TeacherCourseActivity.class);

                    Course course = ResourceConverter.parseCourse(resource);
                    // The API configuration has to be set up before the course screen starts.
                    // isMirror == 1 selects the mirror configuration; any other value initialises
                    // the course configuration with all-null arguments.
                    if (course.isMirror == 1) {
                        MirrorApiConfig.init();
                    } else {
                        CourseApiConfig.init(null, null, null, null, null, null);
                    }

                    intent.putExtra("course", course);
                    context.startActivity(intent);
                } else {
                    Clazz clazz = ResourceConverter.parseClazz(resource);
                    // The student path reads the mirror flag from the course nested in the class,
                    // so a class without a course throws into the catch.
                    if (clazz.course.isMirror == 1) {
                        MirrorApiConfig.init();
                    } else {
                        CourseApiConfig.init(null, null, null, null, null, null);
                    }

                    Intent intent = new Intent(context, StudentCourseActivity.class);
                    intent.putExtra("clazz", clazz);
                    intent.putExtra("knowledgeId", clazz.knowledgeId);
                    // knowledgeId and comeFrom are sent as separate extras next to the whole class
                    // object.
                    intent.putExtra("from", clazz.comeFrom);
                    context.startActivity(intent);
                }
            } else if (Objects.equals(resource.getCataid(), "100000027")) {
                Object object = ResourceConverter.parseContent(resource);
                if (object instanceof ExcellentCourse) {
                    ExcellentCourse course = (ExcellentCourse) object;
                    // Excellent courses always use WebAppCommonViewer with client tool mode 2 and
                    // set no title, unlike the other web branches.
                    Intent intent = new Intent(context, WebAppCommonViewer.class);
                    WebViewerParams params = new WebViewerParams();
                    params.setReferer(resource.getReferer());
                    params.setUrl(course.getUrl());
                    params.setUseClientTool(2);
                    intent.putExtra("webViewerParams", params);
                    context.startActivity(intent);
                }
            } else if (Objects.equals(resource.getCataid(), "100000028")) {
                // The notice comes from getContents uncast-checked, so a null or foreign object
                // throws and opens nothing.
                ResNotice notice = (ResNotice) resource.getContents();

                Intent intent = new Intent(context, NoticeBodyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("noticetitle", notice.getTitle());
                bundle.putInt("noticeId", notice.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } catch (Throwable throwable) {
            // Swallows every failure from the branches above; a resource whose cataid matches no
            // branch also ends here quietly, with nothing opened.
            throwable.printStackTrace();
        }

    }

    /**
     * 打开应用
     */
    private void openApp(final Context context, AppInfo appInfo, String referer) {
        // App ids are compared against string resources in order and the first match wins; ids
        // matching none fall through to the generic web viewer at the end. Called from
        // dispatchResource inside its catch, but the public overload calls it unguarded, so
        // exceptions there reach the caller.
        if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_xiaozu))) { //小组
            // The group home is opened with a fixed "9144" argument and null for the other two.
            GroupLauncher.openGroupHome(context, "9144", null, null);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_scan))) {
            //扫一扫
            Intent intent = new Intent(context, CaptureISBNLoading.class);
            // The app description is passed to the scanner screen as the "CaptureIsbn" extra.
            intent.putExtra("CaptureIsbn", appInfo.getDescription());
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_scholarship))) {
            Intent intent = new Intent(context, ResourceChannelActivity.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_my_newspaper))) {
            Intent intent = new Intent(context, NpSubscribeMarketActivity.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_my_video))) {
            //视频
            Intent intentVideo = new Intent(context, ContentCenterVideoActivity.class);
            // The video and audio centres get a synthetic category: video uses type 3 and cata id
            // "-3", audio uses type 4 and "-4", each with its own display name.
            RssCataInfo catainfo = new RssCataInfo();
            catainfo.setCataName("视频");
            catainfo.setResourceType(3);
            catainfo.setCataId("-3");
            intentVideo.putExtra("cata", catainfo);
            context.startActivity(intentVideo);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_my_audio))) {
            //有声读物（音频）
            Intent intentAudio = new Intent(context, ContentCenterAudioActivity.class);
            RssCataInfo catainfo = new RssCataInfo();
            catainfo.setCataName("有声读物");
            catainfo.setResourceType(4);
            catainfo.setCataId("-4");
            intentAudio.putExtra("cata", catainfo);
            context.startActivity(intentAudio);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_open_course))) {
            //公开课
            Intent intent = new Intent(context, OpenCourseActivity.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_tittle_video))) {
            Intent intent = new Intent(context, TittleVideoActivity.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_rss))) {
            Intent intent = new Intent(context, MyRss.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_subject))) {
            Intent intent = new Intent(context, MySubjects.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_journal))) {
            Intent intent = new Intent(context, MyJournals.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_app))) {
            Intent intent = new Intent(context, MyApps.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_library))) {
            Intent intent = new Intent(context, MyLibrary.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_cloud_dick))) {
            Intent intent = new Intent(context, CloudDiskActivity.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_best_library))) {  //最美图书馆
            Intent intent = new Intent(context, BestBeatifulLibActivity.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_sign))) {  //进行签到
            Intent intent = new Intent(context, StartSignActivity.class);
            // getCurrentAccount is dereferenced directly, so opening sign-in with no current
            // account throws.
            intent.putExtra("User_Id", AccountManager.peekInstance().getCurrentAccount().getPuid());
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_shucheng))) { // 书城
            Intent intent = new Intent(context, BookStoreActivity.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_my_bookshelf))) {  //书架id
            Intent intent = new Intent(context, BookShelf.class);
            intent.putExtra("title", "书架");
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_res_book_mark))) {  //书签
            Intent intent = new Intent(context, BookMarkActivity.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_res_course))) { //课程
            // This branch is started through ActivityLauncher.launch with toolbar and mode extras
            // instead of context.startActivity; the mode value 26928 is passed unchanged.
            Intent intent = new Intent(context, CourseResourceFragment.class);
            Bundle bundle = new Bundle();
            bundle.putInt("toolBar", 1);
            bundle.putInt("mode", 26928);
            intent.putExtras(bundle);
            ActivityLauncher.launch(context, intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_res_cloud))) { //云盘
            Intent intent = new Intent(context, CloudFileListActivity.class);
            Bundle bundle = new Bundle();
            // Both cloud disk ids open the same file list in edit mode 0, with the options nested
            // in an "args" bundle rather than set as top-level extras.
            bundle.putInt("editMode", 0);
            intent.putExtra("args", bundle);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_yunpan))) {  //云盘
            Intent intent = new Intent(context, CloudFileListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("editMode", 0);
            intent.putExtra("args", bundle);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_res_down))) { //下载
            Intent intent = new Intent(context, DownloadCenterActivity.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_res_myzhuanti))) { //专题
            Intent intent = new Intent(context, TopicResourceFragment.class);
            Bundle bundle = new Bundle();
            bundle.putInt("toolBar", 1);
            intent.putExtras(bundle);
            // The topic branch wraps its intent with ActivityLauncher.createIntent and then starts
            // the wrapped intent itself.
            context.startActivity(ActivityLauncher.createIntent(context, intent));
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_res_tongzhi))) { //通知
            Intent intent = new Intent(context, NoticeListActivity.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_wifi_punch_clock))) { //wiffi打卡
            Intent intent = new Intent(context, WiFiPunchMainActivity.class);
            // Only this branch adds FLAG_ACTIVITY_NEW_TASK. The other branches start activities
            // without it and therefore need a context that can do that, such as an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_worklogs))) { //工作日志
            // Work logs open through the helper, which builds its own intent.
            WorkLogHelper.openWorkLog(context);

        } else if (Objects.equals(appInfo.getAppId(), "tongxunlu")) { //通讯录
            // These two ids are compared with literal strings instead of string resources.
            Intent intent = new Intent(context, ContactsPersonActivity.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), "fatongzhi")) { //发通知
            Intent intent = new Intent(context, CreateNoticeActivity2.class);
            context.startActivity(intent);
        } else if (Objects.equals(appInfo.getAppId(), context.getString(R.string.site_id_my_download))) { //下载
            Intent intent = new Intent(context, DownloadCenterActivity.class);
            context.startActivity(intent);
        } else {
            // Fallback for any unmatched app id. A client tool value of 0 is promoted to 2 for the
            // three listed cataIds. Example: useClientTool 0 with cataId "100000006" becomes 2 and
            // opens WebAppCommonViewer; 0 with any other cataId stays 0 and opens
            // WebAppViewerActivity.
            int usClientTool = appInfo.getUseClientTool();
            if (usClientTool == 0 && (Objects.equals(appInfo.getCataId(), "100000001")
                    || Objects.equals(appInfo.getCataId(), "100000006")
                    || Objects.equals(appInfo.getCataId(), "100000005"))) {
                usClientTool = 2;
            }
            Intent intent;
            if (usClientTool == 2) {
                intent = new Intent(context, WebAppCommonViewer.class);
            } else {
                intent = new Intent(context, WebAppViewerActivity.class);
            }
            WebViewerParams params = new WebViewerParams();
            params.setReferer(referer);
            // The promoted value is what the viewer receives, so its mode always matches the
            // viewer class chosen above.
            params.setUseClientTool(usClientTool);
            params.setUrl(appInfo.getUrl());
            params.setTitle(appInfo.getName());
            params.setShowCloseBtnOnForwardPage(1);
            intent.putExtra("webViewerParams", params);
            context.startActivity(intent);
        }
    }

    /**
     * 打开订阅
     */
    private void openRssChannel(Context context, RssChannelInfo channelInfo, Resource resource) {
        //判断订阅类型，打开相应界面
        if (resource.getCataid().equals("100000005")) {
            //报纸
            WebViewerParams params = new WebViewerParams();
            // Reached for resources that ResourceTypeChecker treats as subscriptions, and chosen
            // by the resource cataid: two cataids open a web page built from the channel uuid, one
            // opens the video player, and one opens the audio player. A cataid matching none of
            // the four opens nothing. getCataid().equals would throw on a null cataid; that
            // exception reaches the catch in dispatchResource.
            params.setReferer(resource.getReferer());
            params.setTitle(channelInfo.getChannel());
            // The channel uuid is inserted into the page query as skey; the np and rss branches
            // differ only in the stype value.
            params.setUrl(String.format("http://learn.example/webapp/scribe/index?skey=%s&stype=np",
                    channelInfo.getUuid()));
            params.setUseClientTool(2);
            Intent intent = new Intent(context, WebAppCommonViewer.class);
            intent.putExtra("webViewerParams", params);
            context.startActivity(intent);
        } else if (resource.getCataid().equals("100000008")) {
            //RSS
            WebViewerParams params = new WebViewerParams();
            params.setReferer(resource.getReferer());
            params.setTitle(channelInfo.getChannel());
            params.setUrl(String.format("http://learn.example/webapp/scribe/index?skey=%s&stype=rss",
                    channelInfo.getUuid()));
            params.setUseClientTool(2);
            Intent intent = new Intent(context, WebAppCommonViewer.class);
            intent.putExtra("webViewerParams", params);
            context.startActivity(intent);
        } else if (resource.getCataid().equals("100000011")) {
            //视频
            VideoSeriesInfo seriesinfo = new VideoSeriesInfo();
            // The channel uuid becomes the video series id, and the channel name becomes its
            // title.
            seriesinfo.setSerid(channelInfo.getUuid());
            seriesinfo.setTitle(channelInfo.getChannel());

            Intent intent = new Intent(context, SsvideoPlayerActivity.class);
            Bundle bundle = new Bundle();
            // Subscription videos are sent with resourceType 3 and moduleId 3, unlike the direct
            // video resource branch, which sends moduleId 6 and a raw list string.
            bundle.putSerializable("SeriesInfo", seriesinfo);
            bundle.putInt("videoType", 1);
            bundle.putString("from", "subscription");
            bundle.putInt("resourceType", 3);
            bundle.putInt("moduleId", 3);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (resource.getCataid().equals("100000012")) {
            //音频
            AudioChannelInfo audioinfo = new AudioChannelInfo();
            // The channel uuid becomes the audio dxid that the player uses to find the channel.
            audioinfo.setDxid(channelInfo.getUuid());
            audioinfo.setName(channelInfo.getChannel());
            Intent intent = new Intent(context, AudioPlayerActivity3.class);
            intent.putExtra("audioInfo", audioinfo);
            context.startActivity(intent);
        }
    }

    /**
     * Opens an app without a referer, so the web fallback sets a null referer. There is no try
     * around this call, so any exception from openApp is thrown to the caller.
     */
    public void openApp(final Context context, AppInfo appInfo) {
        openApp(context, appInfo, null);
    }
}
