/*
 * Builds the "my" tab: a header with the account's name, avatar, QR button and flower statistics,
 * followed by entry rows that open other screens. onAttach prepares the loaders. onCreateView
 * finds the views and wires the rows through setupEntry, so every row click reaches onClick.
 * onActivityCreated subscribes to account changes and EventBus, and onDestroyView unsubscribes.
 * The loaded UserProfile is cached in a field and shared by the QR dialog, the profile screen and
 * settings. Most targets wait for login through awaitLogin before they open, and onRefresh reloads
 * the flowers and any missing profile.
 */
package com.elnoren.mobile.main.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.MainTabFragment;
import com.elnoren.mobile.app.SwipeBackFragmentContainerActivity;
import com.elnoren.mobile.clouddisk.ui.CloudFileListActivity;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.group.GroupUtils;
import com.elnoren.mobile.group.HomeGroupContainerActivity;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.branch.GroupChatHelper;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.login.ui.ProfileQRCodeDialog;
import com.elnoren.mobile.main.Model.BackTopEvent;
import com.elnoren.mobile.main.PurseLauncher;
import com.elnoren.mobile.mobileoa.schedule.ScheduleFragment;
import com.elnoren.mobile.note.ui.BookNoteFragment;
import com.elnoren.mobile.resource.CourseHelper;
import com.elnoren.mobile.resource.CreateSubjectFragment;
import com.elnoren.mobile.resource.MyResourceFragment;
import com.elnoren.mobile.resource.ResourceActivity;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.CompletionListener;
import com.elnoren.study.account.LifecycleListener;
import com.elnoren.study.account.NoOpAccountListener;
import com.elnoren.study.account.model.Account;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.DisplayUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @ClassName: PersonCenterFragment2
 * @Description: 个人中心fragment
 */
public class PersonCenterFragment2 extends MainTabFragment implements OnClickListener {


    /**
     * Needs no arguments, because all state comes from the account and the loaders after attach.
     */
    public static PersonCenterFragment2 newInstance() {
        return new PersonCenterFragment2();
    }

    /**
     * openProfile starts the screen through the activity, so the result goes to the host activity
     * rather than to this fragment.
     */
    public static final int REQUEST_CODE_PROFILE = 0xEF01;
    /**
     * Set in onAttach and used as the context for every intent, dialog and size conversion.
     */
    private Activity activity;
    protected LoaderManager loaderManager;
    private UserProfileLoader profileLoader;
    private UserFlowerManager flowerManager;
    /**
     * Scroll distance over which the top bar fades in. It starts at 90dp from onAttach, and
     * initScrollListeners replaces it with the header's laid-out height.
     */
    private int topBarHeight;
    /**
     * Null until a ProfileCallback receives a non-null result, and reset on logout. showQrCode,
     * openProfile and openSettings read it.
     */
    private UserProfile profile;
    /**
     * Created on the first QR display and reused after that, and dropped on logout together with
     * the profile.
     */
    private ProfileQRCodeDialog qrCodeDialog;

    /**
     * onClick compares the clicked view against these fields by reference, so a row only responds
     * if its field holds the view that setupEntry wired.
     */
    private RelativeLayout createToolLayout;
    private RelativeLayout scheduleLayout;
    private RelativeLayout courseLayout;
    private RelativeLayout noteLayout;
    private RelativeLayout commonToolLayout;
    private RelativeLayout subscripLayout;
    private RelativeLayout groupLayout;
    private RelativeLayout purseLayout;

    private RelativeLayout resourceLayout;
    private RelativeLayout interactToolLayout;
    private RelativeLayout cloudDiskLayout;
    private RelativeLayout createSubjectLayout;
    private RelativeLayout serviceLayout;

    private RelativeLayout learnRecordLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout moreLayout;
    private RelativeLayout videoMeetingLayout;

    /**
     * Fixed grid cells filled by initGridItems, each with its own click handler.
     */
    private RelativeLayout gridItem1Layout;
    private RelativeLayout gridItem2Layout;
    private RelativeLayout gridItem3Layout;

    private RelativeLayout topLayout;
    /**
     * Scrolled back to the top by onBackTop, and drives the top bar's alpha through
     * initScrollListeners.
     */
    private GradationScrollView scrollView;
    private RelativeLayout topBar;

    private CircleImageView photoView;
    private TextView nameView;
    private ImageView qrCodeView;

    /**
     * Shows the flower statistics. updateFlowerView decides whether it is visible, and
     * adjustNameLayout may move it below the name.
     */
    private StatisUserDataView statisView;

    private TextView titleView;
    /**
     * Keeps the header in step with the account state. After logout the flower view is hidden with
     * null data, because there is no account left to load flowers for, and the profile and its QR
     * dialog are dropped so the next account loads and shows its own.
     */
    private LifecycleListener accountListener = new NoOpAccountListener() {
        @Override
        public void onLogin() {
            // Login refreshes the header and flowers only. The profile loads later, through
            // onRefresh or a QR tap.
            refreshUserInfo();
            loadFlowers();
        }

        @Override
        public void onLogout() {
            profile = null;
            qrCodeDialog = null;
            refreshUserInfo();
            updateFlowerView(null);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.loaderManager = getLoaderManager();
        this.profileLoader = new UserProfileLoader();
        this.flowerManager = UserFlowerManager.getInstance();
        // Fallback fade distance, used until the header's real height is known.
        topBarHeight = DisplayUtils.dp2px(activity, 90);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_person_center_new, null);
        initViews(rootView);
        return rootView;
    }

    /**
     * All lookups must finish before bindClickListeners, because it reads the header views and the
     * row fields.
     */
    private void initViews(View rootView) {
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rlTop);
        photoView = (CircleImageView) rootView.findViewById(R.id.ivPhoto);
        nameView = (TextView) rootView.findViewById(R.id.tvName);
        statisView = (StatisUserDataView) rootView.findViewById(R.id.statisView);
        qrCodeView = (ImageView) rootView.findViewById(R.id.ivQRCode);
        subscripLayout = rootView.findViewById(R.id.mySubscrip);
        groupLayout = rootView.findViewById(R.id.myGroup);
        purseLayout = rootView.findViewById(R.id.myPurse);
        createSubjectLayout = rootView.findViewById(R.id.createSubject);
        cloudDiskLayout = rootView.findViewById(R.id.yunPan);
        settingLayout = rootView.findViewById(R.id.setting);
        interactToolLayout = rootView.findViewById(R.id.interactTool);
        learnRecordLayout = rootView.findViewById(R.id.learnRecord);

        scrollView = (GradationScrollView) rootView.findViewById(R.id.svContent);

        topBar = (RelativeLayout) rootView.findViewById(R.id.topBar);
        titleView = (TextView) topBar.findViewById(R.id.tvTitle);
        // The back button is hidden because this screen is a main tab.
        topBar.findViewById(R.id.btnLeft).setVisibility(View.GONE);
        videoMeetingLayout = rootView.findViewById(R.id.videoMeeting);
        moreLayout = rootView.findViewById(R.id.more);
        createToolLayout = rootView.findViewById(R.id.createTool);
        noteLayout = rootView.findViewById(R.id.note);
        commonToolLayout = rootView.findViewById(R.id.commonTool);
        courseLayout = rootView.findViewById(R.id.myCourse);
        // Top bar title is set only after the top bar's child views have been looked up.
        titleView.setText(R.string.tab_my);

        gridItem1Layout = (RelativeLayout) rootView.findViewById(R.id.rlGridItem1);
        gridItem2Layout = (RelativeLayout) rootView.findViewById(R.id.rlGridItem2);
        gridItem3Layout = (RelativeLayout) rootView.findViewById(R.id.rlGridItem3);


        bindClickListeners();
    }

    /**
     * Refreshes the header first, then wires each row. The last argument controls the row's
     * divider, so the course, purse and setting rows show none. A null tag keeps the arrow text
     * from the layout.
     */
    private void bindClickListeners() {
        refreshUserInfo();
        setupEntry(courseLayout, R.drawable.ic_my_course, getString(R.string.mine_course), null, View.GONE);
        setupEntry(subscripLayout, R.drawable.ic_my_subscrip, getString(R.string.mine_title), null, View.VISIBLE);
        setupEntry(groupLayout, R.drawable.ic_my_group, getString(R.string.mine_group), null, View.VISIBLE);
        setupEntry(purseLayout, R.drawable.ic_my_purse, getString(R.string.setting_purse), null, View.GONE);
        setupEntry(cloudDiskLayout, R.drawable.ic_my_yunpan, getString(R.string.mine_header_clond), null, View.VISIBLE);
        setupEntry(noteLayout, R.drawable.ic_my_note, getString(R.string.mine_title_booknote), null, View.VISIBLE);
        setupEntry(settingLayout, R.drawable.ic_my_setting, getString(R.string.setting), null, View.GONE);

        qrCodeView.setOnClickListener(this);
        topLayout.setOnClickListener(this);
    }

    /**
     * Each cell gets its icon and label and a handler that calls its target directly, so these
     * clicks skip the fast-click check in onClick.
     */
    private void initGridItems() {
        ImageView ivItem1 = (ImageView) gridItem1Layout.findViewById(R.id.ivItem1);
        TextView tvItem1 = (TextView) gridItem1Layout.findViewById(R.id.tvItem1);
        ivItem1.setImageResource(R.drawable.ic_my_course);
        tvItem1.setText(R.string.mine_course);
        gridItem1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourse();
            }
        });

        ImageView ivItem2 = (ImageView) gridItem2Layout.findViewById(R.id.ivItem2);
        TextView tvItem2 = (TextView) gridItem2Layout.findViewById(R.id.tvItem2);
        ivItem2.setImageResource(R.drawable.ic_my_group);
        tvItem2.setText(R.string.mine_group);
        gridItem2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroups();
            }
        });

        ImageView ivItem3 = (ImageView) gridItem3Layout.findViewById(R.id.ivItem3);
        TextView tvItem3 = (TextView) gridItem3Layout.findViewById(R.id.tvItem3);
        ivItem3.setImageResource(R.drawable.ic_my_subscrip);
        tvItem3.setText(R.string.mine_title);
        gridItem3Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceActivity();
            }
        });
    }

    /**
     * Every row layout must contain ivTag, tvTitle, tvArrow and vLine. An empty title or tag keeps
     * the layout's own text, and the row's clicks go to onClick.
     */
    private void setupEntry(RelativeLayout layout, int iconRes, String title, String tagname, int lineVisibility) {
        ImageView ivTag = (ImageView) layout.findViewById(R.id.ivTag);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        TextView tvTag = (TextView) layout.findViewById(R.id.tvArrow);
        View vLine = layout.findViewById(R.id.vLine);

        ivTag.setImageResource(iconRes);
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!StringUtils.isEmpty(tagname)) {
            tvTag.setText(tagname);
        }
        vLine.setVisibility(lineVisibility);

        layout.setOnClickListener(this);
    }

    /**
     * Returns early when called before the views exist, for example by an account event. The QR
     * button is hidden first and shown again only for a stored account that is also logged in. A
     * stored but logged-out account still shows its name and avatar. With no stored account only
     * the name changes, so the avatar keeps whatever it showed before.
     */
    private void refreshUserInfo() {
        if (nameView == null) {
            return;
        }
        qrCodeView.setVisibility(View.GONE);
        Account account = AccountManager.peekInstance().getStoredAccount();
        if (account != null) {
            nameView.setText(account.getName());
            loadAvatar(account.getPic());
            if (AccountManager.peekInstance().isLoggedIn()) {
                qrCodeView.setVisibility(View.VISIBLE);
            }
        } else {
            nameView.setText(R.string.unlogin);
        }
    }

    /**
     * A null or blank url shows the default head image. Other urls are adjusted before loading:
     * those on photo.elnoren.com go through AvatarUtils, and any other url gets "w=256&h=256"
     * appended to its query.
     */
    protected void loadAvatar(String url) {
        if (url == null || url.trim().equals("")) {
            photoView.setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            String pic = url;
            if (url.contains("photo.elnoren.com")) {
                pic = GroupUtils.getPhotoUrl(activity, url);
            } else {
                pic = GroupUtils.withQuery(url, "w=256&h=256");
            }
            ImageDisplayUtil.displayImage(activity, pic, photoView, R.drawable.icon_user_head_portrait);
        }
    }

    /**
     * The layout listener stays registered, so topBarHeight follows the header's height on every
     * layout pass. Example: with a header height of 270px, scrolling to y = 135 gives alpha 0.5,
     * and any y beyond 270 gives 1.
     */
    private void initScrollListeners() {

        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topBarHeight = topLayout.getHeight();
            }
        });
        scrollView.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {

                // The middle branch runs only when 0 < y <= topBarHeight, so the division there
                // always has a positive divisor.
                if (y <= 0) {
                    topBar.setAlpha(0.0f);
                } else if (y > 0 && y <= topBarHeight) {
                    float scale = (float) y / topBarHeight;
                    topBar.setAlpha(scale);
                } else {
                    topBar.setAlpha(1.0f);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener and the event bus are registered for each new view and removed in
        // onDestroyView. Flowers and the profile load only when the user is already logged in;
        // later logins come through accountListener.
        AccountManager.peekInstance().addStateListener(this, accountListener);
        EventBus.getDefault().register(this);
        if (AccountManager.peekInstance().isLoggedIn()) {
            loadFlowers();
            profileLoader.loadUserProfile(activity, loaderManager, new ProfileCallback(false));
        }
    }

    /**
     * Double taps are dropped by CommonUtils.isFastClick. A view that matches no field does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        if (v == topLayout) {
            openProfile();
        } else if (v == qrCodeView) {
            showQrCode();
        } else if (v == purseLayout) {
            openPurse();
        } else if (v == resourceLayout) {
            openCreateSubject();
        } else if (v == createSubjectLayout) {
            openTeachTool();
        } else if (v == cloudDiskLayout) {
            openCloudDisk();
        } else if (v == settingLayout) {
            openSettings();
        } else if (v == interactToolLayout) {
            openWebPage(ApiUrls.getInteractToolUrl(), getString(R.string.mine_teachtool));
        } else if (v == learnRecordLayout) {
            openWebPageUrl(ApiUrls.getLearnRecordUrl());
        } else if (v == serviceLayout) {
            openGroupBranch();
        } else if (v == videoMeetingLayout) {
            openWebPageUrl(ApiUrls.getVideoMeetingUrl());
        } else if (v == moreLayout) {
            openWebPageUrl(ApiUrls.getMoreUrl());
        } else if (v == scheduleLayout) {
            openSchedule();
        } else if (v == createToolLayout) {
            openWebPage(ApiUrls.getCreateToolUrl(), getString(R.string.mine_createTool));
        } else if (v == commonToolLayout) {
            openWebPage(ApiUrls.getCommonToolUrl(), getString(R.string.mine_common_tool));
        } else if (v == noteLayout) {
            openNotes();
        } else if (v == subscripLayout) {
            openResourceActivity();
        } else if (v == groupLayout) {
            openGroups();
        } else if (v == courseLayout) {
            openCourse();
        }
    }

    /**
     * Without a cached profile it starts a load whose callback calls this method again once a
     * profile arrives. Otherwise the single dialog gets the latest profile and is shown only if it
     * is not already showing.
     */
    private void showQrCode() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                if (profile == null) {
                    profileLoader.loadUserProfile(activity, loaderManager, new ProfileCallback(true));
                } else {
                    if (qrCodeDialog == null) {
                        qrCodeDialog = new ProfileQRCodeDialog(activity);
                    }
                    qrCodeDialog.setUserProfile(profile);
                    if (!qrCodeDialog.isShowing()) {
                        qrCodeDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Unlike the other targets, this one does not wait for login. It asks for login and returns,
     * and once logged in the profile extra may still be null if no load has finished.
     */
    private void openProfile() {
        if (!AccountManager.peekInstance().isLoggedIn()) {
            AccountManager.peekInstance().onLoginRequired();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PersonProfileActivity.class);
        intent.putExtra("qrcodeinfo", profile);
        activity.startActivityForResult(intent, REQUEST_CODE_PROFILE);
    }

    private void openCourse() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                CourseHelper.openCourse(getActivity(), 0);
            }
        });
    }

    /**
     * Opens without any login check and tells the screen to show its back button through the args
     * bundle.
     */
    private void openResourceActivity() {
        Intent intent = new Intent(activity, ResourceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBackBtn", true);
        intent.putExtra("args", bundle);
        activity.startActivity(intent);
    }

    private void openPurse() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                PurseLauncher.openMyPurse(activity);
            }
        });
    }

    private void openNotes() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                // The container activity is told which fragment class to show by name, with an
                // empty bundle as its arguments.
                Intent intent = new Intent(activity, SwipeBackFragmentContainerActivity.class);
                intent.putExtra("fragment", BookNoteFragment.class.getName());
                intent.putExtras(new Bundle());
                activity.startActivity(intent);
            }
        });
    }

    private void openCreateSubject() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                // The intent names a fragment class rather than an activity, and
                // startFragmentForSwipeBackActivity takes it from there.
                Intent intent = new Intent(getActivity(), MyResourceFragment.class);
                startFragmentForSwipeBackActivity(intent);
            }
        });
    }

    private void openTeachTool() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(getActivity(), CreateSubjectFragment.class);
                Bundle bundle = new Bundle();
                bundle.putInt("toolBar", 1);
                intent.putExtras(bundle);
                startFragmentForSwipeBackActivity(intent);
            }
        });
    }

    private void openCloudDisk() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                CloudFileListActivity.start(getActivity(), -1);
            }
        });
    }

    /**
     * Starts the download center directly, with no login wait.
     */
    private void openDownloadCenter() {
        Intent intent = new Intent(activity, DownloadCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The invite code is added only when a profile is cached. The args bundle is always attached,
     * even when empty.
     */
    private void openSettings() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(activity, AppSettingActivity.class);
                Bundle bundle = new Bundle();
                if (profile != null) {
                    bundle.putString("myInviteCode", profile.getInviteCode());
                }
                intent.putExtra("args", bundle);
                activity.startActivity(intent);
            }
        });
    }

    private void openGroups() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(activity, HomeGroupContainerActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    private void openGroupBranch() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                GroupChatHelper.openGroupChat(activity, "199315", "c7ac7c16a0c4a052271760ed6f245bf0", null);
            }
        });
    }

    /**
     * An empty title makes openWebPage leave the viewer's title unset.
     */
    private void openWebPageUrl(String url) {
        openWebPage(url, "");
    }

    /**
     * url and title are final because the login callback that runs later reads them.
     */
    private void openWebPage(final String url, final String title) {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                WebViewerParams params = new WebViewerParams();
                if (!StringUtils.isEmpty(title)) {
                    params.setTitle(title);
                }
                params.setToolbarType(2);
                params.setUrl(url);
                Intent intent = new Intent(activity, WebAppViewerActivity.class);
                intent.putExtra("webViewerParams", params);
                activity.startActivity(intent);
            }
        });
    }

    private void openSchedule() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(getActivity(), ScheduleFragment.class);
                startFragmentForSwipeBackActivity(intent);
            }
        });
    }

    /**
     * Counts failed flower loads for the life of this instance. Errors arriving at counts 0, 1 and
     * 2 each trigger one retry, so one call makes at most four requests while the count is low.
     * Once the count reaches 3, failures no longer retry.
     */
    int retryCount = 0;

    private void loadFlowers() {
        if (!AccountManager.peekInstance().isLoggedIn()) {
            return;
        }
        // The current account's uid is passed as both user ids. The call only happens after the
        // login check above, so getCurrentAccount is expected to be set.
        flowerManager.loadUserFlowers(getActivity(), getLoaderManager(),
                AccountManager.peekInstance().getCurrentAccount().getUid(), AccountManager.peekInstance()
                        .getCurrentAccount().getUid(), "", new UserFlowerManager.UserFlowersCallback() {
                    @Override
                    public void onSuccess(List<UserFlower> resultFlowers) {
                        // Only the first entry's count is shown. A null or empty list leaves the
                        // view as it was and skips the layout check.
                        if (resultFlowers != null && !resultFlowers.isEmpty()) {
                            updateFlowerView(resultFlowers.get(0).getCount());
                            adjustNameLayout();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // 限制重试次数，避免无限重复请求
                        if (retryCount < 3) {
                            loadFlowers();
                        }
                        retryCount++;
                    }
                });
    }

    /**
     * Null hides the view. Otherwise bindData reports how many items it bound, and zero also hides
     * it.
     */
    private void updateFlowerView(UserFlowerData data) {
        if (data == null) {
            statisView.setVisibility(View.GONE);
        } else {
            int count = statisView.bindData(data, AccountManager.peekInstance().getCurrentAccount());
            if (count == 0) {
                statisView.setVisibility(View.GONE);
            } else {
                statisView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stacks the statistics under the name when both do not fit on one line. Example on a 1080px
     * screen at density 3: 52dp is 156, 42dp is 126, and 15dp is 45, so maxWidth is 1080 - 156 -
     * 126 - 90 = 708. A 400px name plus 350px of statistics needs 750, so the statistics move
     * below the name. The new params replace all earlier rules on both views, and nothing here
     * restores the side-by-side layout later.
     */
    private void adjustNameLayout() {
        int windowWidth = DisplayUtils.getScreenWidth(activity);

        int nameWidth = measureWidth(nameView);
        int statisWidth = measureWidth(statisView);

        int marginRight = DisplayUtils.dp2px(activity, 15);
        int ivQrcodeWidth = DisplayUtils.dp2px(activity, 52);
        int ivPhotoWidth = DisplayUtils.dp2px(activity, 42);

        int maxWidth = windowWidth - ivQrcodeWidth - ivPhotoWidth - 2 * marginRight;
        if (maxWidth < nameWidth + statisWidth) {
            RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameView.setLayoutParams(nameParam);

            RelativeLayout.LayoutParams statisParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statisParam.addRule(RelativeLayout.BELOW, nameView.getId());
            statisParam.topMargin = -5;
            statisView.setLayoutParams(statisParam);
        }
    }

    /**
     * UNSPECIFIED specs give the width the view wants without any limit from its parent.
     */
    private int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * Flowers reload and a missing profile loads only while logged in. The header is refreshed in
     * every case, so a logout shows up too.
     */
    @Override
    public void onRefresh(boolean isBackTop) {
        if (isFinishing()) {
            return;
        }
        if (AccountManager.peekInstance().isLoggedIn()) {
            loadFlowers();
            loadProfileIfNeeded();
        }
        refreshUserInfo();
    }

    private void loadProfileIfNeeded() {
        if (profile == null) {
            profileLoader.loadUserProfile(activity, loaderManager, new ProfileCallback(false));
        }
    }

    /**
     * showOnSuccess is true only for loads started from showQrCode. So only a load the user asked
     * for can open the dialog or show an error toast, and background loads stay silent.
     */
    private class ProfileCallback implements UserProfileLoader.Callback {


        private boolean showOnSuccess;

        private ProfileCallback(boolean showOnSuccess) {
            this.showOnSuccess = showOnSuccess;
        }

        @Override
        public void onSuccess(UserProfile profile) {
            // A null result keeps any profile that was loaded earlier, and with none the dialog is
            // not reopened, so a tap does not start another load.
            if (profile != null) {
                PersonCenterFragment2.this.profile = profile;
            }
            // isVisible keeps the dialog from opening for a fragment that is hidden or no longer
            // added.
            if (showOnSuccess && isVisible() && PersonCenterFragment2.this.profile != null) {
                showQrCode();
            }
        }

        @Override
        public void onError(String error) {
            // Errors from background loads are dropped, so the user only sees failures of a load
            // they started.
            if (showOnSuccess && isVisible()) {
                ToastUtils.showToast(getActivity(), error);
            }
        }
    }


    /**
     * Only events of type 2 scroll to the top. scrollView is null until the view has been created.
     */
    @Subscribe
    public void onBackTop(BackTopEvent event) {
        if (event.getType() == 2) {
            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Pairs with the registrations in onActivityCreated. Without it, the next view's registration
     * would register this object with EventBus twice, which EventBus rejects with an exception.
     */
    @Override
    public void onDestroyView() {
        AccountManager.peekInstance().removeStateListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
