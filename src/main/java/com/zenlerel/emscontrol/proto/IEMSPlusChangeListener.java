/*
 * Callback passing a new pulse frequency and width, or a cancelled selection.
 */
package com.zenlerel.emscontrol.proto;

public interface IEMSPlusChangeListener {
    void changeData(float pulseFrequncy, float pulseWidth);

    void cancelSelect();
}
