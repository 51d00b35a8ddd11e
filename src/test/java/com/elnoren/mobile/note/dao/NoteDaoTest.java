/*
 * Checks how NoteDao stores notes in the note2 table. It covers per-user visibility, lookups by
 * cid, notebook and search, edit-status bookkeeping, batch saves with images, and the hand-over of
 * guest notes to whoever logs in. setUp starts TestLogins, takes the DAO singleton and empties
 * note2, so each test starts with no notes. Tests switch the current user with TestLogins.login,
 * and the DAO's queries follow whichever user is logged in at the moment of the call.
 */
package com.elnoren.mobile.note.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.dao.DbHelper;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.study.account.TestLogins;
import com.fanzhou.util.ImagePathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteDaoTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private NoteDao dao;

    @Before
    public void setUp() throws Exception {
        TestLogins.start();
        dao = NoteDao.getInstance(app);
        DbHelper.getInstance(app).getWritableDb().execSQL("delete from note2");
    }

    /**
     * Builds a note with content derived from the title, for example "content of Shopping".
     */
    private static Note note(String cid, String title) {
        Note note = new Note();
        note.setCid(cid);
        note.setTitle(title);
        note.setContent("content of " + title);
        return note;
    }

    private static List<String> cids(List<Note> notes) {
        List<String> cids = new ArrayList<>();
        for (Note note : notes) {
            cids.add(note.getCid());
        }
        return cids;
    }

    private static NoteImage image(String code, String url) {
        NoteImage image = new NoteImage();
        image.setCode(code);
        image.setImgUrl(url);
        return image;
    }

    @Test
    public void newNoteIsStoredForTheUserAndFoundByCidNotebookAndSearch() {
        TestLogins.login("u1");
        // The cid is null; saveNote assigns one, which the test then reads back through
        // note.getCid().
        Note note = note(null, "Shopping");
        note.setNotebookCid("nb1");
        note.setAttachments("[{\"attachmentType\":18}]");
        assertTrue(dao.saveNote(note));

        Note read = dao.getByCid(note.getCid());
        assertEquals("Shopping", read.getTitle());
        // A note saved this way is stored with edit status 3.
        assertEquals(3, read.getEditStatus());
        // The attachments JSON string is parsed into objects on read, and the attachment type 18
        // survives.
        assertEquals(18, read.getAttachment().get(0).getAttachmentType());
        assertEquals(Collections.singletonList(note.getCid()), cids(dao.listByNotebook("nb1")));
        // An empty notebook cid matches no note.
        assertTrue(dao.listByNotebook("").isEmpty());
        // "opp" is a substring of "Shopping", so searchAll finds the note.
        assertEquals(1, dao.searchAll("opp").size());
        assertTrue(dao.searchAll("nothing").isEmpty());
        assertEquals(1, dao.listPendingUpload().size());

        TestLogins.login("u2");
        // Under another user the same cid is not visible.
        assertNull(dao.getByCid(note.getCid()));
        assertTrue(dao.listAll().isEmpty());
    }

    @Test
    public void syncedNotesAreSavedTogetherWithTheirImages() {
        TestLogins.login("u1");
        Note a = note("a", "A");
        a.setImgs(Collections.singletonList(image("img1", "http://img/1.jpg")));
        Note b = note("b", "B");
        // b is given a later update time than a, so it is listed first.
        b.setUpdateTime(5);
        assertTrue(dao.saveAll(Arrays.asList(a, b)));
        assertEquals(Arrays.asList("b", "a"), cids(dao.listByStatus(0)));
        assertEquals(2, dao.listPendingUpload().size());
        // Both notes are pending upload, and the variant that loads images returns them too.
        assertEquals(2, dao.listPendingUploadWithImages().size());

        SQLiteDatabase db = DbHelper.getInstance(app).getWritableDb();
        NoteImageDao images = NoteImageDao.getInstance(app);
        // The expected local path is derived from the image URL by ImagePathUtil.
        String path = ImagePathUtil.getLocalPath("http://img/1.jpg");
        assertEquals(path, images.getByCode("img1", db).getLocalPath());
        a.setImgs(Collections.singletonList(image("img1", "http://img/2.jpg")));
        // Saving the same image code with a new URL updates the URL but keeps the local path from
        // the first save, as the next two lines check.
        assertTrue(dao.saveAll(Collections.singletonList(a)));
        assertEquals("http://img/2.jpg", images.getByCode("img1", db).getImgUrl());
        assertEquals(path, images.getByCode("img1", db).getLocalPath());
    }

    @Test
    public void aSaveAllThatThrowsEndsItsTransaction() {
        TestLogins.login("u1");
        Note a = note("a", "A");
        a.setImgs(Collections.singletonList(image("img1", "http://img/1.jpg")));
        assertTrue(dao.saveAll(Collections.singletonList(a)));
        Note b = note("b", "B");
        // Reusing code img1 with a null URL makes saveAll throw a null pointer.
        b.setImgs(Collections.singletonList(image("img1", null)));
        try {
            dao.saveAll(Collections.singletonList(b));
        } catch (NullPointerException expected) {
        }
        // After the throw, the database must no longer be in a transaction, and note b must not
        // have been kept.
        assertFalse(DbHelper.getInstance(app).getWritableDb().inTransaction());
        assertNull(dao.getByCid("b"));
    }

    @Test
    public void editsMarkTheNoteForUploadAndDeletesFollowTheDraftRule() {
        TestLogins.login("u1");
        Note synced = note("s", "Synced");
        dao.saveForUser(synced);
        Note edited = dao.getByCid("s");
        // Updating a note with no changes returns false.
        assertFalse(dao.updateNote(edited, true));
        edited.setContent("changed");
        assertTrue(dao.updateNote(edited, true));
        // A local edit sets edit status 1.
        assertEquals(1, dao.getByCid("s").getEditStatus());
        Note server = dao.getByCid("s");
        server.setEditStatus(0);
        server.setTitle("From server");
        // A server update (second argument false) to a locally edited note sets status 4 and keeps
        // the local content.
        assertTrue(dao.updateNote(server, false));
        assertEquals(4, dao.getByCid("s").getEditStatus());
        assertEquals("changed", dao.getByCid("s").getContent());

        // markDeleted sets status 2 and takes the note out of the pending uploads.
        assertTrue(dao.markDeleted(dao.getByCid("s")));
        assertEquals(2, dao.getByCid("s").getEditStatus());
        assertTrue(dao.listPendingUpload().isEmpty());
        assertEquals(1, dao.countByStatus(2));

        Note draft = note("d", "Draft");
        // Status 5 is used for a draft: searchByStatus finds it, searchAll does not.
        draft.setEditStatus(5);
        assertTrue(dao.saveNote(draft));
        assertEquals(1, dao.searchByStatus("raf").size());
        assertTrue(dao.searchAll("raf").isEmpty());
        // Deleting a draft by cid removes its row outright instead of marking it.
        assertTrue(dao.markDeletedByCid("d"));
        assertNull(dao.getByCid("d"));
    }

    @Test
    public void notesWrittenBeforeLoginGoToTheUserWhoLogsIn() {
        // Saved while nobody is logged in.
        assertTrue(dao.saveNote(note("g", "Guest note")));
        TestLogins.login("u3");
        assertEquals(Collections.singletonList("g"), cids(dao.listAll()));
        // A raw query confirms that a note_his row links local id g to user u3.
        Cursor cursor = DbHelper.getInstance(app).getReadableDb()
                .rawQuery("select count(1) from note_his where local_id='g' and user_id='u3'", null);
        cursor.moveToNext();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }
}
