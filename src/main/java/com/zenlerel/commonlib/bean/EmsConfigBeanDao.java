/*
 * Maps EmsConfigBean objects to the 24-column EMS_CONFIG_BEAN SQLite table for greenDAO; the
 * AbstractDao base runs inserts, updates, loads and queries and calls the overrides here to move
 * data. Every column has one fixed position: its Property ordinal, its cursor offset in
 * readEntity, and its bindValues index minus one. createTable and the bean's constructor follow
 * the same order, so all five must agree. _id is the only key; rows inserted without one receive
 * SQLite's row id, which updateKeyAfterInsert writes back into the bean. Only _id, NAME and
 * EMSCONFIG_ID may be NULL; the other 21 columns hold ints and are NOT NULL.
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
 * DAO for table "EMS_CONFIG_BEAN".
 */
public class EmsConfigBeanDao extends AbstractDao<EmsConfigBean, Long> {

    /**
     * Table name; also spelled out in createTable and dropTable.
     */
    public static final String TABLENAME = "EMS_CONFIG_BEAN";

    /**
     * Properties of entity EmsConfigBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, primary key, column _id; the Long type allows a null id before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DevType = new Property(1, int.class, "devType", false, "DEV_TYPE");
        public final static Property IsTemp = new Property(2, int.class, "isTemp", false, "IS_TEMP");
        public final static Property Muscle1 = new Property(3, int.class, "muscle1", false, "MUSCLE1");
        /**
         * Muscle10 takes ordinal 4, between Muscle1 and Muscle2, so MUSCLE10 is the fifth column
         * and bind index 5; the muscle columns are not in numeric order.
         */
        public final static Property Muscle10 = new Property(4, int.class, "muscle10", false, "MUSCLE10");
        public final static Property Muscle2 = new Property(5, int.class, "muscle2", false, "MUSCLE2");
        public final static Property Muscle3 = new Property(6, int.class, "muscle3", false, "MUSCLE3");
        public final static Property Muscle4 = new Property(7, int.class, "muscle4", false, "MUSCLE4");
        public final static Property Muscle5 = new Property(8, int.class, "muscle5", false, "MUSCLE5");
        public final static Property Muscle6 = new Property(9, int.class, "muscle6", false, "MUSCLE6");
        public final static Property Muscle7 = new Property(10, int.class, "muscle7", false, "MUSCLE7");
        public final static Property Muscle8 = new Property(11, int.class, "muscle8", false, "MUSCLE8");
        public final static Property Muscle9 = new Property(12, int.class, "muscle9", false, "MUSCLE9");
        /**
         * Name at ordinal 13 and EmsconfigId at 23 are the two String properties and the only
         * nullable text columns.
         */
        public final static Property Name = new Property(13, String.class, "name", false, "NAME");
        public final static Property PulseFrequency = new Property(14, int.class, "pulseFrequency", false, "PULSE_FREQUENCY");
        public final static Property PulseIncrement = new Property(15, int.class, "pulseIncrement", false, "PULSE_INCREMENT");
        public final static Property PulseInterval = new Property(16, int.class, "pulseInterval", false, "PULSE_INTERVAL");
        public final static Property PulsePause = new Property(17, int.class, "pulsePause", false, "PULSE_PAUSE");
        public final static Property PulseWidth = new Property(18, int.class, "pulseWidth", false, "PULSE_WIDTH");
        public final static Property TotalStrength = new Property(19, int.class, "totalStrength", false, "TOTAL_STRENGTH");
        public final static Property TrainingProgram = new Property(20, int.class, "trainingProgram", false, "TRAINING_PROGRAM");
        public final static Property TrainingTime = new Property(21, int.class, "trainingTime", false, "TRAINING_TIME");
        public final static Property Waveform = new Property(22, int.class, "waveform", false, "WAVEFORM");
        /**
         * Last ordinal is 23, so a full row spans cursor offsets offset through offset+23 and bind
         * indexes 1 through 24.
         */
        public final static Property EmsconfigId = new Property(23, String.class, "emsconfigId", false, "EMSCONFIG_ID");
    }


    public EmsConfigBeanDao(DaoConfig config) {
        super(config);
    }
    
    public EmsConfigBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table without
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the ordinals above; _id as INTEGER PRIMARY KEY is SQLite's row
        // id, so a NULL id on insert gets a new value.
        db.execSQL("CREATE TABLE " + constraint + "\"EMS_CONFIG_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEV_TYPE\" INTEGER NOT NULL ," + // 1: devType
                "\"IS_TEMP\" INTEGER NOT NULL ," + // 2: isTemp
                "\"MUSCLE1\" INTEGER NOT NULL ," + // 3: muscle1
                "\"MUSCLE10\" INTEGER NOT NULL ," + // 4: muscle10
                "\"MUSCLE2\" INTEGER NOT NULL ," + // 5: muscle2
                "\"MUSCLE3\" INTEGER NOT NULL ," + // 6: muscle3
                "\"MUSCLE4\" INTEGER NOT NULL ," + // 7: muscle4
                "\"MUSCLE5\" INTEGER NOT NULL ," + // 8: muscle5
                "\"MUSCLE6\" INTEGER NOT NULL ," + // 9: muscle6
                "\"MUSCLE7\" INTEGER NOT NULL ," + // 10: muscle7
                "\"MUSCLE8\" INTEGER NOT NULL ," + // 11: muscle8
                "\"MUSCLE9\" INTEGER NOT NULL ," + // 12: muscle9
                "\"NAME\" TEXT," + // 13: name
                "\"PULSE_FREQUENCY\" INTEGER NOT NULL ," + // 14: pulseFrequency
                "\"PULSE_INCREMENT\" INTEGER NOT NULL ," + // 15: pulseIncrement
                "\"PULSE_INTERVAL\" INTEGER NOT NULL ," + // 16: pulseInterval
                "\"PULSE_PAUSE\" INTEGER NOT NULL ," + // 17: pulsePause
                "\"PULSE_WIDTH\" INTEGER NOT NULL ," + // 18: pulseWidth
                "\"TOTAL_STRENGTH\" INTEGER NOT NULL ," + // 19: totalStrength
                "\"TRAINING_PROGRAM\" INTEGER NOT NULL ," + // 20: trainingProgram
                "\"TRAINING_TIME\" INTEGER NOT NULL ," + // 21: trainingTime
                "\"WAVEFORM\" INTEGER NOT NULL ," + // 22: waveform
                "\"EMSCONFIG_ID\" TEXT);"); // 23: emsconfigId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS makes dropping an absent table a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMS_CONFIG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmsConfigBean entity) {
        // Clears the reused statement first, so a null id, name or emsconfigId that is left
        // unbound becomes NULL rather than the previous bean's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bound only when set; a null id lets SQLite choose the key on insert.
            stmt.bindLong(1, id);
        }
        // Int fields widen to long for bindLong and are always bound, matching their NOT NULL
        // columns; getMuscle10 goes to index 5 because its ordinal is 4.
        stmt.bindLong(2, entity.getDevType());
        stmt.bindLong(3, entity.getIsTemp());
        stmt.bindLong(4, entity.getMuscle1());
        stmt.bindLong(5, entity.getMuscle10());
        stmt.bindLong(6, entity.getMuscle2());
        stmt.bindLong(7, entity.getMuscle3());
        stmt.bindLong(8, entity.getMuscle4());
        stmt.bindLong(9, entity.getMuscle5());
        stmt.bindLong(10, entity.getMuscle6());
        stmt.bindLong(11, entity.getMuscle7());
        stmt.bindLong(12, entity.getMuscle8());
        stmt.bindLong(13, entity.getMuscle9());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(14, name);
        }
        stmt.bindLong(15, entity.getPulseFrequency());
        stmt.bindLong(16, entity.getPulseIncrement());
        stmt.bindLong(17, entity.getPulseInterval());
        stmt.bindLong(18, entity.getPulsePause());
        stmt.bindLong(19, entity.getPulseWidth());
        stmt.bindLong(20, entity.getTotalStrength());
        stmt.bindLong(21, entity.getTrainingProgram());
        stmt.bindLong(22, entity.getTrainingTime());
        stmt.bindLong(23, entity.getWaveform());
 
        String emsconfigId = entity.getEmsconfigId();
        if (emsconfigId != null) {
            // Index 24 is the last parameter, one past ordinal 23.
            stmt.bindString(24, emsconfigId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmsConfigBean entity) {
        // Mirror of the DatabaseStatement overload for the platform SQLiteStatement; any binding
        // change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDevType());
        stmt.bindLong(3, entity.getIsTemp());
        stmt.bindLong(4, entity.getMuscle1());
        stmt.bindLong(5, entity.getMuscle10());
        stmt.bindLong(6, entity.getMuscle2());
        stmt.bindLong(7, entity.getMuscle3());
        stmt.bindLong(8, entity.getMuscle4());
        stmt.bindLong(9, entity.getMuscle5());
        stmt.bindLong(10, entity.getMuscle6());
        stmt.bindLong(11, entity.getMuscle7());
        stmt.bindLong(12, entity.getMuscle8());
        stmt.bindLong(13, entity.getMuscle9());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(14, name);
        }
        stmt.bindLong(15, entity.getPulseFrequency());
        stmt.bindLong(16, entity.getPulseIncrement());
        stmt.bindLong(17, entity.getPulseInterval());
        stmt.bindLong(18, entity.getPulsePause());
        stmt.bindLong(19, entity.getPulseWidth());
        stmt.bindLong(20, entity.getTotalStrength());
        stmt.bindLong(21, entity.getTrainingProgram());
        stmt.bindLong(22, entity.getTrainingTime());
        stmt.bindLong(23, entity.getWaveform());
 
        String emsconfigId = entity.getEmsconfigId();
        if (emsconfigId != null) {
            stmt.bindString(24, emsconfigId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key from column offset+0; NULL gives a null Long, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EmsConfigBean readEntity(Cursor cursor, int offset) {
        // Passes cursor values to the all-args constructor in column order; with offset 0, column
        // 4 becomes muscle10 and column 13 becomes name, or null when that column is NULL.
        EmsConfigBean entity = new EmsConfigBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // devType
            cursor.getInt(offset + 2), // isTemp
            cursor.getInt(offset + 3), // muscle1
            cursor.getInt(offset + 4), // muscle10
            cursor.getInt(offset + 5), // muscle2
            cursor.getInt(offset + 6), // muscle3
            cursor.getInt(offset + 7), // muscle4
            cursor.getInt(offset + 8), // muscle5
            cursor.getInt(offset + 9), // muscle6
            cursor.getInt(offset + 10), // muscle7
            cursor.getInt(offset + 11), // muscle8
            cursor.getInt(offset + 12), // muscle9
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // name
            cursor.getInt(offset + 14), // pulseFrequency
            cursor.getInt(offset + 15), // pulseIncrement
            cursor.getInt(offset + 16), // pulseInterval
            cursor.getInt(offset + 17), // pulsePause
            cursor.getInt(offset + 18), // pulseWidth
            cursor.getInt(offset + 19), // totalStrength
            cursor.getInt(offset + 20), // trainingProgram
            cursor.getInt(offset + 21), // trainingTime
            cursor.getInt(offset + 22), // waveform
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // emsconfigId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EmsConfigBean entity, int offset) {
        // Refreshes an existing bean in place through its setters, using the same offsets as the
        // constructor form so both readers give the same result.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevType(cursor.getInt(offset + 1));
        entity.setIsTemp(cursor.getInt(offset + 2));
        entity.setMuscle1(cursor.getInt(offset + 3));
        entity.setMuscle10(cursor.getInt(offset + 4));
        entity.setMuscle2(cursor.getInt(offset + 5));
        entity.setMuscle3(cursor.getInt(offset + 6));
        entity.setMuscle4(cursor.getInt(offset + 7));
        entity.setMuscle5(cursor.getInt(offset + 8));
        entity.setMuscle6(cursor.getInt(offset + 9));
        entity.setMuscle7(cursor.getInt(offset + 10));
        entity.setMuscle8(cursor.getInt(offset + 11));
        entity.setMuscle9(cursor.getInt(offset + 12));
        entity.setName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPulseFrequency(cursor.getInt(offset + 14));
        entity.setPulseIncrement(cursor.getInt(offset + 15));
        entity.setPulseInterval(cursor.getInt(offset + 16));
        entity.setPulsePause(cursor.getInt(offset + 17));
        entity.setPulseWidth(cursor.getInt(offset + 18));
        entity.setTotalStrength(cursor.getInt(offset + 19));
        entity.setTrainingProgram(cursor.getInt(offset + 20));
        entity.setTrainingTime(cursor.getInt(offset + 21));
        entity.setWaveform(cursor.getInt(offset + 22));
        entity.setEmsconfigId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EmsConfigBean entity, long rowId) {
        // Stores the row id SQLite returned as the bean's key, so later update, delete and load by
        // key target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EmsConfigBean entity) {
        // A null bean returns a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmsConfigBean entity) {
        // Needs a non-null bean; true once id is set, whether by insert or by hand.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true, as every column has a setter used by the in-place readEntity above.
        return true;
    }
    
}
