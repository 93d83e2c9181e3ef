package com.alririx.abcfitp;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.emscontrol.sdk.EmsSdkManager;

/**
 * The application class: BaseApplication plus what the app starts once when it starts.
 */
public class App extends BaseApplication {

    @Override
    protected void initDevTyp() {
        // Sets up BleManager (scan rule, one connection at a time) for the whole app.
        EmsSdkManager.initEmsSdk(this);
    }
}
