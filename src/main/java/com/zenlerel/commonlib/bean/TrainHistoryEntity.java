/*
 * Entity holding just a nullable Long id, stored by TrainHistoryEntityDao in the _id key column;
 * null until an insert writes the row id back.
 */
package com.zenlerel.commonlib.bean;

/**
 * Row of the TRAIN_HISTORY_ENTITY table.
 */
public class TrainHistoryEntity {
    private Long id;

    public TrainHistoryEntity(Long id) {
        this.id = id;
    }

    public TrainHistoryEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
