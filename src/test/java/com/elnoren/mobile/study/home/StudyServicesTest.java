/*
 * Calls the study repositories and raw APIs directly against the test server after a real username
 * login in setUp. Results arrive through callbacks or LiveData observed by a FragmentActivity and
 * are gathered in lists. Each Resource stream gives a loading entry and then a final one, which is
 * why the tests wait for two entries per call. The cases cover invite code verification, the home
 * config and quitting, raw page fetches and user rights.
 */
package com.elnoren.mobile.study.home;

import static com.elnoren.study.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.study.account.CheckPhoneResult;
import com.elnoren.mobile.study.api.ApiUrls;
import com.elnoren.mobile.study.api.RawPageApi;
import com.elnoren.mobile.study.api.UserRightsApi;
import com.elnoren.mobile.study.model.Data;
import com.elnoren.network.ApiClient;
import com.elnoren.network.Resource;
import com.elnoren.network.ServerRedirect;
import com.elnoren.network.callback.ResultCallback;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountTests;
import com.elnoren.study.account.LoginListener;
import com.elnoren.study.account.model.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyServicesTest {

    /**
     * Started fresh in each setUp and stopped in tearDown, so no test sees another's server state.
     */
    private StandInServer server;
    /**
     * Serves both as the context for the login and as the lifecycle owner for the LiveData
     * observers below.
     */
    private FragmentActivity owner;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        RuntimeEnvironment.getApplication();
        AccountManager manager = AccountManager.peekInstance();
        owner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // done gets "ok" or the error message, so waiting until it is non-empty means the login
        // ended either way; setUp does not check which.
        final List<String> done = new ArrayList<>();
        manager.loginByUsername(owner, "student01", "pass1234", new LoginListener() {
            public void onStart() {
            }

            public void onSuccess(Account account) {
                done.add("ok");
            }

            public void onError(String message) {
                done.add(message);
            }
        });
        await(() -> !done.isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The ServerRedirect.PROPERTY system property is cleared along with stopping the server,
        // so it does not carry over to the next test class.
        System.clearProperty(ServerRedirect.PROPERTY);
    }

    @Test
    public void inviteCodeIsVerifiedAndUnknownCodeRefused() throws Exception {
        final List<Resource<InviteCodeResult>> results = new ArrayList<>();
        // results::add serves as the callback, so every emitted Resource is kept in order.
        InviteCodeRepository.getInstance().verifyInviteCode(owner, "ELN2026", results::add);
        await(() -> results.size() == 2);
        // The first entry is the loading state; only the second carries data.
        assertTrue(results.get(0).isLoading());
        InviteCodeResult result = results.get(1).data;
        // A known code gives result 2 and echoes its dwcode in the home config.
        assertEquals(2, result.getResult());
        assertEquals("ELN2026", result.getData().getHomeConfig().getDwcode());

        results.clear();
        InviteCodeRepository.getInstance().verifyInviteCodeWithParams(owner, "NOPE", 1, 0, 1, results::add);
        await(() -> results.size() == 2);
        // An unknown code gives result 0 with errorCode -1 and the server's message, delivered as
        // data rather than as an error Resource.
        assertEquals(0, results.get(1).data.getResult());
        assertEquals(-1, results.get(1).data.getErrorCode());
        assertEquals("邀请码不存在", results.get(1).data.getErrorMsg());
    }

    @Test
    public void homeConfigAndQuitFollowTheJoinedCode() throws Exception {
        // Holds Object so that either a display name or a Throwable can be recorded.
        final List<Object> results = new ArrayList<>();
        InviteCodeRepository.getInstance().verifyInviteCode(owner, "ELN2026", results::add);
        // The verify stream is drained and cleared first, so only the home config entry is counted
        // next.
        await(() -> results.size() == 2);
        results.clear();
        InviteCodeRepository.getInstance().loadHomeConfig("50001", new ResultCallback<Data<InviteCodeData>>() {
            public void onResult(Data<InviteCodeData> data) {
                results.add(data.getData().getHomeConfig().getDisplayname());
            }

            public void onError(Throwable error) {
                results.add(error);
            }
        });
        // Either onResult or onError adds exactly one entry.
        await(() -> results.size() == 1);
        assertEquals("示范大学", results.get(0));
        final List<Resource<Data>> quit = new ArrayList<>();
        InviteCodeRepository.getInstance().quitInviteCode(owner, "ELN2026", quit::add);
        await(() -> quit.size() == 2);
        // The quit stream's second entry carries result 1.
        assertEquals(1, quit.get(1).data.getResult());

        results.clear();
        InviteCodeRepository.getInstance().loadHomeConfig("nobody", new ResultCallback<Data<InviteCodeData>>() {
            public void onResult(Data<InviteCodeData> data) {
                // String.valueOf on a null data gives "null", so the assertion below shows
                // onResult was called with null rather than onError.
                results.add(String.valueOf(data));
            }

            public void onError(Throwable error) {
                results.add(error);
            }
        });
        await(() -> results.size() == 1);
        assertEquals("null", results.get(0));
    }

    @Test
    public void rawPageAndUserRights() throws Exception {
        // Resource<?> lets String page bodies and Data results share one list.
        final List<Resource<?>> results = new ArrayList<>();
        RawPageApi pages = ApiClient.builder().baseUrl(ApiUrls.BASE_URL).create(RawPageApi.class);
        pages.getPageLiveData("https://passport2.elnoren.com/openid/login?fid=1386").observe(owner, results::add);
        ApiClient.builder().baseUrl(ApiUrls.BASE_URL).create(UserRightsApi.class).getUserRights().observe(owner, results::add);
        // Four entries are two per stream, and the loop below adds whatever data it finds without
        // relying on the order between streams.
        await(() -> results.size() == 4);
        StringBuilder seen = new StringBuilder();
        for (Resource<?> r : results) {
            // Loading entries have no data and match neither branch, since instanceof is false for
            // null.
            if (r.data instanceof String) {
                seen.append(r.data);
            } else if (r.data instanceof Data) {
                // User rights data wraps a CheckPhoneResult, whose phone number is appended.
                seen.append(((CheckPhoneResult) ((Data) r.data).getData()).getPhone());
            }
        }
        // The collected text is the failure message, so a failed check shows what was actually
        // seen.
        assertTrue(seen.toString(), seen.toString().contains("fid 1386"));
        assertTrue(seen.toString(), seen.toString().contains("13800000001"));
        // getPageCall gives a plain call that is run synchronously here.
        assertTrue(pages.getPageCall("https://passport2.elnoren.com/login").execute().body().string().contains("<form"));

        final List<Resource<String>> failed = new ArrayList<>();
        pages.getPageLiveData("https://passport2.elnoren.com/nowhere").observe(owner, failed::add);
        await(() -> failed.size() == 2);
        // A path the server does not serve makes the second entry an error.
        assertTrue(failed.get(1).isError());
    }
}
