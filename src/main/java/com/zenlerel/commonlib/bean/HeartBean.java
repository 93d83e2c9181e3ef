/*
 * Plain holder for one heart-rate sample: a nullable Long id, the rate as an int and its time as a
 * String. Lists of it form the info rows of a TrainResultCommitEntity upload.
 */
package com.zenlerel.commonlib.bean;

/**
 * One heart-rate reading of a training session and the time it was taken.
 */
public class HeartBean {
    private Long id;
    private int heartRate;
    private String pointTime;

    /**
     * Stores the three values as given; the no-argument constructor leaves id and pointTime null
     * and heartRate 0.
     */
    public HeartBean(Long id, int heartRate, String pointTime) {
        this.id = id;
        this.heartRate = heartRate;
        this.pointTime = pointTime;
    }

    public HeartBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getPointTime() {
        return pointTime;
    }

    public void setPointTime(String pointTime) {
        this.pointTime = pointTime;
    }
}
