/*
 * Callback for a request outcome, passing either a result string or an error info string.
 */
package com.zenlerel.commonlib.interfaces;

public interface onRequestListener {
    void onSuccess(String result);

    void onError(String info);
}
