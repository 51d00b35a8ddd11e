/*
 * Shows the current account's invite units in a full-screen popup list and lets the user switch
 * to, validate or delete a unit. showPopup builds fresh views and calls loadUnitList, and
 * UnitListCallbacks then fills the shared units list that UnitAdapter draws. Tapping an inactive
 * unit runs validateUnit, whose task result leads to toasts, dialogs, logout, follow-up activities
 * or the UnitChosenListener callback. A long press puts the adapter into edit mode, where
 * deleteUnit runs a second loader and drops the unit from the list on success. The view fields are
 * set only by showPopup, so the loader callbacks and deleteUnit need it to have run first.
 */
package com.elnoren.mobile.resource.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.TextUtil;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.InviteCodeValidateTask;
import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.elnoren.mobile.login.ui.CompleteValueActivity;
import com.elnoren.mobile.login.ui.ValidInvitationCodeActivity;
import com.elnoren.mobile.resource.InviteUnit;
import com.elnoren.mobile.study.webviewer.WebAppLauncher;
import com.elnoren.study.account.AccountFilter;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsgNew;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.popup.PopupHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Popup listing the user's invite units, with validation and deletion of units.
 */
public class InviteUnitPicker implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Two distinct ids let the list load and a delete request live in the same LoaderManager
     * without one replacing the other.
     */
    private final int loaderIdList = 1;
    private final int loaderIdDelete = 2;
    private LoaderManager loaderManager;
    private Activity activity;
    private PopupWindow popupWindow;
    private ListView unitListView;
    private View loadingView, clickMaskView;
    private View contentView;
    /**
     * Shared backing list: the adapter reads it, onUnitListResult replaces its contents,
     * onDeleteResult removes from it and getHomeUnit searches it.
     */
    private List<InviteUnit> units;
    private UnitAdapter adapter;
    private UnitChosenListener unitChosenListener;
    private ValidationFinishListener validationListener;

    private int splitWidth;
    private int unitCount = 0;
    private View footerContainerView;
    /**
     * Keeps loadUnitList from starting a second list load; onUnitListResult clears it when the
     * result arrives.
     */
    private boolean loadingInProgress = false;

    /**
     * Prepares only the data list and adapter; popupWindow, loadingView, contentView and the other
     * views stay null until showPopup runs.
     */
    public InviteUnitPicker(Activity activity, LoaderManager loaderManager) {
        this.activity = activity;
        this.loaderManager = loaderManager;
        units = new ArrayList<InviteUnit>();
        adapter = new UnitAdapter();
        splitWidth = activity.getResources().getDimensionPixelSize(R.dimen.width_splite);
    }

    /**
     * Builds a new PopupWindow and new views on each call, so the view fields always refer to the
     * latest popup. Inflation uses the activity given to the constructor, while the activity
     * argument is passed only to PopupHelper.showPopup together with the anchor view.
     */
    public void showPopup(final Activity activity, View v) {
        View rootView = LayoutInflater.from(this.activity).inflate(R.layout.unit_sub_listview, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        unitListView = (ListView) rootView.findViewById(R.id.lvUnit);
        View footerView = LayoutInflater.from(this.activity).inflate(R.layout.footer_invite_code_select_unit, null);
        contentView = footerView.findViewById(R.id.content_view);
        // Stays hidden until a list load returns result 1; onUnitListResult shows it then and
        // hides it again on failure.
        contentView.setVisibility(View.GONE);
        // Tapping this footer opens a web page titled with the invite_choose_unit string and then
        // closes the popup, which also triggers onPopupDismissed.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebAppLauncher.openPage(InviteUnitPicker.this.activity, InviteUnitPicker.this.activity.getString(R.string.invite_choose_unit), "https://home.example/home/getHomePage?incode=testchrole&v=2");
                popupWindow.dismiss();
            }
        });
        // The footer is added before setAdapter, which older ListView versions require; it takes
        // the position just after the last unit, which is units.size().
        unitListView.addFooterView(footerView);

        View footView = LayoutInflater.from(this.activity).inflate(R.layout.view_unit_list_footer, null);
        footerContainerView = footView.findViewById(R.id.llContainer);
        footerContainerView.setVisibility(View.GONE);

        unitListView.setAdapter(adapter);
        unitListView.setOnItemClickListener(this);
        unitListView.setOnItemLongClickListener(this);
        unitListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 3 units the list has 4 items counting the footer; if all 4 fit on
                // screen, 4 > 3 hides the container, while a list longer than the screen shows it.
                if (visibleItemCount > units.size()) {
                    if (footerContainerView.getVisibility() == View.VISIBLE) {
                        footerContainerView.setVisibility(View.GONE);
                    }
                } else {
                    if (footerContainerView.getVisibility() == View.GONE) {
                        footerContainerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        loadingView = rootView.findViewById(R.id.pbWait);
        clickMaskView = rootView.findViewById(R.id.viewClick);
        // The load starts only after loadingView and clickMaskView are assigned, because
        // onUnitListResult touches both.
        loadUnitList();

        // Every way the popup closes (outside touch, back key, footer, item tap or validation
        // result) ends here and is reported to the listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (unitChosenListener != null) {
                    unitChosenListener.onPopupDismissed();
                }
            }
        });
        // Outside-touchable plus focusable lets an outside touch or the back key close the popup.
        // Older Android versions need a background drawable for outside touches to dismiss a
        // popup. The drawable 0x7f000000 is black with about half alpha, which dims the screen
        // behind.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x7f000000));
        PopupHelper.showPopup(activity, v, popupWindow);
    }

    /**
     * Returns at once while a load is in flight. Otherwise it destroys the old list loader first,
     * because initLoader would reuse an existing loader with this id and its cached data instead
     * of fetching again. The URL uses the uid of the current account, so an account must be signed
     * in.
     */
    private void loadUnitList() {
        if (loadingInProgress) {
            return;
        }

        loadingInProgress = true;
        loaderManager.destroyLoader(loaderIdList);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getInviteUnitListUrl(AccountManager.peekInstance().getCurrentAccount().getUid()));
        loaderManager.initLoader(loaderIdList, args, new UnitListCallbacks());
    }

    /**
     * While in edit mode, any tap only leaves edit mode and redraws the rows, so no unit is chosen
     * by that tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            return;
        }

        // Positions above units.size() close the popup. Position units.size() is the added footer
        // and matches neither branch, so it does nothing here.
        if (position > units.size()) {
            popupWindow.dismiss();
        } else if (position < units.size()) {
            InviteUnit unit = (InviteUnit) parent.getAdapter().getItem(position);
            // Placeholder rows call HomeFragment.startInvitationCode instead of validating
            // anything.
            if (unit.isPlaceholder()) {
                HomeFragment.startInvitationCode(activity, 0);
                return;
            }

            if (unit.getIsActive() != 1) {
                // locate the currently active unit
                for (int i = 0; i < parent.getAdapter().getCount(); i++) {
                    Object item = parent.getAdapter().getItem(i);
                    if (item instanceof InviteUnit) {
                        if (((InviteUnit) item).getIsActive() == 1) {
                            break;
                        }
                    }
                }
                // An inactive unit is sent to validateUnit, and the task result decides what
                // happens next. Tapping the active unit only closes the popup.
                validateUnit(unit);
            } else {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(clickMaskView)) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false when already in edit mode, so the long press is not consumed. Otherwise it
        // enters edit mode, which shows the delete icon on rows whose canDel is 1.
        if (adapter.isEditMode()) {
            return false;
        }
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Checks popupWindow for null because it exists only after showPopup.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Attached to clickMaskView only in onUnitListResult, so taps on the mask do nothing until the
     * first list load has finished.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter.isEditMode()) { // 退出编辑模式
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
            } else { // 返回主界面
                popupWindow.dismiss();
            }
        }
    };

    private void sortUnits() {
        boolean needReSort = false;
        for (int i = 0; i < units.size(); i++) {
            InviteUnit unit = units.get(i);
            if (unit == null) {
                continue;
            }
            if (StringUtils.equals("000000", unit.getDwcode())) {
                if (unit.getIsActive() > 0) {
                    needReSort = true;
                }
                units.remove(i);
                units.add(0, unit);
            } else if (StringUtils.equals("000006", unit.getDwcode())) {
                if (unit.getIsActive() > 0) {
                    needReSort = true;
                }
                units.remove(i);
                units.add(1, unit);
            }
        }
        if (needReSort) {
            Collections.sort(units, activeFirstComparator);
        }
    }

    private Comparator<InviteUnit> activeFirstComparator = new Comparator<InviteUnit>() {
        @Override
        public int compare(InviteUnit e1, InviteUnit e2) {
            // Orders by isActive descending. Example: for an active unit (1) and an inactive one
            // (0), compare(active, inactive) is 0 - 1 = -1, so the active unit comes first.
            return e2.getIsActive() - e1.getIsActive();
        }

    };

    /**
     * Runs InviteCodeValidateTask on the unit's dwcode and handles the TMsgNew it returns by
     * result code: 1 may store the invite code and shows a toast, 0 branches on errorCode, 2
     * passes a unit to the listener, 3 requests login, and 4 asks for more information. It can run
     * without a popup because the listener checks popupWindow and loadingView for null.
     */
    private void validateUnit(final InviteUnit unit) {
        InviteCodeValidateTask validator = new InviteCodeValidateTask(activity);
        validator.setTaskListener(new TaskListener() {

            @Override
            public void onPreExecute() {
                // The validating text and spinner appear only while the popup is on screen, as
                // when called from selectSavedUnit before showPopup.
                if (popupWindow != null && popupWindow.isShowing() && loadingView != null) {
                    TextView textView = (TextView) loadingView.findViewById(R.id.tvLoading);
                    textView.setText(R.string.validating);
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPostExecute(Object result) {
                // The finish listener is called before any branch, so it fires for every result,
                // including ones no branch handles.
                if (validationListener != null) {
                    validationListener.onValidationFinished();
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                TMsgNew response = (TMsgNew) result;
                if (response.getResult() == 1) {
                    // Stores the unit's dwcode only when the current account has no invite code
                    // yet. The filter sets the code on whatever account it is given and returns
                    // true.
                    if (StringUtils.isEmpty(AccountManager.peekInstance().getCurrentAccount().getInvitecode())) {
                        AccountManager.peekInstance().updateAccountIfMatches(new AccountFilter() {
                            @Override
                            public boolean matches(Account account) {
                                account.setInvitecode(unit.getDwcode());
                                return true;
                            }
                        });
                    }
                    ToastUtils.showToast(activity, response.getMsgOk());
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else if (response.getResult() == 0) {
                    // errocode为空时直接提示
                    if (response.getErrorCode() == null) {
                        ToastUtils.showToast(activity, response.getErrorMsg());
                    } else if (response.getErrorCode().equals("-2")) {
                        Account account = new Account();
                        account.setUid(((ValidInvitationCodeResult) response.getMsg()).getNewfid() + "");
                        account.setDxfid(((ValidInvitationCodeResult) response.getMsg()).getNewdxfid());
                        account.setName(((ValidInvitationCodeResult) response.getMsg()).getNewfname());
                        startValidInvitationActivity(account, ((ValidInvitationCodeResult) response.getMsg()).getLoginid(), unit.getDwcode());
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    } else if (StringUtils.equals(response.getErrorCode(), "-3")) {
                        // 需要退出登录
                        ToastUtils.showToast(activity, response.getErrorMsg());
                        AccountManager.peekInstance().runAllLogoutTasks();
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    } else if (StringUtils.equals(response.getErrorCode(), "-4")) {
                        // Shows the message in a dialog with a single OK button, and only when the
                        // message is non-blank; this branch leaves the popup open.
                        String message = response.getErrorMsg();
                        if (!StringUtils.isBlank(message)) {
                            new ConfirmDialog(activity)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .show();
                        }
                    } else {
                        // Any other error code shows the server message, or a fixed failure text
                        // when the message is empty.
                        String message = response.getErrorMsg();
                        if (TextUtil.isEmpty(message)) {
                            message = "邀请码验证失败";
                        }
                        ToastUtils.showToast(activity, message);
                    }

                } else if (response.getResult() == 2) {
                    // Does nothing, and leaves the popup open, when no listener is set. It prefers
                    // the unit parsed from inviteUnitJson; a missing field or a parse failure,
                    // which is only printed, falls back to the tapped unit.
                    if (unitChosenListener != null) {
                        InviteUnit chosenUnit = null;
                        try {
                            if (response.getInviteUnitJson() != null) {
                                Gson gson = GsonHolder.getGson();
                                chosenUnit = gson.fromJson(response.getInviteUnitJson(), InviteUnit.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // fall back to the unit that was validated
                        if (chosenUnit == null) {
                            chosenUnit = unit;
                        }
                        unitChosenListener.onUnitChosen(chosenUnit);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                } else if (response.getResult() == 3) {
                    // Result 3 goes through logout, which asks the account manager to require a
                    // new login.
                    logout();
                } else if (response.getResult() == 4) {
                    startCompleteValueActivity((ValidInvitationCodeResult) response.getMsg());
                    // The popup is dismissed only when it and the loading view exist; the activity
                    // still starts either way.
                    if (popupWindow != null && loadingView != null) {
                        popupWindow.dismiss();
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
        });
        validator.start(new String[]{unit.getDwcode()});

    }

    // 退出登录
    private void logout() {
        AccountManager.peekInstance().onLoginRequired();
    }

    /**
     * The host activity starts the screen, so its result arrives in that activity's
     * onActivityResult under request code 886, not in this picker.
     */
    private void startValidInvitationActivity(Account account, int type, String inviteCode) {
        Intent intent = new Intent(activity, ValidInvitationCodeActivity.class);
        intent.putExtra("accountType", type);
        intent.putExtra("unitInfo", account);
        intent.putExtra("inviteCode", inviteCode);
        activity.startActivityForResult(intent, 886);
    }

    /**
     * Does nothing for a null result. The title falls back to a fixed prompt when des is blank,
     * field becomes the hint, and accountType is always 0; the result returns to the host activity
     * under request code 885.
     */
    private void startCompleteValueActivity(ValidInvitationCodeResult result) {
        if (result != null) {
            String title = result.getDes();
            if (StringUtils.isBlank(title)) {
                title = "请完善信息";
            }
            String hint = result.getField();
            Intent intent = new Intent(activity, CompleteValueActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("hint", hint);
            intent.putExtra("inviteCode", result.getInvitecode());
            intent.putExtra("accountType", 0);
            activity.startActivityForResult(intent, 885);
        }
    }

    /**
     * Draws rows straight from the outer units list. editMode is only a flag, so whoever changes
     * it must also call notifyDataSetChanged to redraw the rows.
     */
    class UnitAdapter extends BaseAdapter {
        private boolean editMode;

        public UnitAdapter() {
            editMode = false;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public boolean isEditMode() {
            return editMode;
        }

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_unit_code_adapter, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
                viewHolder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final InviteUnit unit = units.get(position);

            if (unit.isPlaceholder()) {
                viewHolder.titleView.setTextColor(Color.parseColor("#0099FF"));
            } else {
                viewHolder.titleView.setTextColor(Color.parseColor("#333333"));
            }

            // Rows whose dwcode is 000000, the code getHomeUnit also uses, show a fixed title
            // instead of their displayname.
            if (StringUtils.equals("000000", unit.getDwcode())) {
                viewHolder.titleView.setText("应用");
            } else {
                viewHolder.titleView.setText(unit.getDisplayname());
            }
            // These colours are set last, so they decide the title colour of every row,
            // placeholder or not: blue text for the active unit and grey for the others.
            if (unit.getIsActive() == 1) {
                viewHolder.titleView.setTextColor(0xFF0099FF);
                viewHolder.codeView.setTextColor(0xFF0099FF);
            } else {
                viewHolder.titleView.setTextColor(0xFF333333);
                viewHolder.codeView.setTextColor(0xFF999999);
            }
            // Rows are recycled, so the old listener is cleared first; otherwise a reused row
            // could still delete the unit it showed before.
            viewHolder.deleteView.setOnClickListener(null);
            if (editMode && unit.getCanDel() == 1) {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
                viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes at once, without the confirmDeleteUnit dialog.
                        deleteUnit(unit);
                    }
                });
            } else {
                viewHolder.deleteView.setVisibility(View.GONE);
            }
            viewHolder.codeView.setText(unit.getDwcode());

            // INVISIBLE hides the code but keeps its space in the row layout.
            if (unit.getIsshowcode() == 1) {
                viewHolder.codeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.codeView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView titleView;
            public ImageView deleteView;
            public TextView codeView;
        }
    }

    /**
     * Uses raw loader types, so onLoadFinished casts the data to TDataList of InviteUnit.
     */
    private class UnitListCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new DataListLoader(true, activity, args, InviteUnit.class, true);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onUnitListResult(loader, (TDataList<InviteUnit>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * Clears the in-flight flag and destroys the loader so the next loadUnitList really
         * fetches again. It hides the spinner, and only from here on can mask taps leave edit mode
         * or close the popup. On result 1 the list is replaced wholesale; on any other result the
         * previous units are kept and the footer content is hidden.
         */
        public void onUnitListResult(Loader<TDataList<InviteUnit>> loader,
                                     TDataList<InviteUnit> result) {
            loadingInProgress = false;
            loaderManager.destroyLoader(loaderIdList);
            loadingView.setVisibility(View.GONE);
            clickMaskView.setOnClickListener(backClickListener);
            if (result.getResult() == 1) {
                units.clear();

                units.addAll(result.getData().getList());
                unitCount = result.getData().getList().size();
                adapter.notifyDataSetChanged();
                contentView.setVisibility(View.VISIBLE);
                if (!StringUtils.isBlank(result.getMsg())) {
                    ToastUtils.showToast(activity, result.getMsg());
                }
            } else {
                contentView.setVisibility(View.GONE);
                if (!StringUtils.isBlank(result.getErrorMsg())) {
                    ToastUtils.showToast(activity, result.getErrorMsg());
                }
            }
        }
    }

    /**
     * Returns quietly for null. The positive button deletes right away and then closes the dialog;
     * the negative button only closes it.
     */
    public void confirmDeleteUnit(final InviteUnit unit) {
        if (unit == null) {
            return;
        }

        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("确定删除" + unit.getDisplayname() + "?");
        confirmDialog
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmDialog.dismiss();
                            }
                        });
        confirmDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteUnit(unit);
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Writes to loadingView, so showPopup must have run. It destroys any earlier delete loader so
     * that initLoader starts a new request for this unit instead of delivering the old result.
     */
    public void deleteUnit(InviteUnit unit) {
        loaderManager.destroyLoader(loaderIdDelete);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getDeleteInviteUnitUrl(unit.getDwcode()));
        TextView textView = (TextView) loadingView.findViewById(R.id.tvLoading);
        textView.setText("正在删除邀请码，请稍候…");
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(loaderIdDelete, args, new DeleteUnitCallbacks(unit));
    }

    /**
     * Holds the unit chosen for deletion so the result handler knows which entry to remove.
     */
    private class DeleteUnitCallbacks implements LoaderManager.LoaderCallbacks {
        private InviteUnit unit;

        public DeleteUnitCallbacks(InviteUnit unit) {
            this.unit = unit;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            if (id == loaderIdDelete) {
                return new DepDataLoader(activity, args, String.class, false);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onDeleteResult(loader, (TData<String>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * On success it removes the first list element equal to the captured unit and leaves edit
         * mode. Failures show the server message or a fixed fallback text. In both cases the
         * loading text is reset to the default, so later spinners do not show the delete wording.
         */
        public void onDeleteResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(loaderIdDelete);
            if (result.getResult() == 1) {
                // success
                units.remove(unit);
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
            } else {
                String prompt = result.getErrorMsg();
                if (StringUtils.isEmpty(prompt)) {
                    prompt = "删除失败了，稍候再试一下吧";
                }
                ToastUtils.showToast(activity, prompt);
            }
            loadingView.setVisibility(View.GONE);
            TextView textView = (TextView) loadingView.findViewById(R.id.tvLoading);
            textView.setText(R.string.loading_data_please_wait);
        }

    }

    /**
     * onPopupDismissed comes from the popup's dismiss listener on every close; onUnitChosen comes
     * only from a validation result of 2.
     */
    public interface UnitChosenListener {
        void onPopupDismissed();

        void onUnitChosen(InviteUnit unit);
    }

    public void setUnitChosenListener(UnitChosenListener listener) {
        unitChosenListener = listener;
    }

    /**
     * Looks for a unit with dwcode 000000, first through getHomeUnit and then in the JSON list
     * stored under "list" in the "inviteUnit" preferences. If one is found it starts validateUnit
     * on it and returns true, otherwise false.
     */
    public boolean selectSavedUnit(Context applicationContext) {
        // use the home unit; fall back to the saved unit list
        InviteUnit theUnit = getHomeUnit();
        if (theUnit == null) {
            SharedPreferences sp = applicationContext.getSharedPreferences(
                    "inviteUnit", 0);
            String json = sp.getString("list", null);
            if (!StringUtils.isEmpty(json)) {
                Gson gson = GsonHolder.getGson();
                Type type = new TypeToken<ArrayList<InviteUnit>>() {
                }.getType();
                List<InviteUnit> units = gson.fromJson(json, type);
                // take home invite unit
                for (InviteUnit unit : units) {
                    if ("000000".equals(unit.getDwcode())) {
                        theUnit = unit;
                        break;
                    }
                }
            }
        }

        if (theUnit != null) { // validate this unit.
            validateUnit(theUnit);
            return true;
        }
        return false;
    }

    /**
     * Returns the first loaded unit with dwcode 000000. If there is none, it builds a new unit
     * with that code, a fixed display name and ApiUrls.getHomePageUrl as its web URL.
     */
    private InviteUnit getHomeUnit() {
        if (units != null) {
            for (InviteUnit unit : units) {
                if ("000000".equals(unit.getDwcode())) {
                    return unit;
                }
            }
        }

        // default home invite unit
        InviteUnit unit = new InviteUnit();
        unit.setDwcode("000000");
        unit.setDisplayname("首页");
        unit.setWeburl(ApiUrls.getHomePageUrl());
        return unit;
    }

    public void setValidationListener(ValidationFinishListener listener) {
        validationListener = listener;
    }

    /**
     * Called at the start of each validation result, before the result is handled.
     */
    public interface ValidationFinishListener {
        public void onValidationFinished();
    }

}
