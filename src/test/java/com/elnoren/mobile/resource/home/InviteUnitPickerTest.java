/*
 * Tests the home screen's unit picker popup against the test server. Each test seeds invite codes
 * and joined lists in the server's maps, logs in, starts HomeActivity and drives the popup's list.
 * The helpers share the activity and list fields, so showPicker must run before code or choose: it
 * opens the popup by tapping the title and rebinds list to the newest popup. The tests cover
 * choosing a unit that needs another login, one that asks for a value, a code the server has
 * dropped, deletion in edit mode, and the saved unit picked without the popup.
 */
package com.elnoren.mobile.resource.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.StandInTest;
import com.elnoren.mobile.login.ui.CompleteValueActivity;
import com.elnoren.mobile.login.ui.ValidInvitationCodeActivity;
import com.elnoren.mobile.resource.InviteUnit;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.study.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InviteUnitPickerTest extends StandInTest {
    /**
     * Set by each test before showPicker runs, because the title tap and the result checks go
     * through it.
     */
    private HomeActivity activity;
    /**
     * Rebound on every showPicker call, so after the popup is reopened it points at the new
     * popup's list, not the old one.
     */
    private ListView list;

    /**
     * Registers an invite code on the server as an ordered map with its dwcode and displayname.
     * One extra entry such as "field" or "loginid" is added only when key is non-null. A second
     * call with the same code replaces the first through Map.put.
     */
    private void unit(String code, String name, String key, Object value) {
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("dwcode", code);
        unit.put("displayname", name);
        if (key != null) {
            unit.put(key, value);
        }
        server.accounts.inviteCodes.put(code, unit);
    }

    private void showPicker() throws Exception {
        HomeFragmentTest.afterAWhile();
        activity.findViewById(R.id.tv_title).performClick();
        // getLatestPopupWindow gives the popup the title tap just opened, and lvUnit is looked up
        // inside its content view, not the activity.
        list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lvUnit);
        // The adapter holds one row more than the joined codes (five codes give 5 + 1 rows below),
        // so a count above one means units have been listed.
        await(() -> list.getAdapter().getCount() > 1);
    }

    private String code(int position) {
        // Rows are InviteUnit objects in joined-list order: in the first test position 2 is F4 and
        // 3 is L2, and once L2 is deleted, 3 is P3.
        return ((InviteUnit) list.getAdapter().getItem(position)).getDwcode();
    }

    /** Chooses the unit; the screen it opens is asked for a result with the request code. */
    private Intent choose(int position, int requestCode) throws Exception {
        // Only the position matters to the picker here, so the view is null and the id is 0.
        list.performItemClick(null, position, 0);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request code tells the two screens apart: 886 for a unit that names another login,
        // 885 for one that asks for a value.
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void pickerListsValidatesAndDeletesUnits() throws Exception {
        // Three kinds of unit: F4 asks for a value through "field", L2 names a login type through
        // "loginid", and P3 has neither.
        unit("F4", "附属小学", "field", "学号");
        unit("L2", "联合大学", "loginid", 3);
        unit("P3", "实验中学", null, null);
        // The order of this list sets the row positions used below.
        server.homes.joined.put("50001", new ArrayList<>(Arrays.asList("000000", "ELN2026", "F4", "L2", "P3")));
        server.accounts.users.get("student01").profile.put("invitecode", "ELN2026");
        login();
        activity = Robolectric.setupActivity(HomeActivity.class);
        showPicker();
        // Five joined codes plus the one extra row.
        assertEquals(5 + 1, list.getAdapter().getCount());

        // Position 3 is L2, so its loginid of 3 comes back as the accountType extra.
        Intent other = choose(3, 886);
        assertEquals(ValidInvitationCodeActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(3, other.getIntExtra("accountType", 0));
        assertEquals("L2", other.getStringExtra("inviteCode"));

        // A code the server no longer knows is refused with its reason.
        showPicker();
        // F4 is dropped only after its row is listed, so the tap reaches the server and is refused
        // there rather than missing from the list.
        server.accounts.inviteCodes.remove("F4");
        // Position 2 holds F4.
        list.performItemClick(null, 2, 0);
        await(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The wait indicator is hidden again once the refusal comes back.
        assertEquals(View.GONE, shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pbWait).getVisibility());

        // Long press: edit mode; the delete icon of a deletable unit removes it, here and on the server.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // After the long press the rows show a delete icon; getView builds a fresh row for
        // position 3 (L2), and clicking its icon acts on that position.
        list.getAdapter().getView(3, null, list).findViewById(R.id.iv_delete).performClick();
        // Six rows drop to five when L2 goes.
        await(() -> list.getAdapter().getCount() == 4 + 1);
        // The delete reaches the server's joined list for uid 50001, not just the adapter.
        assertFalse(server.homes.joined.get("50001").contains("L2"));

        // A plain unit becomes the home, whose title the page shows.
        assertEquals("P3", code(3));
        // L2 is gone, so position 3 now holds P3, which needs no value and no login.
        list.performItemClick(null, 3, 0);
        // The page title takes the chosen unit's displayname.
        await(() -> "实验中学".equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void unitAskingForAValueIsJoinedOnceTheValueIsGiven() throws Exception {
        unit("F4", "附属小学", "field", "学号");
        // The "des" text becomes the completion screen's title and the empty-submit message, while
        // "field" becomes the input's hint.
        server.accounts.inviteCodes.get("F4").put("des", "请填写学号");
        server.homes.joined.put("50001", new ArrayList<>(Arrays.asList("000000", "F4")));
        login();
        activity = Robolectric.setupActivity(HomeActivity.class);
        showPicker();
        // Position 1 is F4, right after 000000.
        Intent intent = choose(1, 885);
        // The completion screen is built from the very intent the picker started, as the system
        // would.
        CompleteValueActivity complete = Robolectric.buildActivity(CompleteValueActivity.class, intent).setup().get();
        assertEquals("请填写学号", ((TextView) complete.findViewById(R.id.tvTitle)).getText().toString());
        EditText value = complete.findViewById(R.id.etValue);
        assertEquals("学号", value.getHint().toString());

        // An empty submit is refused with the des text as a toast.
        complete.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请填写学号", ShadowToast.getTextOfLatestToast());
        value.setText("2026001");
        complete.findViewById(R.id.btnSubmit).performClick();
        // A non-empty value finishes the screen with RESULT_OK.
        await(() -> complete.isFinishing());
        assertEquals("已绑定附属小学", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        // The value is stored on the server under "uid/code", here 50001/F4, and the profile's
        // invitecode becomes F4.
        assertEquals("F4", server.accounts.users.get("student01").profile.get("invitecode"));
        assertEquals("2026001", server.accounts.completed.get("50001/F4"));
    }

    @Test
    public void savedUnitIsTheAppsHome() throws Exception {
        server.accounts.users.get("student01").profile.put("invitecode", "ELN2026");
        login();
        activity = Robolectric.setupActivity(HomeActivity.class);
        final List<InviteUnit> chosen = new ArrayList<>();
        // The picker is built directly on the activity and its loader manager, outside the popup;
        // the listener only records each unit chosen.
        InviteUnitPicker picker = new InviteUnitPicker(activity, activity.getSupportLoaderManager());
        picker.setUnitChosenListener(new InviteUnitPicker.UnitChosenListener() {
            @Override
            public void onPopupDismissed() {
            }

            @Override
            public void onUnitChosen(InviteUnit unit) {
                chosen.add(unit);
            }
        });
        picker.selectSavedUnit(app);
        await(() -> chosen.size() == 1);
        // With the profile holding ELN2026, the unit reported is 000000 and the invitecode key is
        // taken off the profile on the server.
        assertEquals("000000", chosen.get(0).getDwcode());
        assertFalse(server.accounts.users.get("student01").profile.containsKey("invitecode"));

        // Once the session is gone the server asks for a login, and the login page opens.
        AccountManager.peekInstance().runAllLogoutTasks();
        // Idling the main looper lets posted logout work run, and the next assertion shows it
        // starts no screen by itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        picker.selectSavedUnit(app);
        // A logged-out selectSavedUnit opens the login viewer from the application context instead
        // of reporting a unit.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WebAppCommonViewer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The listener is not called again for the logged-out attempt.
        assertEquals(1, chosen.size());
    }
}
