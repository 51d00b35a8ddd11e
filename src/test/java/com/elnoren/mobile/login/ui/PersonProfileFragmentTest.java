/*
 * Exercises PersonProfileActivity against the StandInServer with student01 logged in. It covers
 * the rows filled from the account and the server's profile, the avatar upload and viewer, the
 * unit, face-collection and real-name rows, the sex editor, the QR card and logout. Each test
 * builds the screen with open, which waits for the loading spinner to disappear, then clicks views
 * and either reads rows back or inspects the next started activity. Results are fed back with
 * receiveResult as the started screen would send them. Server fields such as unit data, face
 * result or stored photos are changed directly between steps to steer what the screen reloads.
 */
package com.elnoren.mobile.login.ui;

import static com.elnoren.study.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.UserAvatarViewerActivity;
import com.elnoren.mobile.login.RefreshDataEvent;
import com.elnoren.mobile.login.personalInfo.PersonSexEditActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PersonProfileFragmentTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginUiTests.startLoggedIn();
    }

    @After
    public void tearDown() throws Exception {
        LoginUiTests.stop(server);
    }

    private Activity open() throws Exception {
        // Reassigns the activity field, so a second open in one test makes view and text look at
        // the new screen.
        activity = Robolectric.buildActivity(PersonProfileActivity.class).setup().get();
        await(() -> view(R.id.pbWait).getVisibility() == View.GONE);
        return activity;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Rows reuse child ids such as editInfo and tvRight, so the child is looked up inside the
     * given row rather than across the whole activity.
     */
    private String text(int row, int id) {
        return ((TextView) view(row).findViewById(id)).getText().toString();
    }

    /**
     * Follows the user's path: the avatar tap, then the popup's local-image entry, which must
     * start AlbumActivity. It then hands back a cropped-image result pointing at a cache file that
     * holds the given bytes, and the upload begins from that result.
     */
    private void pickImage(byte[] bytes) throws Exception {
        view(R.id.ivAvatar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tvChooseLocalImage).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("cutImagePath", "file://" + file));
    }

    @Test
    public void profileShowsTheAccountAndTheServersProfile() throws Exception {
        open();
        assertEquals("李雷", text(R.id.llPersonName, R.id.editInfo));
        assertEquals("男", text(R.id.llPersonSex, R.id.editInfo));
        assertEquals("13800000001", text(R.id.llInfoPhone, R.id.editInfo));
        assertEquals("计算机学院", text(R.id.llInfoDescription, R.id.editInfo));
        // sign_rname 1 comes only with the server's profile: the name is locked, its arrow hidden.
        await(() -> view(R.id.llPersonName).findViewById(R.id.tvRight).getVisibility() == View.GONE);
        // The name is locked, so tapping its row must show a dialog.
        view(R.id.llPersonName).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void avatarIsUploadedAndShownAndViewedFullSize() throws Exception {
        open();
        // Before any upload the account has no picture, so asking for the full-size image only
        // shows a toast.
        view(R.id.rlInfoAvatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvViewOriginalImage).performClick();
        assertEquals(activity.getString(R.string.msg_you_haven_t_upload_picture), ShadowToast.getTextOfLatestToast());

        pickImage(new byte[]{1, 2, 3, 4});
        // The progress label appears as soon as the result arrives. After the success toast it
        // reads 100% and is hidden again.
        assertEquals(View.VISIBLE, view(R.id.tvAvatarProgress).getVisibility());
        await(() -> activity.getString(R.string.upload_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100%", ((TextView) view(R.id.tvAvatarProgress)).getText().toString());
        assertEquals(View.GONE, view(R.id.tvAvatarProgress).getVisibility());
        String pic = AccountManager.peekInstance().getCurrentAccount().getPic();
        // The stored URL ends with "?", so size parameters are appended directly: the viewer below
        // gets pic plus w=1024&h=1024. The server holds the 4 uploaded bytes under 50001_1.jpg.
        assertEquals("https://photo.elnoren.com/p/50001_1.jpg?", pic);
        assertEquals(4, server.loginUi.photos.get("50001_1.jpg").length);

        view(R.id.ivAvatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvViewOriginalImage).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAvatarViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pic + "w=1024&h=1024", viewer.getBundleExtra("args").getString("imageUrl"));
    }

    @Test
    public void anAvatarOnAnotherHostGetsItsSizeAsQueryParameters() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Records each request under /q/ as its path plus query parameters and answers 404, so the
        // test sees what the screen asked for without serving an image.
        server.route("/q/", r -> {
            asked.add(r.path + " " + r.params);
            return new StandInServer.Response(404, "text/plain", "no such photo");
        });
        AccountManager.peekInstance().getCurrentAccount().setPic("https://img.elnoren.com/q/a.jpg");
        open();
        await(() -> !asked.isEmpty());
        // The thumbnail request carries w=180 and h=180 as parameters. Because this URL has no
        // query, the full-size viewer URL gets "?" added before w=1024&h=1024.
        assertEquals("/q/a.jpg {w=180, h=180}", asked.get(0));

        view(R.id.ivAvatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvViewOriginalImage).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://img.elnoren.com/q/a.jpg?w=1024&h=1024", viewer.getBundleExtra("args").getString("imageUrl"));
    }

    @Test
    public void refusedUploadAndLoggedOutUploadAreToldAndChangeNothing() throws Exception {
        open();
        // The server refuses empty bytes. Its message appears as a toast, the account picture
        // stays null, and the avatar is clickable again for another try.
        pickImage(new byte[0]);
        await(() -> "图片为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, AccountManager.peekInstance().getCurrentAccount().getPic());
        assertTrue(view(R.id.ivAvatar).isClickable());

        // After logout the upload stops before any request: the not-logged-in toast shows without
        // waiting, and the server holds no photo from either attempt.
        AccountManager.peekInstance().logout();
        pickImage(new byte[]{1});
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        assertTrue(server.loginUi.photos.isEmpty());
    }

    @Test
    public void unitRowsFollowTheServersUnitData() throws Exception {
        open();
        // The default unit data shows the account row with the unit name and account id, and hides
        // the guide.
        assertEquals(View.VISIBLE, view(R.id.llAccountID).getVisibility());
        assertEquals("示范大学", ((TextView) view(R.id.tvUnitName)).getText().toString());
        assertEquals("2026001", ((TextView) view(R.id.tvAccountID)).getText().toString());
        assertEquals(View.GONE, view(R.id.rlUserGuideView).getVisibility());

        // A unit page's OK reloads the rows; with no unit left, only the bind entry and the guide.
        view(R.id.llAccountID).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(((WebViewerParams) web.getParcelableExtra("webViewerParams")).getUrl().endsWith("/unit/bind"));
        // The server's unit data for 50001 is emptied before the result arrives, so the rows shown
        // after the reload come from this empty map.
        server.loginUi.unitAccounts.put("50001", new LinkedHashMap<String, Object>());
        shadowOf(activity).receiveResult(web, Activity.RESULT_OK, null);
        await(() -> view(R.id.llBindUnit).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.llAccountID).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rlUserGuideView).getVisibility());
        view(R.id.rlUserGuideView).performClick();
        assertEquals(View.GONE, view(R.id.rlUserGuideView).getVisibility());

        // Trusted unit: the row shows it, not yet verified, and leads to the trust page.
        Map<String, Object> trusted = new LinkedHashMap<>();
        trusted.put("trustuname", "T-77");
        trusted.put("trustunitname", "信任单位");
        server.loginUi.unitAccounts.put("50001", trusted);
        view(R.id.llBindUnit).performClick();
        // The bind entry's page is answered with RESULT_OK straight away, which makes the screen
        // reload from the trusted map just set.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        await(() -> view(R.id.llAccountID).getVisibility() == View.VISIBLE);
        assertEquals("信任单位", ((TextView) view(R.id.tvUnitName)).getText().toString());
        assertEquals(activity.getString(R.string.auth_status_undo), ((TextView) view(R.id.tvAccountIDRight)).getText().toString());
        view(R.id.llAccountID).performClick();
        web = shadowOf(activity).getNextStartedActivity();
        assertTrue(((WebViewerParams) web.getParcelableExtra("webViewerParams")).getUrl().endsWith("/unit/trust"));
    }

    @Test
    public void faceCollectionEntryFollowsTheServer() throws Exception {
        open();
        // The face row is awaited because it appears after the server answers. It starts in the
        // not-collected state and links to the server's faceUrl.
        await(() -> view(R.id.rlFaceCollection).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.face_collection_fase), ((TextView) view(R.id.tvfaceCollectionRight)).getText().toString());
        view(R.id.rlFaceCollection).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.loginUi.faceUrl, ((WebViewerParams) web.getParcelableExtra("webViewerParams")).getUrl());
        shadowOf(activity).receiveResult(web, Activity.RESULT_OK, null);
        // RESULT_OK from the face page switches the label to collected at once, without waiting
        // for the server.
        assertEquals(activity.getString(R.string.face_collection_true), ((TextView) view(R.id.tvfaceCollectionRight)).getText().toString());

        // With faceResult 2 on the server, a freshly opened screen shows the collected state on
        // load.
        server.loginUi.faceResult = 2;
        open();
        await(() -> view(R.id.rlFaceCollection).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.face_collection_true), ((TextView) view(R.id.tvfaceCollectionRight)).getText().toString());
    }

    @Test
    public void realNamePageOpensUnlessUnderReview() throws Exception {
        open();
        // The checks follow each post without waiting, so every event takes effect before post
        // returns. After status 2 a tap only toasts the under-review tip and starts nothing.
        // Status 3 shows the failed label and lets the tap open the real-name page.
        EventBus.getDefault().post(new RefreshDataEvent(2));
        view(R.id.rlRealNameAuth).performClick();
        assertEquals(activity.getString(R.string.auth_status_doing_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        EventBus.getDefault().post(new RefreshDataEvent(3));
        assertEquals(activity.getString(R.string.auth_status_fail), text(R.id.rlRealNameAuth, R.id.tvRight));
        view(R.id.rlRealNameAuth).performClick();
        WebViewerParams params = shadowOf(activity).getNextStartedActivity().getParcelableExtra("webViewerParams");
        assertTrue(params.getUrl().endsWith("/user/realNameAuth"));
    }

    @Test
    public void editedSexUpdatesTheAccountAndTheRow() throws Exception {
        open();
        view(R.id.llPersonSex).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonSexEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the account as the userInfo parcelable in its args bundle. The test
        // edits that object and returns it as newUserInfo, which must update both the row and the
        // current account.
        Account edited = edit.getBundleExtra("args").getParcelable("userInfo");
        edited.setSex(0);
        Bundle args = new Bundle();
        args.putParcelable("newUserInfo", edited);
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("args", args));
        assertEquals("女", text(R.id.llPersonSex, R.id.editInfo));
        assertEquals(0, AccountManager.peekInstance().getCurrentAccount().getSex());
    }

    @Test
    public void qrCardAndForwardedCardCarryTheUser() throws Exception {
        open();
        view(R.id.llQRCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the QR row shows a ProfileQRCodeDialog with the user's name and a drawn QR
        // image.
        assertTrue(dialog instanceof ProfileQRCodeDialog && dialog.isShowing());
        assertEquals("李雷", ((TextView) dialog.findViewById(R.id.tvName)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.ivQRCode)).getDrawable());

        // btnChange starts a chooser whose wrapped intent carries a SourceData of type 20 for uid
        // 50001. Type 20 is the same type a forwarded user card uses.
        view(R.id.btnChange).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        SourceData data = (SourceData) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getSerializableExtra("sourceData");
        assertEquals(20, data.getSourceType());
        assertEquals("50001", data.getUserForwordInfo().getUid());
    }

    @Test
    public void logoutConfirmedLogsOutAndOpensMine() throws Exception {
        open();
        view(R.id.btnLogout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmation left queued. Only then is the
        // account logged out and MainTabActivity started on the tabMine tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountManager.peekInstance().isLoggedIn());
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("tabMine", mine.getBundleExtra("args").getString("setCurrentTabTag"));
    }
}
