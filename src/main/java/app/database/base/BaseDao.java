/*
 * Generic reflection-based data access that maps one annotated entity class to its table, using
 * the static lookups of BaseDatabaseHelper. The constructor resolves the table name, column fields
 * and primary key once. insert and update turn an entity into ContentValues through
 * toContentValues, while query maps column names to fields and fills a fresh instance for each
 * cursor row through readValue. Each public method opens the database from the shared helper and
 * closes the helper in a finally block, so no connection stays open between calls and callers need
 * no open or close step.
 */
package app.database.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 通用数据访问：按实体的注解在其表上增、删、改、查。每次操作后关闭数据库
 *
 */
public class BaseDao<T> {

    private final SQLiteOpenHelper helper;
    private final Class<T> entityClass;
    private final String tableName;
    /**
     * These fields come from getColumnFields already made accessible, which is why toContentValues
     * and query can read and set private fields without calling setAccessible again.
     */
    private final List<Field> fields;
    private final Field primaryKey;

    public BaseDao(SQLiteOpenHelper helper, Class<T> entityClass) {
        this.helper = helper;
        this.entityClass = entityClass;
        // getTableName throws IllegalArgumentException for a class without @Table, so a DAO cannot
        // be built for such a class.
        this.tableName = BaseDatabaseHelper.getTableName(entityClass);
        this.fields = BaseDatabaseHelper.getColumnFields(entityClass);
        this.primaryKey = BaseDatabaseHelper.getPrimaryKeyField(entityClass);
    }

    /**
     * 插入一条记录
     *
     * @return 新记录的行号，失败时为 -1
     */
    public long insert(T entity) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // db.insert returns -1 on failure instead of throwing. An auto-increment key left at 0
            // or null is omitted by toContentValues, so SQLite assigns the row id.
            return db.insert(tableName, null, toContentValues(entity));
        } finally {
            // The return value is already computed when finally runs. Closing here means the next
            // call reopens the database.
            helper.close();
        }
    }

    /**
     * 按主键删除
     *
     * @return 删除的行数
     */
    public int delete(int id) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Matches on the column name from the primary key's @FieldColumn and binds the id as a
            // string, e.g. id 5 gives "column=?" with args {"5"}.
            return db.delete(tableName, BaseDatabaseHelper.getColumnName(primaryKey) + "=?",
                    new String[]{String.valueOf(id)});
        } finally {
            helper.close();
        }
    }

    /**
     * 用实体的字段值更新满足条件的记录
     *
     * @return 更新的行数
     */
    public int update(T entity, String whereClause, String[] whereArgs) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Every column field is written, and null fields are stored as NULL through putNull.
            // An auto-increment key of 0 is skipped, so the stored key stays as it is.
            return db.update(tableName, toContentValues(entity), whereClause, whereArgs);
        } finally {
            helper.close();
        }
    }

    /**
     * 查询，参数同 SQLiteDatabase.query（表名除外）
     */
    public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
                         String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The arguments go straight to SQLiteDatabase.query with this DAO's table; null
            // columns selects every column.
            Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            try {
                // The map is built once per query, so each row finds its field by the cursor's
                // column name. Cursor columns with no matching field, such as aliases or
                // aggregates, are ignored.
                Map<String, Field> byColumn = new HashMap<String, Field>();
                for (Field field : fields) {
                    byColumn.put(BaseDatabaseHelper.getColumnName(field), field);
                }
                while (cursor.moveToNext()) {
                    // Needs an accessible no-argument constructor on the entity. Otherwise
                    // InstantiationException or IllegalAccessException is rethrown below as
                    // IllegalStateException.
                    T entity = entityClass.newInstance();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        Field field = byColumn.get(cursor.getColumnName(i));
                        // SQL NULL values are skipped, so the field keeps the value the no-arg
                        // constructor or field initializer gave it.
                        if (field != null && !cursor.isNull(i)) {
                            field.set(entity, readValue(cursor, i, field.getType()));
                        }
                    }
                    list.add(entity);
                }
            } finally {
                // The cursor closes before helper.close in the outer finally, so all rows are read
                // before the database is closed.
                cursor.close();
            }
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            helper.close();
        }
        return list;
    }

    /**
     * 实体转为字段值；自增主键为 0 时不写，由数据库生成
     */
    private ContentValues toContentValues(T entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Object value = field.get(entity);
                // Skips the key only when it is an auto-increment integer type and is 0 or null.
                // For example, id 0 is left out so SQLite assigns one, while id 7 is written as
                // is.
                if (field.equals(primaryKey) && BaseDatabaseHelper.isAutoIncrement(field)
                        && (value == null || ((Number) value).longValue() == 0)) {
                    continue;
                }
                String column = BaseDatabaseHelper.getColumnName(field);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Short) {
                    values.put(column, (Short) value);
                } else if (value instanceof Byte) {
                    values.put(column, (Byte) value);
                } else if (value instanceof Boolean) {
                    // Stored as 1 or 0 to fit the integer column type; readValue turns any nonzero
                    // value back into true.
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float) {
                    values.put(column, (Float) value);
                } else if (value instanceof Double) {
                    values.put(column, (Double) value);
                } else if (value instanceof byte[]) {
                    values.put(column, (byte[]) value);
                } else {
                    // Any other type, such as String, is stored through toString, which fits the
                    // text type that getColumnType infers for it.
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Reads index with the cursor getter that matches the field's Java type, treating primitives
     * and wrappers alike. Byte goes through getInt and a cast, and any unlisted type is read as a
     * string.
     */
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }
}
