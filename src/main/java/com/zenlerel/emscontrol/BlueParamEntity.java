/*
 * Holds one set of training settings as a plain mutable bean: three String fields, nine int
 * settings and a list of nested per-muscle entries, each read and written directly through its
 * getter and setter. No setter checks ranges or nulls, so values are stored exactly as passed in.
 */
package com.zenlerel.emscontrol;

import java.util.List;

public class BlueParamEntity {

    private String version;
    private String device;
    private String method;
    /**
     * The int settings from here on start at 0 when never set, so a 0 cannot be told apart from a
     * value that was never assigned.
     */
    private int training_program;
    private int training_time;
    private int waveform;
    private int total_strength;
    private int pulse_interval;
    private int pulse_pause;
    private int pulse_increment;
    private int pulse_width;
    private int pulse_frequency;
    /**
     * Null until setMuscles is called, so callers must check it before iterating.
     */
    private List<MusclesBean> muscles;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getTraining_program() {
        return training_program;
    }

    public void setTraining_program(int training_program) {
        this.training_program = training_program;
    }

    public int getTraining_time() {
        return training_time;
    }

    public void setTraining_time(int training_time) {
        this.training_time = training_time;
    }

    public int getWaveform() {
        return waveform;
    }

    public void setWaveform(int waveform) {
        this.waveform = waveform;
    }

    public int getTotal_strength() {
        return total_strength;
    }

    public void setTotal_strength(int total_strength) {
        this.total_strength = total_strength;
    }

    public int getPulse_interval() {
        return pulse_interval;
    }

    public void setPulse_interval(int pulse_interval) {
        this.pulse_interval = pulse_interval;
    }

    public int getPulse_pause() {
        return pulse_pause;
    }

    public void setPulse_pause(int pulse_pause) {
        this.pulse_pause = pulse_pause;
    }

    public int getPulse_increment() {
        return pulse_increment;
    }

    public void setPulse_increment(int pulse_increment) {
        this.pulse_increment = pulse_increment;
    }

    public int getPulse_width() {
        return pulse_width;
    }

    public void setPulse_width(int pulse_width) {
        this.pulse_width = pulse_width;
    }

    public int getPulse_frequency() {
        return pulse_frequency;
    }

    public void setPulse_frequency(int pulse_frequency) {
        this.pulse_frequency = pulse_frequency;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this object's state.
     */
    public List<MusclesBean> getMuscles() {
        return muscles;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show up here, and passing null
     * clears it.
     */
    public void setMuscles(List<MusclesBean> muscles) {
        this.muscles = muscles;
    }

    /**
     * Pairs an int muscle value with an int strength; both start at 0 and accept any int,
     * negatives included, because the setters do no checks.
     */
    public static class MusclesBean {

        private int muscle;
        private int strength;

        public int getMuscle() {
            return muscle;
        }

        public void setMuscle(int muscle) {
            this.muscle = muscle;
        }

        public int getStrength() {
            return strength;
        }

        public void setStrength(int strength) {
            this.strength = strength;
        }
    }
}
