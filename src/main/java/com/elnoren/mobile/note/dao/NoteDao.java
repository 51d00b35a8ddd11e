/*
 * Stores and reads notes for the signed-in account in the SQLite table note2, and keeps a copy of
 * written rows in note_his for a limited time. Reads turn each cursor row into a Note through one
 * of two row mappers; the richer mapper also parses the attachment JSON. Writes go through
 * buildContentValues, which puts the current account's uid on each row it builds. The edit_status
 * column drives the flow: local inserts get 3, edits move 0 to 1 or 4, deletions set 2 unless the
 * status is 5, which is removed outright, and synced saves reset it to 0. Most single-note writes
 * lock on the singleton, while saveAll runs the ...In variants inside one transaction.
 */
package com.elnoren.mobile.note.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elnoren.core.dao.CursorRowMapper;
import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.dao.BaseDao2;
import com.elnoren.mobile.ErrorReporter;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteFileDao;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.util.NoteAttachmentCodec;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.ImagePathUtil;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Singleton reached through getInstance, since the constructor is private; the database helper
 * used by every method comes from BaseDao2.
 */
public class NoteDao extends BaseDao2 {

    private static NoteDao instance = null;

    /**
     * Maps a row to a Note and keeps the attachments only as the decoded string, with no JSON
     * parsing, unlike attachmentMapper.
     */
    public static final RowMapper<Note> basicMapper = new CursorRowMapper() {

        @Override
        public Object mapRow(Cursor cursor) throws SQLiteException {
            return toNote(cursor);
        }

        public Note toNote(Cursor cursor) throws SQLiteException {
            Note note = new Note();
            note.setContent(getString(cursor, "content"));
            note.setTitle(getString(cursor, "title"));
            note.setCreateTime(getLong(cursor, "create_time"));
            note.setUpdateTime(getLong(cursor, "update_time"));
            note.setCid(getString(cursor, "local_id"));
            note.setNotebookCid(getString(cursor, "notebook_local_id"));
            note.setVersion(getInt(cursor, "version_code"));
            note.setEditStatus(getInt(cursor, "edit_status"));
            note.setTop(getInt(cursor, "stick"));
            note.setType(getInt(cursor, "type"));
            // A missing or non-numeric sort value, for example null or "abc", makes parseDouble
            // throw, and the sort stays 0.
            double sort = 0;
            try {
                sort = Double.parseDouble(getString(cursor, "sort"));
            } catch (Exception e) {
            }
            note.setSort(sort);

            String attachment = getString(cursor, "attachment");
            // The text "null" and an empty or null column both clear the attachments. Any other
            // value is decoded, and if decoding fails the raw stored text is kept.
            if ("null".equals(attachment) || TextUtils.isEmpty(attachment)) {
                note.setAttachments(null);
            } else {
                try {
                    attachment = NoteAttachmentCodec.decode(attachment);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                note.setAttachments(attachment);
            }
            String tempAttachment = getString(cursor, "temp_attachment");
            // Only the literal text "null" maps to null here; an empty string passes through
            // unchanged.
            if ("null".equals(tempAttachment)) {
                note.setTempAttachment_str(null);
            } else {
                note.setTempAttachment_str(tempAttachment);
            }
            note.setRelationId(getString(cursor, "relation_id"));
            return note;
        }
    };

    /**
     * Reads the same columns as basicMapper and also parses the attachment JSON into Attachment
     * objects and the temp attachment into a single Attachment; getByCid and
     * listPendingUploadWithImages use it.
     */
    @SuppressWarnings("unchecked")
    public static final RowMapper<Note> attachmentMapper = new CursorRowMapper() {

        @Override
        public Object mapRow(Cursor cursor) throws SQLiteException {
            return toNote(cursor);
        }

        public Note toNote(Cursor cursor) throws SQLiteException {
            Note note = new Note();
            note.setContent(getString(cursor, "content"));
            note.setTitle(getString(cursor, "title"));
            note.setCreateTime(getLong(cursor, "create_time"));
            note.setUpdateTime(getLong(cursor, "update_time"));
            note.setCid(getString(cursor, "local_id"));
            note.setNotebookCid(getString(cursor, "notebook_local_id"));
            note.setVersion(getInt(cursor, "version_code"));
            note.setEditStatus(getInt(cursor, "edit_status"));
            note.setTop(getInt(cursor, "stick"));
            note.setType(getInt(cursor, "type"));
            double sort = 0;
            try {
                sort = Double.parseDouble(getString(cursor, "sort"));
            } catch (Exception e) {
            }
            note.setSort(sort);

            String attachment = getString(cursor, "attachment");
            // Unlike basicMapper, an empty or "null" column leaves the note's attachments
            // untouched instead of setting them to null.
            if (!TextUtils.isEmpty(attachment) && !"null".equals(attachment)) {
                try {
                    attachment = NoteAttachmentCodec.decode(attachment);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                note.setAttachments(attachment);
            }
            // The test runs on the decoded text, so the JSON parse sees the same string that was
            // stored on the note.
            if (!TextUtils.isEmpty(attachment) && !"null".equals(attachment)) {
                note.setAttachment(Attachment.getAttachmentsFromJson(attachment));
            }
            String tempAttachment = getString(cursor, "temp_attachment");
            if ("null".equals(tempAttachment)) {
                note.setTempAttachment_str(null);
            } else {
                note.setTempAttachment_str(tempAttachment);
            }
            // Parsed only when it is non-empty and not "null", while the raw string above is kept
            // even when it is empty.
            if (!TextUtils.isEmpty(tempAttachment) && !"null".equals(tempAttachment)) {
                note.setTempAttachment(Attachment.getAttachmentFromJson(tempAttachment));
            }
            note.setRelationId(getString(cursor, "relation_id"));
            return note;
        }
    };

    private static final String NOTE_TABLE = "note2";
    /**
     * History table, filled by archiveHistory before each archived write and pruned by age in
     * trimHistory.
     */
    private static final String NOTE_HISTORY_TABLE = "note_his";

    private Context context;
    private NoteFileDao fileDao;
    /**
     * Used by saveImage to look up and store note images on the caller's database handle.
     */
    private NoteImageDao imageDao;

    private NoteDao(Context context) {
        super(context);
        this.context = context;
        fileDao = new NoteFileDao(context);
        imageDao = NoteImageDao.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the application context
     * is kept so the singleton holds no shorter-lived component.
     */
    public static synchronized NoteDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoteDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns every row of the current account, whatever its edit_status, with the newest update
     * first.
     */
    public List<Note> listAll() {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = new String[] {AccountManager.peekInstance().getCurrentAccount().getUid()};
        Cursor cursor = db.query(NOTE_TABLE, null, "user_id =?", selectionArgs,
                null, null, "update_time desc");
        return query(cursor, basicMapper);
    }

    /**
     * Counts the current account's rows whose edit_status is anything but 5, so rows marked
     * deleted with status 2 are included.
     */
    public int countUnfinished() {
        SQLiteDatabase db = helper.getReadableDatabase();
        int size = 0;
        String sql = "select count(1) from " + NOTE_TABLE + " where user_id =? and edit_status != ?";
        Cursor cursor = db.rawQuery(sql, new String[] {AccountManager.peekInstance().getCurrentAccount().getUid(), "5"});
        if (cursor != null && cursor.moveToNext()) {
            size = cursor.getInt(0);
        }
        cursor.close();
        return size;
    }

    /**
     * Excludes rows with status 2 and 5; synced rows with status 0 are still returned.
     */
    public List<Note> listPendingUpload() {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = new String[] {AccountManager.peekInstance().getCurrentAccount().getUid(), "2", "5"};
        Cursor cursor = db.query(NOTE_TABLE, null, "user_id =? and edit_status != ? and edit_status != ?", selectionArgs, null, null, "update_time desc");
        return query(cursor, basicMapper);
    }

    public List<Note> listWithoutNotebook() {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = new String[] {"2", "5", AccountManager.peekInstance().getCurrentAccount().getUid()};
        Cursor cursor = db.query(NOTE_TABLE, null, "(notebook_local_id"
                + " is null or notebook_local_id='' )and edit_status != ? and "
                + "edit_status != ? and user_id =?", selectionArgs, null,
                null, "update_time desc");
        List<Note> noteList = query(cursor, basicMapper);
        // Collections.sort reorders the list by Note's natural ordering. Because the sort is
        // stable, the update_time order from SQL survives only among notes that compare equal.
        Collections.sort(noteList);
        return noteList;
    }

    /**
     * An empty or null cid falls back to listWithoutNotebook. Unlike the other list queries, this
     * selection has no user_id term, so rows are matched by notebook id alone.
     */
    public List<Note> listByNotebook(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return listWithoutNotebook();
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = new String[] {cid, "2", "5"};
        Cursor cursor = db.query(NOTE_TABLE, null, "notebook_local_id"
                + " =?  and edit_status != ? and edit_status != ?",
                selectionArgs, null, null, "update_time desc");
        List<Note> noteList = query(cursor, basicMapper);
        Collections.sort(noteList);
        return noteList;
    }

    public List<Note> listByStatusAndType(int status, int type) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // status + "" turns each int into a string, because query selection arguments are a String
        // array.
        String[] selectionArgs = new String[] {status + "", AccountManager.peekInstance().getCurrentAccount().getUid(), type + ""};
        Cursor cursor = db.query(NOTE_TABLE, null, "edit_status = ? and user_id =? and type =?", selectionArgs, null, null, "update_time desc");
        List<Note> noteList = query(cursor, basicMapper);
        Collections.sort(noteList);
        return noteList;
    }

    public List<Note> listByStatus(int status) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = new String[] {status + "", AccountManager.peekInstance().getCurrentAccount().getUid()};
        Cursor cursor = db.query(NOTE_TABLE, null, "edit_status = ? and user_id =?", selectionArgs, null, null, "update_time desc");
        List<Note> noteList = query(cursor, basicMapper);
        Collections.sort(noteList);
        return noteList;
    }

    /**
     * Loads and maps every matching row only to return the list size, so the order by clause has
     * no effect on the result.
     */
    public int countByStatus(int status) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = new String[] {status + "", AccountManager.peekInstance().getCurrentAccount().getUid()};
        Cursor cursor = db.query(NOTE_TABLE, null, "edit_status = ? and user_id =?", selectionArgs, null, null, "update_time desc");
        List<Note> noteList = query(cursor, basicMapper);
        return noteList.size();
    }

    public List<Note> listByStatusAndRelation(int status, String relationId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] selectionArgs = new String[] {status + "", AccountManager.peekInstance().getCurrentAccount().getUid(), relationId};
        Cursor cursor = db.query(NOTE_TABLE, null, "edit_status = ? and user_id =? and relation_id =?", selectionArgs, null, null, "update_time desc");
        List<Note> noteList = query(cursor, basicMapper);
        Collections.sort(noteList);
        return noteList;
    }

    public List<Note> listPendingUploadWithImages() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The arguments 0, 5, 0, 0 select rows whose status is neither 0 nor 5, plus rows with
        // status 0 whose picture_uploaded is 0. For example, a status 0 row with picture_uploaded
        // 1 is left out.
        String[] selectionArgs = new String[] {"0", "5", "0", "0", AccountManager.peekInstance().getCurrentAccount().getUid()};
        Cursor cursor = db.query(NOTE_TABLE, null,
                "((edit_status != ? and edit_status != ?) or (edit_status = ? and picture_uploaded = ?)) and user_id =?", selectionArgs, null, null, "update_time desc");
        List<Note> noteList = query(cursor, attachmentMapper);
        Collections.sort(noteList);
        return noteList;
    }

    public List<Note> listByLocalIds(List<String> localIds) {
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        // The ids are written into the SQL text rather than bound, so ["a'b", "c"] becomes
        // 'a''b','c'. A null entry becomes the text null through String.valueOf.
        for (int i = 0; i < localIds.size(); i++) {
            sb.append("'");
            // 单引号转义后再拼入SQL
            sb.append(String.valueOf(localIds.get(i)).replace("'", "''"));
            sb.append("'");
            if (i < localIds.size() - 1) {
                sb.append(",");
            }
        }
        String selection = "local_id in (" + sb.toString() + ") and user_id =?";
        String[] selectionArgs = new String[] {AccountManager.peekInstance().getCurrentAccount().getUid()};
        Cursor cursor = db.query(NOTE_TABLE, null, selection, selectionArgs, null, null, "update_time desc");
        return query(cursor, basicMapper);
    }

    public List<Note> searchAll(String key) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The key is wrapped as %key%, so "ab" matches any title or content that contains ab,
        // case-insensitively for ASCII letters; a % or _ inside the key also acts as a wildcard.
        key = "%" + key + "%";
        String[] selectionArgs = new String[] {key, key, "2", "5", AccountManager.peekInstance().getCurrentAccount().getUid()};
        Cursor cursor = db.query(NOTE_TABLE, null,
                "(title like ?" + " or content like ? ) and edit_status != ? and edit_status != ? and user_id =?", selectionArgs, null, null, "update_time desc");
        return query(cursor, basicMapper);
    }

    /**
     * Uses the same title and content match as searchAll, but keeps only rows with edit_status 5.
     */
    public List<Note> searchByStatus(String key) {
        SQLiteDatabase db = helper.getReadableDatabase();
        key = "%" + key + "%";
        String[] selectionArgs = new String[] {key, key, "5", AccountManager.peekInstance().getCurrentAccount().getUid()};
        Cursor cursor = db.query(NOTE_TABLE, null,
                "(title like ?" + " or content like ? ) and edit_status = ? and user_id =?", selectionArgs, null, null, "update_time desc");
        return query(cursor, basicMapper);
    }

    public Note getByCid(String cid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String uid = AccountManager.peekInstance().getCurrentAccount().getUid();
        // A null uid becomes an empty string, because SQLiteDatabase rejects null selection
        // arguments; the empty value then matches rows that migrateUserId has not yet assigned.
        if (uid == null) {
            uid = "";
        }
        String where = cidWhereClause() + "and user_id =?";
        String[] selectionArgs = new String[] {cid, uid};
        Cursor cursor = db.query(NOTE_TABLE, null, where, selectionArgs, null, null, null);
        return get(cursor, attachmentMapper);
    }

    /**
     * 标记某个note为删除状态，编辑状态为5的笔记直接物理删除
     */
    public boolean markDeleted(Note note) {
        if (note.getEditStatus() == 5) {
            return deleteNote(note);
        }

        // updateEditStatus rewrites only the edit_status column, so any other unsaved change on
        // this note object is not written.
        note.setEditStatus(2);
        return updateEditStatus(note);
    }

    /**
     * 标记某个note为删除状态，编辑状态为5的笔记直接物理删除
     */
    public boolean markDeletedByCid(String cid) {
        // Returns false when the current account has no row with this cid.
        Note note = getByCid(cid);
        if (note == null) {
            return false;
        }
        if (note.getEditStatus() == 5) {
            return deleteNote(note);
        }
        note.setEditStatus(2);
        return updateEditStatus(note);
    }

    /**
     * Deletes by local_id alone, without the account filter, and reports whether at least one row
     * went away; no history copy is written.
     */
    public boolean deleteNote(Note note) {
        synchronized (this) {
            SQLiteDatabase db = helper.getReadableDatabase();
            int n = db.delete(NOTE_TABLE, cidWhereClause(), new String[] {note.getCid()});
            return (n > 0);
        }
    }

    public boolean updateNote(Note note, boolean isUserEdit) {
        return updateNoteWithThread(note, isUserEdit, null);
    }

    public boolean updateNoteWithThread(Note note, boolean isUserEdit, String thread) {
        synchronized (this) {
            // The stored row is read inside the lock, so the equality check and the update cannot
            // interleave with another locked write.
            Note old = getByCid(note.getCid());
            if (old == null) {
                return false;
            }
            // The comparison uses Note.equals and runs before update_time is refreshed.
            if (note.equals(old)) {
                //如果两个对象相同，则不更新
                return false;
            } else {
                SQLiteDatabase db = helper.getWritableDatabase();
                int n = 0;
                // Only a status of 0 is advanced: a user edit becomes 1 and any other caller gets
                // 4. Other statuses, such as 3 from an unsynced insert, stay as they are.
                if (note.getEditStatus() == 0) {
                    if (isUserEdit) {
                        note.setEditStatus(1);
                    } else {
                        note.setEditStatus(4);
                    }
                }
                note.setUpdateTime(System.currentTimeMillis());
                // The report carries only identifying fields and timestamps; content and title are
                // left unset on the summary.
                Note summary = new Note();
                summary.setCid(note.getCid());
                summary.setVersion(note.getVersion());
                summary.setEditStatus(note.getEditStatus());
                summary.setNotebookCid(note.getNotebookCid());
                summary.setCreateTime(note.getCreateTime());
                summary.setUpdateTime(note.getUpdateTime());
                ErrorReporter.getInstance().report(new Throwable("updateNote:note:" + GsonHolder.getGson().toJson(summary)));
                // isForce takes the value of isUserEdit, so an update that is not a user edit
                // writes no content, title or attachment columns. isSync is false, so version_code
                // also stays as stored.
                ContentValues cv = buildContentValues(note, false, isUserEdit);
                // The history copy is written before the live row, inside the same lock.
                archiveHistory(db, note, thread);
                n += db.update(NOTE_TABLE, cv, cidWhereClause(), new String[] {note.getCid()});
                return (n > 0);
            }
        }
    }

    /**
     * Writes a note taken as synced: status 0, all content columns and version_code, together with
     * a history copy.
     */
    private boolean markSynced(Note note) {
        synchronized (this) {
            int n = 0;
            SQLiteDatabase db = helper.getWritableDatabase();
            note.setEditStatus(0);
            ContentValues cv = buildValues(note, true);
            archiveHistory(db, note, null);
            n += db.update(NOTE_TABLE, cv, cidWhereClause(), new String[] {note.getCid()});
            return (n > 0);
        }
    }

    /**
     * Transaction variant of markSynced used by saveAll. It takes no lock and writes no history
     * copy, so the batch touches only the caller's db.
     */
    private boolean markSyncedIn(Note note, SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        int n = 0;
        note.setEditStatus(0);
        ContentValues cv = buildValues(note, true);
        n += db.update(NOTE_TABLE, cv, cidWhereClause(), new String[] {note.getCid()});
        return (n > 0);
    }

    /**
     * Writes only edit_status and leaves every other column as stored; the summary report matches
     * the one in updateNoteWithThread.
     */
    public boolean updateEditStatus(Note note) {
        synchronized (this) {
            Note summary = new Note();
            summary.setCid(note.getCid());
            summary.setVersion(note.getVersion());
            summary.setEditStatus(note.getEditStatus());
            summary.setNotebookCid(note.getNotebookCid());
            summary.setCreateTime(note.getCreateTime());
            summary.setUpdateTime(note.getUpdateTime());
            ErrorReporter.getInstance().report(new Throwable("updateEditStatus:note:" + GsonHolder.getGson().toJson(summary)));
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = buildStatusValues(note);
            int n = db.update(NOTE_TABLE, cv, cidWhereClause(), new String[] {note.getCid()});
            return (n > 0);
        }
    }

    private boolean insertNote(Note note, String thread) {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // A note without a cid gets a random UUID. The caller's object keeps it too, so the
            // same note can later be saved again as an update.
            if (TextUtils.isEmpty(note.getCid())) {
                note.setCid(UUID.randomUUID().toString());
            }
            if (note.getCreateTime() <= 0) {
                note.setCreateTime(System.currentTimeMillis());
            }
            note.setUpdateTime(System.currentTimeMillis());
            // A local insert is stored with status 3, except a note with status 5, which keeps it.
            if (note.getEditStatus() != 5) {
                note.setEditStatus(3);
            }
            boolean result = false;
            ContentValues cv = buildValues(note, false);
            archiveHistory(db, note, thread);
            // db.insert returns the new row id, or -1 on failure, so only a positive id counts as
            // success.
            result = (db.insert(NOTE_TABLE, null, cv) > 0);
            return result;
        }
    }

    /**
     * Unlike insertNote, this takes the cid and update_time as given, stores version_code and sets
     * the status to 0.
     */
    private boolean insertSynced(Note note) {
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (note.getCreateTime() <= 0) {
                note.setCreateTime(System.currentTimeMillis());
            }
            boolean result = false;
            note.setEditStatus(0);
            ContentValues cv = buildValues(note, true);
            archiveHistory(db, note, null);
            result = (db.insert(NOTE_TABLE, null, cv) > 0);
            return result;
        }
    }

    /**
     * Transaction variant of insertSynced for saveAll, with no lock and no history copy.
     */
    private boolean insertIn(Note note, SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        if (note.getCreateTime() <= 0) {
            note.setCreateTime(System.currentTimeMillis());
        }
        boolean result = false;
        note.setEditStatus(0);
        ContentValues cv = buildValues(note, true);
        result = (db.insert(NOTE_TABLE, null, cv) > 0);
        return result;
    }

    public boolean saveNote(Note note) {
        return save(note, null);
    }

    /**
     * existsByCid does not check the account, so a cid stored under another user is updated rather
     * than inserted. An empty cid goes to insertNote, which assigns a new one.
     */
    public boolean save(Note note, String thread) {
        if (existsByCid(note.getCid())) {
            return updateNoteWithThread(note, true, thread);
        } else {
            return insertNote(note, thread);
        }
    }

    /**
     * Writes nothing when no one is logged in. An existing row is overwritten as synced rather
     * than merged as an edit.
     */
    public boolean saveForUser(Note note) {
        if (!AccountManager.peekInstance().isLoggedIn()) {
            return false;
        }
        if (existsByCid(note.getCid())) {
            return markSynced(note);
        } else {
            return insertSynced(note);
        }
    }

    /**
     * Each note is upserted by cid and its images are saved on the same db; once one write fails,
     * the && chain stops the rest. An empty list commits an empty transaction and returns true.
     */
    public boolean saveAll(List<Note> notes) {
        if (!AccountManager.peekInstance().isLoggedIn()) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        boolean result = true;
        try {
            for (Note note : notes) {
                if (existsIn(note.getCid(), db)) {
                    result = result && markSyncedIn(note, db);
                } else {
                    result = result && insertIn(note, db);
                }
                result = result && saveImages(note, db);
                if (!result) {
                    break;
                }
            }
            // A failed note leaves the whole batch unwritten.
            if (result) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * A null note or a null image list counts as success; the images are saved in order until one
     * fails.
     */
    public boolean saveImages(Note note, SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        if (note == null) {
            return true;
        }
        if (note.getImgs() != null) {
            boolean result = true;
            for (NoteImage img : note.getImgs()) {
                result = result && saveImage(img, db);
                if (!result) {
                    break;
                }
            }
            return result;
        } else {
            return true;
        }
    }

    /**
     * Images without a code are skipped as a success. A known code with a changed URL is saved
     * again with the earlier local path; the same URL needs no write. A new code gets a local path
     * derived from its URL.
     */
    private boolean saveImage(NoteImage image, SQLiteDatabase db) {
        if (image == null || TextUtils.isEmpty(image.getCode())) {
            return true;
        }
        NoteImage img = imageDao.getByCode(image.getCode(), db);
        if (img != null) {
            if (!image.getImgUrl().equals(img.getImgUrl())) {
                image.setLocalPath(img.getLocalPath());
                return imageDao.save(image, db);
            }
        } else {
            String localPath = ImagePathUtil.getLocalPath(image.getImgUrl());
            image.setLocalPath(localPath);
            return imageDao.save(image, db);
        }
        return true;
    }

    /**
     * Gives the current account the rows whose user_id is the empty string; rows with a NULL
     * user_id are not matched by the = comparison.
     */
    public void migrateUserId() {
        String uid = AccountManager.peekInstance().getCurrentAccount().getUid();
        if (TextUtils.isEmpty(uid)) {
            //当前用户为空
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("update " + NOTE_TABLE + " set user_id=? where user_id= ?", new String[] {uid, ""});
    }

    private ContentValues buildValues(Note entity, boolean isSync) {
        return buildContentValues(entity, isSync, true);
    }

    /**
     * isSync controls version_code, and isForce controls the content, title and attachment
     * columns. All other columns are always written, and user_id comes from the current account,
     * not from the note.
     */
    private ContentValues buildContentValues(Note entity, boolean isSync, boolean isForce) {
        ContentValues cv = new ContentValues();
        cv.put("notebook_local_id", entity.getNotebookCid());
        if (isForce) {
            cv.put("content", entity.getContent());
            cv.put("title", entity.getTitle());
            String attachments = entity.getAttachments();
            // Non-empty attachments are encoded before storage, the reverse of the mappers'
            // decode. If encoding fails, the plain text is stored.
            if (!TextUtils.isEmpty(attachments)) {
                try {
                    attachments = NoteAttachmentCodec.encode(attachments);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            cv.put("attachment", attachments);
        }

        cv.put("local_id", entity.getCid());
        cv.put("edit_status", entity.getEditStatus());
        cv.put("stick", entity.getTop());
        cv.put("type", entity.getType());
        cv.put("user_id", AccountManager.peekInstance().getCurrentAccount().getUid());
        cv.put("create_time", entity.getCreateTime());
        cv.put("update_time", entity.getUpdateTime());
        // sort is stored as text, so 2.5 becomes "2.5", and the mappers parse it back with
        // Double.parseDouble.
        cv.put("sort", String.valueOf(entity.getSort()));
        cv.put("temp_attachment", entity.getTempAttachment_str());

        cv.put("relation_id", entity.getRelationId());
        if (isSync) {
            cv.put("version_code", entity.getVersion());
        }
        return cv;
    }

    private ContentValues buildStatusValues(Note entity) {
        ContentValues cv = new ContentValues();
        cv.put("edit_status", entity.getEditStatus());
        return cv;
    }

    private String tableName() {
        return NOTE_TABLE;
    }

    private String cidWhereClause() {
        return "local_id = ?";
    }

    /**
     * Checks rows of any account, since the selection has only the local_id term; an empty or null
     * cid is reported as absent.
     */
    public boolean existsByCid(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(tableName(), null, cidWhereClause(), new String[] {cid}, null, null, null);
        return exist(cursor);
    }

    /**
     * Runs the same check on the caller's db, so saveAll also sees rows inserted earlier in its
     * own uncommitted transaction.
     */
    public boolean existsIn(String cid, SQLiteDatabase db) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        Cursor cursor = db.query(tableName(), null, cidWhereClause(), new String[] {cid}, null, null, null);
        return exist(cursor);
    }

    private boolean archiveHistory(SQLiteDatabase db, Note entity, String thread) {
        trimHistory(db);
        int n = 0;
        ContentValues cv = buildValues(entity, false);
        // version_code is added although buildValues with false leaves it out, so each history row
        // records the version. update_time is replaced by the archive time, which trimHistory uses
        // to judge age.
        cv.put("version_code", entity.getVersion());
        cv.put("update_time", System.currentTimeMillis());
        cv.put("thread_info", thread);
        n += db.insert(NOTE_HISTORY_TABLE, null, cv);
        return (n > 0);
    }

    private void trimHistory(SQLiteDatabase db) {
        // An empty table gives a null minimum, which reads back as 0, so nothing is deleted.
        String sql = "select min(update_time) from " + NOTE_HISTORY_TABLE;
        Cursor cursor = db.rawQuery(sql, null);
        long minTime = 0;
        if (cursor.moveToNext()) {
            minTime = cursor.getLong(0);
        }
        cursor.close();
        if (minTime <= 0) {
            return;
        }
        // 最早的历史记录超过12天时，删除10天之前的历史记录
        if (minTime < System.currentTimeMillis() - 1036800000l) {
            // 1036800000 ms is 12 × 86,400,000, and 1728000000 / 2 is 864,000,000 ms, or 10 days.
            // If the oldest row is 13 days old, rows older than 10 days are removed; if it is 11
            // days old, the table is left as is.
            db.delete(NOTE_HISTORY_TABLE, "update_time<" + (System.currentTimeMillis() - 1728000000 / 2), null);
        }
    }

    public void release() {

    }

}
