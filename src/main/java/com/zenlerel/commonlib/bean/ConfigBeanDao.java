/*
 * Maps ConfigBean objects to rows of the CONFIG_BEAN table and back, for the greenDAO AbstractDao
 * base class. The column order fixed in createTable is the contract every other method follows.
 * Column k is bound at statement index k+1, read at cursor offset+k, and described by the
 * Properties entry with ordinal k. Inserts go through bindValues, then updateKeyAfterInsert copies
 * the new row id into the entity. Loads go through readKey and readEntity. Adding, removing or
 * reordering a column means changing createTable, both bindValues methods, both readEntity methods
 * and Properties together.
 */
package com.zenlerel.commonlib.bean;

import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long because the _id column may be NULL before the first insert, and the base
 * class must be able to tell a missing key from the value 0.
 */
public class ConfigBeanDao extends AbstractDao<ConfigBean, Long> {

    /**
     * This is the same name that is written literally in the createTable and dropTable SQL. Those
     * strings do not read this constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "CONFIG_BEAN";


    /**
     * Builds a DAO with no session attached. DaoSession uses the two-argument constructor instead,
     * so its DAOs know their session.
     */
    public ConfigBeanDao(DaoConfig config) {
        super(config);
    }

    public ConfigBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        // DaoMaster.OpenHelper.onCreate passes false because it only runs on a database with no
        // tables yet.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // After _id, the columns are in alphabetical order, except POINT_TIME, which comes last.
        // Because of this, MUSCLE10 sits at position 3, between MUSCLE1 and MUSCLE2. Only _id,
        // NAME and POINT_TIME may hold NULL. _id is an INTEGER PRIMARY KEY, so SQLite uses it as
        // the rowid and assigns one when the inserted value is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IS_TEMP\" INTEGER NOT NULL ," + // 1: isTemp
                "\"MUSCLE1\" INTEGER NOT NULL ," + // 2: muscle1
                "\"MUSCLE10\" INTEGER NOT NULL ," + // 3: muscle10
                "\"MUSCLE2\" INTEGER NOT NULL ," + // 4: muscle2
                "\"MUSCLE3\" INTEGER NOT NULL ," + // 5: muscle3
                "\"MUSCLE4\" INTEGER NOT NULL ," + // 6: muscle4
                "\"MUSCLE5\" INTEGER NOT NULL ," + // 7: muscle5
                "\"MUSCLE6\" INTEGER NOT NULL ," + // 8: muscle6
                "\"MUSCLE7\" INTEGER NOT NULL ," + // 9: muscle7
                "\"MUSCLE8\" INTEGER NOT NULL ," + // 10: muscle8
                "\"MUSCLE9\" INTEGER NOT NULL ," + // 11: muscle9
                "\"NAME\" TEXT," + // 12: name
                "\"PULSE_FREQUENCY\" INTEGER NOT NULL ," + // 13: pulseFrequency
                "\"PULSE_INCREMENT\" INTEGER NOT NULL ," + // 14: pulseIncrement
                "\"PULSE_INTERVAL\" INTEGER NOT NULL ," + // 15: pulseInterval
                "\"PULSE_PAUSE\" INTEGER NOT NULL ," + // 16: pulsePause
                "\"PULSE_WIDTH\" INTEGER NOT NULL ," + // 17: pulseWidth
                "\"TOTAL_STRENGTH\" INTEGER NOT NULL ," + // 18: totalStrength
                "\"TRAINING_PROGRAM\" INTEGER NOT NULL ," + // 19: trainingProgram
                "\"TRAINING_TIME\" INTEGER NOT NULL ," + // 20: trainingTime
                "\"WAVEFORM\" INTEGER NOT NULL ," + // 21: waveform
                "\"POINT_TIME\" TEXT);"); // 22: pointTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails if the table is missing. DevOpenHelper passes
        // true, through dropAllTables.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement through the greenDAO Database abstraction. Bind indices
     * start at 1, so the property with ordinal k binds at k+1; for example pointTime, ordinal 22,
     * binds at 23.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigBean entity) {
        // The statement is reused from one entity to the next, so the bindings must be cleared
        // first. Otherwise a null id, name or pointTime, which is skipped below, would keep the
        // previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite picks the row id. A non-null id writes exactly that
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsTemp());
        stmt.bindLong(3, entity.getMuscle1());
        // Index 4 takes muscle10, not muscle2, to match the alphabetical column order. Each int
        // getter widens to long for bindLong.
        stmt.bindLong(4, entity.getMuscle10());
        stmt.bindLong(5, entity.getMuscle2());
        stmt.bindLong(6, entity.getMuscle3());
        stmt.bindLong(7, entity.getMuscle4());
        stmt.bindLong(8, entity.getMuscle5());
        stmt.bindLong(9, entity.getMuscle6());
        stmt.bindLong(10, entity.getMuscle7());
        stmt.bindLong(11, entity.getMuscle8());
        stmt.bindLong(12, entity.getMuscle9());

        String name = entity.getName();
        // NAME allows NULL, so a null name is simply left unbound.
        if (name != null) {
            stmt.bindString(13, name);
        }
        stmt.bindLong(14, entity.getPulseFrequency());
        stmt.bindLong(15, entity.getPulseIncrement());
        stmt.bindLong(16, entity.getPulseInterval());
        stmt.bindLong(17, entity.getPulsePause());
        stmt.bindLong(18, entity.getPulseWidth());
        stmt.bindLong(19, entity.getTotalStrength());
        stmt.bindLong(20, entity.getTrainingProgram());
        stmt.bindLong(21, entity.getTrainingTime());
        stmt.bindLong(22, entity.getWaveform());

        String pointTime = entity.getPointTime();
        if (pointTime != null) {
            stmt.bindString(23, pointTime);
        }
    }

    /**
     * Makes the same bindings as the method above, but on a raw Android SQLiteStatement. The two
     * methods must stay identical in index order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsTemp());
        stmt.bindLong(3, entity.getMuscle1());
        stmt.bindLong(4, entity.getMuscle10());
        stmt.bindLong(5, entity.getMuscle2());
        stmt.bindLong(6, entity.getMuscle3());
        stmt.bindLong(7, entity.getMuscle4());
        stmt.bindLong(8, entity.getMuscle5());
        stmt.bindLong(9, entity.getMuscle6());
        stmt.bindLong(10, entity.getMuscle7());
        stmt.bindLong(11, entity.getMuscle8());
        stmt.bindLong(12, entity.getMuscle9());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
        stmt.bindLong(14, entity.getPulseFrequency());
        stmt.bindLong(15, entity.getPulseIncrement());
        stmt.bindLong(16, entity.getPulseInterval());
        stmt.bindLong(17, entity.getPulsePause());
        stmt.bindLong(18, entity.getPulseWidth());
        stmt.bindLong(19, entity.getTotalStrength());
        stmt.bindLong(20, entity.getTrainingProgram());
        stmt.bindLong(21, entity.getTrainingTime());
        stmt.bindLong(22, entity.getWaveform());

        String pointTime = entity.getPointTime();
        if (pointTime != null) {
            stmt.bindString(23, pointTime);
        }
    }

    /**
     * offset is where this entity's columns begin in the cursor row, and the key is the first of
     * them. The isNull check returns null for a NULL _id, which getLong alone could not signal.
     */
    @Override
    public Long readKey(android.database.Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ConfigBean readEntity(android.database.Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose parameter order must match
        // the column order. Only id, name and pointTime are checked for NULL; the other columns
        // are declared NOT NULL and are read with getInt directly.
        ConfigBean entity = new ConfigBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // isTemp
                cursor.getInt(offset + 2), // muscle1
                cursor.getInt(offset + 3), // muscle10
                cursor.getInt(offset + 4), // muscle2
                cursor.getInt(offset + 5), // muscle3
                cursor.getInt(offset + 6), // muscle4
                cursor.getInt(offset + 7), // muscle5
                cursor.getInt(offset + 8), // muscle6
                cursor.getInt(offset + 9), // muscle7
                cursor.getInt(offset + 10), // muscle8
                cursor.getInt(offset + 11), // muscle9
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // name
                cursor.getInt(offset + 13), // pulseFrequency
                cursor.getInt(offset + 14), // pulseIncrement
                cursor.getInt(offset + 15), // pulseInterval
                cursor.getInt(offset + 16), // pulsePause
                cursor.getInt(offset + 17), // pulseWidth
                cursor.getInt(offset + 18), // totalStrength
                cursor.getInt(offset + 19), // trainingProgram
                cursor.getInt(offset + 20), // trainingTime
                cursor.getInt(offset + 21), // waveform
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // pointTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(android.database.Cursor cursor, ConfigBean entity, int offset) {
        // Overwrites every field of an existing instance from the same cursor positions the
        // constructor path uses, so an object already in memory can be reloaded in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsTemp(cursor.getInt(offset + 1));
        entity.setMuscle1(cursor.getInt(offset + 2));
        entity.setMuscle10(cursor.getInt(offset + 3));
        entity.setMuscle2(cursor.getInt(offset + 4));
        entity.setMuscle3(cursor.getInt(offset + 5));
        entity.setMuscle4(cursor.getInt(offset + 6));
        entity.setMuscle5(cursor.getInt(offset + 7));
        entity.setMuscle6(cursor.getInt(offset + 8));
        entity.setMuscle7(cursor.getInt(offset + 9));
        entity.setMuscle8(cursor.getInt(offset + 10));
        entity.setMuscle9(cursor.getInt(offset + 11));
        entity.setName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPulseFrequency(cursor.getInt(offset + 13));
        entity.setPulseIncrement(cursor.getInt(offset + 14));
        entity.setPulseInterval(cursor.getInt(offset + 15));
        entity.setPulsePause(cursor.getInt(offset + 16));
        entity.setPulseWidth(cursor.getInt(offset + 17));
        entity.setTotalStrength(cursor.getInt(offset + 18));
        entity.setTrainingProgram(cursor.getInt(offset + 19));
        entity.setTrainingTime(cursor.getInt(offset + 20));
        entity.setWaveform(cursor.getInt(offset + 21));
        entity.setPointTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    /**
     * The base class calls this after an insert, passing the row id SQLite returned. Storing it in
     * the entity lets a later update or delete of the same object find the new row. For example,
     * inserting with a null id when the highest _id is 7 normally returns 8, which becomes
     * entity.id.
     */
    @Override
    protected final Long updateKeyAfterInsert(ConfigBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives null rather than an exception. Otherwise the result is the entity's id,
     * which stays null until the first insert.
     */
    @Override
    public Long getKey(ConfigBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returns true only once an id is present, whether the caller set it or updateKeyAfterInsert
     * did.
     */
    @Override
    public boolean hasKey(ConfigBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that ConfigBean rows may be updated, not only inserted
     * and read.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity ConfigBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, the Java type, the field name, the primary-key flag and
         * the column name. The ordinal equals the column's cursor offset, so Id is 0 and PointTime
         * is 22. Query builders use the column name to write SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsTemp = new Property(1, int.class, "isTemp", false, "IS_TEMP");
        public final static Property Muscle1 = new Property(2, int.class, "muscle1", false, "MUSCLE1");
        public final static Property Muscle10 = new Property(3, int.class, "muscle10", false, "MUSCLE10");
        public final static Property Muscle2 = new Property(4, int.class, "muscle2", false, "MUSCLE2");
        public final static Property Muscle3 = new Property(5, int.class, "muscle3", false, "MUSCLE3");
        public final static Property Muscle4 = new Property(6, int.class, "muscle4", false, "MUSCLE4");
        public final static Property Muscle5 = new Property(7, int.class, "muscle5", false, "MUSCLE5");
        public final static Property Muscle6 = new Property(8, int.class, "muscle6", false, "MUSCLE6");
        public final static Property Muscle7 = new Property(9, int.class, "muscle7", false, "MUSCLE7");
        public final static Property Muscle8 = new Property(10, int.class, "muscle8", false, "MUSCLE8");
        public final static Property Muscle9 = new Property(11, int.class, "muscle9", false, "MUSCLE9");
        /**
         * Name and PointTime are the only String properties, and apart from Id the only ones whose
         * columns allow NULL.
         */
        public final static Property Name = new Property(12, String.class, "name", false, "NAME");
        public final static Property PulseFrequency = new Property(13, int.class, "pulseFrequency", false, "PULSE_FREQUENCY");
        public final static Property PulseIncrement = new Property(14, int.class, "pulseIncrement", false, "PULSE_INCREMENT");
        public final static Property PulseInterval = new Property(15, int.class, "pulseInterval", false, "PULSE_INTERVAL");
        public final static Property PulsePause = new Property(16, int.class, "pulsePause", false, "PULSE_PAUSE");
        public final static Property PulseWidth = new Property(17, int.class, "pulseWidth", false, "PULSE_WIDTH");
        public final static Property TotalStrength = new Property(18, int.class, "totalStrength", false, "TOTAL_STRENGTH");
        public final static Property TrainingProgram = new Property(19, int.class, "trainingProgram", false, "TRAINING_PROGRAM");
        public final static Property TrainingTime = new Property(20, int.class, "trainingTime", false, "TRAINING_TIME");
        public final static Property Waveform = new Property(21, int.class, "waveform", false, "WAVEFORM");
        public final static Property PointTime = new Property(22, String.class, "pointTime", false, "POINT_TIME");
    }

}
