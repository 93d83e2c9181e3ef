/*
 * Declares two no-argument hooks, onRequestBefore and onRequestLater, for a permission request
 * flow.
 */
package com.zenlerel.commonlib.interfaces;

public interface onRequestPermissionsListener {
    void onRequestBefore();

    void onRequestLater();
}
