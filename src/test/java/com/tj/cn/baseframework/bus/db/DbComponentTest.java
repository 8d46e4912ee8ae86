/*
 * Exercises the DB components' insert, query, update and delete calls on SQLite files under a
 * JUnit temporary folder, with Robolectric supplying Android's database classes. Each test opens
 * components through open(), which records them so the @After method closes all of them even after
 * a failed assertion. Rows are written from model getContentValues() or bound statements and read
 * back through QueryCallback or through query overloads that map columns onto a given class. Start
 * and end positions set how often a callback runs, end excluded: insertAll from 1 to 4 calls back
 * for 1, 2 and 3.
 */
package com.tj.cn.baseframework.bus.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tj.cn.baseframework.po.LayerModel;
import com.tj.cn.baseframework.po.StatisticsModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The dbhelper contract through the project's own DB components on real SQLite files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every component opened by a test, closed in order by close().
     */
    private final List<DbComponent> opened = new ArrayList<>();

    private <T extends DbComponent> T open(T db) {
        db.openDatabase();
        opened.add(db);
        return db;
    }

    /**
     * Every component of a test shares this folder, each in its own named file.
     */
    private String dir() {
        return new File(tmp.getRoot(), "Data").getPath();
    }

    @After
    public void close() {
        for (DbComponent db : opened) db.closeDatabase();
    }

    /**
     * Builds one UserModel row per call; the same name with another display and type lets REPLACE
     * overwrite it.
     */
    private static InsertCallback user(final String name, final String display, final int type) {
        return new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                UserModel u = new UserModel();
                u.setUserName(name);
                u.setUserId(display);
                u.setUserType(type);
                return u.getContentValues();
            }
        };
    }

    /**
     * Collects every matching row through queryReal; an empty result leaves the list empty, since
     * queryEmptyReal does nothing.
     */
    private static List<UserModel> users(DbComponent db, SqlParam p) {
        final List<UserModel> list = new ArrayList<>();
        db.query(p, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                UserModel u = new UserModel();
                u.fromDdCursor(cursor);
                list.add(u);
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        });
        return list;
    }

    @Test
    public void insertReplaceQueryUpdateDelete() {
        BaseDbComponent db = open(new BaseDbComponent("DB_BASE", dir(), "DB_BASE"));
        SqlParam table = new SqlParam.Builder("UserModel").build();
        db.insert(table, 0, 1, Strategy.REPLACE, user("u1", "Zhang", 0));
        db.insert(table, 0, 1, Strategy.REPLACE, user("u2", "Li", 1));
        // Same UserName as the first insert, so REPLACE leaves two rows in all and u1 now holds
        // Wang with type 2.
        db.insert(table, 0, 1, Strategy.REPLACE, user("u1", "Wang", 2));

        SqlParam byName = new SqlParam.Builder("UserModel").selection("UserName = ?", new String[]{"u1"}).build();
        List<UserModel> found = users(db, byName);
        assertEquals(1, found.size());
        assertEquals("Wang", found.get(0).getUserId());
        assertEquals(2, found.get(0).getUserType());
        // empty selection = every row
        assertEquals(2, db.queryCount(new SqlParam.Builder("UserModel").selection("", new String[]{}).build()));
        assertEquals(1, db.queryCount(byName));

        final boolean[] empty = {false};
        // No row matches, so query returns false and calls queryEmptyReal instead of queryReal.
        assertFalse(db.query(new SqlParam.Builder("UserModel").selection("UserName = ?", new String[]{"none"}).build(),
                new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {
                        empty[0] = true;
                    }
                }));
        assertTrue(empty[0]);

        final List<Integer> positions = new ArrayList<>();
        // Positions 0 to 1 give one callback, at position 0, whose values set only UserPhone on
        // the u1 row.
        db.update(byName, Strategy.REPLACE, 0, 1, new UpdateCallback() {
            @Override
            public ContentValues updateReal(int position) {
                positions.add(position);
                ContentValues cv = new ContentValues();
                cv.put("UserPhone", "123");
                return cv;
            }
        });
        // A null callback must be accepted; positions still has one entry, from the first update
        // only.
        db.update(byName, Strategy.REPLACE, 0, 1, null);
        assertEquals(1, positions.size());
        // Maps the row onto UserModelRow's public fields by column name.
        assertEquals("123", db.query("UserModel", "UserName = ?", new String[]{"u1"}, null, null, null, UserModelRow.class).get(0).UserPhone);

        final List<Boolean> results = new ArrayList<>();
        DeleteCallback record = new DeleteCallback() {
            @Override
            public void deleteReal(boolean result, int position) {
                results.add(result);
            }
        };
        // The first delete removes u1 and reports true; the second finds nothing and reports
        // false.
        db.delete(byName, 0, 1, record);
        db.delete(byName, 0, 1, record);
        assertEquals(2, results.size());
        assertTrue(results.get(0));
        assertFalse(results.get(1));
        // No selection and a null callback: every remaining row goes, leaving a count of zero.
        db.delete(new SqlParam.Builder("UserModel").build(), 0, 1, null);
        assertEquals(0, db.queryCount(table));
    }

    /** Public-field target of the Class-mapping query. */
    public static class UserModelRow {
        public String UserName;
        public String UserPhone;
    }

    @Test
    public void classMappingFillsSettersAndPublicFields() {
        BaseDbComponent base = open(new BaseDbComponent("DB_BASE", dir(), "DB_BASE"));
        // Inserts LayerIDs from position + 1, so position 1 gives LayerID 2 named L1, the row the
        // query below reads.
        base.insert(new SqlParam.Builder("LayerModel").build(), 0, 2, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                LayerModel m = new LayerModel();
                m.setLayerID(position + 1);
                m.setLayerName("L" + position);
                m.setLayerState(3);
                return m.getContentValues();
            }
        });
        List<LayerModel> layers = base.query("LayerModel", "LayerID = ?", new String[]{"2"}, null, null, null, LayerModel.class);
        assertEquals(1, layers.size());
        assertEquals("L1", layers.get(0).getLayerName());
        assertEquals(3, layers.get(0).getLayerState());

        // Three tracks with IsHistory 0, 1, 1 and OrderNum 3, 2, 1; ordered by OrderNum, the
        // history rows come back as the third insert first, with ID 3 and CoordLX2 1.5 + 2 = 3.5.
        SysDbComponent sys = open(new SysDbComponent("DB_SYS", dir(), "DB_SYS"));
        for (int i = 0; i < 3; i++) {
            final SysTrackModel t = new SysTrackModel();
            t.Time = 1000 * (i + 1);
            t.VehicleID = "car";
            t.CoordLX2 = 1.5 + i;
            t.IsHistory = i == 0 ? 0 : 1;
            t.OrderNum = 3 - i;
            sys.insert(new SqlParam.Builder("SysModel").build(), 0, 1, Strategy.NULL, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    return t.getContentValues();
                }
            });
        }
        List<SysTrackModel> tracks = sys.query("Select * From SysModel Where IsHistory = ? Order By OrderNum", new String[]{"1"}, SysTrackModel.class);
        assertEquals(2, tracks.size());
        assertEquals(3, tracks.get(0).ID);
        assertEquals(3.5, tracks.get(0).CoordLX2, 0);
        assertEquals("car", tracks.get(0).VehicleID);

        // The aliases StartTime, EndTime and HistoryCount are filled through StatisticsModel's
        // setters: min Time 1000, max 3000, and two rows with IsHistory 1.
        List<StatisticsModel> days = sys.query("Select min(Time) as StartTime, max(Time) as EndTime,"
                + " Sum(Case When IsHistory = 1 Then 1 Else 0 End) as HistoryCount from SysModel", null, StatisticsModel.class);
        assertEquals(1000, days.get(0).getStartTime());
        assertEquals(3000, days.get(0).getEndTime());
        assertEquals(2, days.get(0).getHistoryCount());
    }

    @Test
    public void gridTableWithDashAndPlusTakesInsertAll() {
        GridDbComponent grid = open(new GridDbComponent("DB_GRID", dir(), "DB_GRID"));
        // A head id holding dashes and a plus must still give a usable table name.
        String headId = "12-3-DK1+000-DK1+200";
        SqlParam param = new SqlParam.Builder(grid.getAllTableName(headId))
                .columns(new String[]{"ro", "co", "tv", "vv", "fv", "av", "sv", "tm", "dv"}).build();
        grid.createAllTable(param);
        final List<Integer> positions = new ArrayList<>();
        // Binds the nine columns in the order listed: ro is the position, co 7, tv 2, the next
        // four position × 0.5, tm 99 and dv 0.
        grid.insertAll(param, 1, 4, Strategy.REPLACE, new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement s, int i) {
                positions.add(i);
                s.bindLong(1, i);
                s.bindLong(2, 7);
                s.bindLong(3, 2);
                for (int c = 4; c <= 7; c++) s.bindDouble(c, i * 0.5);
                s.bindLong(8, 99);
                s.bindDouble(9, 0);
                return s;
            }
        });
        assertEquals(3, positions.size());
        assertEquals(1, (int) positions.get(0));
        // Position 3 is the only row with ro 3, co 7; its fourth column is 3 × 0.5 = 1.5.
        Cursor c = grid.queryAllPnSql(headId, 3, 7);
        try {
            assertTrue(c.moveToNext());
            assertEquals(1.5, c.getDouble(3), 0);
            assertFalse(c.moveToNext());
        } finally {
            c.close();
        }
        assertEquals(3, grid.queryCount(new SqlParam.Builder(grid.getAllTableName(headId)).build()));
    }

    /**
     * A row written before closeDatabase() must be read again after openDatabase() on the same
     * file, here through rawQuery.
     */
    @Test
    public void crcsTablesTakeRawQueryAndReopen() {
        CrcsDbComponent crcs = open(new CrcsDbComponent("DB_CRCS", dir(), "DB_CRCS"));
        crcs.insert(new SqlParam.Builder("CorrModel").build(), 0, 1, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                ContentValues cv = new ContentValues();
                cv.put("CorrUuid", "c1");
                cv.put("Ro", 4);
                return cv;
            }
        });
        crcs.closeDatabase();
        // isClose() must report the closed state before reopening.
        assertTrue(crcs.isClose());
        crcs.openDatabase();
        final int[] ro = {-1};
        crcs.rawQuery("Select Ro From CorrModel Where CorrUuid = ?", new String[]{"c1"}, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                ro[0] = cursor.getInt(0);
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        });
        assertEquals(4, ro[0]);
    }
}
