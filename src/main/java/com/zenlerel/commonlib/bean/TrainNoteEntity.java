/*
 * Entity with a single nullable Long id that TrainNoteEntityDao maps to the _id key; null until an
 * insert fills it.
 */
package com.zenlerel.commonlib.bean;

/**
 * Row of the TRAIN_NOTE_ENTITY table.
 */
public class TrainNoteEntity {
    private Long id;

    public TrainNoteEntity(Long id) {
        this.id = id;
    }

    public TrainNoteEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
