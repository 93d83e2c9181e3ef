/*
 * Mutable data holder for one named configuration: an id, an isTemp flag, ten per-muscle int
 * values, five pulse settings, a total strength, a training program, a training time, a waveform
 * and a pointTime string. Values go in through the full constructor or the setters and come out
 * through the getters. No method validates, derives or links any value.
 */
package com.zenlerel.commonlib.bean;

public class ConfigBean {

    /**
     * Boxed Long, so unlike the primitive fields it is null after the no-arg constructor rather
     * than 0.
     */
    private Long id;
    /**
     * Kept as an int rather than a boolean, and nothing limits it to particular values.
     */
    private int isTemp ;
    /**
     * muscle10 is declared right after muscle1, and the full constructor uses the same order, so
     * muscle10 is its fourth argument.
     */
    private int muscle1 ;
    private int muscle10 ;
    private int muscle2 ;
    private int muscle3 ;
    private int muscle4 ;
    private int muscle5 ;
    private int muscle6 ;
    private int muscle7 ;
    private int muscle8 ;
    private int muscle9 ;
    private String name ;
    /**
     * The pulse fields are plain ints with no range or unit checks, so zero or negative values are
     * stored unchanged.
     */
    private int pulseFrequency  ;
    private int pulseIncrement ;
    private int pulseInterval ;
    private int pulsePause ;
    private int pulseWidth  ;
    /**
     * Stored on its own; it is never computed from or checked against the muscle values.
     */
    private int totalStrength  ;
    private int trainingProgram  ;
    private int trainingTime  ;
    private int waveform  ;
    /**
     * Kept as raw text and never parsed, so any format, or null, is accepted.
     */
    private String pointTime;


    /**
     * May return null when the object came from the no-arg constructor and this value was never
     * set.
     */
    public String getPointTime() {
        return pointTime;
    }

    public void setPointTime(String pointTime) {
        this.pointTime = pointTime;
    }

    /**
     * May return null; a caller that unboxes the result to a long would get a
     * NullPointerException.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIsTemp() {
        return isTemp;
    }

    /**
     * Like every setter here, it only assigns the field, with no validation or side effects.
     */
    public void setIsTemp(int isTemp) {
        this.isTemp = isTemp;
    }

    public int getMuscle1() {
        return muscle1;
    }

    public void setMuscle1(int muscle1) {
        this.muscle1 = muscle1;
    }

    /**
     * Sits between the muscle1 and muscle2 accessors, following the field order.
     */
    public int getMuscle10() {
        return muscle10;
    }

    public void setMuscle10(int muscle10) {
        this.muscle10 = muscle10;
    }

    public int getMuscle2() {
        return muscle2;
    }

    public void setMuscle2(int muscle2) {
        this.muscle2 = muscle2;
    }

    public int getMuscle3() {
        return muscle3;
    }

    public void setMuscle3(int muscle3) {
        this.muscle3 = muscle3;
    }

    public int getMuscle4() {
        return muscle4;
    }

    public void setMuscle4(int muscle4) {
        this.muscle4 = muscle4;
    }

    public int getMuscle5() {
        return muscle5;
    }

    public void setMuscle5(int muscle5) {
        this.muscle5 = muscle5;
    }

    public int getMuscle6() {
        return muscle6;
    }

    public void setMuscle6(int muscle6) {
        this.muscle6 = muscle6;
    }

    public int getMuscle7() {
        return muscle7;
    }

    public void setMuscle7(int muscle7) {
        this.muscle7 = muscle7;
    }

    public int getMuscle8() {
        return muscle8;
    }

    public void setMuscle8(int muscle8) {
        this.muscle8 = muscle8;
    }

    public int getMuscle9() {
        return muscle9;
    }

    public void setMuscle9(int muscle9) {
        this.muscle9 = muscle9;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPulseFrequency() {
        return pulseFrequency;
    }

    public void setPulseFrequency(int pulseFrequency) {
        this.pulseFrequency = pulseFrequency;
    }

    public int getPulseIncrement() {
        return pulseIncrement;
    }

    public void setPulseIncrement(int pulseIncrement) {
        this.pulseIncrement = pulseIncrement;
    }

    public int getPulseInterval() {
        return pulseInterval;
    }

    public void setPulseInterval(int pulseInterval) {
        this.pulseInterval = pulseInterval;
    }

    public int getPulsePause() {
        return pulsePause;
    }

    public void setPulsePause(int pulsePause) {
        this.pulsePause = pulsePause;
    }

    public int getPulseWidth() {
        return pulseWidth;
    }

    public void setPulseWidth(int pulseWidth) {
        this.pulseWidth = pulseWidth;
    }

    public int getTotalStrength() {
        return totalStrength;
    }

    public void setTotalStrength(int totalStrength) {
        this.totalStrength = totalStrength;
    }

    public int getTrainingProgram() {
        return trainingProgram;
    }

    public void setTrainingProgram(int trainingProgram) {
        this.trainingProgram = trainingProgram;
    }

    public int getTrainingTime() {
        return trainingTime;
    }

    public void setTrainingTime(int trainingTime) {
        this.trainingTime = trainingTime;
    }

    public int getWaveform() {
        return waveform;
    }

    public void setWaveform(int waveform) {
        this.waveform = waveform;
    }

    /**
     * Takes 23 positional parameters, most of them adjacent ints, so a swapped argument still
     * compiles. For example, passing the muscle values in order 1 to 10 stores muscle2's value in
     * muscle10 and shifts each later muscle by one.
     */
    public ConfigBean(Long id, int isTemp, int muscle1, int muscle10, int muscle2, int muscle3, int muscle4, int muscle5, int muscle6, int muscle7, int muscle8, int muscle9, String name, int pulseFrequency, int pulseIncrement, int pulseInterval, int pulsePause, int pulseWidth, int totalStrength, int trainingProgram, int trainingTime, int waveform, String pointTime) {
        this.id = id;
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
        this.pointTime = pointTime;
    }

    /**
     * Leaves every int field at 0 and id, name and pointTime null until the setters are called.
     */
    public ConfigBean() {
    }

}
