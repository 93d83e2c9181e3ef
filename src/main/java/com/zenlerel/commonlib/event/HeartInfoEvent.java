package com.zenlerel.commonlib.event;

/**
 * A heart-rate reading for the screens: the rate as text, the colour resource of its level and a
 * progress value.
 */
public class HeartInfoEvent {
    public String heartMsg;
    public int level;
    public int progress;

    public HeartInfoEvent(String heartMsg) {
        this.heartMsg = heartMsg;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
