/*
 * Data access for CollectRecord rows; each instance creates its own KeyiDatabaseHelper and
 * inherits all reads and writes from BaseDao.
 */
package app.database.dao;

import android.content.Context;

import app.database.KeyiDatabaseHelper;
import app.database.base.BaseDao;
import app.database.entity.CollectRecord;

/**
 *
 * 本地收藏表（collect）的数据访问
 *
 */
public class CollectDao extends BaseDao<CollectRecord> {

    public CollectDao(Context context) {
        super(new KeyiDatabaseHelper(context), CollectRecord.class);
    }
}
