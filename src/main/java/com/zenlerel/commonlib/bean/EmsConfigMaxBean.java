/*
 * Holds one set of stimulation settings as plain mutable fields: ten numbered muscle values, pulse
 * timing values, strength, program, time and waveform ints, plus a name and a string config id.
 * EmsConfigMaxBeanDao reads and writes it through the full constructor and the getters and
 * setters, mapping each field to one column of the Ems_Config_Max_Bean table. Nothing here checks
 * or relates the values, so any int is accepted.
 */
package com.zenlerel.commonlib.bean;

import java.io.Serializable;

public class EmsConfigMaxBean implements Serializable {

    /**
     * Declared explicitly so Java serialization does not compute a value from the class shape,
     * which would reject previously serialized instances after any change to the class.
     */
    private static final long serialVersionUID = -7332874419686964279L;
    /**
     * Boxed so it can be null: a null id tells the DAO the entity has no row yet, so the key is
     * left unbound on insert and the row id SQLite assigns is stored here afterwards.
     */
    private Long id;
    /**
     * Primitive int fields default to 0 and can never be null, which is what lets the DAO bind
     * them unconditionally into NOT NULL columns.
     */
    private int devType;
    private int isTemp;
    private int muscle1;
    private int muscle10;
    private int muscle2;
    private int muscle3;
    private int muscle4;
    private int muscle5;
    private int muscle6;
    private int muscle7;
    private int muscle8;
    private int muscle9;
    /**
     * May be null; the DAO then writes SQL NULL to the NAME column and reads it back as null.
     */
    private String name;
    private int pulseFrequency;
    private int pulseIncrement;
    private int pulseInterval;
    private int pulsePause;
    private int pulseWidth;
    private int totalStrength;
    private int trainingProgram;
    private int trainingTime;
    private int waveform;
    /**
     * Nullable like name; kept as text and separate from the numeric id, so it takes no part in
     * the DAO's key handling.
     */
    private String emsconfigId;

    /**
     * Parameters follow column order, not numeric order: muscle10 comes right after muscle1 and
     * before muscle2, matching cursor offsets 3 and 4 used by EmsConfigMaxBeanDao.readEntity,
     * which calls this constructor positionally; reordering parameters here would silently swap
     * values read from the database.
     */
    public EmsConfigMaxBean(Long id, int devType, int isTemp, int muscle1,
            int muscle10, int muscle2, int muscle3, int muscle4, int muscle5,
            int muscle6, int muscle7, int muscle8, int muscle9, String name,
            int pulseFrequency, int pulseIncrement, int pulseInterval,
            int pulsePause, int pulseWidth, int totalStrength, int trainingProgram,
            int trainingTime, int waveform, String emsconfigId) {
        this.id = id;
        this.devType = devType;
        this.isTemp = isTemp;
        this.muscle1 = muscle1;
        this.muscle10 = muscle10;
        this.muscle2 = muscle2;
        this.muscle3 = muscle3;
        this.muscle4 = muscle4;
        this.muscle5 = muscle5;
        this.muscle6 = muscle6;
        this.muscle7 = muscle7;
        this.muscle8 = muscle8;
        this.muscle9 = muscle9;
        this.name = name;
        this.pulseFrequency = pulseFrequency;
        this.pulseIncrement = pulseIncrement;
        this.pulseInterval = pulseInterval;
        this.pulsePause = pulsePause;
        this.pulseWidth = pulseWidth;
        this.totalStrength = totalStrength;
        this.trainingProgram = trainingProgram;
        this.trainingTime = trainingTime;
        this.waveform = waveform;
        this.emsconfigId = emsconfigId;
    }

    /**
     * Leaves id, name and emsconfigId null and every int at 0; with the null id, an insert through
     * the DAO gets a fresh row id.
     */
    public EmsConfigMaxBean() {
    }

    public int getDevType() {
        return this.devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getEmsconfigId() {
        return this.emsconfigId;
    }

    public void setEmsconfigId(String emsconfigId) {
        this.emsconfigId = emsconfigId;
    }

    public int getIsTemp() {
        return this.isTemp;
    }

    public void setIsTemp(int isTemp) {
        this.isTemp = isTemp;
    }

    public int getMuscle1() {
        return this.muscle1;
    }

    public void setMuscle1(int muscle1) {
        this.muscle1 = muscle1;
    }

    public int getMuscle10() {
        return this.muscle10;
    }

    public void setMuscle10(int muscle10) {
        this.muscle10 = muscle10;
    }

    public int getMuscle2() {
        return this.muscle2;
    }

    public void setMuscle2(int muscle2) {
        this.muscle2 = muscle2;
    }

    public int getMuscle3() {
        return this.muscle3;
    }

    public void setMuscle3(int muscle3) {
        this.muscle3 = muscle3;
    }

    public int getMuscle4() {
        return this.muscle4;
    }

    public void setMuscle4(int muscle4) {
        this.muscle4 = muscle4;
    }

    public int getMuscle5() {
        return this.muscle5;
    }

    public void setMuscle5(int muscle5) {
        this.muscle5 = muscle5;
    }

    public int getMuscle6() {
        return this.muscle6;
    }

    public void setMuscle6(int muscle6) {
        this.muscle6 = muscle6;
    }

    public int getMuscle7() {
        return this.muscle7;
    }

    public void setMuscle7(int muscle7) {
        this.muscle7 = muscle7;
    }

    public int getMuscle8() {
        return this.muscle8;
    }

    public void setMuscle8(int muscle8) {
        this.muscle8 = muscle8;
    }

    public int getMuscle9() {
        return this.muscle9;
    }

    public void setMuscle9(int muscle9) {
        this.muscle9 = muscle9;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPulseFrequency() {
        return this.pulseFrequency;
    }

    public void setPulseFrequency(int pulseFrequency) {
        this.pulseFrequency = pulseFrequency;
    }

    public int getPulseIncrement() {
        return this.pulseIncrement;
    }

    public void setPulseIncrement(int pulseIncrement) {
        this.pulseIncrement = pulseIncrement;
    }

    public int getPulseInterval() {
        return this.pulseInterval;
    }

    public void setPulseInterval(int pulseInterval) {
        this.pulseInterval = pulseInterval;
    }

    public int getPulsePause() {
        return this.pulsePause;
    }

    public void setPulsePause(int pulsePause) {
        this.pulsePause = pulsePause;
    }

    public int getPulseWidth() {
        return this.pulseWidth;
    }

    public void setPulseWidth(int pulseWidth) {
        this.pulseWidth = pulseWidth;
    }

    public int getTotalStrength() {
        return this.totalStrength;
    }

    public void setTotalStrength(int totalStrength) {
        this.totalStrength = totalStrength;
    }

    public int getTrainingProgram() {
        return this.trainingProgram;
    }

    public void setTrainingProgram(int trainingProgram) {
        this.trainingProgram = trainingProgram;
    }

    public int getTrainingTime() {
        return this.trainingTime;
    }

    public void setTrainingTime(int trainingTime) {
        this.trainingTime = trainingTime;
    }

    public int getWaveform() {
        return this.waveform;
    }

    public void setWaveform(int waveform) {
        this.waveform = waveform;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * The DAO also calls this after an insert with the new row id and when refreshing an entity
     * from a cursor, so a value set here by hand can be overwritten.
     */
    public void setId(Long id) {
        this.id = id;
    }


}
