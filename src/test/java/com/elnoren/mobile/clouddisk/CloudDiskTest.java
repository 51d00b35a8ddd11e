package com.elnoren.mobile.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.StandInTest;
import com.elnoren.mobile.clouddisk.api.CloudService;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile;
import com.elnoren.mobile.clouddisk.bean.CloudListResponse;
import com.elnoren.mobile.clouddisk.ui.CloudDetailsActivity;
import com.elnoren.mobile.clouddisk.ui.CloudFileListActivity;
import com.elnoren.mobile.clouddisk.upload.FormDataUtil;
import com.elnoren.mobile.clouddisk.upload.ProgressObserver;
import com.elnoren.mobile.clouddisk.upload.ProgressRequestBody;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.network.ApiClient;
import com.elnoren.network.ApiResponse;
import com.elnoren.network.cookie.CookieHelper;
import com.elnoren.standin.CloudRoutes;
import com.elnoren.study.account.AccountManager;
import com.elnoren.util.PathUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest extends StandInTest {

    private String puid;
    /**
     * Synchronized because the uploader's callback may add messages from a thread other than the
     * test thread.
     */
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        login();
        puid = AccountManager.peekInstance().getCurrentAccount().getPuid();
    }

    /**
     * The observer makes the LiveData active so it delivers a value. The helper waits until that
     * value is non-null and then detaches. A value that stays null would keep it waiting.
     */
    private static <T> T value(LiveData<T> data) throws Exception {
        Observer<T> observer = t -> { };
        data.observeForever(observer);
        await(() -> data.getValue() != null);
        data.removeObserver(observer);
        return data.getValue();
    }

    /**
     * Creates the folder on the server under the root for owner. The returned object carries only
     * the new resid.
     */
    private CloudDiskFile folder(String owner, String name) {
        CloudDiskFile folder = new CloudDiskFile();
        folder.setResid(CloudRoutes.addFolder(owner, CloudRoutes.ROOT, name));
        return folder;
    }

    /**
     * Clears earlier messages, starts the save and waits for the given number of replies. The
     * extra 200 ms and looper idle let any surplus message arrive, so the exact list checks that
     * follow also prove there was no second message.
     */
    private void save(String attachment, CloudDiskFile folder, int replies) throws Exception {
        messages.clear();
        CloudDiskUploader.getInstance(app).uploadAttachment(app, Attachment.getAttachmentFromJson(attachment), folder,
                message -> messages.add(message));
        await(() -> messages.size() >= replies);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void attachmentsAreSavedIntoTheFolder() throws Exception {
        CloudDiskFile folder = folder(puid, "收藏");
        String voice = CloudRoutes.addObject("voice".getBytes());
        // Type 26 reads att_voice. The stored name is fileTitle plus "." plus type, so "memo" and
        // "amr" give memo.amr.
        save("{\"attachmentType\":26,\"att_voice\":{\"objectId\":\"" + voice + "\",\"fileTitle\":\"memo\",\"type\":\"amr\"}}", folder, 1);
        assertEquals("[保存成功]", messages.toString());
        String video = CloudRoutes.addObject("video".getBytes());
        save("{\"attachmentType\":29,\"att_video\":{\"objectId\":\"" + video + "\",\"fileTitle\":\"clip.mp4\"}}", folder, 1);
        String file = CloudRoutes.addObject("pdf".getBytes());
        // Type 18 reads att_clouddisk, which is found by fileId and keeps its own name, book.pdf.
        save("{\"attachmentType\":18,\"att_clouddisk\":{\"fileId\":\"" + file + "\",\"name\":\"book.pdf\",\"puid\":\"7\"}}", folder, 1);
        assertEquals("[memo.amr, clip.mp4, book.pdf]", CloudRoutes.names(puid, folder.getResid()).toString());
    }

    @Test
    public void missingFileAndRefusedFolderReportTheirMessage() throws Exception {
        // objectId "gone" was never stored, so the missing-file message comes back. The second
        // save targets a folder owned by another user and gets the permission message.
        save("{\"attachmentType\":26,\"att_voice\":{\"objectId\":\"gone\",\"fileTitle\":\"memo\"}}", folder(puid, "A"), 1);
        assertEquals("[文件不存在！]", messages.toString());
        String voice = CloudRoutes.addObject("voice".getBytes());
        save("{\"attachmentType\":26,\"att_voice\":{\"objectId\":\"" + voice + "\",\"fileTitle\":\"memo\"}}", folder("someone-else", "B"), 1);
        assertEquals("[没有权限保存到该文件夹]", messages.toString());
    }

    @Test
    public void aBrokenAttachmentAndARefusedUserReportTheirMessage() throws Exception {
        CloudDiskFile folder = folder(puid, "A");
        // An att_clouddisk without a fileId fails with the generic save message. Once the cookies
        // are gone, the user check fails before any file is looked at.
        save("{\"attachmentType\":18,\"att_clouddisk\":{\"name\":\"book.pdf\"}}", folder, 1);
        assertEquals("[保存文件失败]", messages.toString());
        CookieHelper.removeAllCookies(null);
        save("{\"attachmentType\":18,\"att_clouddisk\":{\"fileId\":\"f1\",\"name\":\"book.pdf\"}}", folder, 1);
        assertEquals("[验证用户信息出错！]", messages.toString());
    }

    @Test
    public void cloudServiceListsUploadsMovesAndDeletes() throws Exception {
        CloudService api = ApiClient.builder().baseUrl(CloudService.BASE_URL).create(CloudService.class);
        // The upload and other calls need this token, which comes from the user check.
        String token = value(api.getUserValid()).body.getToken();
        CloudDiskFile docs = folder(puid, "文档");
        CloudDiskFile old = folder(puid, "旧");

        File file = File.createTempFile("notes", ".txt");
        // A 200 KiB file of zero bytes, that is 204800 bytes.
        Files.write(file.toPath(), new byte[200 * 1024]);
        final List<Long> progress = new ArrayList<>();
        ProgressObserver<RequestBody> observer = new ProgressObserver<RequestBody>() {
            @Override
            public void onProgress(long bytesWritten, long totalBytes) {
                // Packs each callback into one number, bytesWritten times 1000 plus the total in
                // KiB. The last entry then shows both that all bytes were written and the total:
                // 204800 * 1000 + 200.
                progress.add(bytesWritten * 1000 + totalBytes / 1024);
            }

            @Override
            public void onSuccess(RequestBody body) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        // Text form fields name the owner, the target folder and the token. The file goes as a
        // separate multipart part wrapped in ProgressRequestBody.
        Map<String, RequestBody> parts = new HashMap<>();
        FormDataUtil.putText(parts, "puid", puid);
        FormDataUtil.putText(parts, "fldid", docs.getResid());
        FormDataUtil.putText(parts, "_token", token);
        String reply = api.uploadFile(parts, MultipartBody.Part.createFormData("file", "notes.txt",
                new ProgressRequestBody(file, observer))).execute().body();
        // Runs any work queued on the main looper before the progress list is read.
        shadowOf(Looper.getMainLooper()).idle();
        String resid = new JSONObject(reply).getJSONObject("data").getString("resid");
        assertEquals(200 * 1024 * 1000L + 200, (long) progress.get(progress.size() - 1));

        // Arguments after the folder are page 1 and 20 per page. The uploaded file is the only
        // entry, with its size as the string "204800".
        ApiResponse<CloudListResponse> list = value(api.getDirAndFiles(puid, docs.getResid(), 1, 20, 0, token));
        assertEquals("notes.txt", list.body.getList().get(0).getName());
        assertEquals(String.valueOf(200 * 1024), list.body.getList().get(0).getSize());

        // Moving the uploaded resource into the other folder is checked on the server itself, not
        // through the API reply.
        value(api.moveResources(puid, old.getResid(), resid, token));
        assertEquals("[notes.txt]", CloudRoutes.names(puid, old.getResid()).toString());
        assertTrue(value(api.deleteResources(puid, resid, token)).body.isResult());
        assertEquals("[]", CloudRoutes.names(puid, old.getResid()).toString());
        // A token the server does not know gets the user-check failure message.
        assertEquals("用户验证失败", value(api.getDirs(puid, CloudRoutes.ROOT, 1, 20, "stale")).body.getMsg());
    }

    @Test
    public void aRetriedUploadWritesTheBodyIntoTheNewSink() throws Exception {
        File file = File.createTempFile("notes", ".txt");
        Files.write(file.toPath(), "hello".getBytes());
        ProgressRequestBody body = new ProgressRequestBody(file, null);
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            body.writeTo(Okio.buffer(Okio.sink(out)));
            assertEquals("hello", out.toString());
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The rows a cloud disk screen shows, once loaded, as "name info" lines. */
    private String rows(CloudFileListActivity screen, int count) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.lvFiles);
        await(() -> list.getAdapter().getCount() >= count);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            rows.append(row.get("name")).append(' ').append(row.get("info")).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void cloudDiskShowsFoldersAndFilesAndOpensThem() throws Exception {
        String docs = CloudRoutes.addFolder(puid, CloudRoutes.ROOT, "文档");
        CloudRoutes.addFolder(puid, CloudRoutes.ROOT, "照片");
        CloudRoutes.addFile(puid, CloudRoutes.ROOT, "a.txt", "hello".getBytes());
        CloudRoutes.addFile(puid, CloudRoutes.ROOT, "b.pdf", new byte[3000]);
        CloudRoutes.addFile(puid, CloudRoutes.ROOT, "c.doc", new byte[10]);
        CloudRoutes.addFile(puid, docs, "plan.txt", "plan".getBytes());
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        CloudFileListActivity.start(mine, -1);
        CloudFileListActivity root = open(CloudFileListActivity.class, shadowOf(mine).getNextStartedActivity());
        assertEquals("云盘", ((TextView) root.findViewById(R.id.tvTitle)).getText().toString());
        // Folders come first, then files in the order they were added. Sizes follow from the
        // stored bytes: 5 gives "5 B", 3000 gives "3.00 kB" and 10 gives "10 B".
        assertEquals("文档 文件夹\n照片 文件夹\na.txt 5 B\nb.pdf 3.00 kB\nc.doc 10 B\n", rows(root, 5));

        ListView list = (ListView) root.findViewById(R.id.lvFiles);
        // Position 0 is the 文档 folder, which opens another list screen titled with the folder name
        // and showing only that folder's file.
        list.performItemClick(null, 0, 0);
        CloudFileListActivity folder = open(CloudFileListActivity.class, shadowOf(root).getNextStartedActivity());
        assertEquals("文档", ((TextView) folder.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("plan.txt 4 B\n", rows(folder, 1));

        // Position 2 is a.txt, the first file. A file opens the details screen with the
        // CloudDiskFile passed as the "cloudFile" extra.
        list.performItemClick(null, 2, 2);
        Intent details = shadowOf(root).getNextStartedActivity();
        assertEquals(CloudDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("a.txt", ((CloudDiskFile) details.getParcelableExtra("cloudFile")).getName());
    }

    /** Opens a file's details as the cloud disk does, taps download and gives the status shown. */
    private String download(String resid, String name, String size) throws Exception {
        // Only resid, name, size and upload time are filled in. The size is shown with " B"
        // appended after it.
        CloudDiskFile file = new CloudDiskFile();
        file.setResid(resid);
        file.setName(name);
        file.setSize(size);
        file.setUploadData("2026-12-01 09:30");
        CloudDetailsActivity screen = open(CloudDetailsActivity.class,
                new Intent(app, CloudDetailsActivity.class).putExtra("cloudFile", file));
        assertEquals(name + " " + size + " B 2026-12-01 09:30", text(screen, R.id.tvName) + " " + text(screen, R.id.tvSize)
                + " " + text(screen, R.id.tvTime));
        screen.findViewById(R.id.btnDownload).performClick();
        // Statuses that start with 正在 mean the download is still running. The wait ends on the
        // first status without that prefix.
        await(() -> !text(screen, R.id.tvStatus).startsWith("正在"));
        return text(screen, R.id.tvStatus);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsDownloadTheFileAndFailOnAnUnknownOne() throws Exception {
        String resid = CloudRoutes.addFile(puid, CloudRoutes.ROOT, "a.txt", "hello".getBytes());
        // The download is saved under PathUtils.rootDir in clouddisk/ with the file's name, and
        // the file's bytes are then compared.
        File saved = new File(PathUtils.rootDir, "clouddisk/a.txt");
        assertEquals("下载完成：" + saved.getAbsolutePath(), download(resid, "a.txt", "5"));
        assertEquals("hello", new String(Files.readAllBytes(saved.toPath())));
        // A resid the server does not know ends in the failure status.
        assertEquals("下载失败", download("404404", "gone.txt", "7"));
    }

    @Test
    public void fileAndItsShareSurviveAParcel() {
        CloudDiskFile parent = new CloudDiskFile();
        parent.setName("docs");
        CloudDiskFile file = new CloudDiskFile();
        file.setName("a.txt");
        file.setIsfile(true);
        file.setParentFolder(parent);
        // Reads the share info once before parcelling. The copy must also give a non-null share
        // info.
        file.getShareInfo();
        Parcel parcel = Parcel.obtain();
        file.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start what writeToParcel wrote.
        parcel.setDataPosition(0);
        CloudDiskFile copy = CloudDiskFile.CREATOR.createFromParcel(parcel);
        assertEquals("a.txt true docs", copy.getName() + " " + copy.isIsfile() + " " + copy.getParentFolder().getName());
        assertTrue(copy.getShareInfo() != null);
    }
}
