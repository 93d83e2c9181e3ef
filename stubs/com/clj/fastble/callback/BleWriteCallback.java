// Stand-in for the unserved FastBle library (com.clj.fastble): the write callback.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    /** All packets of the data were written. */
    public abstract void onWriteSuccess();

    public abstract void onWriteFailure(BleException exception);
}
