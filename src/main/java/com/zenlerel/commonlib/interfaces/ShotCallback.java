/*
 * Callback that receives a captured Bitmap together with a path string.
 */
package com.zenlerel.commonlib.interfaces;

import android.graphics.Bitmap;

public interface ShotCallback {
    void onShotComplete(Bitmap bitmap, String path);
}
