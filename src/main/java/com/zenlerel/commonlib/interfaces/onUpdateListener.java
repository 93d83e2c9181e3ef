/*
 * Callback that receives a progress value as an int.
 */
package com.zenlerel.commonlib.interfaces;

public interface onUpdateListener {

    void onUpdate(int progress);
}
