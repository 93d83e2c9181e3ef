/*
 * Maps TrainEntity to the TRAIN_ENTITY table for greenDAO, with a Long primary key in _id and nine
 * text columns in a fixed order. That order ties four places together: the Properties ordinals,
 * the columns built in createTable, the 1-based parameter indexes bound in bindValues and the
 * cursor offsets read in readEntity. A column added or moved must change in all four. On insert, a
 * null id is left unbound so SQLite picks the row id, and updateKeyAfterInsert writes it back into
 * the entity. MigrationHelper finds createTable by reflection, so its static signature must stay
 * as it is.
 */
package com.zenlerel.commonlib.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRAIN_ENTITY".
 */
public class TrainEntityDao extends AbstractDao<TrainEntity, Long> {

    /**
     * Table name in SQL; createTable and dropTable repeat the literal rather than use this
     * constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "TRAIN_ENTITY";

    /**
     * Properties of entity TrainEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position, so Id at 0 is read from cursor offset + 0 and
         * bound at parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CourseName = new Property(1, String.class, "courseName", false, "COURSE_NAME");
        public final static Property CourseDate = new Property(2, String.class, "courseDate", false, "COURSE_DATE");
        public final static Property CourseDuration = new Property(3, String.class, "courseDuration", false, "COURSE_DURATION");
        public final static Property CoachName = new Property(4, String.class, "coachName", false, "COACH_NAME");
        public final static Property CoachPortrait = new Property(5, String.class, "coachPortrait", false, "COACH_PORTRAIT");
        public final static Property PersonNum = new Property(6, String.class, "personNum", false, "PERSON_NUM");
        public final static Property Level = new Property(7, String.class, "level", false, "LEVEL");
        public final static Property JoinPerson = new Property(8, String.class, "joinPerson", false, "JOIN_PERSON");
        public final static Property TrainPerson = new Property(9, String.class, "trainPerson", false, "TRAIN_PERSON");
    }


    public TrainEntityDao(DaoConfig config) {
        super(config);
    }

    public TrainEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is a no-op when the table already exists;
        // MigrationHelper passes true.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so it is SQLite's row id and inserting NULL there gets a
        // fresh id; no column is NOT NULL, so every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAIN_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"COURSE_NAME\" TEXT," + // 1: courseName
                "\"COURSE_DATE\" TEXT," + // 2: courseDate
                "\"COURSE_DURATION\" TEXT," + // 3: courseDuration
                "\"COACH_NAME\" TEXT," + // 4: coachName
                "\"COACH_PORTRAIT\" TEXT," + // 5: coachPortrait
                "\"PERSON_NUM\" TEXT," + // 6: personNum
                "\"LEVEL\" TEXT," + // 7: level
                "\"JOIN_PERSON\" TEXT," + // 8: joinPerson
                "\"TRAIN_PERSON\" TEXT);"); // 9: trainPerson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAIN_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrainEntity entity) {
        // A statement keeps its bindings between executions; clearing first makes every parameter
        // NULL, so a null field below stores NULL rather than a value left from an earlier use.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, which inserts NULL into _id and lets SQLite assign the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter index is the Properties ordinal plus one: courseName, ordinal 1, binds to 2,
        // and trainPerson, ordinal 9, binds to 10.
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(2, courseName);
        }
        String courseDate = entity.getCourseDate();
        if (courseDate != null) {
            stmt.bindString(3, courseDate);
        }
        String courseDuration = entity.getCourseDuration();
        if (courseDuration != null) {
            stmt.bindString(4, courseDuration);
        }
        String coachName = entity.getCoachName();
        if (coachName != null) {
            stmt.bindString(5, coachName);
        }
        String coachPortrait = entity.getCoachPortrait();
        if (coachPortrait != null) {
            stmt.bindString(6, coachPortrait);
        }
        String personNum = entity.getPersonNum();
        if (personNum != null) {
            stmt.bindString(7, personNum);
        }
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(8, level);
        }
        String joinPerson = entity.getJoinPerson();
        if (joinPerson != null) {
            stmt.bindString(9, joinPerson);
        }
        String trainPerson = entity.getTrainPerson();
        if (trainPerson != null) {
            stmt.bindString(10, trainPerson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrainEntity entity) {
        // Same bindings as the DatabaseStatement overload above, for the plain Android statement;
        // the two must change together or a row would differ with the statement type used.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(2, courseName);
        }
        String courseDate = entity.getCourseDate();
        if (courseDate != null) {
            stmt.bindString(3, courseDate);
        }
        String courseDuration = entity.getCourseDuration();
        if (courseDuration != null) {
            stmt.bindString(4, courseDuration);
        }
        String coachName = entity.getCoachName();
        if (coachName != null) {
            stmt.bindString(5, coachName);
        }
        String coachPortrait = entity.getCoachPortrait();
        if (coachPortrait != null) {
            stmt.bindString(6, coachPortrait);
        }
        String personNum = entity.getPersonNum();
        if (personNum != null) {
            stmt.bindString(7, personNum);
        }
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(8, level);
        }
        String joinPerson = entity.getJoinPerson();
        if (joinPerson != null) {
            stmt.bindString(9, joinPerson);
        }
        String trainPerson = entity.getTrainPerson();
        if (trainPerson != null) {
            stmt.bindString(10, trainPerson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor, so the key sits at
        // offset + 0; the isNull check is needed because getLong cannot express NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrainEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-argument constructor, whose argument order must
        // match the column order; a NULL column becomes a null field.
        TrainEntity entity = new TrainEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // courseName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // courseDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // courseDuration
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coachName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coachPortrait
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // personNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // level
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // joinPerson
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // trainPerson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrainEntity entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructor-based
        // readEntity and overwriting every field, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCourseDuration(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoachName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoachPortrait(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPersonNum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLevel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJoinPerson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTrainPerson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(TrainEntity entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; it is stored as the entity's id and
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrainEntity entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrainEntity entity) {
        // True once an id is present, whether set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports TrainEntity to AbstractDao as updatable, matching the setters that readEntity
        // and updateKeyAfterInsert call.
        return true;
    }

}
