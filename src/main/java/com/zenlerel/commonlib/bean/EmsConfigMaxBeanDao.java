/*
 * Maps EmsConfigMaxBean objects to rows of the Ems_Config_Max_Bean SQLite table for greenDAO.
 * createTable and dropTable manage the schema; bindValues copies an entity's fields into statement
 * parameters for inserts and updates, the readEntity methods turn a cursor row back into fields,
 * and the key methods keep the Long id in step with the SQLite row id. One fixed column order ties
 * these together: Properties ordinals, CREATE TABLE columns, cursor offsets and bind indexes
 * (ordinal plus one) must all agree.
 */
package com.zenlerel.commonlib.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EmsConfigMaxBeanDao extends AbstractDao<EmsConfigMaxBean, Long> {

    /**
     * Must match the quoted name in createTable and dropTable, which repeat it as literals instead
     * of using this constant.
     */
    public static final String TABLENAME = "Ems_Config_Max_Bean";

    /**
     * Properties of entity EmsConfigMaxBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used as cursor offset; the true flag marks id
         * as the primary key stored in column _id. Example: Muscle10 is ordinal 4, so it is read
         * at offset + 4 and bound at parameter 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DevType = new Property(1, int.class, "devType", false, "DEV_TYPE");
        public final static Property IsTemp = new Property(2, int.class, "isTemp", false, "IS_TEMP");
        public final static Property Muscle1 = new Property(3, int.class, "muscle1", false, "MUSCLE1");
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
         * Name and EmsconfigId are the only String properties; their columns lack NOT NULL, so
         * they are the only fields besides id that can come back null.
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
        public final static Property EmsconfigId = new Property(23, String.class, "emsconfigId", false, "EMSCONFIG_ID");
    }


    public EmsConfigMaxBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant taking the owning DaoSession, which is handed to the base class; the one-argument
     * form supplies no session.
     */
    public EmsConfigMaxBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is, so a changed column list here
        // does not reach a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" is INTEGER PRIMARY KEY, which SQLite makes an alias of the row id, so inserting
        // NULL there yields a new unique id. Every int field gets NOT NULL, matching that its Java
        // field can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"Ems_Config_Max_Bean\" (" +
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

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Ems_Config_Max_Bean\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmsConfigMaxBean entity) {
        // The same compiled statement may be reused for many entities; clearing first makes each
        // parameter left unbound below, for a null id, name or emsconfigId, go in as NULL instead
        // of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next row id on insert;
        // updateKeyAfterInsert then copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // int values widen to long for binding; each index is the Properties ordinal plus one
        // because SQL parameters count from 1.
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
    protected final void bindValues(SQLiteStatement stmt, EmsConfigMaxBean entity) {
        // Same binding as the DatabaseStatement overload, for the raw Android statement type; the
        // two must stay in step, or rows written through one path would differ from those written
        // through the other.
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
        // offset is where this entity's columns start in the cursor row, which need not be 0. The
        // null check keeps a NULL _id as null instead of reading it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EmsConfigMaxBean readEntity(Cursor cursor, int offset) {
        // Builds the entity through the positional constructor, so argument order here must match
        // the constructor's parameter order. The int columns are read without a null check,
        // relying on their NOT NULL constraint.
        EmsConfigMaxBean entity = new EmsConfigMaxBean(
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
    public void readEntity(Cursor cursor, EmsConfigMaxBean entity, int offset) {
        // Overwrites every field of an existing entity, id included, with the row at offset, using
        // the same offsets as the constructor form above.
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
    protected final Long updateKeyAfterInsert(EmsConfigMaxBean entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row; because _id aliases the row id, it
        // equals the key. Example: the first insert into an empty table with a null id gives rowId
        // 1, and getId then returns 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EmsConfigMaxBean entity) {
        // A null entity gives null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmsConfigMaxBean entity) {
        // Unlike getKey, this expects a non-null entity; true only means id is set, not that a row
        // with that id exists.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares entity objects as changeable by the base class, which
        // updateKeyAfterInsert and the in-place readEntity both rely on since they write into the
        // entity.
        return true;
    }

}
