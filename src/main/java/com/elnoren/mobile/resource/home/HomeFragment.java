package com.elnoren.mobile.resource.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.common.utils.CommonUtils;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseAppFragment;
import com.elnoren.mobile.fanya.flower.FlowerSyncManager;
import com.elnoren.mobile.group.GroupUtils;
import com.elnoren.mobile.group.branch.GroupMarketFragment;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.main.Model.BackTopEvent;
import com.elnoren.mobile.main.Model.HomepageRefreshEvent;
import com.elnoren.mobile.main.MainPageManager;
import com.elnoren.mobile.main.ThemeManager;
import com.elnoren.mobile.main.branch.PersonCenterFragment;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.push.PushManager;
import com.elnoren.mobile.resource.SearchFragment;
import com.elnoren.mobile.resource.flower.FlowerHelper;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.CreateCourseActivity;
import com.elnoren.mobile.rss.data.RssHelper;
import com.elnoren.mobile.study.home.HomeDataManager;
import com.elnoren.mobile.study.home.HomeListener;
import com.elnoren.mobile.study.home.InviteCode;
import com.elnoren.mobile.study.home.TitlePopup;
import com.elnoren.mobile.vr.VrFragment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.CompletionListener;
import com.elnoren.study.account.LifecycleListener;
import com.elnoren.study.account.NoOpAccountListener;
import com.fanzhou.AppConfig;
import com.fanzhou.bookstore.util.BookstorePrefs;
import com.fanzhou.util.ImageLoaderUtil;
import com.fanzhou.util.Md5Util;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.UrlUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.ListPopupMenu;
import com.fanzhou.widget.SwipeBackView;
import com.google.zxing.client.android.CaptureActivity;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class HomeFragment extends BaseAppFragment implements ThemeManager.ThemeListener {
    public static final String KEY_HOME_ACTIVITY = "homeActivity";

    private View toolbar;
    private CircleImageView avatarView;
    private LinearLayout leftContainer;
    private StatisUserDataView flowerView;
    private RelativeLayout middleLayout;
    private TextView titleView;
    private LinearLayout rightContainer;
    private TextView rightButton;
    private TextView leftButton;
    private TextView left2Button;
    private TextView right2Button;
    private ViewFlipper viewFlipper;
    private SearchFragment searchFragment;
    private WebAppViewerFragment webAppFragment;
    private boolean isHomeActivity;

    private FlowerManager flowerManager;
    private FlowerHelper flowerHelper;
    private UserFlowerData userFlowerData;
    private TitlePopup titlePopup;

    //标题背景色
    private int toolbarColor = -1;

    private int screenHeight;


    private Handler handler = new Handler();

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    public static HomeFragment newInstanceWithFlag(boolean isFromHomeActivity) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HOME_ACTIVITY, isFromHomeActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here first, then overridden in onCreateView when arguments exist. Arguments
        // survive recreation, so the newInstanceWithFlag value wins.
        if (savedInstanceState != null) {
            isHomeActivity = savedInstanceState.getBoolean(KEY_HOME_ACTIVITY, false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_HOME_ACTIVITY, isHomeActivity);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            isHomeActivity = arguments.getBoolean(KEY_HOME_ACTIVITY, false);
        }
        // Paired with setHomeVisible(0) in onDestroyView; both happen only for flagged instances.
        if (isHomeActivity) {
            HomeDataManager.getInstance().setHomeVisible(getContext(), 1);
        }

        this.flowerManager = FlowerManager.getInstance();
        this.flowerHelper = FlowerHelper.getInstance();
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(root);
        if (isHomeMode()) {
            // In home mode the content is wrapped for swipe-to-back. The gesture stays off inside
            // HomeActivity, where a swipe would leave the home screen.
            SwipeBackView swipeBackLayout = new SwipeBackView(getContext());
            swipeBackLayout.initLayout();
            if (getActivity() instanceof HomeActivity) {
                swipeBackLayout.setEnableGesture(false);
            }
            swipeBackLayout.setOnSwipeBackListener(new SwipeBackView.OnSwipeBackListener() {
                @Override
                public void onSwipeBack() {
                    getActivity().onBackPressed();
                }
            });
            return swipeBackLayout.attachContent(root);
        } else {
            return root;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroyView, as are EventBus and ThemeManager
        // (registered in initViews). All three are balanced per view.
        AccountManager.peekInstance().addStateListener(this, accountListener);
        titlePopup = new TitlePopup(this);
        if (isHomeMode()) {
            titlePopup.setListener(inviteCodeListener);
        }
        reload();
        EventBus.getDefault().register(this);

        // The scroll listener compares against this value, so it is set before any user scroll can
        // arrive.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        redirectToHomeFragment();
    }


    /**
     * This only runs inside MainTabActivity, for an unflagged instance with nothing to go back to.
     * It pushes a flagged instance when both the unit-homepage config and the unit state equal 1.
     * Any failure, including missing config, is swallowed and nothing is pushed.
     */
    private void redirectToHomeFragment() {
        try {
            if (getActivity() instanceof MainTabActivity) {
                if (!isHomeActivity && !getFragmentHost().canGoBack()) {
                    int hasHome = HomeDataManager.getInstance().getHomeConfig(getContext()).getHasUnithp();
                    int state = HomeDataManager.getInstance().getUnitState(getContext());
                    if (hasHome == 1 && state == 1) {
                        getFragmentHost().addFragment(HomeFragment.newInstanceWithFlag(true), false);
                    }
                }

            }
        } catch (Throwable e) {
        }
    }

    private void initViews(View root) {
        if (isHomeMode()) {
            root.findViewById(R.id.line).setVisibility(View.GONE);
        }

        toolbar = root.findViewById(R.id.toolbar);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webAppFragment != null) {
                    webAppFragment.scrollToTop();
                }
            }
        });
        avatarView = (CircleImageView) root.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(clickListener);

        leftContainer = (LinearLayout) root.findViewById(R.id.left);
        if (isHomeMode()) {
            leftContainer.setVisibility(View.VISIBLE);
        } else {
            leftContainer.setVisibility(View.GONE);
        }
        flowerView = (StatisUserDataView) root.findViewById(R.id.flower_view);
        flowerView.setStarNum(5);

        middleLayout = (RelativeLayout) root.findViewById(R.id.middle);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        titleView.setOnClickListener(clickListener);

        rightContainer = (LinearLayout) root.findViewById(R.id.right);
        rightButton = (TextView) root.findViewById(R.id.btn_right);
        rightButton.setOnClickListener(clickListener);

        leftButton = (TextView) root.findViewById(R.id.tv_left);
        leftButton.setOnClickListener(clickListener);

        left2Button = (TextView) root.findViewById(R.id.tv_left2);
        left2Button.setOnClickListener(clickListener);
        left2Button.setTag(0);

        right2Button = (TextView) root.findViewById(R.id.btn_right2);
        right2Button.setOnClickListener(clickListener);

        if (isHomeMode()) {
            rightButton.setVisibility(View.GONE);
        }

        viewFlipper = (ViewFlipper) root.findViewById(R.id.vf_fragment);
        applyToolbarTheme();
        ThemeManager.register(this);
    }

    private void setButtonsVisibility(int rightVisibility, int utilityVisibility) {
        if (isHomeMode()) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(rightVisibility);
        }

        right2Button.setVisibility(utilityVisibility);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Debounces rapid taps so a double tap cannot open two screens.
            if (CommonUtils.isFastClick()) {
                return;
            }
            ViewUtils.hideKeyboard(getActivity());
            int id = v.getId();
            if (id == R.id.iv_avatar) {
                AccountManager.peekInstance().awaitLogin(HomeFragment.this, new CompletionListener() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(getContext(), PersonCenterFragment.class);
                        startFragmentForSwipeBackActivity(intent);
                    }
                });

            } else if (id == R.id.tv_title) {
                AccountManager.peekInstance().awaitLogin(HomeFragment.this, new CompletionListener() {
                    @Override
                    public void onComplete() {
                        if (isHomeMode()) {
                            showTitlePopup();
                        }
                    }
                });
            } else if (id == R.id.btn_right) {
                showPopupMenu();
            } else if (id == R.id.tv_left2) {
                int tag = (Integer) v.getTag();
                if (tag == TAG_CREATE_COURSE) {
                    openCreateCourse();
                } else if (tag == TAG_CREATE_GROUP) {
                    openCreateGroup();
                }


            } else if (id == R.id.tv_left) {
                getActivity().onBackPressed();
            }
        }
    };

    private static int TAG_CREATE_COURSE = 1;
    private static int TAG_CREATE_GROUP = 2;


    public void openCreateGroup() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {

                Intent intent = new Intent(getActivity(), CreateNewGroupActivity.class);
                intent.putExtra("folderid", "0");
                startActivity(intent);
            }
        });

    }

    public void setCreateCourseMode(int mode) {
        if (mode == 1) {
            leftContainer.setVisibility(View.VISIBLE);
            left2Button.setText(R.string.home_create_course);
        } else {
            leftContainer.setVisibility(View.GONE);
        }
    }

    private void openCreateCourse() {
        Intent intent = new Intent(getActivity(), CreateCourseActivity.class);
        intent.putExtra("folderId", -1);
        intent.putExtra("mode", 30721);
        startActivity(intent);
    }

    private void showPopupMenu() {
        List<String> items = new ArrayList<String>();
        items.addAll(Arrays.asList(getResources().getStringArray(R.array.home_popupwindow_unit)));

        final ListPopupMenu popupMenu = new ListPopupMenu();
        popupMenu.setItems(getActivity(), items);
        popupMenu.showAtAnchor(rightButton, Gravity.TOP | Gravity.RIGHT);
        popupMenu
                .setOnItemClickListener(new ListPopupMenu.OnItemClickListener() {
                    @Override
                    public void onItemClick(String optionText) {
                        if (CommonUtils.isFastClick()) {
                            return;
                        }
                        popupMenu.dismiss();
                        if (StringUtils.equals(optionText, getString(R.string.to_scan))) {
                            openScanner();
                        } else if (StringUtils.equals(optionText, getString(R.string.inviteCode_title))) {
                            AccountManager.peekInstance().awaitLogin(HomeFragment.this, new CompletionListener() {
                                @Override
                                public void onComplete() {
                                    startInvitationCode(getActivity(), 0);
                                }
                            });
                        }
                    }
                });
    }

    protected void openScanner() {
        MobclickAgent.onEvent(getActivity(), "scanner");
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // Started from the activity, so result 991 goes to the activity's onActivityResult, not
        // this fragment's.
        getActivity().startActivityForResult(intent, 991);
    }

    protected void reload() {
        reloadContent(true);
    }

    protected void reloadContent(boolean isReloadData) {
        if (isFinishing()) {
            return;
        }
        InviteCode ic = null;
        String homeUrl = ApiUrls.getHomeUrl();

        // URL precedence when a code is active (the first code with isActive == 1). If the custom
        // home is blank or not in use, take the code's weburl, then the custom URL if non-blank,
        // then the default. If the custom home is in use, only dwcode "000000" switches to the
        // custom URL. loadHomeUrl still applies its own custom-home override afterwards.
        if (isHomeMode()) {
            try {
                List<InviteCode> listIc = HomeDataManager.getInstance().getHomeConfig(getContext()).getList();
                for (InviteCode code : listIc) {
                    if (code.getIsActive() == 1) {
                        ic = code;
                        break;
                    }
                }
                if (ic != null) {
                    if (StringUtils.isBlank(AppConfig.customHomeUrl) || !AppConfig.useCustomHome) {
                        String weburl = ic.getWeburl();
                        if (StringUtils.isEmpty(weburl)) {
                            if (!StringUtils.isBlank(AppConfig.customHomeUrl)) {
                                weburl = AppConfig.customHomeUrl;
                            } else {
                                weburl = homeUrl;
                            }
                        }
                        homeUrl = weburl;
                    } else if (!StringUtils.isBlank(AppConfig.customHomeUrl)
                            && StringUtils.equals("000000", ic.getDwcode())) {
                        homeUrl = AppConfig.customHomeUrl;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        applyInviteCode(ic);

        loadUserAvatar();
        // With false (account info changed), only the title and avatar are refreshed; the page is
        // not reloaded.
        if (isReloadData) {
            loadHomeUrl(homeUrl);
            updateTitleDrawable();
        }


    }


    /**
     * Title size steps by length: up to 6 chars gives 18sp, 7 to 8 gives 15sp, longer gives 14sp.
     */
    private void updateTitleSize(int strLength) {
        if (strLength <= 6) {
            titleView.setTextSize(18);
        } else if (strLength <= 8) {
            titleView.setTextSize(15);
        } else {
            titleView.setTextSize(14);
        }
    }

    /**
     * The arrow shows only when logged in, in home mode and without a custom home. Its colour
     * follows the same default-colour rule as the toolbar text.
     */
    private void updateTitleDrawable() {
        if (AppConfig.useCustomHome) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }


        if (AccountManager.peekInstance().isLoggedIn() && isHomeMode()) {
            if (toolbarColor == getResources().getColor(
                    R.color.home_toolbar)) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.blue_ic_down, 0);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.white_ic_down, 0);
            }
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    /**
     * Opening the popup flips the arrow up and swaps the right button for right2. onDismiss
     * reverses both.
     */
    private void showTitlePopup() {
        titlePopup.show(toolbar);
        if (toolbarColor == getResources().getColor(
                R.color.home_toolbar)) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.blue_ic_up, 0);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.white_ic_up, 0);
        }
        setButtonsVisibility(View.GONE, View.VISIBLE);
    }

    @Subscribe
    public void refreshHomepage(HomepageRefreshEvent event) {
        if (isFinishing()) {
            return;
        }
        if (isHomeMode()) {
            reload();
        } else {
            // Outside home mode this instance cannot reload the home page. When it is at the root
            // it opens HomeActivity instead.
            if (!getFragmentHost().canGoBack()){
                startActivity(new Intent(getActivity(),HomeActivity.class));
            }
        }
    }

    /**
     * The title falls back to tab_home when there is no code or not in home mode. The left (back)
     * button ends up visible exactly in home mode, which in turn decides canGoBack().
     */
    private void applyInviteCode(@Nullable InviteCode ic) {
        String title = null;

        if (ic != null) {
            if ("000000".equals(ic.getDwcode())) {
                title = "应用";
                leftButton.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                title = ic.getDisplayname();
            }
        }

        if (title == null || !isHomeMode()) {
            leftButton.setVisibility(View.GONE);
            title = getResources().getString(R.string.tab_home);
        }

        if (isHomeMode()) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        updateTitleSize(title.length());
        titleView.setText(title);
        leftButton.setEnabled(true);

    }

    private WebAppViewerFragment.OnScrollListener scrollListener = new WebAppViewerFragment.OnScrollListener() {
        @Override
        public void onScroll(WebView webView) {

            // The guide closes after scrolling more than three screen heights, e.g. beyond 5760px
            // on a 1920px-tall screen.
            if (webView.getScrollY() > screenHeight * 3) {
                if (MainPageManager.getInstance().shouldShowGuide(getContext())) {
                    //滑动超过三屏高度后关闭引导页
                    MainPageManager.getInstance().setGuideStep(0);
                    MainPageManager.getInstance().hideGuide();
                }

            }

        }
    };

    private void loadHomeUrl(String url) {

        try {
            if (AppConfig.useCustomHome && !StringUtils.isBlank(AppConfig.customHomeUrl)) {
                url = AppConfig.customHomeUrl;
            } else if (StringUtils.isEmpty(url)) {
                url = ApiUrls.getHomeUrl();
            }

            // A malformed URL throws here and the outer catch skips the rest. No page is loaded
            // and the toolbar is not recoloured.
            Map<String, List<String>> params = UrlUtils.getQueryParams(new URL(url));

            String incode = "";
            String chtype = "";
            String customizecolor = null;


            Iterator<Map.Entry<String, List<String>>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                // Only the first value of each listed parameter is used.
                Map.Entry<String, List<String>> entry = it.next();
                if (StringUtils.equals(entry.getKey(), "incode")) {
                    List<String> list = entry.getValue();
                    if (list != null && !list.isEmpty()) {
                        incode = list.get(0);
                    }
                } else if (StringUtils.equals(entry.getKey(), "ch_type")) {
                    List<String> list = entry.getValue();
                    if (list != null && !list.isEmpty()) {
                        chtype = list.get(0);
                    }
                } else if (StringUtils.equals(entry.getKey(), "customizecolor")) {
                    List<String> list = entry.getValue();
                    if (list != null && !list.isEmpty()) {
                        customizecolor = list.get(0);
                    }
                }
            }

            // toolbarColor is reset to the default on every load, so a colour from an earlier URL
            // never carries over.
            toolbarColor = getResources().getColor(R.color.home_toolbar);
            if (!StringUtils.isEmpty(customizecolor)) {
                try {
                    customizecolor = customizecolor.replace("0x", "").trim()
                            .toUpperCase();
                    // Forces full alpha so a six-digit hex value is opaque. Example: "0x3366cc"
                    // becomes "3366CC", and 0x3366CC | 0xFF000000 = 0xFF3366CC. On a parse failure
                    // toolbarColor keeps the default home_toolbar colour set above.
                    toolbarColor = Integer.parseInt(customizecolor, 16) | 0xff000000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The default colour is passed to the page only when the URL string has no
                // "customizecolor" anywhere. It is written as six hex digits without alpha:
                // 0xFF1A2B3C becomes "0x1A2B3C".
                if (!url.contains("customizecolor")) {
                    if (url.contains("?")) {
                        url = url + "&customizecolor="
                                + String.format("0x%06X", 0xFFFFFF & toolbarColor);
                    } else {
                        url = url + "?customizecolor="
                                + String.format("0x%06X", 0xFFFFFF & toolbarColor);
                    }
                }
            }

            // The URL colour only applies in theme mode 0. Other modes keep the theme's toolbar
            // resource set by applyToolbarTheme.
            if (ThemeManager.getThemeMode() == 0) {
                toolbar.setBackgroundColor(toolbarColor);
                avatarView.setBackgroundColor(toolbarColor);
                // Only the exact default colour gets the dark text and icons; every other toolbar
                // colour gets white ones. The title arrows and popup rely on the same comparison.
                if (toolbarColor == getResources().getColor(R.color.home_toolbar)) {

                    leftButton
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.navigation_img_back, 0, 0, 0);
                    left2Button.setTextColor(0xff333333);
                    titleView.setTextColor(0xff333333);
                    rightButton.setTextColor(0xff333333);
                    rightButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_invite_scan_black, 0, 0);
                    right2Button.setTextColor(0xff333333);

                } else {
                    leftButton
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.navigation_img_white, 0, 0, 0);
                    left2Button.setTextColor(0xffffffff);
                    titleView.setTextColor(0xffffffff);
                    rightButton.setTextColor(0xffffffff);
                    rightButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_invite_scan, 0, 0);
                    right2Button.setTextColor(0xffffffff);
                }
            }

            // Tag 0 means the left2 button does nothing. The click handler casts the tag to
            // Integer, so it must always hold an Integer.
            left2Button.setTag(0);
            // The old search fragment is detached on every load but the field keeps the instance.
            // showSearchFragment then reuses it with the colour it was first created with.
            if (searchFragment != null) {
                getChildFragmentManager().beginTransaction().remove(searchFragment).commitAllowingStateLoss();
            }

            // The order matters: the VR check needs no signature and wins over both signed checks.
            // Any URL matching none of them falls through to the plain web page.
            if (isVrUrl(url)) {
                showVrFragment(url);
                leftContainer.setVisibility(View.GONE);
            } else if (isTeacherUrl(url)) {
                avatarView.setVisibility(View.GONE);
                left2Button.setTag(TAG_CREATE_COURSE);
                if (AccountManager.peekInstance().isUnitMirrorConfigured()) {
                    leftContainer.setVisibility(View.GONE);
                    WebViewerParams param = new WebViewerParams();
                    param.setUrl(ApiUrls.getCourseListUrl());
                    param.setTitle("课程");
                    param.setUseClientTool(0);
                    // Child 0 of viewFlipper holds fragment_container (web pages). Child 1 holds
                    // fragment_container2 (VR, search, group market).
                    if (webAppFragment == null) {
                        webAppFragment = WebAppViewerFragment.newInstance(param);
                        webAppFragment.setOnScrollListener(scrollListener);
                        // commitAllowingStateLoss lets this run after state is saved. The change
                        // may then be lost if the activity is recreated.
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, webAppFragment).commitAllowingStateLoss();
                    } else {
                        webAppFragment.reloadWithParams(param);
                    }
                    viewFlipper.setDisplayedChild(0);
                } else {
                    showSearchFragment(url, toolbarColor);
                }
            } else if (isGroupUrl(url)) {
                showGroupMarketFragment();
                leftContainer.setVisibility(View.VISIBLE);
                left2Button.setText("建小组");
                left2Button.setTag(TAG_CREATE_GROUP);
            } else {
                leftContainer.setVisibility(View.GONE);
                WebViewerParams param = new WebViewerParams();
                param.setUrl(url);
                param.setUseClientTool(0);
                param.setCanPull(true);
                // The existing web fragment is reloaded in place when it already has params.
                // Otherwise a new one replaces whatever is in fragment_container and gets the
                // scroll listener.
                if (webAppFragment != null && webAppFragment.getParams() != null) {
                    webAppFragment.reloadWithParams(param);
                } else {
                    webAppFragment = WebAppViewerFragment.newInstance(param);
                    webAppFragment.setOnScrollListener(scrollListener);
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, webAppFragment).commitAllowingStateLoss();
                }
                viewFlipper.setDisplayedChild(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private TitlePopup.InviteCodeListener inviteCodeListener = new TitlePopup.InviteCodeListener() {
        @Override
        public void onInviteCodeSelected(InviteCode code) {
            reload();
        }


        @Override
        public void onDismiss() {
            if (toolbarColor == getResources().getColor(R.color.home_toolbar)) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.blue_ic_down, 0);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.white_ic_down, 0);
            }

            setButtonsVisibility(View.VISIBLE, View.GONE);
        }
    };

    private LifecycleListener accountListener = new NoOpAccountListener() {
        @Override
        public void onLogin() {
            PushManager.getInstance().cancelNotifications(getActivity());
            reload();
            // The home listener is added on login and is one-shot: onRefresh removes it after a
            // single reload and redirect.
            HomeDataManager.getInstance().addListener(HomeFragment.this, homeListener);
        }


        @Override
        public void onLogout() {
            HomeDataManager.getInstance().removeListener(HomeFragment.this);
        }

        @Override
        public void onAccountInfoChanged() {
            reloadContent(false);
        }
    };

    private HomeListener homeListener = new HomeListener() {
        @Override
        public void onRefresh() {
            reload();
            redirectToHomeFragment();
            HomeDataManager.getInstance().removeListener(HomeFragment.this);
        }

        @Override
        public boolean shouldOverrideUrl(String url) {
            return false;
        }

    };

    int retryCount = 0;

    protected void loadUserAvatar() {
        if (AccountManager.peekInstance().isLoggedIn()) {
            String photoUrl = AccountManager.peekInstance().getCurrentAccount().getPic();
            if (StringUtils.isEmpty(photoUrl)) {
                avatarView.setImageResource(R.drawable.icon_user_head_portrait);
            } else {
                // Avatars from that photo host go through GroupUtils.getPhotoUrl. Any other URL
                // gets a 256x256 size query.
                if (photoUrl.contains("photo.appvendor.example")) {
                    photoUrl = GroupUtils.getPhotoUrl(getActivity(), photoUrl);
                } else {
                    photoUrl = GroupUtils.withQuery(photoUrl, "w=256&h=256");
                }

                ImageLoaderUtil.loadImage(getActivity(), photoUrl, avatarView,
                        R.drawable.icon_user_head_portrait);
            }

        } else {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        }

    }


    private void requestFlowerData() {
        FlowerManager.getInstance().loadFlowers(getActivity(), new FlowerManager.FlowerListener() {

            @Override
            public void onSuccess(int followers) {
                if (!isAdded()) {
                    return;
                }

                flowerView.resetData(); //让flowerView重新设置数据
                loadFlowerInBackground(true);
            }

            @Override
            public void onFailure() {
                if (!isAdded()) {
                    return;
                }

                // The counter is never reset, so at most two retries happen over the fragment's
                // whole life.
                if (retryCount < 2) {
                    requestFlowerData();
                    retryCount++;
                }
            }
        });
    }

    /**
     * getActivity() must be non-null when this is called. The application context is taken up
     * front so the worker thread does not hold the activity. The view update is posted through
     * flowerView so it runs on the main thread 2000 ms later.
     */
    private void loadFlowerInBackground(final boolean updateInTime) {
        final Context context = getActivity().getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                flowerHelper.syncFlower(context);

                if (updateInTime) {
                    if (isFinishing()
                            || flowerView == null
                            || userFlowerData == null) {
                        return;
                    }

                    flowerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateFlowerView(userFlowerData);
                        }
                    }, 2000);
                }

            }
        }.start();
    }

    private void syncFlowerData() {
        new Thread() {
            @Override
            public void run() {
                FlowerSyncManager.getInstance(getContext()).syncFlowers();
            }
        }.start();
    }

    private void updateFlowerView(UserFlowerData data) {
        userFlowerData = data;
        if (userFlowerData == null) {
            flowerView.setVisibility(View.GONE);
        } else {
            int total = flowerView.bindData(userFlowerData, AccountManager.peekInstance().getCurrentAccount());
            if (total == 0) {
                flowerView.setVisibility(View.GONE);
            } else {
                flowerView.setVisibility(View.VISIBLE);
            }
        }
        updateMargins();
    }


    /**
     * Both margins use the wider side so the title stays centred. Example: left 120px and right
     * 80px give margins of 120px on each side.
     */
    private void updateMargins() {
        int leftMeasuredWidth = measureWidth(leftContainer);
        int rightMeasuredWidth = measureWidth(rightContainer);
        int margin = Math.max(leftMeasuredWidth, rightMeasuredWidth);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) middleLayout.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;

        middleLayout.setLayoutParams(params);
    }

    /**
     * UNSPECIFIED gives the content's natural width, not limited by the parent.
     */
    private int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    private void requestFlowerIfNeeded() {
        if (!flowerManager.isFlowerDataFresh(getActivity())) {
            requestFlowerData();
        }
    }

    public static void startInvitationCode(final Activity activity, int mustBindHome) {
        Intent intent = new Intent(activity, InvitationCodeActivity.class);
        intent.putExtra("fromWhere", "home_update");
        intent.putExtra("mustBindHome", mustBindHome);
        // Started from the activity, so request 889 is delivered to that activity, not to this
        // fragment.
        activity.startActivityForResult(intent, 889);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 883) {
            if (resultCode == 1) {
                showTitlePopup();
            }
        } else if (requestCode == 887) {
            if (resultCode == Activity.RESULT_OK) {
                startInvitationCode(getActivity(), 0);
            }

        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (webAppFragment != null) {
                    webAppFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }


    private boolean isVrUrl(String url) {
        try {
            Map<String, String> params = parseUrlParams(url);
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (StringUtils.equals(entry.getKey(), "config")) {
                    JSONObject jobj = NBSJSONObjectInstrumentation.init(entry.getValue());
                    String model = jobj.optString("model");
                    if (StringUtils.equals(model, "vr")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isTeacherUrl(String url) {
        try {
            String encValue = null;
            String modelValue = null;
            Map<String, String> params = parseUrlParamsDecoded(url);
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (StringUtils.equals(entry.getKey(), "config")) {
                    JSONObject jobj = NBSJSONObjectInstrumentation.init(entry.getValue());
                    modelValue = jobj.optString("model");
                    encValue = jobj.optString("enc");
                    int index = url.lastIndexOf("#");
                    if (index != -1) {
                        String tempUrl = url.substring(0, index);
                        // 校验 enc 签名
                        String md5url = Md5Util.md5("gy?}1biq" + tempUrl);
                        if (StringUtils.equals(md5url, encValue.toLowerCase())
                                && StringUtils.equals(modelValue, "teacher")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isGroupUrl(String url) {
        try {
            String encValue = null;
            String modelValue = null;
            Map<String, String> params = parseUrlParamsDecoded(url);
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (StringUtils.equals(entry.getKey(), "config")) {
                    JSONObject jobj = NBSJSONObjectInstrumentation.init(entry.getValue());
                    modelValue = jobj.optString("model");
                    encValue = jobj.optString("enc");
                    int index = url.lastIndexOf("#");
                    if (index != -1) {
                        String tempUrl = url.substring(0, index);
                        // 校验 enc 签名
                        String md5url = Md5Util.md5("gy?}1biq" + tempUrl);
                        if (StringUtils.equals(md5url, encValue.toLowerCase())
                                && StringUtils.equals(modelValue, "group")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private Map<String, String> parseUrlParams(String url) throws UnsupportedEncodingException {
        //取#之后的部分，按&拆分为参数
        String urlParams = url.substring(url.indexOf("#") + 1);
        String[] params = urlParams.split("&");
        Map<String, String> map = new LinkedHashMap<String, String>();

        if (params != null) {
            for (String param : params) {
                int keyIndex = param.indexOf("=");
                String key = keyIndex > 0 ? URLDecoder.decode(param.substring(0, keyIndex), "UTF-8") : param;
                String value = keyIndex > 0 && param.length() > keyIndex + 1 ? URLDecoder.decode(param.substring(keyIndex + 1), "UTF-8") : null;
                map.put(key, value);
            }
        }

        return map;
    }

    private Map<String, String> parseUrlParamsDecoded(String url) throws UnsupportedEncodingException {
        //取#之后的部分，按&拆分为参数
        String urlParams = url.substring(url.indexOf("#") + 1);
        String[] params = urlParams.split("&");
        Map<String, String> map = new LinkedHashMap<String, String>();

        if (params != null) {
            for (String param : params) {
                int keyIndex = param.indexOf("=");
                String key = keyIndex > 0 ? URLDecoder.decode(param.substring(0, keyIndex), "UTF-8") : param;
                String value = keyIndex > 0 && param.length() > keyIndex + 1 ? URLDecoder.decode(param.substring(keyIndex + 1), "UTF-8") : null;
                map.put(key, value);
            }
        }

        return map;
    }

    private void showVrFragment(String url) {
        VrFragment fragment = new VrFragment();
        Bundle args = new Bundle();
        args.putString("vrUrl", url);
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container2, fragment).commitAllowingStateLoss();
        viewFlipper.setDisplayedChild(1);
    }

    /**
     * The arguments, including the bar colour, are set only when the fragment is first created.
     */
    private void showSearchFragment(String url, int toolBarColor) {
        if (searchFragment == null) {
            this.searchFragment = new SearchFragment();
            Bundle args = new Bundle();
            args.putInt("toolBar", 2);
            args.putInt("searchBarBackgroundColor", toolBarColor);
            searchFragment.setCallback(this);
            searchFragment.setArguments(args);
        }

        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container2, searchFragment).commitAllowingStateLoss();
        viewFlipper.setDisplayedChild(1);
    }

    private void showGroupMarketFragment() {
        GroupMarketFragment fragment = new GroupMarketFragment();
        Bundle args = new Bundle();
        args.putBoolean("toolbarEnable", false);
        args.putBoolean("searchbarEnable", false);
        args.putBoolean("groupMarketEnable", true);
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container2, fragment).commitAllowingStateLoss();
        viewFlipper.setDisplayedChild(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onTabVisibilityChanged(boolean visible) {
        if (visible) {
            resetRssBadge();
            loadUserAvatar();
        }
    }

    /**
     * The web page is told about unread RSS only if it is in fragment_container; the stored count
     * is cleared then. When logged out it is refreshed even with nothing unread.
     */
    private void resetRssBadge() {
        boolean refreshed = false;
        if(RssHelper.getUnreadCount(getActivity())>0L) {
            Fragment fragment = getChildFragmentManager().findFragmentById(
                    R.id.fragment_container);
            if (fragment != null && fragment instanceof WebAppViewerFragment) {
                ((WebAppViewerFragment) fragment).refreshRssUnread(1);
                RssHelper.setUnreadCount(getActivity(),0L);
                refreshed = true;
            }
        }
        if (!refreshed) {
            if (!AccountManager.peekInstance().isLoggedIn()) {
                Fragment fragment = getChildFragmentManager().findFragmentById(
                        R.id.fragment_container);
                if (fragment != null && fragment instanceof WebAppViewerFragment) {
                    ((WebAppViewerFragment) fragment).refreshRssUnread(1);
                }
            }
        }
    }

    @Subscribe
    public void onBackTop(BackTopEvent event) {
        if (event.getType() == 0) {
            // 返回到顶部
            if (webAppFragment != null) {
                webAppFragment.setToolbarOffset(0, 0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        AccountManager.peekInstance().removeStateListener(this);
        handler.removeCallbacksAndMessages(null);

        if (isHomeActivity) {
            HomeDataManager.getInstance().setHomeVisible(getContext(), 0);
        }

        BookstorePrefs.save(getActivity(), "", "");
        EventBus.getDefault().unregister(this);
        ThemeManager.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged() {
        applyToolbarTheme();
    }

    private void applyToolbarTheme() {
        if (ThemeManager.getThemeMode() == 0) {
            // -1 marks "not yet set", so the default colour is filled in once. A parsed opaque
            // white (0xFFFFFFFF equals -1) reads as unset here.
            if (toolbarColor == -1) {
                toolbarColor = getResources().getColor(R.color.home_toolbar);
            }
            toolbar.setBackgroundColor(toolbarColor);
            avatarView.setBackgroundColor(toolbarColor);
        } else {
            toolbar.setBackgroundResource(ThemeManager.getThemeResource(getActivity(), R.color.home_toolbar));
            avatarView.setBackgroundResource(ThemeManager.getThemeResource(getActivity(), R.color.home_toolbar));
        }
    }

    @Override
    public boolean canGoBack() {
        // Back handling follows the left button's visibility, so any change to that visibility
        // changes back behaviour.
        return leftButton != null && leftButton.getVisibility() == View.VISIBLE;
    }

    private boolean isHomeMode() {
        // Home mode holds either when hosted by HomeActivity or when the flag came from arguments
        // or saved state.
        return getActivity() instanceof HomeActivity || isHomeActivity;
    }


}
