/*
 * Tests that TMsgTask answers notice API calls with a TMsg, or with null when the path has no
 * handler, and that a file sent by UploadTask comes back byte for byte through DownloadTask2 while
 * progress rises to 100. Every task reports through one shared TaskCallback that appends to the
 * results and progress lists, so assertions read those lists by the order the tasks ran. setUp
 * starts the server and makes AsyncTask work run inline, and idling the main looper after each
 * execute delivers the callbacks before the next assertion.
 */
package com.elnoren.mobile.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnoren.standin.StandInServer;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** TMsgTask against the notice server, and notice attachments moved up and down with progress. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTransferTest {
    /**
     * Base of the notice API; the failure case swaps "/apis/" for "/none/" to reach a path the
     * server does not answer.
     */
    private static final String NOTICE_URL = "https://notice.campus.example/apis/notice/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    /**
     * Filled by onPostExecute in call order, so index 0, 1 and 2 are the first, second and third
     * task run in a test.
     */
    private final List<Object> results = new ArrayList<>();
    private final List<Object> progress = new ArrayList<>();
    private final TaskCallback callback = new TaskCallback() {
        @Override
        public void onPostExecute(Object result) {
            results.add(result);
        }

        @Override
        public void onUpdateProgress(Object value) {
            progress.add(value);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // Runs background work synchronously on the calling thread; the callbacks still arrive
        // through the main looper, hence the idle() calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Params are a URL alone or a URL followed by form pairs; the last result is returned, and a
     * null result passes through the cast as null.
     */
    private TMsg tmsg(Object... params) {
        TMsgTask task = new TMsgTask();
        task.setCallback(callback);
        task.execute(params);
        shadowOf(Looper.getMainLooper()).idle();
        return (TMsg) results.get(results.size() - 1);
    }

    @Test
    public void tmsgTaskPostsGetsAndHandsOnFailures() {
        TMsg sent = tmsg(NOTICE_URL + "send", Arrays.asList(new BasicNameValuePair("title", "开会"),
                new BasicNameValuePair("uid", "7")));
        assertEquals(1, sent.getResult());
        // The send reply carries the new notice id in msg; reading it through Number accepts any
        // numeric type.
        int id = ((Number) sent.getMsg()).intValue();
        String praise = NOTICE_URL + "praise?noticeId=" + id + "&uid=7&name=Li";
        TMsg praised = tmsg(praise);
        assertEquals(1, praised.getResult());
        assertEquals(1, ((Number) praised.getMsg()).intValue());
        // The same uid praising twice gets result 0 and the error text instead of a new count.
        TMsg again = tmsg(praise);
        assertEquals(0, again.getResult());
        assertEquals("已经赞过了", again.getErrorMsg());
        assertNull(tmsg(NOTICE_URL.replace("/apis/", "/none/") + "send"));
        // Four calls give four entries, so the failed call still reached onPostExecute.
        assertEquals(4, results.size());
    }

    @Test
    public void attachmentGoesUpAndComesBackWithProgress() throws Exception {
        // Bytes cycle through all 256 values, so a shifted, reordered or cut-off copy fails the
        // array comparison.
        byte[] data = new byte[50000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File src = tmp.newFile("a.bin");
        Files.write(src.toPath(), data);
        UploadTask upload = new UploadTask();
        upload.setCallback(callback);
        upload.execute(src.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        TMsg<String> sent = (TMsg<String>) results.get(0);
        assertEquals(1, sent.getResult());
        assertEquals(100, progress.get(progress.size() - 1));

        // Only progress is cleared; results keeps the upload, so the download result lands at
        // index 1.
        progress.clear();
        File dest = new File(tmp.getRoot(), "b.bin");
        DownloadTask2 download = new DownloadTask2();
        download.setCallback(callback);
        download.execute(UploadTask.ATTACHMENT_URL + "download?id=" + sent.getMsg(), dest.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dest, results.get(1));
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
        // Sorting a copy by natural order and comparing it with the original proves the download's
        // progress values never went down.
        List<Object> sorted = new ArrayList<>(progress);
        sorted.sort(null);
        assertEquals(sorted, progress);
        assertEquals(100, progress.get(progress.size() - 1));

        File missing = new File(tmp.getRoot(), "c.bin");
        download = new DownloadTask2();
        download.setCallback(callback);
        // The test expects this id to yield no download: the result is null and no file is left at
        // the target path.
        download.execute(UploadTask.ATTACHMENT_URL + "download?id=1", missing.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(results.get(2));
        assertFalse(missing.exists());
    }
}
