/*
 * Sets up the client's business database by passing a fixed file name, version 1 and the
 * CollectRecord entity class to BaseDatabaseHelper.
 */
package app.database;

import android.content.Context;
import app.database.base.BaseDatabaseHelper;
import app.database.entity.CollectRecord;

/**
 *
 * 客户端业务数据库
 *
 */
public class KeyiDatabaseHelper extends BaseDatabaseHelper {
    // 数据库版本号
    private static final int VERSION = 1;
    private static final String DBNAME = "keyi.db";
    /**
     * Each entity class for this database goes in this array, which the constructor hands on as
     * is.
     */
    private static final Class<?>[] entityClasses = new Class[]{CollectRecord.class};
    public KeyiDatabaseHelper(Context context) {
        super(context, DBNAME, null, VERSION, entityClasses);
    }
}
