/*
 * Exercises the app's database classes directly under Robolectric, without starting any screen. It
 * covers the program and maximum tables, paged note and course reads, SQLiteTemplate's cursor
 * handling and write errors, and the per-session EMS and heart tables. Each DAO call returns an
 * Observable that the test blocks on with toBlocking().single(), so every write has finished
 * before the next read. All of these classes reach the database through BaseApplication, whose
 * path the first test checks.
 */
package com.zenlerel.commonlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.RxTimeUtils;
import com.zenlerel.commonlib.bean.ConfigBean;
import com.zenlerel.commonlib.bean.EmsConfigBean;
import com.zenlerel.commonlib.bean.EmsConfigMaxBean;
import com.zenlerel.commonlib.bean.HeartBean;
import com.zenlerel.commonlib.bean.TrainEntity;
import com.zenlerel.commonlib.bean.TrainNoteEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The database the screens rest on, through the app's own classes over BaseApplication.dbPath.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Sets only the two key fields and the name; all other fields keep their defaults.
     */
    private static EmsConfigBean program(int devType, int trainingProgram, String name) {
        EmsConfigBean bean = new EmsConfigBean();
        bean.setDevType(devType);
        bean.setTrainingProgram(trainingProgram);
        bean.setName(name);
        return bean;
    }

    @Test
    public void programsAreStoredAndListedByDeviceType() {
        // The database file lies under BaseApplication.dbPath (GreenDaoContext).
        String path = BaseApplication.baseApplication.getSqLiteDatabase().getPath();
        // The path is the assertion message, so a failure shows where the database actually lies.
        assertTrue(path, path.endsWith("/VefFituser/zenlerel_db.db"));
        EmsConfigImpl db = new EmsConfigImpl();
        // Three programs: two of devType 115 with programs 1 and 2, and one of devType 102.
        db.upDataEms(Arrays.asList(program(115, 1, "massage"), program(115, 2, "oxygen"), program(102, 1, "belt")))
                .toBlocking().single();
        // Storing a program again replaces the one of the same device type and training program.
        db.upDataEms(Arrays.asList(program(115, 1, "massage2"))).toBlocking().single();

        // Two rows, not three, means the second write replaced the (115, 1) row. The list order is
        // not fixed, so either position may hold massage2.
        List<EmsConfigBean> list = db.list(0, 100, 115).toBlocking().single();
        assertEquals(2, list.size());
        assertTrue(list.get(0).getName().equals("massage2") || list.get(1).getName().equals("massage2"));
        // Replacing a 115 row leaves the 102 row untouched.
        assertEquals(1, db.list(0, 100, 102).toBlocking().single().size());
    }

    @Test
    public void maximaAreListedByDeviceTypeAndProgram() {
        EmsConfigMaxImpl db = new EmsConfigMaxImpl();
        EmsConfigMaxBean max = new EmsConfigMaxBean();
        max.setDevType(215);
        max.setTrainingProgram(3);
        max.setMuscle1(60);
        EmsConfigMaxBean other = new EmsConfigMaxBean();
        other.setDevType(215);
        other.setTrainingProgram(4);
        EmsConfigMaxBean otherBox = new EmsConfigMaxBean();
        otherBox.setDevType(216);
        otherBox.setTrainingProgram(3);
        // Two rows share devType 215, and two share training program 3, with otherBox the only row
        // of 216.
        db.upDataEms(Arrays.asList(max, other, otherBox)).toBlocking().single();

        // Filtering on both keys leaves only max, excluding other (same type) and otherBox (same
        // program).
        List<EmsConfigMaxBean> list = db.list(0, 100, 215, 3).toBlocking().single();
        assertEquals(1, list.size());
        assertEquals(60, list.get(0).getMuscle1());
        // With devType alone, both rows of 215 come back.
        assertEquals(2, db.list(0, 100, 215).toBlocking().single().size());
        // With the first two arguments 1, 1, only one of the two 215 rows is returned, so these
        // arguments bound the result.
        assertEquals(1, db.list(1, 1, 215).toBlocking().single().size());
    }

    @Test
    public void notesAndCoursesAreReadAPageAtATime() {
        TrainNoteDataBase db = new TrainNoteDataBase();
        TrainDataBase courses = new TrainDataBase();
        // Three empty entries in each table.
        for (int i = 0; i < 3; i++) {
            db.insert(new TrainNoteEntity()).toBlocking().single();
            courses.insert(new TrainEntity()).toBlocking().single();
        }
        // Three rows and arguments (1, 2) give one row in both tables, so both classes page the
        // same way.
        List<TrainNoteEntity> page = db.queryRaw(1, 2, 0, "").toBlocking().single();
        assertEquals(1, page.size());
        assertEquals(1, courses.queryRaw(1, 2, 0, "").toBlocking().single().size());
    }

    @Test
    public void templateClosesItsCursorsAndReportsFailedWrites() {
        SQLiteTemplate template = SQLiteTemplate.getInstance(BaseApplication.baseApplication.getSqLiteDatabase());
        // The test creates its own table, so the checks do not depend on the app's schema.
        template.execSQL("CREATE TABLE T_NAMES (_id INTEGER PRIMARY KEY, NAME TEXT)");
        template.execSQL("INSERT INTO T_NAMES (_id, NAME) VALUES (?, ?)", new Object[]{1, "a"});
        try {
            // A duplicate primary key must raise SQLException. The AssertionError thrown by fail
            // is not an SQLException, so the catch does not swallow it.
            template.execSQL("INSERT INTO T_NAMES (_id, NAME) VALUES (?, ?)", new Object[]{1, "b"});
            fail("a second row with the same key was reported as written");
        } catch (SQLException expected) {
        }

        // Each mapper records the cursor it was given, so the test can check at the end that the
        // template closed every one of them.
        final List<Cursor> cursors = new ArrayList<>();
        SQLiteTemplate.RowMapper<String> mapper = new SQLiteTemplate.RowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor, int i) {
                cursors.add(cursor);
                return cursor.getString(1);
            }
        };
        assertEquals("a", template.queryForObject(mapper, "SELECT * FROM T_NAMES", null));
        assertEquals(1, template.queryForList(mapper, "SELECT * FROM T_NAMES", 0, 10).size());
        // The table-name form of queryForList with all other parts null returns the whole table.
        assertEquals(1, template.queryForList(mapper, "T_NAMES", null, null, null, null, null, null, null).size());
        // The RowMapperExit variant must close its cursor too, even though its mapper returns null
        // and its exit does nothing.
        template.queryForList(new SQLiteTemplate.RowMapperExit<String>() {
            @Override
            public String mapRow(Cursor cursor, int i) {
                cursors.add(cursor);
                return null;
            }

            @Override
            public void exit() {
            }
        }, "SELECT * FROM T_NAMES", null);
        // A mapper that fails leaves no cursor open either.
        template.queryForList(new SQLiteTemplate.RowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor, int i) {
                cursors.add(cursor);
                // No try surrounds this call, so the template must not pass the exception on;
                // otherwise the test would not reach the count.
                throw new IllegalStateException();
            }
        }, "SELECT * FROM T_NAMES", null);
        // Five queries over a one-row table call their mapper once each, giving five cursors.
        assertEquals(5, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void sessionEmsTableIsCreatedFilledReadAndCleared() {
        Context context = BaseApplication.getAppContext();
        // The table name is built from a fixed prefix plus RxTimeUtils.getTableSuffix.
        String table = "EMS" + RxTimeUtils.getTableSuffix();
        TrainEMSNoteImpl note = new TrainEMSNoteImpl();
        assertTrue(note.createTable(table, context).toBlocking().single());
        ConfigBean bean = new ConfigBean();
        // The apostrophe checks that text with a quote is stored and read back intact.
        bean.setName("it's power");
        bean.setMuscle1(40);
        // Inserting the same bean twice gives two rows; nothing merges duplicates.
        assertTrue(note.insertTableData(context, table, Arrays.asList(bean, bean)).toBlocking().single());

        List<ConfigBean> rows = note.listTableData(context, table, 1, 50).toBlocking().single();
        assertEquals(2, rows.size());
        assertEquals("it's power", rows.get(0).getName());
        assertEquals(40, rows.get(0).getMuscle1());

        // After the table is dropped, listing it yields an empty list rather than an error.
        assertTrue(note.deleteTable(table, context).toBlocking().single());
        assertEquals(0, note.listTableData(context, table, 1, 50).toBlocking().single().size());
    }

    @Test
    public void sessionHeartTableKeepsReadingsInTimeOrderAndPages() {
        Context context = BaseApplication.getAppContext();
        String table = "Heart" + RxTimeUtils.getTableSuffix();
        TrainHearNoteImpl note = new TrainHearNoteImpl();
        assertTrue(note.createTable(table, context).toBlocking().single());
        // The later reading is inserted first, so the read order below cannot come from insertion
        // order.
        HeartBean late = new HeartBean(null, 120, "2026-01-01 10:00:05");
        HeartBean early = new HeartBean(null, 80, "2026-01-01 10:00:01");
        assertTrue(note.insertTableData(context, table, Arrays.asList(late, early)).toBlocking().single());

        // With one row per page, page 1 holds the earlier reading (80) and page 2 the later one
        // (120): rows are ordered by time, and pages count from 1.
        List<HeartBean> page1 = note.listTableData(context, table, 1, 1).toBlocking().single();
        List<HeartBean> page2 = note.listTableData(context, table, 2, 1).toBlocking().single();
        assertEquals(80, page1.get(0).getHeartRate());
        assertEquals(120, page2.get(0).getHeartRate());
    }
}
