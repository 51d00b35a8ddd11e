/*
 * Runs the signed-in user's profile screen. It shows the avatar, name, sex, phone, department,
 * institution binding, real-name status and face-collection status, and opens editor activities or
 * web pages when rows are tapped. On view creation it fills the rows from the current account and
 * starts up to three loaders: profile, unit account and face check. ProfileLoaderCallbacks then
 * routes each finished result by loader id to onProfileLoaded, onUnitAccountLoaded or
 * onFaceCollectionLoaded. Editors are started on the host activity with request codes, and
 * onActivityResult writes returned values into both the views and the stored account. Listeners
 * registered in onAttach and onActivityCreated are removed again in onDestroyView.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanzhou.util.DisplayUtil;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.PageLauncher;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.AppApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.DateUtil;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.GroupUtils;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.login.AccountLoginHelper;
import com.elnoren.mobile.login.RefreshDataEvent;
import com.elnoren.mobile.login.personalInfo.PersonDescriptionEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonEmailPhoneEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonNameEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonSexEditActivity;
import com.elnoren.mobile.login.personalInfo.UnitAccountData;
import com.elnoren.mobile.prefs.PreferenceUtil;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.webapp.WebResultDispatcher;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountFilter;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.LifecycleListener;
import com.elnoren.study.account.NoOpAccountListener;
import com.elnoren.study.account.model.Account;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.DigestUtil;
import com.fanzhou.util.ImageLoadUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtil;
import com.fanzhou.widget.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the single click listener for every row wired at the end of bindViews, and
 * onClick tells the rows apart by view id or by field reference. It overrides the base class hooks
 * onImageResolved, onUploadProgress and showMessage to drive the avatar preview and progress
 * overlay, and it posts to the inherited handler.
 */
@NBSInstrumented
public class PersonProfileFragment extends AvatarUploadFragment implements View.OnClickListener {


    /**
     * Loader ids shared by loadProfile, loadUnitAccount, loadFaceCollection, onLoadResult and
     * dataCompleteListener. Each load destroys its id before initLoader, so a repeated call starts
     * a new request instead of re-delivering the cached result.
     */
    public static final int REQUEST_PROFILE_LOADER = 65315;
    public static final int REQUEST_UNUSED_LOADER = 65316;
    public static final int REQUEST_UNIT_LOADER = 65317;
    public static final int REQUEST_FACE_LOADER = 65318; // 人脸识别加载器


    /**
     * Request codes for startActivityForResult on the host activity. onActivityResult matches on
     * them to decide which view and account field a returned Account updates.
     */
    private static final int REQUEST_WEBVIEW = 65284;
    private static final int REQUEST_NAME_EDIT = 65285;//姓名编辑
    private static final int REQUEST_SEX_EDIT = 65286;//性别编辑
    private static final int REQUEST_CONTACT_EDIT = 65287;//邮箱电话
    private static final int REQUEST_DESCRIPTION_EDIT = 65288;//部门编辑
    private static final int REQUEST_REAL_NAME_AUTH = 65297;//实名认证

    private static final int REQUEST_FACE_COLLECTION = 65298;//人脸识别


    /**
     * Real-name review states carried by RefreshDataEvent. updateRealNameStatus shows any value
     * other than DONE, DOING or FAIL the same way as UNKNOWN.
     */
    private static final int STATUS_UNKNOWN = 0;
    private static final int STATUS_DONE = 1;
    private static final int STATUS_DOING = 2;
    private static final int STATUS_FAIL = 3;

    private Activity hostActivity;
    private LoaderManager loaderManager;
    private AccountLoginHelper accountLoginHelper;
    private ImageSize imageLoaderConfig;

    /**
     * Comes from the "qrcodeinfo" argument, is built from the current account, or is replaced by a
     * server profile in onProfileLoaded. Its sign_rname flag decides whether tapping the name
     * opens the editor or the feedback dialog.
     */
    private UserProfile userProfile;
    /**
     * Set only by a successful unit-account load and null before that. The account-id and
     * only-unit clicks and showGuideIfNeeded read its lastfid.
     */
    private UnitAccountData unitAccountData;


    private TextView titleText;
    private Button backButton;
    private Button changeButton;
    private CircleImageView avatarView;
    private ProgressBar avatarProgressBar;
    private TextView avatarProgressText;
    private TextView nameText;
    private TextView nameArrow;
    private TextView sexText;
    private TextView nickText;
    private TextView qrcodeValueText;
    private TextView phoneText;

    private TextView unitNameText;
    private TextView deptText;
    private TextView introText;

    private TextView accountIdText;
    private TextView accountIdRightText;

    private View nameRow;
    private View descriptionRow;

    private View bottomButtonRow;
    private Button logoutButton;
    private View waitView;
    private View bindUnitRow; // 绑定机构
    private View accountIdLabel;
    private View accountIdRow;
    private View onlyUnitRow; // 仅仅绑定机构名称

    private StatisUserDataView statisDataView;
    private FlowerManager flowerHelper;

    private ProfileQRCodeDialog qrCodeDialog;

    private ConfirmDialog feedbackDialog;
    private View realNameAuthRow; // 实名认证
    private TextView realNameStatusText;
    /**
     * Last status passed to updateRealNameStatus. It starts at 0 (STATUS_UNKNOWN) until a
     * RefreshDataEvent arrives, and onClick uses it to block the auth page while a review is in
     * progress.
     */
    private int realNameStatus;

    private View guideView; // 引导布局
    private ImageView guideImage;
    private TextView faceCollectionText;
    private RelativeLayout faceCollectionLayout;
    private TextView schoolNameText;
    /**
     * Stays empty until a face check returns result 1 or 2. openFaceCollection loads whatever
     * value it holds at tap time.
     */
    String faceCollectionUrl = "";

    /**
     * Treats every non-null result posted to WebResultDispatcher as a face-check response, so a
     * web page can refresh the face row without a new loader. It is registered in onAttach and
     * unregistered in onDestroyView.
     */
    private WebResultDispatcher.ResultListener webListener = new WebResultDispatcher.ResultListener() {

        @Override
        public void onResult(Result result) {
            if (result != null) {
                onFaceCollectionLoaded(result);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is kept because every editor and web page is started through it, and
        // dialogs and toasts use it as their context.
        hostActivity = activity;
        loaderManager = getLoaderManager();
        flowerHelper = FlowerManager.getInstance();
        // 注册eventBus消息
        EventBus.getDefault().register(this);
        //微信需要获取用户信息的时候使用
        UMShareConfig config = new UMShareConfig();
        // Asks the share SDK to authorize before returning user info, which getPlatformInfo in
        // startQqAuth and startWeixinAuth relies on.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getContext().getApplicationContext()).setShareConfig(config);
        // 注册网页结果监听
        WebResultDispatcher.getInstance().register(webListener);
    }

    /**
     * 用户所属机构 fid 大于 0 时，将个人信息标记为已实名
     */
    private void markSignRname() {
        // 游客模式没用户信息
        if(!AccountManager.peekInstance().isLoggedIn()){
            return;
        }
        // A null or empty fid counts as 0 and leaves the flag alone; a non-numeric fid throws
        // NumberFormatException here. Example: fid "1234" parses to 1234 > 0, so an existing
        // profile gets sign_rname 1 and the name becomes non-editable.
        int xxtFid = !StringUtils.isEmpty(AccountManager.peekInstance().getCurrentAccount().getFid()) ? Integer.parseInt(AccountManager.peekInstance().getCurrentAccount().getFid()) : 0;
        if (userProfile != null && xxtFid > 0) {
            userProfile.setSign_rname(1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_profile, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered with this fragment as owner so onDestroyView can remove it by owner. Account
        // updates then reload the unit data and refresh the rows through accountListener.
        AccountManager.peekInstance().addStateListener(this, accountListener);
    }

    /**
     * Several rows reuse one generic row layout with labelInfo, editInfo and tvRight children.
     * Each child is therefore looked up inside its own row view, not the whole tree, and the row's
     * label text is set here.
     */
    private void bindViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        titleText.setText(getString(R.string.account_info_title));
        backButton = (Button) view.findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        view.findViewById(R.id.btnDone).setVisibility(View.GONE);
        changeButton = (Button) view.findViewById(R.id.btnChange);
        // Clearing the text leaves the share icon background as the button's only content.
        changeButton.setText("");
        changeButton.setBackgroundResource(R.drawable.group_shared);
        changeButton.setVisibility(View.VISIBLE);

        avatarView = (CircleImageView) view.findViewById(R.id.ivAvatar);
        avatarProgressBar = (ProgressBar) view.findViewById(R.id.pbAvatar);
        avatarProgressText = (TextView) view.findViewById(R.id.tvAvatarProgress);

        RelativeLayout rlAvatar = (RelativeLayout) view.findViewById(R.id.rlInfoAvatar);

        nameRow = view.findViewById(R.id.llPersonName);
        ((TextView) nameRow.findViewById(R.id.labelInfo)).setText(R.string.name_label);
        nameText = (TextView) nameRow.findViewById(R.id.editInfo);
        nameArrow = (TextView) nameRow.findViewById(R.id.tvRight);

        View sexRow = view.findViewById(R.id.llPersonSex);
        ((TextView) sexRow.findViewById(R.id.labelInfo)).setText(R.string.sex_label);
        sexText = (TextView) sexRow.findViewById(R.id.editInfo);


        View llQRCode = view.findViewById(R.id.llQRCode);
        TextView qrLabel = (TextView) llQRCode.findViewById(R.id.labelInfo);
        // Fixes the QR label at 93dp; the bind-unit label uses the same width.
        qrLabel.getLayoutParams().width = DisplayUtil.dp2px(hostActivity, 93.0f);// 调整label宽度
        qrLabel.setText(R.string.label_qrcode);
        qrcodeValueText = (TextView) llQRCode.findViewById(R.id.textInfo);
        qrcodeValueText.setText("");
        TextView qrRightText = (TextView) llQRCode.findViewById(R.id.tvRight);
        qrRightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_qrcode, 0, R.drawable.ic_group_info_right_arrow, 0);


        View phoneRow = view.findViewById(R.id.llInfoPhone);
        ((TextView) phoneRow.findViewById(R.id.labelInfo)).setText(R.string.phone_label);
        phoneText = (TextView) phoneRow.findViewById(R.id.editInfo);


        descriptionRow = view.findViewById(R.id.llInfoDescription);
        ((TextView) descriptionRow.findViewById(R.id.labelInfo)).setText(R.string.department_label);
        deptText = (TextView) descriptionRow.findViewById(R.id.editInfo);
        // Lets the department value grow vertically: wrap-content height, 15dp padding above and
        // below, and at most 5 lines.
        ViewGroup.LayoutParams deptParams = deptText.getLayoutParams();
        deptParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        deptText.setPadding(0, DisplayUtil.dp2px(hostActivity, 15.0f), 0, DisplayUtil.dp2px(hostActivity, 15.0f));
        deptText.setMaxLines(5);

        bindUnitRow = view.findViewById(R.id.llBindUnit);
        TextView bindUnitLabel = (TextView) bindUnitRow.findViewById(R.id.labelInfo);
        bindUnitLabel.setText(R.string.persioninfo_OrganizationID);
        bindUnitLabel.getLayoutParams().width = DisplayUtil.dp2px(hostActivity, 93.0f);

        accountIdRow = view.findViewById(R.id.llAccountID);
        accountIdLabel = accountIdRow.findViewById(R.id.tvAccountIDLabel);// 学号label
        unitNameText = (TextView) accountIdRow.findViewById(R.id.tvUnitName);
        accountIdText = (TextView) accountIdRow.findViewById(R.id.tvAccountID);
        accountIdRightText = (TextView) accountIdRow.findViewById(R.id.tvAccountIDRight);

        bottomButtonRow = view.findViewById(R.id.rlBottomBtn);
        logoutButton = (Button) view.findViewById(R.id.btnLogout);
        waitView = view.findViewById(R.id.pbWait);

        // 我的鲜花
        statisDataView = (StatisUserDataView) view.findViewById(R.id.statisDataView);

        realNameAuthRow = view.findViewById(R.id.rlRealNameAuth);
        TextView realNameLabel = (TextView) realNameAuthRow.findViewById(R.id.labelInfo);
        realNameLabel.getLayoutParams().width = DisplayUtil.dp2px(hostActivity, 120.0f);
        // The real-name row shows no value in editInfo; its status text goes into tvRight through
        // updateRealNameStatus.
        View editInfoView = realNameAuthRow.findViewById(R.id.editInfo);
        editInfoView.setVisibility(View.GONE);
        realNameLabel.setText(R.string.real_name_auth_lab);
        realNameStatusText = (TextView) realNameAuthRow.findViewById(R.id.tvRight);
        guideView = view.findViewById(R.id.rlUserGuideView);
        guideImage = (ImageView) view.findViewById(R.id.ivGuideCenter);
        // 人脸识别
        faceCollectionLayout = (RelativeLayout) view.findViewById(R.id.rlFaceCollection);
        faceCollectionText = (TextView) faceCollectionLayout.findViewById(R.id.tvfaceCollectionRight);
        // Starts hidden; only a face-check result of 1 or 2 makes it visible.
        faceCollectionLayout.setVisibility(View.GONE);
        // 只有机构名称的情况
        onlyUnitRow = view.findViewById(R.id.llOnlyUnit);
        ((TextView) onlyUnitRow.findViewById(R.id.labelInfo)).setText(R.string.school_name_label);
        schoolNameText = (TextView) onlyUnitRow.findViewById(R.id.editInfo);

        // All listeners point at this fragment, so a new clickable row needs a matching branch in
        // onClick.
        faceCollectionLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        rlAvatar.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);
        bindUnitRow.setOnClickListener(this);
        accountIdRow.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        descriptionRow.setOnClickListener(this);
        realNameAuthRow.setOnClickListener(this);
        llQRCode.setOnClickListener(this);
        onlyUnitRow.setOnClickListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Avatar size comes from integer resources; showAvatar appends it as w and h query values
        // for avatar hosts not handled by GroupUtils.getPhotoUrl.
        int width = getResources().getInteger(R.integer.avatar_width);
        int height = getResources().getInteger(R.integer.avatar_height);
        imageLoaderConfig = new ImageSize(width, height);

        Bundle args = getArguments();
        if (args != null) {
            userProfile = (UserProfile) args.getSerializable("qrcodeinfo");
        }
        // A profile passed in arguments is used as is, with no server fetch. Otherwise a local
        // copy of the account is shown at once and replaced when loadProfile returns.
        if (userProfile == null) {
            userProfile = toUserProfile(AccountManager.peekInstance().getCurrentAccount());
            loadProfile(false);
        }

        // The rows are filled from AccountManager's current account, not from userProfile;
        // userProfile only affects the name styling.
        refreshViews();

        loadUnitAccount(); // 加载申请单位账号的相关信息
        loadFaceCollection(); // 检查服务器上人脸图像注册信息
    }


    private void refreshViews() {
        showAvatar();
        showAccountInfo(); // 刷新姓名等
    }

    /**
     * Reads every value fresh from the current account, so calling it after an account update
     * reflects the new data.
     */
    private void showAccountInfo() {
        nameText.setText(AccountManager.peekInstance().getCurrentAccount().getName());
        updateNameStyle();
        showSex();
        phoneText.setText(AccountManager.peekInstance().getCurrentAccount().getPhone());
        if (!StringUtils.isEmpty(AccountManager.peekInstance().getCurrentAccount().getFid())) {
            Integer.parseInt(AccountManager.peekInstance().getCurrentAccount().getFid());
        }
        deptText.setText(AccountManager.peekInstance().getCurrentAccount().getDept());
    }

    /**
     * Sex code 1 shows the male string, 0 shows the female string, and any other value shows the
     * fixed text meaning unknown.
     */
    private void showSex() {
        if (AccountManager.peekInstance().getCurrentAccount().getSex() == 1) {
            sexText.setText(getString(R.string.persioninfo_man));
        } else if (AccountManager.peekInstance().getCurrentAccount().getSex() == 0) {
            sexText.setText(getString(R.string.persioninfo_weman));
        } else {
            sexText.setText("未知");
        }
    }


    /**
     * A null or whitespace-only pic shows the bundled placeholder. Example for the other-host
     * branch: with avatar integers 100 and 100 the appended query is "w=100&h=100".
     */
    private void showAvatar() {
        String avatarUrl = AccountManager.peekInstance().getCurrentAccount().getPic();
        if (avatarUrl != null && !avatarUrl.trim().equals("")) {
            // Avatars on photo.elnoren.com are resized by GroupUtils. For other hosts, width and
            // height query parameters from the avatar size integers are appended to the URL's query.
            if (avatarUrl.contains("photo.elnoren.com")) {
                avatarUrl = GroupUtils.getPhotoUrl(hostActivity, avatarUrl);
            } else {
                avatarUrl = GroupUtils.withQuery(avatarUrl, String.format("w=%d&h=%d",
                        imageLoaderConfig.getWidth(),
                        imageLoaderConfig.getHeight()));
            }
            ImageLoadUtil.loadImage(hostActivity, avatarUrl, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        }
    }

    /**
     * Every exit path is bracketed by the instrumentation enter and exit calls. The early returns
     * call onClickEventExit themselves so that each enter is paired with an exit.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btnBack) {
            hostActivity.onBackPressed();
        } else if (v == avatarView || id == R.id.rlInfoAvatar) {
            showOptions();
        } else if (id == R.id.llQRCode) {
            // The dialog is built once and given the profile object present at that moment. Later
            // taps reuse it and only show it if it is not already showing.
            if (qrCodeDialog == null) {
                qrCodeDialog = new ProfileQRCodeDialog(hostActivity);
                qrCodeDialog.setUserProfile(userProfile);
            }
            if (!qrCodeDialog.isShowing()) {
                qrCodeDialog.show();
            }
        } else if (v == changeButton) {// 转发个人空间连接
            // Builds a profile from the account if none exists yet, so forwarding always has data
            // to convert.
            if (userProfile == null)
                userProfile = toUserProfile(AccountManager.peekInstance().getCurrentAccount());
            UserForwordInfo userForwordInfo = UserForwordInfo.castUserInfo(userProfile);
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(20);
            sourceData.setUserForwordInfo(userForwordInfo);
            ForwardHelper.forward(hostActivity, sourceData);
        } else if (id == R.id.llPersonName) {
            if (userProfile == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // A real-name-verified user (sign_rname 1) cannot edit the name and gets the feedback
            // dialog instead. markSignRname sets this flag when the account has a positive fid.
            if (userProfile.getSign_rname() == 1) {
                showFeedbackDialog();
            } else {
                openNameEdit();
            }
        } else if (id == R.id.llPersonSex) {
            openSexEdit();
        } else if (id == R.id.llInfoPhone) {
            // Edit type 2 is the phone branch in openContactEdit.
            openContactEdit(2);
        } else if (id == R.id.llBindUnit) {// 绑定机构学号
            openWebViewer(ApiUrls.getBindUnitUrl());
        } else if (id == R.id.llAccountID) {
            // Relies on unitAccountData being loaded. A positive lastfid means an institution was
            // last used, so the bind page opens; otherwise the trust-unit page opens.
            openWebViewer((unitAccountData.getLastfid() > 0) ?
                    ApiUrls.getBindUnitUrl() : ApiUrls.getTrustUnitUrl());
        } else if (id == R.id.llInfoDescription) {
            openDescriptionEdit();
        } else if (v == logoutButton) {
            confirmLogout();
        } else if (v == realNameAuthRow) { // 实名认证

            // While a review is in progress the auth page is not opened; a toast explains why.
            if (realNameStatus == STATUS_DOING) { // 审核中的点击事件
                ToastUtil.showToast(hostActivity, R.string.auth_status_doing_tip);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            openRealNameAuth();
        } else if (v == faceCollectionLayout) { // 人脸识别
            openFaceCollection();
        } else if (id == R.id.llOnlyUnit) { // 仅机构的情况
            openWebViewer((unitAccountData.getLastfid() > 0) ?
                    ApiUrls.getBindUnitUrl() : ApiUrls.getTrustUnitUrl());
        }

        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Built lazily once and reused. Cancel only dismisses; the positive button opens the
     * customer-service web page and leaves the dialog to the platform.
     */
    private void showFeedbackDialog() {
        if (feedbackDialog == null) {
            feedbackDialog = new ConfirmDialog(hostActivity);
            feedbackDialog.setMessage(getString(R.string.something_xuexitong_orgidnotedit));
            feedbackDialog.setNegativeButton(getString(R.string.dialog_btn_add_group_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    feedbackDialog.dismiss();
                }
            });
            feedbackDialog.setPositiveButton(getString(R.string.conn_feedback), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String title = getString(R.string.persioninfo_CustomerService);
                    String url = FanyaApi.getCustomerServiceUrl();
                    PageLauncher.getInstance().openWebPage((Context) getActivity(), title, 2, url);
                }
            });
        }
        if (!feedbackDialog.isShowing()) {
            feedbackDialog.show();
        }
    }

    /**
     * Passes the current account under "userInfo" inside an "args" bundle. The editor is expected
     * to return the changed account under "newUserInfo" in the same bundle key, which
     * onActivityResult reads.
     */
    private void openNameEdit() {
        Intent intent = new Intent(hostActivity, PersonNameEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", AccountManager.peekInstance().getCurrentAccount());
        intent.putExtra("args", bundle);
        hostActivity.startActivityForResult(intent, REQUEST_NAME_EDIT);
    }

    private void openSexEdit() {
        Intent intent = new Intent(hostActivity, PersonSexEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", AccountManager.peekInstance().getCurrentAccount());
        intent.putExtra("args", bundle);
        hostActivity.startActivityForResult(intent, REQUEST_SEX_EDIT);
    }

    /**
     * Type 2 prefills the phone and type 1 prefills the email, each only when non-empty; the
     * editor returns both fields and onActivityResult copies both.
     */
    private void openContactEdit(int type) {
        Intent intent = new Intent(hostActivity, PersonEmailPhoneEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", AccountManager.peekInstance().getCurrentAccount());
        bundle.putInt("editType", type);
        if (type == 2) {
            if (!StringUtils.isEmpty(AccountManager.peekInstance().getCurrentAccount().getPhone())) {
                bundle.putString("phone", AccountManager.peekInstance().getCurrentAccount().getPhone());
            }
        } else if (type == 1) {
            if (!StringUtils.isEmpty(AccountManager.peekInstance().getCurrentAccount().getEmail())) {
                bundle.putString("email", AccountManager.peekInstance().getCurrentAccount().getEmail());
            }
        }
        intent.putExtra("args", bundle);
        hostActivity.startActivityForResult(intent, REQUEST_CONTACT_EDIT);
    }


    /**
     * Results come back as REQUEST_WEBVIEW. RESULT_OK triggers a unit-account reload so a new
     * binding shows up.
     */
    private void openWebViewer(String url) {
        Intent intent = new Intent(hostActivity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setScalability(false);
        intent.putExtra("webViewerParams", params);
        hostActivity.startActivityForResult(intent, REQUEST_WEBVIEW);
    }


    private void openDescriptionEdit() {
        Intent intent = new Intent(hostActivity, PersonDescriptionEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", AccountManager.peekInstance().getCurrentAccount());
        intent.putExtra("args", bundle);
        hostActivity.startActivityForResult(intent, REQUEST_DESCRIPTION_EDIT);
    }

    /**
     * Uses its own request code so the result is not treated as a binding change; the status
     * display is updated through RefreshDataEvent instead.
     */
    private void openRealNameAuth() { // 跳转实名认证页
        Intent intent = new Intent(hostActivity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getRealNameAuthUrl());
        params.setTitle("实名认证");
        params.setUseClientTool(1);
        params.setScalability(false);
        intent.putExtra("webViewerParams", params);
        hostActivity.startActivityForResult(intent, REQUEST_REAL_NAME_AUTH);
    }


    /**
     * Shows a toast and stops when QQ is not installed. Otherwise the platform info arrives
     * asynchronously in shareAuthListener.
     */
    private void startQqAuth() {
        if (!UMShareAPI.get(getContext().getApplicationContext()).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
            ToastUtil.showToast(hostActivity, "您还未安装QQ，请安装后重试！");
            return;
        }
        UMShareAPI.get(getContext().getApplicationContext()).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, shareAuthListener);
    }

    private void startWeixinAuth() {
        if (!UMShareAPI.get(getContext().getApplicationContext()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showToast(hostActivity, "您还未安装微信，请安装后重试！");
            return;
        }
        UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, shareAuthListener);
    }


    /**
     * A null map is ignored, and platforms other than WeChat and QQ fall through the switch with
     * no action.
     */
    private void onShareAuthResult(SHARE_MEDIA platform, Map<String, String> map) {
        if (map == null)
            return;
        switch (platform) {
            case WEIXIN:
                bindWeixin(map.get("access_token"), map.get("unionid"));
                break;
            case QQ:
                bindQq(map.get("access_token"), map.get("expires_in"), map.get("openid"), map.get("unionid"));
                break;
        }

    }

    /***
     * 绑定微信号信息，打开网页
     *
     * @param token   微信授权信息（access_token）
     * @param unionid 所需查询的unionid
     */
    private void bindWeixin(String token, String unionid) {
        // The sign is a digest of the unionid, the formatted current time and a fixed salt string,
        // so it depends on the device clock at the moment of the call.
        String url = ApiUrls.getWeixinBindUrl(token, unionid,
                "", "", DigestUtil.digest(unionid + DateUtil.formatDate(System.currentTimeMillis()) + "YOUR_WEIXIN_SIGN_SALT"));
        // The status suffix tells the web page this is a WeChat binding; the page is opened with
        // startActivity, so no result comes back here.
        url = url + "&status=wxbind";
        WebViewerParams info = new WebViewerParams();
        info.setTitle("微信绑定");
        info.setUseClientTool(1);
        info.setUrl(url);
        Intent intent = new Intent(getContext(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", info);
        startActivity(intent);
    }

    /***
     * 绑定QQ号信息，打开网页
     *
     * @param token     访问授权码（access_token）
     * @param expiresIn 访问凭证有效期（expires_in）
     * @param openId    普通用户的标识，对当前开发者帐号唯一
     * @param unionid   所需查询的unionid
     */
    private void bindQq(String token, String expiresIn, String openId, String unionid) {
        // Unlike the WeChat variant, the QQ sign digests the access token rather than the unionid,
        // and both the openid and unionid are sent.
        String url = ApiUrls.getQqBindUrl(token,
                expiresIn,
                "",
                "",
                openId, "", DigestUtil.digest(token + DateUtil.formatDate(System.currentTimeMillis()) + "YOUR_QQ_SIGN_SALT"), unionid);
        url = url + "&status=qqbind";
        WebViewerParams info = new WebViewerParams();
        info.setTitle("QQ绑定");
        info.setUseClientTool(1);
        info.setUrl(url);
        Intent intent = new Intent(getContext(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", info);
        startActivity(intent);
    }

    /**
     * Builds a new dialog on each call. Confirming logs the account out first and then asks the
     * application to restart the app at its mine page.
     */
    private void confirmLogout() {
        final ConfirmDialog dialog = new ConfirmDialog(hostActivity);
        dialog.setMessage(getString(R.string.something_xuexitong_quitinfo));
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                AccountManager.peekInstance().logout();
                ((AppApplication) hostActivity.getApplication()).restartToMine(hostActivity);
            }
        });
        dialog.show();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) hostActivity
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        // Does nothing when no view has focus, since there is no window token to hide from.
        if (hostActivity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(
                    hostActivity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Each handled editor code returns early, so neither super nor the share SDK sees it. Only
     * face-collection results and unmatched codes reach the base class and the share SDK's
     * onActivityResult, which QQ and WeChat authorization callbacks depend on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        if (requestCode == REQUEST_WEBVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                loadUnitAccount();
            }
            return;
        } else if (requestCode == REQUEST_NAME_EDIT) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Bundle args = intent.getBundleExtra("args");
                if (args != null) {
                    final Account newAccount = (Account) args.getParcelable("newUserInfo");
                    if (newAccount != null) {
                        nameText.setText(newAccount.getName());
                        // The filter applies the new name inside matches and then returns true, so
                        // the change is made as a side effect of the match. The same pattern is
                        // repeated for sex, contact and department.
                        AccountManager.peekInstance().updateAccountIfMatches(new AccountFilter() {
                            @Override
                            public boolean matches(Account account) {
                                account.setName(newAccount.getName());
                                return true;
                            }
                        });
                    }
                }
            }
            return;
        } else if (requestCode == REQUEST_SEX_EDIT) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Bundle args = intent.getBundleExtra("args");
                if (args != null) {
                    final Account newAccount = (Account) args.getParcelable("newUserInfo");
                    if (newAccount != null) {
                        AccountManager.peekInstance().updateAccountIfMatches(new AccountFilter() {
                            @Override
                            public boolean matches(Account account) {
                                account.setSex(newAccount.getSex());
                                return true;
                            }
                        });
                        // Runs after the account update because showSex reads the sex back from
                        // the stored account.
                        showSex();
                    }
                }
            }
            return;
        } else if (requestCode == REQUEST_CONTACT_EDIT) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Bundle args = intent.getBundleExtra("args");
                if (args != null) {
                    final Account newAccount = (Account) args.getParcelable("newUserInfo");
                    // Both phone and email are copied from the returned account, because one
                    // contact editor handles either field.
                    phoneText.setText(newAccount.getPhone());
                    AccountManager.peekInstance().updateAccountIfMatches(new AccountFilter() {
                        @Override
                        public boolean matches(Account account) {
                            account.setPhone(newAccount.getPhone());
                            account.setEmail(newAccount.getEmail());
                            return true;
                        }
                    });
                }
            }
            return;
        } else if (requestCode == REQUEST_DESCRIPTION_EDIT) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Bundle args = intent.getBundleExtra("args");
                if (args != null) {
                    final Account newAccount = (Account) args.getParcelable("newUserInfo");
                    if (newAccount != null) {
                        deptText.setText(newAccount.getDept());
                        AccountManager.peekInstance().updateAccountIfMatches(new AccountFilter() {
                            @Override
                            public boolean matches(Account account) {
                                account.setDept(newAccount.getDept());
                                return true;
                            }
                        });
                    }
                }
            }
            return;
        } else if (requestCode == REQUEST_FACE_COLLECTION) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful face-collection page switches the label to the collected text, then
                // falls through to the base and share SDK handlers.
                faceCollectionText.setText(R.string.face_collection_true);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(getContext().getApplicationContext()).onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Posts to the handler, which onDestroyView clears, so the UI work runs on the handler's
     * thread and is dropped after the view goes away. It redraws the avatar from the account,
     * hides the progress overlay and re-enables the click that onImageResolved disabled. The toast
     * is skipped when the message is null or the fragment is not added.
     */
    @Override
    protected void showMessage(final String message, final boolean refreshPic) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                showAvatar();
                setProgressVisibility(View.GONE);
                avatarView.setClickable(true);
                if (message != null && isAdded()) {
                    ToastUtil.showToast(hostActivity, message);
                }
                // Copies the new avatar URL into userProfile so that forwarding and the QR dialog
                // use the uploaded picture.
                if (refreshPic) {
                    if (userProfile != null) {
                        String pic = AccountManager.peekInstance().getCurrentAccount().getPic();
                        userProfile.setPic(pic);
                    }
                }
            }
        });
    }


    /**
     * Showing the overlay resets the text to "0%" so a previous upload's percentage does not
     * flash.
     */
    private void setProgressVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            avatarProgressText.setText("0%");
        }
        avatarProgressBar.setVisibility(visibility);
        avatarProgressText.setVisibility(visibility);
    }

    /**
     * Shows the chosen local file right away, blocks further avatar taps and shows progress before
     * handing the path to the base class; showMessage later reverses these steps.
     */
    @Override
    protected void onImageResolved(String imagePath) {
        String uri = Uri.fromFile(new File(imagePath)).toString();
        ImageLoadUtil.loadImage(hostActivity, uri, avatarView);
        avatarView.setClickable(false);
        setProgressVisibility(View.VISIBLE);
        super.onImageResolved(imagePath);
    }

    @Override
    protected void onUploadProgress(final int progress) {
        // Posted to the text view so the percentage is set on the UI thread, whatever thread
        // reports the progress.
        avatarProgressText.post(new Runnable() {

            @Override
            public void run() {
                avatarProgressText.setText(progress + "%");
            }
        });
    }

    /**
     * Requests the current user's profile, passing the uid as both arguments of the URL builder.
     * The response is parsed in the background as a UserProfile by dataCompleteListener.
     */
    private void loadProfile(boolean force) {
        loaderManager.destroyLoader(REQUEST_PROFILE_LOADER);
        String url = ApiUrls.getUserProfileUrl(AccountManager.peekInstance().getCurrentAccount().getUid(),
                AccountManager.peekInstance().getCurrentAccount().getUid());
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        loaderManager.initLoader(REQUEST_PROFILE_LOADER, args, new ProfileLoaderCallbacks());
    }


    /**
     * Without a profile the name keeps its existing style. Verified names turn blue and lose the
     * edit arrow; all others are grey and show the arrow.
     */
    private void updateNameStyle() {
        if (userProfile == null) {
            return;
        }
        // 已实名认证的用户名字高亮且隐藏箭头
        if (userProfile.getSign_rname() == 1) {
            nameText.setTextColor(Color.parseColor("#0099ff"));
            nameArrow.setVisibility(View.GONE);
        } else {
            nameText.setTextColor(Color.parseColor("#999999"));
            nameArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns at once for guests. Only the first element's count is shown, an empty or null list
     * changes nothing, and failures are ignored; the isAdded check avoids touching views after the
     * fragment is detached.
     */
    private void loadFlowers() {
        if(!AccountManager.peekInstance().isLoggedIn()){
            return;
        }
        flowerHelper.loadUserFlowers(hostActivity, loaderManager,
                AccountManager.peekInstance().getCurrentAccount().getUid(), AccountManager.peekInstance().getCurrentAccount().getUid(), "",
                new FlowerManager.FlowerCallback() {
                    @Override
                    public void onSuccess(List<UserFlower> data) {
                        if (!isAdded()) {
                            return;
                        }
                        if (data != null && !data.isEmpty()) {
                            updateFlowerView(data.get(0).getCount());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    /**
     * bindData returns how many items it bound; zero hides the whole statistics view.
     */
    private void updateFlowerView(UserFlowerData userData) {
        int count = statisDataView.bindData(userData, AccountManager.peekInstance().getCurrentAccount());
        if (count == 0) {
            statisDataView.setVisibility(View.GONE);
        } else {
            statisDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载是否申请单位账号信息
     */
    private void loadUnitAccount() {
        // Shows the wait spinner, which onLoadResult hides when the unit loader finishes, whether
        // or not the result succeeded.
        loaderManager.destroyLoader(REQUEST_UNIT_LOADER);
        waitView.setVisibility(View.VISIBLE);
        String unitAccountUrl = ApiUrls.getUnitAccountUrl(
                AccountManager.peekInstance().getCurrentAccount().getPuid());
        Bundle args = new Bundle();
        args.putString("apiUrl", unitAccountUrl);
        loaderManager.initLoader(REQUEST_UNIT_LOADER, args,
                new ProfileLoaderCallbacks());
    }

    /**
     * Status 1 means success. The parsed profile replaces userProfile entirely, so any flag set
     * earlier by markSignRname is replaced by the server's value.
     */
    private void onProfileLoaded(Result result) {
        if (result.getStatus() == 1) {
            UserProfile profile = (UserProfile) result.getData();
            if (profile != null) {
                userProfile = profile;
                updateNameStyle();
            }
        }
    }

    /**
     * The rows are reset first, then one of four layouts is chosen. Positive lastfid with a
     * student number shows the account-id row with school and number; positive lastfid without a
     * number shows the school-only row; no lastfid and no trust data shows the bind row; otherwise
     * the account-id row shows the trust names with an undone status. Example: lastfid 0, empty
     * trustuname, trustunitname "A" gives the account-id row with unit "A" and an undone status.
     */
    private void onUnitAccountLoaded(Result result) {
        if (result.getStatus() == 1) {
            unitAccountData = (UnitAccountData) result.getData();
            if (unitAccountData != null) {
                int fid = unitAccountData.getLastfid(); // 最近登录的机构
                accountIdRow.setVisibility(View.VISIBLE);
                onlyUnitRow.setVisibility(View.GONE);
                bindUnitRow.setVisibility(View.GONE);
                accountIdText.setVisibility(View.VISIBLE);
                accountIdLabel.setVisibility(View.VISIBLE);
                if (fid > 0) {
                    String lastUnitName = unitAccountData.getLastschoolname();
                    if (lastUnitName == null) lastUnitName = "";
                    if (!StringUtils.isEmpty(unitAccountData.getLastuname())) { // 学号存在
                        unitNameText.setText(lastUnitName);
                        accountIdText.setText(unitAccountData.getLastuname());
                    } else { // 只有机构名称显示 学号布局隐藏
                        accountIdRow.setVisibility(View.GONE);
                        onlyUnitRow.setVisibility(View.VISIBLE);
                        schoolNameText.setText(lastUnitName);
                    }
                } else {
                    String name = unitAccountData.getTrustuname(); // 学号名
                    String orgname = unitAccountData.getTrustunitname(); // 机构名
                    if (StringUtils.isEmpty(name) && StringUtils.isEmpty(orgname)) {
                        accountIdRow.setVisibility(View.GONE);
                        bindUnitRow.setVisibility(View.VISIBLE);
                    } else {
                        if (!StringUtils.isEmpty(orgname)) {
                            unitNameText.setText(orgname);
                        }
                        if (!StringUtils.isEmpty(name)) {
                            accountIdText.setText(name);
                        }
                        accountIdRightText.setText(R.string.auth_status_undo);
                    }
                }
                // 显示实名认证引导
                showGuideIfNeeded();
            }
        }
    }

    /**
     * Only the unknown branch sets the red tag and arrow drawables; the other branches change the
     * text and keep whatever drawables the view already has.
     */
    private void updateRealNameStatus(int status) {
        realNameStatus = status;
        if (status == STATUS_DONE) {
            realNameStatusText.setText(R.string.auth_status_done);
        } else if (status == STATUS_DOING) {
            realNameStatusText.setText(R.string.auth_status_doing);
        } else if (status == STATUS_FAIL) {
            realNameStatusText.setText(R.string.auth_status_fail);
        } else {
            realNameStatusText.setText(R.string.auth_status_undo);
            realNameStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_circle_bg_tag, 0, R.drawable.ic_group_info_right_arrow, 0);
        }
    }


    /**
     * The flag is stored per uid, so the guide shows once per user, and only when no institution
     * is bound (lastfid <= 0). Tapping the overlay hides it and stores 1. The guide image is sized
     * to the account-id row plus 95 pixels: a row measuring 120 gives 215.
     */
    private void showGuideIfNeeded() {
        final String key = "Guid_" + AccountManager.peekInstance().getCurrentAccount().getUid() + "_status";
        int status = PreferenceUtil.getInt(hostActivity, key, 0);
        int fid = unitAccountData.getLastfid();
        if (status == 0 && fid <= 0) {
            if (accountIdRow.getVisibility() == View.VISIBLE) {
                int height = measureHeight(accountIdRow);
                ViewGroup.LayoutParams lp = guideImage.getLayoutParams();
                lp.height = height + 95;
                guideImage.requestLayout();
            }
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    guideView.setVisibility(View.GONE);
                    PreferenceUtil.putInt(hostActivity, key, 1);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Measuring with UNSPECIFIED in both directions gives the row's natural size even before
     * layout, when getHeight would still be 0.
     */
    private int measureHeight(View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // Get the height
        return view.getMeasuredHeight();
    }

    /**
     * No background parser is registered for this id in dataCompleteListener, so
     * onFaceCollectionLoaded works from the raw response text.
     */
    private void loadFaceCollection() {
        loaderManager.destroyLoader(REQUEST_FACE_LOADER);
        // 检查人脸图像注册信息
        String faceUrl = ApiUrls.getFaceCheckUrl();
        Bundle args = new Bundle();
        args.putString("apiUrl", faceUrl);
        loaderManager.initLoader(REQUEST_FACE_LOADER, args, new ProfileLoaderCallbacks());
    }

    // 检查人脸识别结果异步加载
    private void onFaceCollectionLoaded(Result result) {
        // Result 1 shows the not-collected text, keeps the URL and shows the row; 0 hides the row;
        // 2 shows the collected text, keeps the URL and shows the row. Any other value, an empty
        // body or malformed JSON leaves the row as it was.
        String resultData = result.getRawData();
        if (!StringUtils.isEmpty(resultData)) {
            try {
                JSONObject object = NBSJSONObjectInstrumentation.init(resultData);
                int faceResult = object.optInt("result");
                if (faceResult == 1) {
                    faceCollectionText.setText(R.string.face_collection_fase);
                    faceCollectionUrl = object.optString("url");
                    faceCollectionLayout.setVisibility(View.VISIBLE);
                } else if (faceResult == 0) {// 隐藏人脸识别入口
                    faceCollectionLayout.setVisibility(View.GONE);
                } else if (faceResult == 2) {
                    faceCollectionText.setText(R.string.face_collection_true);
                    faceCollectionUrl = object.optString("url");
                    faceCollectionLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens whatever faceCollectionUrl holds. A RESULT_OK from this page marks the face as
     * collected in onActivityResult.
     */
    private void openFaceCollection() { // 跳转人脸识别页
        Intent intent = new Intent(hostActivity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(faceCollectionUrl);
        params.setUseClientTool(1);
        intent.putExtra("webViewerParams", params);
        hostActivity.startActivityForResult(intent, REQUEST_FACE_COLLECTION);
    }

    /**
     * On every account change the unit data is reloaded, the real-name flag is forced from the
     * fid, and the rows are redrawn in that order, so the name style already sees the updated
     * flag.
     */
    private LifecycleListener accountListener = new NoOpAccountListener() {
        @Override
        public void onAccountUpdated() {
            loadUnitAccount();
            markSignRname();// 强制更新个人信息的实名状态
            refreshViews();
        }
    };

    /**
     * Shows a toast and binds on success and shows a toast on error; start and cancel do nothing.
     * The callbacks depend on onActivityResult forwarding codes to the share SDK.
     */
    private UMAuthListener shareAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
            ToastUtil.showToast(getActivity(), "授权成功");
            onShareAuthResult(platform, map);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            ToastUtil.showToast(getActivity(), "授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * A new instance is created for each initLoader call. onCreateLoader builds a DataLoader from
     * the "apiUrl" bundle and attaches the shared background parser.
     */
    private class ProfileLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadResult(loader, (Result) data);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(hostActivity, args);
            loader.setOnCompleteListener(dataCompleteListener);
            return loader;
        }

        /**
         * Destroys the loader before dispatching so the next load with the same id starts a fresh
         * request. For the unit id, the wait spinner is hidden before the result is examined.
         */
        public void onLoadResult(Loader loader, Result result) {
            loaderManager.destroyLoader(loader.getId());
            switch (loader.getId()) {
                case REQUEST_PROFILE_LOADER: {
                    onProfileLoaded(result);
                    break;
                }
                case REQUEST_UNIT_LOADER: {
                    waitView.setVisibility(View.GONE);
                    onUnitAccountLoaded(result);
                    break;
                }
                case REQUEST_FACE_LOADER: { // 人脸识别结果回调
                    onFaceCollectionLoaded(result);
                    break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

    }

    /**
     * Runs on the loader's background thread and turns the raw result into a typed object before
     * onLoadFinished. Profiles use parseMsgObject and unit data uses parseObject; the face id is
     * not parsed.
     */
    private DataLoader.OnCompleteListener dataCompleteListener = new DataLoader.OnCompleteListener() {

        @Override
        public void onCompleteInBackground(Context context, int id, Result result) {
            switch (id) {
                case REQUEST_PROFILE_LOADER: {
                    DataParser.parseMsgObject(context, result, UserProfile.class);
                    break;
                }
                case REQUEST_UNIT_LOADER: {
                    DataParser.parseObject(context, result, UnitAccountData.class);
                    break;
                }
            }
        }
    };


    @Override
    public void onDestroyView() {
        // Also unregisters the event bus and web listener that onAttach registered. Clearing the
        // handler drops pending showMessage runnables that would touch released views, and the
        // account listener is removed by owner.
        EventBus.getDefault().unregister(this);
        // 移除webListener监听
        WebResultDispatcher.getInstance().unregister(webListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AccountManager.peekInstance().removeStateListener(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onRefreshView(RefreshDataEvent event) {
        // The event's status type drives both the status text and the realNameStatus check in
        // onClick.
        updateRealNameStatus(event.getStatusType());
    }


    /**
     * 用户实体信息转化
     * @param account
     */
    private UserProfile toUserProfile(Account account) {
        // Copies eleven account fields into a new profile. The real-name flag is not copied;
        // markSignRname or a server profile sets it.
        UserProfile userProfile = new UserProfile();
        userProfile.setName(account.getName());
        userProfile.setNick(account.getNick());
        userProfile.setSex(account.getSex());
        userProfile.setPic(account.getPic());
        userProfile.setFid(account.getFid());
        userProfile.setSchoolname(account.getSchoolname());
        userProfile.setDept(account.getDept());
        userProfile.setEmail(account.getEmail());
        userProfile.setPhone(account.getPhone());
        userProfile.setPuid(account.getPuid());
        userProfile.setUid(account.getUid());
        return userProfile;
    }

}
