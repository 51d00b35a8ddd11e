/*
 * Implements the bookshelf delegate by routing bookshelf requests to account data, app screens,
 * the download record store and a download error handler. Scan text flows through
 * handleScanResult, which sorts it by content; when the account check fails, the text waits in
 * pendingIsbn until onActivityResult replays it for request 992. Download URL lookups run a
 * CoverUrlTask against the same DownloadRecordStore that saveDownloadRecord writes to. Download
 * errors go to one lazily built DownloadErrorHandler whose counters and dialogs persist across
 * calls. Several screen-opening methods cast the Context to Activity, so callers must pass an
 * Activity.
 */
package com.elnoren.mobile.bookdownload;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.bookshelf.BookshelfDelegate;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.document.Book;
import com.elnoren.download.DownloadFileManager;
import com.elnoren.download.entity.DownloadFileInfo;
import com.elnoren.download.error.NoMemoryException;
import com.elnoren.mobile.R;
import com.elnoren.mobile.bookdownload.dao.DownloadRecordStore;
import com.elnoren.mobile.contentcenter.ui.ContentSearchActivity;
import com.elnoren.mobile.feedback.FeedbackMessage;
import com.elnoren.mobile.group.GroupResourceHelper;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.upload.FileUploadActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.CompletionListener;
import com.elnoren.study.account.model.AccountInfoMerge;
import com.elnoren.util.PathUtils;
import com.fanzhou.bookstore.dao.OpdsLoginDao;
import com.fanzhou.bookstore.document.OpdsLoginInfo;
import com.fanzhou.bookstore.ui.BookStoreActivity;
import com.fanzhou.task.TaskListener;
import com.fanzhou.util.LogUtil;
import com.fanzhou.util.NetworkUtil;
import com.fanzhou.util.ScanCodeUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtil;
import com.google.zxing.client.android.CaptureActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.json.JSONObject;

public class BookActionHelper implements BookshelfDelegate {
    private static final String TAG = BookActionHelper.class.getSimpleName();
    /**
     * Raw scan text held while the account is not ready; read only by onActivityResult for request
     * 992 and cleared there after one replay.
     */
    private String pendingIsbn;
    /**
     * Created on the first error and then kept, so its error count, cooldown and cached dialogs
     * span every download error reported through this helper instance.
     */
    private DownloadErrorHandler errorHandler;

    @Override
    public void requestDownloadUrl(Context context, Book book, TaskListener callback) {
        // The book's ssid is the task's only parameter; the callback later gets the resolved
        // string, or null when no record or usable URL exists.
        CoverUrlTask task = new CoverUrlTask();
        task.setCallback(callback);
        // Set before execute: with no store the task resolves to null.
        task.setStore(DownloadRecordStore.getInstance(context));
        task.execute(new String[]{String.valueOf(book.getSsid())});
    }

    @Override
    public void applyOpdsLogin(Context context, String pdfPath) {
        LogUtil.d(TAG, pdfPath + "");
        List<OpdsLoginInfo> accounts = OpdsLoginDao.getInstance(context).getAll();
        for (OpdsLoginInfo loginInfo : accounts) {
            // Matching uses the main URL from its first dot onward, so the leading host label is
            // ignored; a two-label host is matched whole, as its suffix is only the top-level
            // domain. A later matching account overwrites earlier credentials.
            int index = loginInfo.getMainUrl().indexOf(".");
            // Example: for host a.b.c with path /x the key is .b.c/x; for host b.c the part after
            // the first dot is c, so the index moves back to just after the last slash before it
            // and the key is b.c/x.
            if (!loginInfo.getMainUrl().substring(index + 1).split("[/:?#]")[0].contains(".")) {
                index = loginInfo.getMainUrl().lastIndexOf("/", index) + 1;
            }
            if (pdfPath.contains(loginInfo.getMainUrl().substring(index))) {
                // Credentials go into static fields of PathUtils; when no account matches, the
                // values from earlier calls stay in place.
                PathUtils.userName = loginInfo.getUsername();
                PathUtils.password = loginInfo.getPassword();
            }
        }
    }

    @Override
    public String getUid(Context context) {
        // These account getters read the current account held by AccountManager and ignore the
        // Context; a current account must be present.
        return AccountManager.peekInstance().getCurrentAccount().getUid();
    }

    @Override
    public String getPuid(Context context) {
        return AccountManager.peekInstance().getCurrentAccount().getPuid();
    }

    @Override
    public String getFid(Context context) {
        return AccountManager.peekInstance().getCurrentAccount().getFid();
    }

    @Override
    public String getUserName(Context context) {
        return AccountManager.peekInstance().getCurrentAccount().getName();
    }

    @Override
    public void openBookStore(Context context) {
        Intent intent = new Intent(context, BookStoreActivity.class);
        // The transition override has to follow startActivity to apply to this launch, and it
        // requires context to be an Activity.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    @Override
    public void openFileUpload(Context context, Intent intent) {
        // The caller's intent is reused, keeping its extras; setClass replaces any target it
        // already named.
        intent.setClass(context, FileUploadActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    @Override
    public void openScanner(Context context) {
        Intent intent = new Intent(context, CaptureActivity.class);
        Activity activity = (Activity) context;
        // The scan result comes back under 991, while this class's onActivityResult acts only on
        // 992.
        activity.startActivityForResult(intent, 991);
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
    }

    @Override
    public void handleScanResult(final Context context, String result) {
        // Built before routing with the raw text as CaptureIsbn; both the marker branch and the
        // final launch use it.
        Intent intent = new Intent(context, CaptureISBNLoading.class);
        intent.putExtra("CaptureIsbn", result);
        // Checks run in order: markers, URL, ISBN parse, account state. Text containing
        // BORROWMACHINE: goes to the loading screen with 993 even if it is also a URL, and this
        // branch skips the account check.
        if (result.contains("BORROWMACHINE:") || result.contains("GEDE:")) {
            ((Activity) context).startActivityForResult(intent, 993);
            return;
        }
        if (ScanCodeUtil.isUrl(result)) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(result));
            context.startActivity(viewIntent);
            return;
        }
        // Text that carries no marker, is not a URL and yields no ISBN stops here with a toast.
        if (ScanCodeUtil.parseIsbn(result) == null) {
            ToastUtil.showToast(context, R.string.scan_result_cannot_process);
            return;
        }
        // All three account conditions must hold. Only the not-logged-in case registers a listener
        // here; with an incomplete profile or an unbound phone, the text waits for a 992 result
        // passed to onActivityResult.
        if (!AccountManager.peekInstance().isLoggedIn() || !AccountManager.peekInstance().isInfoComplete() || !AccountManager.peekInstance().isPhoneBound()) {
            // Kept until the account check finishes, then handled again in onActivityResult;
            // without a login, the login screen opens and its end hands the scan back as 992.
            pendingIsbn = result;
            if (!AccountManager.peekInstance().isLoggedIn()) {
                // context must also be a LifecycleOwner, since the wait is tied to it.
                AccountManager.peekInstance().awaitLogin((LifecycleOwner) context, new CompletionListener() {
                    @Override
                    public void onComplete() {
                        // Reuses the replay path with a null intent; handleScanResult then re-runs
                        // every check on the stored text.
                        onActivityResult((Activity) context, 992, Activity.RESULT_OK, null);
                    }
                });
            }
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public boolean requireLogin(Context context, int serviceType) {
        if (AccountManager.peekInstance().isLoggedIn()) {
            return false;
        } else {
            AccountManager.peekInstance().onLoginRequired();
            return true;
        }
    }

    @Override
    public boolean isLoggedIn(Context context) {
        return AccountManager.peekInstance().isLoggedIn();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 992 && resultCode == Activity.RESULT_OK && pendingIsbn != null) {
            handleScanResult(activity, pendingIsbn);
            // Cleared after the replay returns, so the stored text is used at most once even if
            // the replay stored it again.
            pendingIsbn = null;
        }
    }

    @Override
    public void onDownloadError(Context context, Book book, Throwable throwable) {
        // Built lazily, so no handler exists until the first error.
        if (errorHandler == null) {
            errorHandler = new DownloadErrorHandler();
        }
        errorHandler.handleError(context, book, throwable);
    }

    @Override
    public void openContentSearch(Context context, Intent intent, int requestCode) {
        intent.setClass(context, ContentSearchActivity.class);
        // channel is always 8 here. A requestCode of -1 or below starts the screen without
        // expecting a result; the cast below still needs an Activity in both branches.
        intent.putExtra("channel", 8);
        if (requestCode > -1) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.hold);
    }

    @Override
    public void openBookTopics(Context context, String bookUid, String title, String source) {
        // Starts at the source-1 type, so a null or unmatched source such as "4" is treated like
        // "1".
        String bookGroupType = GroupResourceHelper.GROUP_TYPE_SOURCE_1;
        if (StringUtils.isEqual(source, "1")) {
            bookGroupType = GroupResourceHelper.GROUP_TYPE_SOURCE_1;
        } else if (StringUtils.isEqual(source, "2")) {
            bookGroupType = GroupResourceHelper.GROUP_TYPE_SOURCE_2;
        } else if (StringUtils.isEqual(source, "3")) {
            bookGroupType = GroupResourceHelper.GROUP_TYPE_SOURCE_3;
        }
        startTopicList(context, bookUid, title, bookGroupType);
    }

    @Override
    public void saveDownloadRecord(Context context, int serviceType, String downloadId, String tag, String savePath) {
        // The store is obtained with the application context, not the caller's.
        final Context ctx = context.getApplicationContext();
        final DownloadRecordStore store = DownloadRecordStore.getInstance(ctx);
        DownloadRecord record = new DownloadRecord();
        record.setDownloadId(downloadId);
        record.setTag(tag);
        record.setServiceType(String.valueOf(serviceType));
        record.setSavePath(savePath);
        // Records are unique by tag: if the tag exists, the new record is dropped and the stored
        // one keeps its old id, path and service type.
        if (!store.contains(tag)) {
            store.insert(record);
        }
    }

    @Override
    public int getDxfid(Context context) {
        // TextUtils.isEmpty also covers null, so a missing value gives -1; a non-numeric value
        // makes parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(AccountManager.peekInstance().getCurrentAccount().getDxfid())) {
            return -1;
        }
        return Integer.parseInt(AccountManager.peekInstance().getCurrentAccount().getDxfid());
    }

    @Override
    public void updateOrg(String orgId) {

    }

    @Override
    public void loginWithIdentity(Activity activity, int identityType) {
        // The activity argument is unused; the login URL comes from the account info for
        // identityType.
        AccountInfoMerge accountInfo = AccountManager.peekInstance().getAccountInfoByType(identityType);
        AccountManager.peekInstance().openLoginUrl(accountInfo.getLoginUrl());
    }

    /**
     * Packs the group info string, fixed from and resourceType values, and a JSON entry holding
     * the book uid into the intent extras.
     */
    private void startTopicList(Context context, String bookUid, String title, String bookGroupType) {
        Intent intent = new Intent(context, TopicListActivity.class);
        Bundle extras = new Bundle();
        extras.putString("groupInfo4Res",
                GroupResourceHelper.buildGroupInfo(bookUid, bookGroupType, title));
        extras.putInt("from", 5);
        extras.putInt("resourceType", 2);
        JSONObject jObj = new JSONObject();
        try {
            // With bookUid u1 the entry becomes {"bookuid":"u1"}; with a null bookUid, put removes
            // the key and the entry is {}.
            jObj.put("bookuid", bookUid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        extras.putString("resourceEntry", jObj.toString());
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Each call does two jobs: counting non-network errors to send at most one feedback report per
     * burst, followed by a cooldown, and showing a reusable dialog for out-of-space or
     * missing-file errors.
     */
    class DownloadErrorHandler implements Runnable {

        /**
         * A report fires only when the third or later counted error arrives more than 5 s and less
         * than 10 min after the first; at 10 min or more the count restarts. Example: errors at 0
         * s, 2 s, 7 s report on the third (7000 ms); errors at 0 s, 1 s, 2 s do not, so a fourth
         * at 6 s reports.
         */
        private static final long ERROR_WINDOW_MS = 5 * 1000;
        private static final long LONG_WINDOW_MS = 10 * 60 * 1000;
        private static final long COOLDOWN_MS = 5 * 60 * 1000;

        /**
         * Set true on each report and never reset; isCoolingDown relies on the time elapsed since
         * cooldownStart instead.
         */
        private boolean cooling = false;
        private long cooldownStart;
        private int errorCount;
        private long firstErrorTime;

        /**
         * Cached per error kind and rebuilt when missing, ownerless or owned by a finishing
         * Activity, so a dialog is not shown on a closing screen.
         */
        private ConfirmDialog noSpaceDialog;
        private ConfirmDialog sdcardDialog;
        private ConfirmDialog dialog;

        public void handleError(Context context, Book book, Throwable throwable) {
            // A null error is ignored entirely: no counting and no dialog.
            if (throwable == null) {
                return;
            }

            if (!(throwable instanceof NetworkErrorException) && throwable != null) {
                errorCount++;
                // After any reset to 0, the next counted error becomes the first and restarts the
                // window.
                if (errorCount == 1) {
                    firstErrorTime = System.currentTimeMillis();
                } else if (errorCount >= 3) {
                    // This return also skips the dialog checks below, so while cooling down, every
                    // counted error from the third on shows no dialog.
                    if (isCoolingDown()) {
                        return;
                    }
                    long timeFromFirstError = System.currentTimeMillis() - firstErrorTime;
                    LogUtil.d("timeFromFirstError　" + timeFromFirstError);
                    if (timeFromFirstError > ERROR_WINDOW_MS && timeFromFirstError < LONG_WINDOW_MS) { // 错误很集中
                        errorCount = 0;

                        FeedbackMessage message = buildFeedback(context, book, throwable);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("message", message);
                        sendReport(context, bundle);
                        // The cooldown runs for COOLDOWN_MS from here; because the count was just
                        // reset, the next two counted errors still reach the dialogs.
                        cooldownStart = System.currentTimeMillis();
                        cooling = true;
                    } else if (timeFromFirstError >= LONG_WINDOW_MS) { // 错误重新计算
                        errorCount = 0;
                    }
                }
            }

            // No-space is tested first, so a FileNotFoundException whose message contains the
            // no-space text shows only the no-space dialog.
            if (isNoSpaceError(throwable)) {
                if (noSpaceDialog == null || noSpaceDialog.getOwnerActivity() == null || noSpaceDialog.getOwnerActivity().isFinishing()) {
                    noSpaceDialog = createDialog(context, context.getString(R.string.no_enough_space_for_book));
                }
                noSpaceDialog.show();
            } else if (isFileNotFoundError(throwable)) {
                if (sdcardDialog == null || sdcardDialog.getOwnerActivity() == null || sdcardDialog.getOwnerActivity().isFinishing()) {
                    sdcardDialog = createDialog(context, context.getString(R.string.cannot_create_file_sdcard_error));
                }
                sdcardDialog.show();
            }
        }

        private boolean isCoolingDown() {
            // True only within COOLDOWN_MS of the last report; the first report is never blocked
            // because cooling starts false.
            if (cooling && System.currentTimeMillis() - cooldownStart < COOLDOWN_MS) {
                return true;
            }

            return false;
        }

        public void sendReport(Context context, Bundle bundle) {

        }

        @Override
        public void run() {

        }

        private FeedbackMessage buildFeedback(Context context, Book book, Throwable throwable) {
            // getUrl is called on the lookup result directly, so download info must exist for the
            // book's ssid.
            DownloadFileInfo fileInfo = DownloadFileManager.getDownloadFileInfo(context, String.valueOf(book.getSsid()));
            String errorName;
            String info;
            // When no URL was stored or the server path could not be reached, the message and the
            // book protocol describe the failure; otherwise the exception class name and the
            // stored URL do. Example: an IOException with stored URL U gives error
            // java.io.IOException and info downloadUrl=U.
            if (fileInfo.getUrl() == null || (throwable.getMessage() != null && throwable.getMessage().contains("can't reach path server"))) {
                errorName = throwable.getMessage();
                info = "downloadUrl=" + book.getBookProtocol();
            } else {
                errorName = throwable.getClass().getName();
                info = "downloadUrl=" + fileInfo.getUrl();
            }

            // The uid fills the username slot and getFid fills the schoolId slot.
            String content = String.format("download book error: title=%s, ssid=%s, schoolId=%s, username=%s, ip=%s, error=%s",
                    book.getTitle(), book.getSsid(), getFid(context), getUid(context), NetworkUtil.getIpAddress(),
                    errorName);

            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            // The full stack trace is appended to info, so info can be long.
            info += "&error=" + sw.toString();

            FeedbackMessage message = new FeedbackMessage();
            message.setContent(content);
            message.setInfo(info);
            message.setSign(1);
            message.setMediaType(1);
            message.setMessageType(1);
            message.setState(1);
            message.setTime(System.currentTimeMillis());
            message.setOwner(AccountManager.peekInstance().getCurrentAccount().getPuid());
            message.setSchoolId(AccountManager.peekInstance().getCurrentAccount().getFid());
            LogUtil.d(message.toString());
            return message;
        }

        public ConfirmDialog createDialog(Context context, String msg) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage(msg).setPositiveButton(R.string.yes, null);
            return dialog;
        }

        public boolean isNoSpaceError(Throwable throwable) {
            // Also true for any IOException subtype, including FileNotFoundException, whose
            // message has the no-space text; an IOException with a null message gives false.
            if (throwable instanceof NoMemoryException) {
                return true;
            }
            if (throwable instanceof IOException && throwable.getMessage() != null) {
                return throwable.getMessage().contains("No space left on device");
            }

            return false;
        }

        public boolean isFileNotFoundError(Throwable throwable) {
            // Other IOExceptions count only by the missing-file text in their message.
            if (throwable instanceof FileNotFoundException) {
                return true;
            }
            if (throwable instanceof IOException && throwable.getMessage() != null) {
                return throwable.getMessage().contains("No such file or directory");
            }

            return false;
        }
    }
}
