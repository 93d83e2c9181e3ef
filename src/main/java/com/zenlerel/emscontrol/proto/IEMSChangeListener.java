/*
 * Callback carrying a position, its view and whether the change adds.
 */
package com.zenlerel.emscontrol.proto;

import android.view.View;

public interface IEMSChangeListener {
    void changeData(boolean isAdd, int position,View view);
}
