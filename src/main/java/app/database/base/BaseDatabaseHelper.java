package app.database.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.database.annotation.FieldColumn;
import app.database.annotation.PrimaryKey;
import app.database.annotation.Table;

/**
 *
 * 数据库基类：按实体类上的 @Table、@FieldColumn、@PrimaryKey 注解为每个实体建表
 *
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    private final Class<?>[] entityClasses;

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version, Class<?>[] entityClasses) {
        super(context, name, factory, version);
        this.entityClasses = entityClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> entityClass : entityClasses) {
            db.execSQL(getCreateTableSql(entityClass));
        }
    }

    /**
     * 升级时保留已有数据：补建缺少的表，并为已有表补上实体新增的字段
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> entityClass : entityClasses) {
            // IF NOT EXISTS makes this a no-op for existing tables and creates the tables of
            // entities added since the old version.
            db.execSQL(getCreateTableSql(entityClass));
            String tableName = getTableName(entityClass);
            Set<String> existing = new HashSet<String>();
            // table_info returns one row per existing column; the names are collected to see which
            // entity columns are new.
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex));
                }
            } finally {
                cursor.close();
            }
            for (Field field : getColumnFields(entityClass)) {
                String column = getColumnName(field);
                // Key columns are not added, since SQLite's ADD COLUMN does not accept a PRIMARY
                // KEY column. This loop only adds columns and never drops or retypes them.
                if (!existing.contains(column) && !field.isAnnotationPresent(PrimaryKey.class)) {
                    // New columns get the same type text as in CREATE TABLE, e.g. an int field
                    // becomes integer and a String field with length 20 becomes text(20).
                    db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column + " " + getColumnType(field));
                }
            }
        }
    }

    /**
     * 表名取 @Table 的 name
     */
    public static String getTableName(Class<?> entityClass) {
        Table table = entityClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(entityClass.getName() + " has no @Table");
        }
        return table.name();
    }

    /**
     * 实体中标注了 @FieldColumn 的字段（即表的字段）
     */
    public static List<Field> getColumnFields(Class<?> entityClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : entityClass.getDeclaredFields()) {
            // Annotated static fields are excluded. The column order in CREATE TABLE follows the
            // order getDeclaredFields returns.
            if (field.isAnnotationPresent(FieldColumn.class) && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static String getColumnName(Field field) {
        // Requires @FieldColumn on the field, which holds for every field returned by
        // getColumnFields.
        return field.getAnnotation(FieldColumn.class).name();
    }

    /**
     * 主键字段，没有标注 @PrimaryKey 时为 null
     */
    public static Field getPrimaryKeyField(Class<?> entityClass) {
        // Returns the first column field carrying @PrimaryKey, or null when none does.
        for (Field field : getColumnFields(entityClass)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * 整型主键由数据库自增
     */
    public static boolean isAutoIncrement(Field field) {
        Class<?> type = field.getType();
        // Only int, long, Integer and Long keys qualify; a String key with @PrimaryKey is not
        // auto-increment and must be set by the caller.
        return field.isAnnotationPresent(PrimaryKey.class)
                && (type == int.class || type == long.class || type == Integer.class || type == Long.class);
    }

    /**
     * 字段类型：@FieldColumn 给出 type 时用它（有 length 时加上长度），否则按 Java 类型推出 sqlite 类型
     */
    private static String getColumnType(Field field) {
        FieldColumn column = field.getAnnotation(FieldColumn.class);
        String type = column.type();
        // An explicit type overrides inference, and length applies either way, e.g. type varchar
        // with length 50 gives varchar(50).
        if (TextUtils.isEmpty(type)) {
            Class<?> javaType = field.getType();
            if (javaType == int.class || javaType == long.class || javaType == short.class
                    || javaType == byte.class || javaType == boolean.class || javaType == Integer.class
                    || javaType == Long.class || javaType == Short.class || javaType == Byte.class
                    || javaType == Boolean.class) {
                type = "integer";
            } else if (javaType == float.class || javaType == double.class || javaType == Float.class
                    || javaType == Double.class) {
                type = "real";
            } else if (javaType == byte[].class) {
                type = "blob";
            } else {
                type = "text";
            }
        }
        if (column.length() > 0) {
            type += "(" + column.length() + ")";
        }
        return type;
    }

    private static String getCreateTableSql(Class<?> entityClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(getTableName(entityClass)).append(" (");
        List<Field> fields = getColumnFields(entityClass);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(getColumnName(field)).append(' ');
            // Auto-increment keys get a fixed INTEGER PRIMARY KEY AUTOINCREMENT and ignore any
            // type or length in @FieldColumn, e.g. "CREATE TABLE IF NOT EXISTS t (id INTEGER
            // PRIMARY KEY AUTOINCREMENT, name text)".
            if (isAutoIncrement(field)) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(getColumnType(field));
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    sql.append(" PRIMARY KEY");
                }
            }
        }
        sql.append(")");
        return sql.toString();
    }
}
