/*
 * Maps annotated model classes to SQLite tables by reflection. Every public operation goes through
 * getDatabase, which opens the writable database and, once per class per process, issues a CREATE
 * TABLE built from the same getColumnName and getColumnType rules that save, update and query use,
 * so these must stay consistent. Writes turn fields into ContentValues with putValue. Reads build
 * each row with the no-arg constructor and fill its fields with readValue by column name. Every
 * path to getDatabase is synchronized on the single instance, so createdTables is only touched
 * under that lock.
 */
package com.raltania.client.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.raltania.client.App;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores model objects in the app's SQLite database. The table is named by @Table, a column by
 * @Column (the key field by its own name, marked @PrimaryKey); fields without either are not
 * stored. A table is created the first time its class is used. Values always go in as query
 * arguments.
 */
public class LiteOrmManager {
    private static LiteOrmManager instance;
    private SQLiteOpenHelper helper;
    /**
     * Holds the classes whose table was created in this process. The set is not persisted, so
     * after a restart CREATE TABLE IF NOT EXISTS runs once per class again and leaves an existing
     * table, including its columns, unchanged.
     */
    private Set<Class> createdTables = new HashSet<>();

    public static synchronized LiteOrmManager getInstance() {
        if (instance == null) {
            instance = new LiteOrmManager();
        }
        return instance;
    }

    private LiteOrmManager() {
        // Version 1 with empty callbacks: the schema comes only from getDatabase.
        helper = new SQLiteOpenHelper(App.getContext(), "raltania.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Rows matching where (with ? for each of args), newest first by orderColumn.
     */
    public <T> List<T> queryWhereOrderDesc(Class<T> clazz, String where, String[] args, String orderColumn) {
        // Example: where "uid=?" with args {"7"} and orderColumn "time" selects the matching rows
        // ordered by time DESC.
        return query(clazz, where, args, orderColumn + " DESC");
    }

    /**
     * Rows whose column equals one of values.
     */
    public <T> List<T> queryWhere(Class<T> clazz, String column, String[] values) {
        // Adds one placeholder per value, so three values give column IN (?,?,?) and each value is
        // bound as an argument.
        StringBuilder where = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            where.append(i > 0 ? ",?" : "?");
        }
        return query(clazz, where.append(")").toString(), values, null);
    }

    public <T> List<T> queryAll(Class<T> clazz) {
        return query(clazz, null, null, null);
    }

    public synchronized void deleteWhereExact(Class clazz, String where, String[] args) {
        // Goes through getDatabase so the table exists even if the class was never used before. A
        // null where deletes every row.
        getDatabase(clazz).delete(getTableName(clazz), where, args);
    }

    /**
     * Inserts the object, replacing a row with the same key. An AUTO_INCREMENT key of 0 is left to
     * the database and the new id is written back to the object.
     */
    public synchronized void save(Object entity) {
        Class clazz = entity.getClass();
        ContentValues values = new ContentValues();
        Field autoKey = null;
        try {
            for (Field field : clazz.getDeclaredFields()) {
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                // getLong widens an int, so the zero check works for both int and long keys. A key
                // that is already set, or a key that is not auto-assigned, is stored like any
                // other column, so CONFLICT_REPLACE overwrites the row with that key.
                if (key != null && key.value() == AssignType.AUTO_INCREMENT && field.getLong(entity) == 0) {
                    autoKey = field;
                } else if (getColumnName(field) != null) {
                    putValue(values, getColumnName(field), field.get(entity));
                }
            }
            // Returns -1 on failure, in which case the object's key stays 0.
            long id = getDatabase(clazz).insertWithOnConflict(getTableName(clazz), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (autoKey != null && id != -1) {
                if (autoKey.getType() == long.class) {
                    autoKey.setLong(entity, id);
                } else {
                    autoKey.setInt(entity, (int) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes every stored field of the row with the object's key.
     */
    public synchronized void update(Object entity) {
        Class clazz = entity.getClass();
        ContentValues values = new ContentValues();
        String keyColumn = null;
        String keyValue = null;
        try {
            for (Field field : clazz.getDeclaredFields()) {
                // The key goes into the WHERE clause rather than into the values, and is bound as
                // text through String.valueOf. Example: a key of 5 updates the row matching key=?
                // with the argument "5".
                if (field.getAnnotation(PrimaryKey.class) != null) {
                    keyColumn = field.getName();
                    keyValue = String.valueOf(field.get(entity));
                } else if (getColumnName(field) != null) {
                    putValue(values, getColumnName(field), field.get(entity));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Rows with no matching key are left unchanged; update never inserts.
        getDatabase(clazz).update(getTableName(clazz), values, keyColumn + "=?", new String[]{keyValue});
    }

    private synchronized <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
        List<T> list = new ArrayList<>();
        // A null column list selects every column. Fields are then matched to columns by name, so
        // columns without a field are ignored, and fields whose column is missing or NULL keep
        // their constructor defaults.
        Cursor cursor = getDatabase(clazz).query(getTableName(clazz), null, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor; otherwise the reflective exception
                // is rethrown as a RuntimeException.
                T entity = clazz.newInstance();
                for (Field field : clazz.getDeclaredFields()) {
                    String name = getColumnName(field);
                    int index = name != null ? cursor.getColumnIndex(name) : -1;
                    if (index >= 0 && !cursor.isNull(index)) {
                        readValue(cursor, index, field, entity);
                    }
                }
                list.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            // Closed in finally so the cursor is released even if reflection fails partway through
            // a row.
            cursor.close();
        }
        return list;
    }

    private SQLiteDatabase getDatabase(Class clazz) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!createdTables.contains(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(clazz)).append(" (");
            String separator = "";
            for (Field field : clazz.getDeclaredFields()) {
                String name = getColumnName(field);
                if (name != null) {
                    // Example: a long field id with @PrimaryKey(AUTO_INCREMENT) and a String field
                    // with @Column("name") give (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT).
                    sql.append(separator).append(name).append(' ').append(getColumnType(field.getType()));
                    PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                    if (key != null) {
                        sql.append(key.value() == AssignType.AUTO_INCREMENT ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                    }
                    separator = ", ";
                }
            }
            db.execSQL(sql.append(")").toString());
            // Recorded only after execSQL succeeds, so a failed CREATE is tried again on the next
            // use.
            createdTables.add(clazz);
        }
        return db;
    }

    private static String getTableName(Class clazz) {
        Table table = (Table) clazz.getAnnotation(Table.class);
        return table != null ? table.value() : clazz.getSimpleName();
    }

    /**
     * The @Column name, the field name for the key, or null for a field that is not stored.
     */
    private static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            return column.value();
        }
        return field.getAnnotation(PrimaryKey.class) != null ? field.getName() : null;
    }

    private static String getColumnType(Class type) {
        if (type == int.class || type == long.class || type == boolean.class || type == Integer.class
                || type == Long.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        // Any other type, String included, is stored as TEXT through putValue's toString.
        return "TEXT";
    }

    private static void putValue(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0, which matches readValue's getInt != 0.
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Long) {
            values.put(name, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(name, ((Number) value).doubleValue());
        } else {
            values.put(name, value.toString());
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else {
            // Any non-numeric field receives the column as a String. A field of another type makes
            // field.set throw IllegalArgumentException.
            field.set(entity, cursor.getString(index));
        }
    }
}
