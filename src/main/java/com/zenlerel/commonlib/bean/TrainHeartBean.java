/*
 * Entity with only a nullable Long id, which TrainHeartBeanDao keeps in the _id key column; it
 * stays null until an insert writes the row id back.
 */
package com.zenlerel.commonlib.bean;

/**
 * Row of the TRAIN_HEART_BEAN table.
 */
public class TrainHeartBean {
    private Long id;

    public TrainHeartBean(Long id) {
        this.id = id;
    }

    public TrainHeartBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
