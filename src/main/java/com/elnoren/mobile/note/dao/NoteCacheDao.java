package com.elnoren.mobile.note.dao;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.dao.BaseDao2;
import com.elnoren.study.account.AccountManager;

/**
 * The cached copies of notes (note_his) that NoteDao archives before each write.
 */
public class NoteCacheDao extends BaseDao2 {
    private static NoteCacheDao instance;

    private NoteCacheDao(Context context) {
        super(context);
    }

    public static synchronized NoteCacheDao getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared instance from holding an activity.
            instance = new NoteCacheDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Copies cached while nobody was logged in go to the user who has just logged in.
     */
    public void syncCache() {
        String uid = AccountManager.peekInstance().getCurrentAccount().getUid();
        // With no uid nobody is logged in, so there is no one to hand the copies to.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Rows are reassigned in place; a second run finds only copies cached since the first.
        helper.getWritableDatabase().execSQL("update note_his set user_id=? where user_id=?", new String[] {uid, ""});
    }
}
