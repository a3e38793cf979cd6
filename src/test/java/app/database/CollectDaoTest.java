/*
 * Checks CollectDao's insert, filtered query and delete against a database under Robolectric.
 * Three rows that differ by user or by type are inserted. A type-and-user query must then match
 * exactly one row with all its fields, and a user-only query must match two. Deleting the match
 * must leave the other user's row. The exact counts assume the table is empty when the test
 * starts.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.dao.CollectDao;
import app.database.entity.CollectRecord;

/**
 * Robolectric supplies the application Context the DAO is built with.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectDaoTest {

    /**
     * channelId is fixed, so rows differ only in type, user, typeId and content.
     */
    private static CollectRecord record(int type, String userId, String typeId, String content) {
        CollectRecord r = new CollectRecord();
        r.type = type;
        r.channelId = "c1";
        r.userId = userId;
        r.typeId = typeId;
        r.content = content;
        return r;
    }

    @Test
    public void insertQueryByUserAndTypeDelete() {
        CollectDao dao = new CollectDao(RuntimeEnvironment.getApplication());
        long id = dao.insert(record(4, "u1", "100", "{\"eId\":100}"));
        assertTrue(id > 0);
        dao.insert(record(4, "u2", "100", "{\"eId\":100}"));   // 另一用户
        dao.insert(record(5, "u1", "7", "{\"id\":7}"));        // 另一类型

        // Selection args bind in order: type 4 and user u1 match only the first insert.
        List<CollectRecord> rows = dao.query(null, "type=? and userId=?", new String[]{"4", "u1"},
                null, null, null, null);
        assertEquals(1, rows.size());
        CollectRecord row = rows.get(0);
        assertEquals(id, row.id);
        assertEquals(4, row.type);
        assertEquals("c1", row.channelId);
        assertEquals("u1", row.userId);
        assertEquals("100", row.typeId);
        assertEquals("{\"eId\":100}", row.content);
        // User u1 alone matches two rows, the type-4 row and the type-5 row.
        assertEquals(2, dao.query(null, "userId=?", new String[]{"u1"}, null, null, null, null).size());

        // delete returns the number of rows removed: 1 for the existing id.
        assertEquals(1, dao.delete(row.id));
        assertEquals(0, dao.query(null, "type=? and userId=?", new String[]{"4", "u1"},
                null, null, null, null).size());
        assertEquals(1, dao.query(null, "type=? and userId=?", new String[]{"4", "u2"},
                null, null, null, null).size());
    }
}
