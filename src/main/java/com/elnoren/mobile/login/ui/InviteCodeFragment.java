/*
 * A screen where the user enters an invite code and the server's verdict decides what happens
 * next. onCreate reads fromWhere, accountType and mustBindHome from the arguments, and initViews
 * uses fromWhere to decide whether a back button appears. Tapping validate passes the code to
 * InviteCodeManager.validateInviteCode, and the observer's handleInviteResult branches on the
 * result and error codes: it can log into another unit, update the stored account, apply a home
 * config, open a web page or a login-info screen, and in most branches it finishes the host
 * activity. The quit view runs a loader that rewrites the account's code info. finishWithResult
 * and onActivityResult pass results back to the host activity.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.common.core.AppServices;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseFragment;
import com.elnoren.mobile.contacts.StatusLogManager;
import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.elnoren.mobile.login.ValidateCodeParams;
import com.elnoren.mobile.login.helper.LoginHelper;
import com.elnoren.mobile.study.home.InviteCode;
import com.elnoren.mobile.study.home.InviteCodeManager;
import com.elnoren.mobile.study.home.InviteCodeResult;
import com.elnoren.mobile.study.home.InviteCodeResultData;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.network.Resource;
import com.elnoren.study.account.AccountFilter;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.account.model.CodeInfo;
import com.elnoren.util.ErrorMessages;
import com.elnoren.widget.CToast;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.KeyboardUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtil;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

@NBSInstrumented
public class InviteCodeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The same id is used to destroy and then init the quit loader, so each quit tap starts a
     * fresh load with the new URL instead of reusing an earlier loader.
     */
    private static final int LOADER_ID = 1;
    private EditText inviteCodeInput;
    private Button validateButton;
    private TextView titleView;
    private TextView tipView;
    private View progressView;
    private TextView quitView;
    /**
     * Stays "" when there are no arguments; getString can still return null when the key is
     * absent.
     */
    private String fromWhere = "";
    /**
     * -1 only when there are no arguments at all; if arguments exist but lack the key,
     * Bundle.getInt yields 0.
     */
    private int accountType = -1;
    private int mustBindHome;
    /**
     * Kept from onAttach for openWebViewer, openLoginInfo and onBackPressed, which start
     * activities or hide the keyboard through it.
     */
    private Activity activity;
    /**
     * 返回按钮
     */
    private Button backButton;

    /**
     * The only fromWhere value that shows the back button.
     */
    private static final String HOME_UPDATE = "home_update";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromWhere = getArguments().getString("fromWhere");
            accountType = getArguments().getInt("accountType");
            mustBindHome = getArguments().getInt("mustBindHome");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.invitation_layout, null, false);
        initViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View v) {
        titleView = (TextView) v.findViewById(R.id.tvTitle);
        inviteCodeInput = (EditText) v.findViewById(R.id.etInvitationCode);
        validateButton = (Button) v.findViewById(R.id.btnValidInviteCode);
        // This screen has no done step; only the validate button submits.
        v.findViewById(R.id.btnDone).setVisibility(View.GONE);
        tipView = (TextView) v.findViewById(R.id.tvBottomTip);
        progressView = v.findViewById(R.id.pbWait);
        // Shown only while a validate or quit request is running.
        progressView.setVisibility(View.GONE);
        backButton = (Button) v.findViewById(R.id.btnBack);
        quitView = (TextView) v.findViewById(R.id.tvQuite);
        quitView.setVisibility(View.GONE);

        titleView.setText(R.string.inviteCode_title);
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.invitation_code_tipe));
        tipView.setText(ssb);

        // The emptiness test runs first, so equals is reached only for a non-empty value.
        if (!StringUtils.isEmpty(fromWhere) && fromWhere.equals(HOME_UPDATE)) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        } else {
            backButton.setVisibility(View.GONE);
        }
        validateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == backButton) {
            // Back returns RESULT_CANCELED with no data.
            finishWithResult(Activity.RESULT_CANCELED, null);
        } else if (v == validateButton) {
            MobclickAgent.onEvent(getActivity(), "inviteCode");
            submitInviteCode();
            // The keyboard is hidden after the request has been started.
            hideKeyboard(v);
        } else if (v.equals(quitView)) {
            // Without this, initLoader would return an existing loader with the same id and keep
            // its old arguments.
            getLoaderManager().destroyLoader(LOADER_ID);
            Bundle bundle = new Bundle();
            // The quit URL is built from the current account's uid, so this branch dereferences
            // the current account and needs one to exist.
            bundle.putString("url", ApiUrls.getQuitInviteCodeUrl(AccountManager.peekInstance().getCurrentAccount().getUid()));
            progressView.setVisibility(View.VISIBLE);
            getLoaderManager().initLoader(LOADER_ID, bundle, new LoaderManager.LoaderCallbacks<TData<JSONObject>>() {

                @Override
                public Loader<TData<JSONObject>> onCreateLoader(int id, Bundle args) {
                    // The loader fetches the "url" from args and parses the response into a
                    // JSONObject.
                    return new DepDataLoader<JSONObject>(getActivity(), args, JSONObject.class, true);
                }

                @Override
                public void onLoadFinished(Loader<TData<JSONObject>> loader, final TData<JSONObject> result) {
                    // The loader is destroyed before the result is handled, so the same result is
                    // not delivered again on a later init with this id.
                    getLoaderManager().destroyLoader(LOADER_ID);
                    handleLoadResult(loader, result);
                }

                public void handleLoadResult(Loader<TData<JSONObject>> loader, final TData<JSONObject> result) {
                    progressView.setVisibility(View.GONE);
                    // A result of 1 means the quit succeeded; any other value only shows the
                    // server's error message.
                    if (result.getResult() == 1) {
                        AccountManager.peekInstance().updateAccountIfMatches(new AccountFilter() {
                            @Override
                            public boolean matches(Account account) {
                                Gson gson = AppServices.getInstance().getGson();
                                JSONObject object = result.getData();
                                String json = null;
                                // These checks choose between plain calls and the instrumentation
                                // helpers for serializing the JSON and parsing it into CodeInfo.
                                if (!(object instanceof JSONObject)){
                                    json = object.toString();
                                }else {
                                    json = NBSJSONObjectInstrumentation.toString(object);
                                }
                                account.setCodeInfo(!(gson instanceof Gson) ? gson.fromJson(json, CodeInfo.class) : NBSGsonInstrumentation.fromJson(gson,json, CodeInfo.class));
                                // Returns true for every account it is offered, and the CodeInfo
                                // is set as a side effect of the match.
                                return true;
                            }
                        });

                        Intent intent = new Intent();
                        // Tells the caller that the code was quit, not merely that the screen
                        // closed.
                        intent.putExtra("isQuiteInviteCode", true);
                        finishWithResult(Activity.RESULT_OK, intent);
                    } else {
                        ToastUtil.showToast(getActivity(), result.getErrorMsg());
                    }
                }

                @Override
                public void onLoaderReset(Loader<TData<JSONObject>> loader) {

                }

            });
        }


        NBSActionInstrumentation.onClickEventExit();
    }

    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the clicked view to dismiss the soft keyboard.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    private void submitInviteCode() {

        String code = inviteCodeInput.getText().toString();
        // An empty code shows a toast and sends no request.
        if (StringUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), R.string.inviteCode_cannot_empty);
            return;
        }
        InviteCodeManager.getInstance().validateInviteCode(this, code, accountType, 0, mustBindHome, new Observer() {
            @Override
            public void onChanged(@Nullable Object resource) {
                // The raw Observer hands over an untyped value, which is cast to Resource here.
                handleInviteResult((Resource) resource);
            }

            public void handleInviteResult(@Nullable Resource<InviteCodeResult> response) {
                // Each state update hides or shows progressView; while loading, its label is
                // switched to the validating text.
                if (response.isLoading()) {
                    TextView tvLoading = (TextView) progressView.findViewById(R.id.tvLoading);
                    tvLoading.setText(R.string.validating);
                    progressView.setVisibility(View.VISIBLE);
                } else if (response.isSuccess()) {
                    progressView.setVisibility(View.GONE);
                    final InviteCodeResult inviteCodeResult = response.data;
                    int resultCode = response.data.getResult();
                    // Result 0 is a failure whose errorCode picks the action: -2 logs into the
                    // unit given by the new ids, -3 finishes and runs all logout tasks, -4
                    // finishes, and any other code only shows a toast.
                    if (resultCode == 0) {
                        int errorCode = inviteCodeResult.getErrorCode();
                        if (errorCode == -2) {
                            Account account = new Account();
                            // The numeric new fid is turned into a string by concatenation,
                            // because Account stores the uid as a string.
                            account.setUid(inviteCodeResult.getData().getNewfid() + "");
                            account.setDxfid(inviteCodeResult.getData().getNewdxfid());
                            account.setSchoolname(inviteCodeResult.getData().getNewfname());
                            InviteCodeManager.getInstance().loginToUnit(getActivity(), account,
                                    inviteCodeResult.getData().getLoginid(), code);
                            getActivity().finish();
                        } else if (errorCode == -3) {
                            CToast.show(getContext(), inviteCodeResult.getErrorMsg());
                            getActivity().finish();
                            AccountManager.peekInstance().runAllLogoutTasks();
                        } else if (errorCode == -4) {
                            CToast.show(getContext(), inviteCodeResult.getErrorMsg());
                            getActivity().finish();
                        } else {
                            String msg = inviteCodeResult.getErrorMsg();
                            if (msg == null) {
                                // Used when the server sends no message.
                                msg = "邀请码验证失败";
                            }
                            CToast.show(getContext(), msg);

                        }

                    } else if (resultCode == 1) {
                        // Result 1 stores the home config's dwcode as the invite code on the
                        // account.
                        final InviteCode code = inviteCodeResult.getData().getHomeConfig();
                        AccountManager.peekInstance().updateAccountIfMatches(new AccountFilter() {
                            @Override
                            public boolean matches(Account account) {
                                account.setInvitecode(code.getDwcode());
                                return true;
                            }
                        });
                        CToast.show(getContext(), response.data.getMsg());
                        getActivity().finish();
                    } else if (resultCode == 2) {
                        InviteCode inviteCodeData = inviteCodeResult.getData().getHomeConfig();
                        // Result 2 applies the home config only when isActive is 1, but it always
                        // returns RESULT_OK with refreshTabHost so the caller redraws its tabs.
                        if (inviteCodeData.getIsActive() == 1) {//主页生效
                            InviteCodeManager.getInstance().applyHomeConfig(getContext(), inviteCodeData);
                        }
                        CToast.show(getContext(), inviteCodeResult.getMsg());
                        Intent data = new Intent();
                        data.putExtra("refreshTabHost", true);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    } else if (resultCode == 3) {//需要重新登录
                        // Unlike the other success branches, this one leaves the screen open.
                        AccountManager.peekInstance().onLoginRequired();
                    }
                    else if(resultCode == 4){
                        InviteCodeManager.getInstance().openInviteCodePage(getActivity() , inviteCodeResult.getData());
                        getActivity().finish();
                    } else if (resultCode == 5) {
                        openWebViewer(inviteCodeResult.getData());
                    } else if (resultCode == 6) {
                        // Result 6 acts only for bizType 1. Result codes not listed here do
                        // nothing beyond hiding the progress view.
                        if (inviteCodeResult.getData().getBizType() == 1) {
                            openLoginInfo(inviteCodeResult.getData().getParams());
                        }
                    }
                } else if (response.isError()) {
                    progressView.setVisibility(View.GONE);
                    // Turns the network error into text through ErrorMessages.
                    CToast.show(getContext(), ErrorMessages.getMessage(getContext(), response.error));
                }
            }
        });
    }

    /**
     * Does nothing when data is null. A toolbarType of 2 opens WebAppCommonViewer and any other
     * value opens WebAppViewerActivity. The same number is passed as useClientTool, so for type 2
     * the viewer receives 2.
     */
    private void openWebViewer(final InviteCodeResultData data) {
        if (data != null) {
            int toolBarType = data.getToolbarType();
            Intent intent = new Intent();
            if (toolBarType == 2) {
                intent.setClass(activity, WebAppCommonViewer.class);
            } else {
                intent.setClass(activity, WebAppViewerActivity.class);
            }
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(toolBarType);
            params.setUrl(data.getUrl());
            params.setShowCloseBtnOnForwardPage(1);
            intent.putExtra("webViewerParams", params);
            activity.startActivity(intent);
        }
    }

    /**
     * Falls back to the default title when the description is blank. It starts the screen with
     * request code 885, which onActivityResult forwards as RESULT_OK with the returned data.
     */
    private void startCompleteValue(ValidInvitationCodeResult result) {
        if (result != null) {
            String title = result.getDes();
            String hint = result.getField();
            if (StringUtils.isBlank(title)) {
                title = "请完善信息";
            }
            Intent intent = new Intent(getActivity(), CompleteValueActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("hint", hint);
            intent.putExtra("inviteCode", result.getInvitecode());
            intent.putExtra("accountType", accountType);
            getActivity().startActivityForResult(intent, 885);
        }
    }

    private void logout() {
        AccountManager.peekInstance().onLoginRequired();
    }

    /**
     * Starts the screen with request code 886, which onActivityResult forwards. fromWhere is
     * passed along only when it is non-empty.
     */
    private void startValidInvitation(Account account, int accountType, String inviteCode) {
        Intent intent = new Intent(getActivity(), ValidInvitationCodeActivity.class);
        intent.putExtra("accountType", accountType);
        intent.putExtra("unitInfo", account);
        intent.putExtra("inviteCode", inviteCode);
        if (!StringUtils.isEmpty(fromWhere)) {
            intent.putExtra("fromWhere", fromWhere);
        }
        getActivity().startActivityForResult(intent, 886);
    }

    private void openLoginInfo(ValidateCodeParams params) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginInfoActivity.class);
        // A non-zero uid wins over puid. For example, uid 0 and puid 42 send the extra "puid" =
        // "42", and if both are 0 no id extra is sent.
        if (params.getUid() != 0) {
            intent.putExtra("uid", params.getUid() + "");
        } else if (params.getPuid() != 0) {
            intent.putExtra("puid", params.getPuid() + "");
        }

        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK matters. Requests 886 and 885 pass their data straight through, and 884
        // first completes the login and reports the status before returning isSwitchAccount. Any
        // other combination is ignored.
        if (requestCode == 886
                && resultCode == Activity.RESULT_OK) {
            finishWithResult(Activity.RESULT_OK, data);
        } else if (requestCode == 884
                && resultCode == Activity.RESULT_OK) {
            LoginHelper.onLoginSuccess(getActivity());
            StatusLogManager statusLogManager = new StatusLogManager(getActivity());
            statusLogManager.report(null);

            Intent intent = new Intent();
            intent.putExtra("isSwitchAccount", true);
            finishWithResult(Activity.RESULT_OK, intent);
        } else if (requestCode == 885
                && resultCode == Activity.RESULT_OK) {
            finishWithResult(Activity.RESULT_OK, data);
        }
    }

    private void finishWithResult(int result, Intent data) {
        // Does nothing when isFinishing() reports true.
        if (!isFinishing()) {
            getActivity().setResult(result, data);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is hidden before the back handling of BaseFragment decides the return
        // value.
        KeyboardUtil.hideSoftInput(activity, inviteCodeInput);
        return super.onBackPressed();
    }
}
