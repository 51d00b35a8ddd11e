/*
 * Shows the user's personal center: the name and head image, rows that only apply to a signed-in
 * account, and entries that open the profile, privacy, password, cache, version, settings, help
 * and chat screens. AccountManager supplies login state, and a listener registered in
 * onActivityCreated refreshes the header and row visibility whenever the user logs in or out. The
 * profile is fetched through UserProfileLoader into userProfile, which the QR dialog, the QR
 * switch and the version screen read. A QR switch change goes out as a LoaderManager request, and
 * the switch falls back to the profile's stored flag if that request fails. The night mode switch
 * writes the chosen skin index to SkinManager, AppConfig and preferences.
 */
package com.elnoren.mobile.main.branch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.branch.GroupChatHelper;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.GroupUtils;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.login.ui.ProfileQRCodeDialog;
import com.elnoren.mobile.main.PurseLauncher;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.main.ui.ClearCacheActivity;
import com.elnoren.mobile.main.ui.MessageStatusHelper;
import com.elnoren.mobile.main.ui.PersonalPrivacySetActivity;
import com.elnoren.mobile.main.ui.QrcodeView;
import com.elnoren.mobile.prefs.PreferenceUtil;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerManager;
import com.elnoren.mobile.settings.AccountSecurityFragment;
import com.elnoren.mobile.settings.VersionUpgradActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.CompletionListener;
import com.elnoren.study.account.LifecycleListener;
import com.elnoren.study.account.NoOpAccountListener;
import com.fanzhou.AppConfig;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.ListPopupMenu;
import com.fanzhou.widget.Switch;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every row click goes through the single onClick below, which tells the clicked view apart by
 * reference equality against the fields bound in initViews.
 */
@NBSInstrumented
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These IDs must stay distinct within this fragment's LoaderManager, because each one is
     * destroyed and re-initialised separately before a fresh request.
     */
    public static final int USER_PROFILE_LOADER_ID = 65315;
    public static final int QR_INFO_LOADER_ID = 65316;
    /**
     * onActivityResult checks for this code to recognise a result from the profile screen opened
     * by openProfile.
     */
    public static final int REQUEST_CODE_PROFILE = 65344;

    private View settingView;
    private View feedBackView;
    private View qrCodeView;
    private View nightModeView;
    private Switch nightModeSwitch;
    private View shareAppView;

    protected LoaderManager loaderManager;
    private UserProfileLoader profileLoader;//个人信息管理器
    /**
     * Stays null until a profile fetch succeeds and is cleared on logout; the QR paths check for
     * null and show a failure message instead of using it.
     */
    private UserProfile userProfile;//用户信息

    private Activity activity;
    private TextView titleView;
    private Button leftButton;
    private View userInfoView;
    private CircleImageView headImage;
    private TextView nameView;
    private StatisUserDataView statisView;
    private Handler handler = new Handler();
    private MessageStatusHelper messageStatusHelper;
    private UserFlowerManager flowerHelper;//鲜花工具
    private View purseView;
    private View unusedView;
    private Switch qrSwitch;
    /**
     * Built on first use and kept for later, so its buttons and message are set only once.
     */
    private ConfirmDialog qrCloseDialog;//关闭二维码提示
    private QrcodeView qrcodeView;
    private View privacyView;
    private View setPwdView;
    private View cleanCacheView;
    private TextView cleanDataText;
    private View versionView;
    private ImageView redTagView;
    private View waitView;
    private Button rightButton;
    private ImageView qrCodeImage;
    /**
     * Created lazily in showQrLoadFailDialog and reused on every later failure.
     */
    private ConfirmDialog qrReloadDialog;
    private ProfileQRCodeDialog qrCodeDialog;
    private AppShareHelper shareHelper;

    /**
     * The helpers need the Activity, so they are created here; onCreateView and onActivityCreated
     * run later and rely on them already being non-null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        messageStatusHelper = new MessageStatusHelper(this.activity);
        flowerHelper = UserFlowerManager.getInstance();
        shareHelper = new AppShareHelper(this.activity);
        profileLoader = new UserProfileLoader();
    }

    /**
     * Fetches only when nothing is cached, so repeated login events or reload taps do not start
     * duplicate requests; once logout clears userProfile, the next call fetches again.
     */
    private void loadProfile() {
        if (userProfile == null) {
            profileLoader.loadUserProfile(getActivity(), loaderManager, profileCallback);
        }
    }

    /**
     * bindData returns a count for the current account's data; a count of zero hides the view
     * entirely rather than showing an empty block, and any other value makes it visible.
     */
    public void refreshStatisView(UserFlowerData userFlowerData) {
        int count = statisView.bindData(userFlowerData, AccountManager.peekInstance().getCurrentAccount());
        if (count == 0) {
            statisView.setVisibility(View.GONE);
        } else {
            statisView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the XML root's layout parameters are not
        // resolved against the container.
        View rootView = inflater.inflate(R.layout.fragment_personcenter_layout, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the name and head image are re-read from the
        // account each time and pick up edits made on the profile screen.
        refreshLoginState();
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        titleView.setText(R.string.user_info);
        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        userInfoView = rootView.findViewById(R.id.rlUser);
        headImage = (CircleImageView) rootView.findViewById(R.id.ivPhoto);
        nameView = (TextView) rootView.findViewById(R.id.tvName);
        statisView = (StatisUserDataView) rootView.findViewById(R.id.statisView);
        purseView = rootView.findViewById(R.id.rlMyPurse);
        privacyView = rootView.findViewById(R.id.rlPersonalPrivacy);
        setPwdView = rootView.findViewById(R.id.rlSetPwd);
        settingView = rootView.findViewById(R.id.rlSetting);
        feedBackView = rootView.findViewById(R.id.rlFeedBack);
        // The feedback, night mode and share rows are hidden whatever the state, although
        // bindClickListeners still attaches listeners to them.
        feedBackView.setVisibility(View.GONE);
        cleanCacheView = rootView.findViewById(R.id.rlCleanCache);
        cleanDataText = (TextView) cleanCacheView.findViewById(R.id.tvCleanData);
        versionView = rootView.findViewById(R.id.rlVersion);
        redTagView = (ImageView) versionView.findViewById(R.id.ivRedTag);
        waitView = rootView.findViewById(R.id.viewWait);
        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setText(getString(R.string.mine_title_help));
        rightButton.setVisibility(View.VISIBLE);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.ivQRCode);
        qrCodeView = rootView.findViewById(R.id.rlQrCode);
        nightModeView = rootView.findViewById(R.id.rlNightMode);
        nightModeView.setVisibility(View.GONE);
        nightModeSwitch = (Switch) rootView.findViewById(R.id.cbNightModeSwitch);
        shareAppView = rootView.findViewById(R.id.rlShareApp);
        shareAppView.setVisibility(View.GONE);
        // setAccountViewsVisible repeats this config check, so making the account rows visible
        // after a login does not reveal the purse row.
        if (!AppConfig.purseEnabled) {
            purseView.setVisibility(View.GONE);
        }
        bindClickListeners();
        initNightMode();
        refreshSkinViews();
    }

    private void bindClickListeners() {
        leftButton.setOnClickListener(this);
        userInfoView.setOnClickListener(this);
        purseView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        setPwdView.setOnClickListener(this);
        cleanCacheView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        settingView.setOnClickListener(this);
        feedBackView.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);
        shareAppView.setOnClickListener(this);
    }

    /**
     * The listener is removed before setChecked so that a change made in code does not call
     * onCheckedChanged and start another request or rollback; it is attached again afterwards.
     */
    private void setQrSwitchState(boolean checked) {
        qrSwitch.setOnCheckedChangeListener(null);
        qrSwitch.setChecked(checked);
        bindQrSwitchListener();
    }

    private void bindQrSwitchListener() {
        qrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When logged out, a switch turned on is flipped back off; turning it off is left
                // as the user set it.
                if (!AccountManager.peekInstance().isLoggedIn()) {
                    AccountManager.peekInstance().onLoginRequired();
                    if (isChecked) {
                        setQrSwitchState(!isChecked);
                    }
                } else {
                    // Without a loaded profile there is no stored state to work from, so the
                    // change is undone and the user is offered a reload.
                    if (userProfile == null) {
                        setQrSwitchState(!isChecked);
                        showQrLoadFailDialog();
                    } else {
                        // Checked maps to 1 and unchecked to 0, the same state codes that
                        // loadQrCodeInfo puts into the switch URL.
                        onQrSwitchChanged(isChecked ? 1 : 0);
                    }
                }
            }
        });
    }

    private void refreshLoginState() {
        if (AccountManager.peekInstance().isLoggedIn()) {
            // Logged in shows the account's name; otherwise a fixed not-logged-in string is shown.
            nameView.setText(AccountManager.peekInstance().getCurrentAccount().getName());
        } else {
            nameView.setText(R.string.unlogin);
        }
        refreshHeadImage();
    }

    protected void refreshHeadImage() {
        // Logged out, and also logged in with a null, empty or whitespace-only picture URL, both
        // fall back to the default portrait drawable.
        if (!AccountManager.peekInstance().isLoggedIn()) {
            headImage.setImageResource(R.drawable.icon_user_head_portrait);
            return;
        }
        String imgUrl = AccountManager.peekInstance().getCurrentAccount().getPic();
        if (imgUrl == null || imgUrl.trim().equals("")) {
            headImage.setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            // URLs containing "photo.example" go through the conversation list's avatar URL
            // builder. All other URLs get the literal "w=256&h=256" appended to their query.
            if (imgUrl.contains("photo.example")) {
                imgUrl = GroupUtils.getPhotoUrl(activity, imgUrl);
            } else {
                imgUrl = GroupUtils.withQuery(imgUrl, "w=256&h=256");
            }
            // The default portrait also serves as the placeholder while the remote image loads.
            ImageDisplayUtil.displayImage(activity, imgUrl, headImage, R.drawable.icon_user_head_portrait);
        }
    }

    /**
     * Turning the switch on sends the request at once; turning it off first asks for confirmation,
     * because the message warns that the QR and invite codes become invalid and cannot be
     * restored.
     */
    private void onQrSwitchChanged(int state) {
        if (state == 1) {
            loadQrCodeInfo(1);
        } else {
            if (qrCloseDialog == null) {
                qrCloseDialog = new ConfirmDialog(activity);
                qrCloseDialog.setMessage("关闭开关\n\n二维码和邀请码都会失效\n且不可恢复");
                qrCloseDialog.setCancelable(false);
                qrCloseDialog.setPositiveButton(getString(R.string.comment_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadQrCodeInfo(0);
                    }
                });
                qrCloseDialog.setNegativeButton(getString(R.string.comment_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling resets the switch from the stored flag, where 1 means on, so
                        // the user's turn-off is undone without any request.
                        setQrSwitchState(userProfile.getShowQrcode() == 1);
                        dialog.dismiss();
                    }
                });
            }
            // The dialog is shared across calls, so it is shown only when not already on screen,
            // which prevents a second show call on an open dialog.
            if (qrCloseDialog != null && !qrCloseDialog.isShowing()) {
                qrCloseDialog.show();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is registered before login state is read, so any login after this point
        // still updates the screen; onDestroyView removes it.
        AccountManager.peekInstance().addStateListener(this, accountListener);
        refreshLoginState();
        if (AccountManager.peekInstance().isLoggedIn()) {
            profileLoader.loadUserProfile(activity, loaderManager, profileCallback);
        } else {
            // A logged-out start hides the password, cache and purse rows until onLogin makes them
            // visible.
            setAccountViewsVisible(View.GONE);
        }
        // The version status is requested whether or not the user is logged in.
        loadMessageStatus();
    }

    /**
     * The password and cache rows follow the given visibility directly; the purse row also needs
     * purseEnabled.
     */
    private void setAccountViewsVisible(int visibility) {
        setPwdView.setVisibility(visibility);
        cleanCacheView.setVisibility(visibility);
        if (AppConfig.purseEnabled) {
            purseView.setVisibility(visibility);
        } else {
            purseView.setVisibility(View.GONE);
        }
    }

    /**
     * If not yet authorized, an authorization request is made first; only result position 2 goes
     * on to load the count, and any other position or a cancel leaves the statistics untouched.
     */
    private void loadFlowerCountIfAllowed() {
        if (flowerHelper.isAuthorized(activity)) {
            loadFlowerCount();
        } else {
            flowerHelper.requestAuthorization(activity, new UserFlowerManager.AuthorizationCallback() {
                @Override
                public void onResult(int position) {
                    if (position == 2) {
                        loadFlowerCount();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Returns early when logged out, because the request needs the current account's uid, which is
     * passed as both user arguments.
     */
    private void loadFlowerCount() {
        if (!AccountManager.peekInstance().isLoggedIn()) {
            return;
        }
        flowerHelper.loadUserFlowers(activity, loaderManager,
                AccountManager.peekInstance().getCurrentAccount().getUid(),
                AccountManager.peekInstance().getCurrentAccount().getUid(),
                "",
                new UserFlowerManager.UserFlowersCallback() {
                    @Override
                    public void onSuccess(List<UserFlower> result) {
                        // Only the first entry's count is shown; a null or empty list and any
                        // error leave the statistics view as it was.
                        if (result != null && !result.isEmpty()) {
                            refreshStatisView(result.get(0).getCount());
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }

    /**
     * Reload calls loadProfile, which does nothing if a profile arrived in the meantime; cancel
     * just closes the dialog, leaving the switch already reverted by the caller.
     */
    private void showQrLoadFailDialog() {
        if (qrReloadDialog == null) {
            qrReloadDialog = new ConfirmDialog(activity);
            qrReloadDialog.setMessage("抱歉\n个人邀请码信息获取失败");
            qrReloadDialog.setCancelable(false);
            qrReloadDialog.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    loadProfile();
                }
            });
            qrReloadDialog.setNegativeButton(getString(R.string.dialog_btn_add_group_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        if (qrReloadDialog != null && !qrReloadDialog.isShowing()) {
            qrReloadDialog.show();
        }
    }

    /**
     * The old loader is destroyed first because initLoader on an existing ID hands back that
     * loader and its earlier result instead of making a new request with the new args.
     */
    private void loadQrCodeInfo(int state) {
        loaderManager.destroyLoader(QR_INFO_LOADER_ID);
        if (!AccountManager.peekInstance().isLoggedIn()) {
            return;
        }
        // The wait view stays up until handleQrCodeResult hides it; the logged-out return above
        // happens before it is shown, so it never gets stuck visible on that path.
        waitView.setVisibility(View.VISIBLE);
        String url = ApiUrls.getQrcodeSwitchUrl(AccountManager.peekInstance().getCurrentAccount().getUid(), state);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        // Example: turning the switch on calls this with state 1, so the URL carries uid and 1,
        // and a DataLoader fetches it under QR_INFO_LOADER_ID.
        loaderManager.initLoader(QR_INFO_LOADER_ID, args, new QrCodeInfoLoaderCallbacks());
    }

    private void loadMessageStatus() {
        // The callback is set before load so the result always has a receiver; a new version shows
        // the red tag on the version row, and no new version hides it.
        messageStatusHelper.setCallback(new MessageStatusHelper.StatusCallback() {
            @Override
            public void onResult(boolean hasNewVersion, String versionCode) {
                if (hasNewVersion) {
                    redTagView.setVisibility(View.VISIBLE);
                } else {
                    redTagView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

            }
        });
        messageStatusHelper.load(AccountManager.peekInstance().getCurrentAccount().getPuid());
    }

    /**
     * skinMode 0 leaves the switch off and any other value turns it on; the state is set before
     * the listener is attached, so this initial setChecked does not call setSkin.
     */
    private void initNightMode() {
        if (AppConfig.skinMode == 0) {
            nightModeSwitch.setChecked(false);
        } else {
            nightModeSwitch.setChecked(true);
        }
        // Returns true, which consumes the editor action, when CommonUtils reports a fast repeat
        // click; otherwise returns false so normal handling goes on.
        nightModeSwitch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (CommonUtils.isFastClick()) {
                    return true;
                }
                return false;
            }
        });
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // setSkin runs only when the mode actually changes, so re-checking to the
                    // current state writes nothing.
                    if (AppConfig.skinMode != 1) {
                        setSkin(1);
                    }
                } else {
                    if (AppConfig.skinMode != 0) {
                        setSkin(0);
                    }
                }
            }
        });
    }

    /**
     * Updates the live skin through SkinManager, the in-memory AppConfig value that other code
     * reads, and the appSkin preference so the choice outlives a restart.
     */
    public void setSkin(int skinIndex) {
        SkinManager.setSkinMode(skinIndex);
        AppConfig.skinMode = skinIndex;
        PreferenceUtil.putInt(activity, "appSkin", skinIndex);
        refreshSkinViews();
    }

    private void refreshSkinViews() {
    }

    @Override
    public void onClick(View v) {
        // Each enter call must be paired with onClickEventExit; the early return in the QR branch
        // makes its own exit call for that reason.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == leftButton) {
            activity.onBackPressed();
        } else if (v == userInfoView) {
            openProfile();
        } else if (v == purseView) {
            PurseLauncher.openMyPurse(activity);
        }
        if (v == privacyView) {
            // Privacy and password screens run only after awaitLogin completes, so a logged-out
            // tap goes through login first.
            AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
                @Override
                public void onComplete() {
                    openPrivacySettings();
                }
            });
        } else if (v == setPwdView) {
            AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
                @Override
                public void onComplete() {
                    openSecuritySettings(1);
                }
            });
        } else if (v == cleanCacheView) {
            openClearCache();
        } else if (v == versionView) {
            openVersionUpgrade();
        } else if (v == rightButton) {
            showHelpMenu();
        } else if (v == qrCodeImage || v == qrCodeView) {
            // Without a loaded profile there is nothing to encode, so a toast replaces the dialog.
            if (userProfile == null) {
                ToastUtils.showToast(activity, "邀请码获取失败了");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The dialog is built once, but setUserProfile runs on every tap, so it always shows
            // the current profile even after a QR switch change.
            if (qrCodeDialog == null) {
                qrCodeDialog = new ProfileQRCodeDialog(activity);
                qrCodeDialog.setEditable(true);
                qrCodeDialog.setOnProfileClickListener(new ProfileQRCodeDialog.OnProfileClickListener() {
                    @Override
                    public void onProfileClick() {
                        openProfile();
                    }
                });
            }
            qrCodeDialog.setUserProfile(userProfile);
            if (!qrCodeDialog.isShowing()) {
                qrCodeDialog.show();
            }
        } else if (v == settingView) {
            openSettings();
        } else if (v == feedBackView) {
            openCustomerService();
        } else if (v == shareAppView) {
            shareHelper.share();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void openSettings() {
        Intent intent = new Intent(activity, PersonalSettingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * After login completes, the current uid, the possibly null cached profile and an edit flag
     * are passed on; the launch uses REQUEST_CODE_PROFILE so onActivityResult can react to the
     * result.
     */
    private void openProfile() {
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent();
                intent.setClass(activity, PersonProfileActivity.class);
                intent.putExtra("uid", AccountManager.peekInstance().getCurrentAccount().getUid());
                intent.putExtra("qrcodeinfo", userProfile);
                intent.putExtra("canEdit", true);
                activity.startActivityForResult(intent, REQUEST_CODE_PROFILE);
            }
        });
    }

    /**
     * The target fragment class is given by name under class, and its arguments are nested in a
     * Bundle under data; modify 1 is the only value passed from this screen.
     */
    private void openSecuritySettings(int modify) {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", AccountSecurityFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putInt("modify", modify);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

    private void openVersionUpgrade() {
        Intent intent = new Intent(activity, VersionUpgradActivity.class);
        Bundle args = new Bundle();
        // The invite code is added only when a profile is loaded; otherwise an empty args bundle
        // is sent.
        if (userProfile != null) {
            args.putString("myInviteCode", userProfile.getInviteCode());
        }
        intent.putExtra("args", args);
        startActivity(intent);
        // The custom transition is applied right after startActivity so that it replaces the
        // default animation for this launch.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    private void openPrivacySettings() {
        Intent intent = new Intent(activity, PersonalPrivacySetActivity.class);
        activity.startActivity(intent);
    }

    private void openCustomerService() {
        // The chat opens only once awaitLogin completes.
        AccountManager.peekInstance().awaitLogin(this, new CompletionListener() {
            @Override
            public void onComplete() {
                GroupChatHelper.openGroupChat(getActivity(), "199315", "c79edf488c594860b417eeaedd1ed628", null);
            }
        });
    }

    private void openClearCache() {
        Intent intent = new Intent(activity, ClearCacheActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Menu actions are chosen by comparing the tapped label text, so the strings added to names
     * must match the ones in the comparisons exactly.
     */
    private void showHelpMenu() {
        final List<String> names = new ArrayList<>();
        names.add("常见问题");
        names.add("使用帮助");
        names.add("在线客服");
        final ListPopupMenu menu = new ListPopupMenu();
        menu.setItems(getActivity(), names);
        menu.showAtAnchor(rightButton, Gravity.RIGHT | Gravity.TOP);
        menu.setOnItemClickListener(new ListPopupMenu.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                // The menu is dismissed before the fast-click check, so a fast repeat tap still
                // closes the menu but performs no action.
                menu.dismiss();
                if (CommonUtils.isFastClick()) {
                    return;
                }
                if (StringUtils.isEqual(name, "常见问题")) {
                    openWebPage(name, ApiUrls.getFaqUrl());
                } else if (StringUtils.isEqual(name, "使用帮助")) {
                    openWebPage(name, ApiUrls.getHelpUrl());
                } else if (StringUtils.isEqual(name, "在线客服")) {
                    GroupChatHelper.openGroupChat(getActivity(), "199315", "c79edf488c594860b417eeaedd1ed628", null);
                }
            }
        });
    }

    /**
     * The title and URL go in a WebViewerParams extra under webViewerParams, with the client tool
     * flag set to 1.
     */
    private void openWebPage(String title, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(1);
        params.setUrl(url);
        params.setTitle(title);
        Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 from the profile screen triggers this branch: login is marked
        // required and the screen is closed with a back press.
        if (requestCode == REQUEST_CODE_PROFILE && resultCode == 5) {
            AccountManager.peekInstance().onLoginRequired();
            activity.onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        // The account listener is removed and the status load cancelled before the views go away,
        // so neither callback can touch views of a destroyed layout.
        AccountManager.peekInstance().removeStateListener(this);
        messageStatusHelper.cancel(true);
        super.onDestroyView();
    }

    /**
     * On login, the name, head image and account-only rows are refreshed, and the profile is
     * fetched if none is cached. On logout, the display state and visibility are reset and the
     * cached profile and its QR dialog are dropped, so the next account's login fetches and shows
     * its own.
     */
    private LifecycleListener accountListener = new NoOpAccountListener() {
        @Override
        public void onLogin() {
            refreshLoginState();
            setAccountViewsVisible(View.VISIBLE);
            loadProfile();
        }

        @Override
        public void onLogout() {
            userProfile = null;
            qrCodeDialog = null;
            refreshLoginState();
            setAccountViewsVisible(View.GONE);
        }
    };

    /**
     * A null profile keeps whatever was cached; an error changes nothing, so a first failure
     * leaves userProfile null and the QR paths show their failure messages.
     */
    private UserProfileLoader.Callback profileCallback = new UserProfileLoader.Callback() {
        @Override
        public void onSuccess(UserProfile profile) {
            if (profile != null) {
                userProfile = profile;
            }
        }

        @Override
        public void onError(String errorMsg) {

        }
    };

    /**
     * Handles profile loads through a MsgLoader; onCreateLoader builds a loader only for
     * USER_PROFILE_LOADER_ID and returns null for any other ID.
     */
    private class UserProfileLoaderCallbacks implements LoaderManager.LoaderCallbacks<TMsg<UserProfile>> {

        private boolean enableQrCode;

        public UserProfileLoaderCallbacks(boolean enableQrCode) {
            this.enableQrCode = enableQrCode;
        }

        @Override
        public Loader<TMsg<UserProfile>> onCreateLoader(int id, Bundle args) {
            Loader<TMsg<UserProfile>> loader = null;
            if (id == USER_PROFILE_LOADER_ID) {
                loader = new MsgLoader<>(activity, args, UserProfile.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<UserProfile>> loader, TMsg<UserProfile> tMsg) {
            handleProfileResult(loader, tMsg);
        }

        @Override
        public void onLoaderReset(Loader<TMsg<UserProfile>> loader) {

        }

        public void handleProfileResult(Loader<TMsg<UserProfile>> loader, TMsg<UserProfile> tMsg) {
            // Destroying the loader on finish lets the next initLoader with this ID make a new
            // request instead of returning this cached result.
            loaderManager.destroyLoader(USER_PROFILE_LOADER_ID);
            // Only result 1 with a non-null message replaces userProfile; any other outcome leaves
            // the cached profile as it was.
            if (tMsg.getResult() == 1) {
                UserProfile profile = tMsg.getMsg();
                if (profile != null) {
                    userProfile = profile;
                }
            }
        }
    }

    @NBSInstrumented
    private class QrCodeInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleQrCodeResult(loader, result);
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            return new DataLoader(activity, args);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        /**
         * The loader is destroyed and the wait view hidden first, so both happen for every
         * outcome. A JSON result of 1 copies showQrcode into the profile; the invite code and
         * expiry are copied only when it is 1, and the QR view is shown or hidden to match.
         */
        public void handleQrCodeResult(Loader<Result> loader, Result result) {
            loaderManager.destroyLoader(QR_INFO_LOADER_ID);
            waitView.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(result.getRawData())) {
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(result.getRawData());
                    String message;
                    if (object.optInt("result") == 1) {
                        message = object.optString("msg");
                        JSONObject jsonObject = object.optJSONObject("data");
                        userProfile.setShowQrcode(jsonObject.optInt("showQrcode"));
                        if (userProfile.getShowQrcode() == 1) {
                            userProfile.setInviteCode(jsonObject.optString("inviteCode"));
                            userProfile.setExpireTime(jsonObject.optLong("expireTime"));
                        }
                        if (userProfile.getShowQrcode() == 1) {
                            qrcodeView.settingQrcodeView(userProfile);
                            qrcodeView.setVisibility(View.VISIBLE);
                        } else {
                            qrcodeView.setVisibility(View.GONE);
                        }
                    } else {
                        message = object.optString("errorMsg");
                        setQrSwitchState(userProfile.getShowQrcode() == 1);
                    }
                    ToastUtils.showToast(activity, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    setQrSwitchState(userProfile.getShowQrcode() == 1);
                }
            } else {
                setQrSwitchState(userProfile.getShowQrcode() == 1);
                String message = result.getMessage();
                ToastUtils.showToast(activity, message);
            }
        }
    }
}
