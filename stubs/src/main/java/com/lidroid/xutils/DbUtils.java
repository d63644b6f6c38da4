// Stand-in for xUtils 2 (not served by any registry): a small object store on android.database.sqlite.
// One table per entity class (named after the class), one column per declared non-static field;
// the field `id` (int or long) is the AUTOINCREMENT primary key. Values always go in as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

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
    private static final String TAG = "DbUtils";

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<>();
    private boolean debug;

    private DbUtils(Context context, String dbName, int version, final DbUpgradeListener listener) {
        helper = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
            }
        };
    }

    public static DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
        return new DbUtils(context, dbName, version, listener);
    }

    /** Each write here is one statement, so there is nothing to group into a transaction. */
    public DbUtils configAllowTransaction(boolean allow) {
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Creates the table when it is missing and then gives an empty list, unlike xUtils, whose
     * findAll gives null while the entity's table does not exist.
     */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, 0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(Selector.from(entityType), 0);
    }

    public synchronized boolean saveBindingId(Object entity) throws DbException {
        try {
            long id = table(entity.getClass()).insert(name(entity.getClass()), null, values(entity));
            if (id == -1) return false;
            Field idField = idField(entity.getClass());
            if (idField != null) {
                if (idField.getType() == long.class) idField.setLong(entity, id); else idField.setInt(entity, (int) id);
            }
            return true;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public synchronized void update(Object entity) throws DbException {
        try {
            table(entity.getClass()).update(name(entity.getClass()), values(entity), "id = ?", idArg(entity));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            table(entity.getClass()).delete(name(entity.getClass()), "id = ?", idArg(entity));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private static DbException wrap(Exception e) {
        return e instanceof DbException ? (DbException) e : new DbException(e);
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> List<T> query(Selector selector, int limit) throws DbException {
        Class<?> type = selector.entityType;
        String sql = "SELECT * FROM \"" + name(type) + "\"" + (selector.where == null ? "" : " WHERE " + selector.where)
                + (limit > 0 ? " LIMIT " + limit : "");
        List<T> result = new ArrayList<>();
        try {
            SQLiteDatabase db = table(type);
            if (debug) Log.d(TAG, sql);
            try (Cursor c = db.rawQuery(sql, selector.args)) {
                while (c.moveToNext()) {
                    Constructor<?> ctor = type.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    Object entity = ctor.newInstance();
                    for (Field f : columns(type)) {
                        int i = c.getColumnIndex(f.getName());
                        if (i >= 0 && !c.isNull(i)) f.set(entity, read(c, i, f.getType()));
                    }
                    result.add((T) entity);
                }
            }
            return result;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** Opens the database and creates the entity's table when missing. */
    private SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!tables.contains(type)) {
            List<String> defs = new ArrayList<>();
            for (Field f : columns(type)) {
                defs.add("\"" + f.getName() + "\" " + (isId(f) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType())));
            }
            String sql = "CREATE TABLE IF NOT EXISTS \"" + name(type) + "\" (" + TextUtils.join(", ", defs) + ")";
            if (debug) Log.d(TAG, sql);
            db.execSQL(sql);
            tables.add(type);
        }
        return db;
    }

    private static String name(Class<?> type) {
        return type.getSimpleName();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static boolean isId(Field f) {
        return f.getName().equals("id") && (f.getType() == int.class || f.getType() == long.class);
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            if (isId(f)) return f;
        }
        return null;
    }

    private static String[] idArg(Object entity) throws Exception {
        Field f = idField(entity.getClass());
        if (f == null) throw new DbException("no id field in " + name(entity.getClass()));
        return new String[]{String.valueOf(f.get(entity))};
    }

    /**
     * Only these types become columns, so fields of any other type, such as byte[] or
     * java.util.Date, stay out of the table, unlike xUtils, which stores them through its column
     * converters.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return null;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            if (isId(f)) continue;
            Object v = f.get(entity);
            if (v == null) cv.putNull(f.getName());
            else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
            else if (v instanceof String) cv.put(f.getName(), (String) v);
            else if (v instanceof Double || v instanceof Float) cv.put(f.getName(), ((Number) v).doubleValue());
            else cv.put(f.getName(), ((Number) v).longValue());
        }
        return cv;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }
}
