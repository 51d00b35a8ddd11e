/*
 * Checks that NotifyHistoryDao keeps one row per user, id and target type, replacing it on a
 * repeat save, returns a user's rows oldest first, and deletes or finds only the exact key.
 */
package com.elnoren.mobile.notify.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnoren.mobile.notify.NotifyHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyHistoryDaoTest {

    private static NotifyHistory history(String userId, String id, int type, long time) {
        NotifyHistory history = new NotifyHistory();
        history.setUserId(userId);
        history.setId(id);
        history.setTargetType(type);
        // The JSON embeds the id so the final find can show which row survived.
        history.setJson("{\"id\":\"" + id + "\"}");
        history.setUpdateTime(time);
        return history;
    }

    @Test
    public void recipientsAreKeptOncePerUserOldestFirst() {
        NotifyHistoryDao dao = new NotifyHistoryDao(RuntimeEnvironment.getApplication());
        dao.save(history("u1", "g1", 1, 100));
        dao.save(history("u1", "p1", 3, 200));
        dao.save(history("u1", "g1", 3, 300));
        dao.save(history("u2", "g1", 1, 400));
        // Same key as the first save; u1 keeps three rows, and this one moves last with time 500.
        dao.save(history("u1", "g1", 1, 500));

        List<NotifyHistory> list = dao.queryByUserSorted("u1");
        assertEquals(3, list.size());
        assertEquals(500, list.get(2).getUpdateTime());
        assertEquals(1, list.get(2).getTargetType());
        assertEquals("p1", list.get(0).getId());
        assertEquals(3, dao.queryByUser("u1").size());

        // Deleting u1's g1/1 returns a count of 1 and leaves u2's row with the same id and type.
        assertEquals(1, dao.delete("u1", "g1", 1));
        assertNull(dao.find("u1", "g1", 1));
        assertEquals("{\"id\":\"g1\"}", dao.find("u2", "g1", 1).getJson());
    }
}
