/*
 * Subclasses supply the key, directory and file name and define createBaseTable. Callers must run
 * openDatabase before any other method, since every statement goes through the db field. The
 * callback methods pass rows or positions to the caller's callbacks, while the two Class-based
 * query overloads map rows onto objects through members, readable and value. Selections pass
 * through where and args together, so a blank selection drops both the WHERE clause and its
 * arguments. Only query, rawQuery and queryCount catch failures; insert, insertAll, update, delete
 * and the mapping queries let exceptions reach the caller.
 */
package com.tj.cn.baseframework.bus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One SQLite file, dirPath/fileName.db, opened (and its directory created) by openDatabase, which
 * then runs createBaseTable. Every call runs its callbacks on the caller's thread before it
 * returns; the ranges on insert, insertAll, update and delete are half-open [from, to), one
 * callback per position. An empty selection means no WHERE. The SQLiteDatabase handle serialises
 * access from several threads.
 */
public abstract class DbComponent {

    private static final String TAG = "DbComponent";

    /**
     * Used only to label log lines and exception messages, so failures from different database
     * files can be told apart.
     */
    private final String key;
    private final String dirPath;
    private final String fileName;
    /**
     * Marked volatile so isOpen can be called from any thread and see the latest handle without
     * taking the lock that openDatabase and closeDatabase hold.
     */
    private volatile SQLiteDatabase db;

    public DbComponent(String key, String dirPath, String fileName) {
        this.key = key;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * Runs inside openDatabase each time a new handle is opened, including a reopen after
     * closeDatabase, so it must cope with tables that already exist in the file.
     */
    public abstract void createBaseTable();

    /**
     * Null before the first openDatabase; after closeDatabase it still returns the closed handle.
     */
    public SQLiteDatabase getDb() {
        return db;
    }

    public synchronized void openDatabase() {
        // Makes repeated opens do nothing. After closeDatabase the old handle reports closed, so
        // the next call opens a fresh handle and runs createBaseTable again.
        if (isOpen()) return;
        File dir = new File(dirPath);
        if (!dir.exists()) dir.mkdirs();
        // With dirPath /data/x and fileName base, the file is /data/x/base.db; the .db suffix is
        // added here, not by callers.
        db = SQLiteDatabase.openOrCreateDatabase(new File(dir, fileName + ".db"), null);
        createBaseTable();
    }

    public synchronized void closeDatabase() {
        // The closed handle stays in db, so isOpen, not a null check, tells whether the file can
        // be used.
        if (db != null) {
            db.close();
        }
    }

    public boolean isOpen() {
        // Reads the volatile field once into a local, so the null check and the isOpen call see
        // the same handle.
        SQLiteDatabase d = db;
        return d != null && d.isOpen();
    }

    public boolean isClose() {
        return !isOpen();
    }

    /**
     * Meant for the subclasses' createBaseTable; it runs one statement with no bind arguments and
     * no result.
     */
    protected void execSQL(String sql) {
        db.execSQL(sql);
    }

    private static String where(String selection) {
        // Example: null, "" and "   " all become null, which means no WHERE clause, so the
        // statement covers every row of the table.
        return selection == null || selection.trim().isEmpty() ? null : selection;
    }

    private static String[] args(String selection, String[] args) {
        // Arguments are dropped when there is no WHERE clause or when none are given, so a
        // statement without a WHERE never receives bind values it has no placeholders for.
        return where(selection) == null || args == null || args.length == 0 ? null : args;
    }

    private static int conflict(Strategy strategy) {
        // Only REPLACE has a mapping; every other Strategy value becomes CONFLICT_NONE, which is a
        // plain insert or update.
        return strategy == Strategy.REPLACE ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE;
    }

    /**
     * Hands each row to callback.query, or calls callback.queryEmpty once when there is none (also
     * with the error message when the query fails). Returns whether any row was found.
     */
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        // The cursor is closed in finally once dispatch returns, so callbacks must copy what they
        // need rather than keep the Cursor.
        Cursor cursor = null;
        try {
            // distinct is always false here; limit comes from the SqlParam as text, for example
            // "1" for at most one row.
            cursor = db.query(false, sqlParam.table(), sqlParam.columns(), where(sqlParam.selection()),
                    args(sqlParam.selection(), sqlParam.value()), sqlParam.groupBy(), sqlParam.having(),
                    sqlParam.orderBy(), sqlParam.limit());
            return dispatch(cursor, callback);
        } catch (Exception ex) {
            Log.e(TAG, key + " query: " + ex.getMessage());
            // Errors and empty results both end in queryEmpty and can be told apart only by the
            // message: "no data" for an empty result, the exception text otherwise.
            if (callback != null) callback.queryEmpty("" + ex.getMessage());
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Handles rows and empty results the same way as the SqlParam query, but for hand-written SQL
     * whose args bind to its ? marks in order. It reports no result to the caller.
     */
    public void rawQuery(String sql, String[] args, QueryCallback callback) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            dispatch(cursor, callback);
        } catch (Exception ex) {
            Log.e(TAG, key + " rawQuery: " + ex.getMessage());
            if (callback != null) callback.queryEmpty("" + ex.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private boolean dispatch(Cursor cursor, QueryCallback callback) {
        boolean found = false;
        // Rows are counted even without a callback, so query can still return whether anything
        // matched.
        while (cursor.moveToNext()) {
            found = true;
            if (callback != null) callback.query(cursor);
        }
        if (!found && callback != null) callback.queryEmpty("no data");
        return found;
    }

    public int queryCount(SqlParam sqlParam) {
        try {
            // Counts only the rows matching the selection; groupBy, having and limit are ignored.
            // The long count is cast to int, and a failure returns 0, the same value as an empty
            // table.
            return (int) DatabaseUtils.queryNumEntries(db, sqlParam.table(), where(sqlParam.selection()),
                    args(sqlParam.selection(), sqlParam.value()));
        } catch (Exception ex) {
            Log.e(TAG, key + " queryCount: " + ex.getMessage());
            return 0;
        }
    }

    /**
     * Each position becomes its own insert, outside any transaction, so rows written before a
     * failing one stay in the table. A null ContentValues skips that position, and from >= to
     * writes nothing. saveConfig's range [0, 1) gives one insert.
     */
    public void insert(SqlParam sqlParam, int from, int to, Strategy strategy, InsertCallback callback) {
        if (callback == null) return;
        for (int i = from; i < to; i++) {
            ContentValues values = callback.insertReal(i);
            if (values != null) {
                db.insertWithOnConflict(sqlParam.table(), null, values, conflict(strategy));
            }
        }
    }

    /**
     * Prepares INSERT [OR REPLACE] INTO table(columns) VALUES(?...) (columns() or, when null, every
     * column of the table) and runs it once per position inside one transaction.
     */
    public void insertAll(SqlParam sqlParam, int from, int to, Strategy strategy, InsertAllCallback callback) {
        if (callback == null || from >= to) return;
        String[] columns = sqlParam.columns();
        if (columns == null) {
            // LIMIT 0 returns no rows but still reports the column names, in table order.
            Cursor cursor = db.rawQuery("SELECT * FROM " + sqlParam.table() + " LIMIT 0", null);
            try {
                columns = cursor.getColumnNames();
            } finally {
                cursor.close();
            }
        }
        StringBuilder sql = new StringBuilder(strategy == Strategy.REPLACE ? "INSERT OR REPLACE INTO " : "INSERT INTO ");
        sql.append(sqlParam.table()).append('(');
        StringBuilder marks = new StringBuilder();
        for (int c = 0; c < columns.length; c++) {
            if (c > 0) {
                sql.append(',');
                marks.append(',');
            }
            // Names go in square brackets so that column names which are SQL keywords still parse.
            // Example: columns a and b with REPLACE give INSERT OR REPLACE INTO t([a],[b])
            // VALUES(?,?).
            sql.append('[').append(columns[c]).append(']');
            marks.append('?');
        }
        sql.append(") VALUES(").append(marks).append(')');

        SQLiteStatement statement = db.compileStatement(sql.toString());
        db.beginTransaction();
        try {
            for (int i = from; i < to; i++) {
                // Clearing first means a parameter the callback leaves unbound is NULL rather than
                // the previous row's value.
                statement.clearBindings();
                // The callback binds position i and may return another statement to run instead;
                // if it returns null, the prepared statement runs.
                SQLiteStatement bound = callback.insertAllReal(statement, i);
                (bound != null ? bound : statement).executeInsert();
            }
            // Reached only when every position has run. An exception in a callback or an insert
            // skips this line, so endTransaction rolls back every row of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }
    }

    /**
     * Every position applies its values with the same WHERE, so with several positions the same
     * rows are updated again and the last non-null ContentValues wins.
     */
    public void update(SqlParam sqlParam, Strategy strategy, int from, int to, UpdateCallback callback) {
        if (callback == null) return;
        for (int i = from; i < to; i++) {
            ContentValues values = callback.updateReal(i);
            if (values != null) {
                db.updateWithOnConflict(sqlParam.table(), values, where(sqlParam.selection()),
                        args(sqlParam.selection(), sqlParam.value()), conflict(strategy));
            }
        }
    }

    public void delete(SqlParam sqlParam, int from, int to, DeleteCallback callback) {
        for (int i = from; i < to; i++) {
            // The same WHERE runs at every position, so after the first pass later positions find
            // nothing and report false unless rows were added in between. A null callback still
            // deletes.
            int rows = db.delete(sqlParam.table(), where(sqlParam.selection()), args(sqlParam.selection(), sqlParam.value()));
            if (callback != null) callback.deleteReal(rows > 0, i);
        }
    }

    /**
     * Rows of the table as new T, each column put into the public field or the setter of the same
     * name (case ignored).
     */
    public <T> List<T> query(String table, String selection, String[] args, String groupBy, String having,
                             String orderBy, Class<T> clazz) {
        // Passing null columns selects every column; this overload has no limit.
        Cursor cursor = db.query(table, null, where(selection), args(selection, args), groupBy, having, orderBy);
        return map(cursor, clazz);
    }

    public <T> List<T> query(String sql, String[] args, Class<T> clazz) {
        Cursor cursor = db.rawQuery(sql, args);
        return map(cursor, clazz);
    }

    private <T> List<T> map(Cursor cursor, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            String[] names = cursor.getColumnNames();
            Object[] targets = new Object[names.length];
            HashMap<String, Object> members = members(clazz);
            for (int c = 0; c < names.length; c++) {
                // The column-to-member lookup is done once per cursor. Lower-casing both sides
                // lets a column named UserName fill setUserName or a public field named username.
                targets[c] = members.get(names[c].toLowerCase(Locale.ROOT));
            }
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor. Any failure here or in a setter is
                // wrapped in a RuntimeException carrying the key and class name, and the cursor is
                // still closed in finally.
                T item = clazz.newInstance();
                for (int c = 0; c < names.length; c++) {
                    // Columns with no matching member, or holding NULL, are skipped, so the new
                    // object keeps its default value for them.
                    if (targets[c] == null || cursor.isNull(c)) continue;
                    if (targets[c] instanceof Field) {
                        Field field = (Field) targets[c];
                        field.set(item, value(cursor, c, field.getType()));
                    } else {
                        Method method = (Method) targets[c];
                        method.invoke(item, value(cursor, c, method.getParameterTypes()[0]));
                    }
                }
                list.add(item);
            }
        } catch (Exception ex) {
            throw new RuntimeException(key + " map " + clazz.getSimpleName() + ": " + ex.getMessage(), ex);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Lower-case name to public field, or else to a public one-argument setter of a type a cursor
     * can give.
     */
    private static HashMap<String, Object> members(Class<?> clazz) {
        HashMap<String, Object> members = new HashMap<>();
        for (Method method : clazz.getMethods()) {
            if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers()) && readable(method.getParameterTypes()[0])) {
                members.put(method.getName().substring(3).toLowerCase(Locale.ROOT), method);
            }
        }
        // Fields are added after setters, so a public field replaces a setter of the same name in
        // the map.
        for (Field field : clazz.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                    && readable(field.getType())) {
                members.put(field.getName().toLowerCase(Locale.ROOT), field);
            }
        }
        return members;
    }

    private static boolean readable(Class<?> type) {
        // Only types the cursor can supply qualify; byte and char primitives do not, so members of
        // those types are never filled.
        return type == String.class || type == byte[].class
                || (type.isPrimitive() && type != byte.class && type != char.class)
                || Number.class.isAssignableFrom(type) || type == Boolean.class;
    }

    private static Object value(Cursor cursor, int c, Class<?> type) {
        if (type == String.class) return cursor.getString(c);
        if (type == int.class || type == Integer.class) return cursor.getInt(c);
        if (type == long.class || type == Long.class) return cursor.getLong(c);
        if (type == double.class || type == Double.class) return cursor.getDouble(c);
        if (type == float.class || type == Float.class) return cursor.getFloat(c);
        if (type == short.class || type == Short.class) return cursor.getShort(c);
        // Booleans are stored as integers, so any non-zero value, for example 2, gives true.
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(c) != 0;
        if (type == byte[].class) return cursor.getBlob(c);
        return null;
    }
}
