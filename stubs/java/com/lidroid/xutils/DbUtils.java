/*
 * Stand-in for lidroid xUtils 2 (com.lidroid.xutils), which no registry serves: stores entity
 * objects in SQLite. An entity's table is named after its class (dots as underscores) and holds
 * one column per instance field of a plain type (String, numbers, boolean, char); the field "id"
 * or "_id" is the key, numbered by SQLite when it is an int or long. Tables are created on first
 * use; every value goes to SQLite as a bound argument.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private DbUtils(DaoConfig config) {
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // The body is empty here, so raising dbVersion leaves the existing tables as they are.
            // xUtils, when no upgrade listener is set, drops all tables on a version change.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Each call builds a new instance with its own helper. xUtils instead keeps one DbUtils per
     * database name and hands it back on later calls.
     */
    public static DbUtils create(DaoConfig config) {
        return new DbUtils(config);
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            SQLiteDatabase db = table(entity.getClass());
            ContentValues values = new ContentValues();
            Field id = idField(entity.getClass());
            Object idValue = id == null ? null : id.get(entity);
            boolean numbered = id != null && isAutoIncrement(id)
                    && (idValue == null || ((Number) idValue).longValue() == 0);
            for (Field field : columns(entity.getClass())) {
                if (!(numbered && field.equals(id))) {
                    put(values, field.getName(), field.get(entity));
                }
            }
            long rowId = db.insertOrThrow(tableName(entity.getClass()), null, values);
            // The generated row id is written back into the entity's id field. xUtils' save leaves
            // the id alone and does this only in saveBindingId.
            if (numbered) {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            }
        } catch (Exception e) {
            throw e instanceof DbException ? (DbException) e : new DbException(e);
        }
    }

    public synchronized void update(Object entity) throws DbException {
        try {
            SQLiteDatabase db = table(entity.getClass());
            Field id = requireId(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                if (!field.equals(id)) {
                    put(values, field.getName(), field.get(entity));
                }
            }
            db.update(tableName(entity.getClass()), values, "\"" + id.getName() + "\" = ?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (Exception e) {
            throw e instanceof DbException ? (DbException) e : new DbException(e);
        }
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> found = (List<T>) query(selector.getEntityType(), selector.getWhereClause(),
                selector.getWhereArgs(), "1");
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            table(entityType).delete(tableName(entityType), null, null);
        } catch (Exception e) {
            throw e instanceof DbException ? (DbException) e : new DbException(e);
        }
    }

    public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
        try {
            Field id = requireId(entityType);
            table(entityType).delete(tableName(entityType), "\"" + id.getName() + "\" = ?",
                    new String[]{String.valueOf(idValue)});
        } catch (Exception e) {
            throw e instanceof DbException ? (DbException) e : new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> entityType, String where, String[] whereArgs, String limit)
            throws DbException {
        List<T> result = new ArrayList<T>();
        try {
            Cursor cursor = table(entityType).query(tableName(entityType), null, where, whereArgs,
                    null, null, null, limit);
            try {
                List<Field> columns = columns(entityType);
                Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field field : columns) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw e instanceof DbException ? (DbException) e : new DbException(e);
        }
        return result;
    }

    /** The writable database, with entityType's table created if it is not there yet. */
    private SQLiteDatabase table(Class<?> entityType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (createdTables.add(entityType)) {
            Field id = idField(entityType);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(tableName(entityType)).append("\" (");
            boolean first = true;
            for (Field field : columns(entityType)) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
                if (field.equals(id)) {
                    sql.append(isAutoIncrement(id) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> columns = new ArrayList<Field>();
        for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
        return columns;
    }

    private static Field idField(Class<?> entityType) {
        for (Field field : columns(entityType)) {
            if (field.getName().equals("id") || field.getName().equals("_id")) {
                return field;
            }
        }
        return null;
    }

    private static Field requireId(Class<?> entityType) throws DbException {
        Field id = idField(entityType);
        if (id == null) {
            throw new DbException(entityType.getName() + " has no id field");
        }
        return id;
    }

    private static boolean isAutoIncrement(Field id) {
        Class<?> type = id.getType();
        return type == int.class || type == long.class || type == Integer.class || type == Long.class;
    }

    /**
     * Any field type not listed here, such as Date or byte[], gets no column and is skipped
     * everywhere else in this class. xUtils stores such fields through its column converters.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == boolean.class || type == Integer.class || type == Long.class || type == Short.class
                || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, ((Number) value).longValue());
            }
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? '\0' : text.charAt(0);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }
}
