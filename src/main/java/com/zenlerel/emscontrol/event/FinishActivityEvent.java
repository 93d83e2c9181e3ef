/*
 * Event carrying a single read-only name string, set once in the constructor.
 */
package com.zenlerel.emscontrol.event;

public class FinishActivityEvent {

    public FinishActivityEvent(String name) {
        this.activityName = name;
    }

    private String activityName;

    public String getActivityName() {
        return activityName;
    }
}
