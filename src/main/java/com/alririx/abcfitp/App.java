package com.alririx.abcfitp;

import com.liulishuo.filedownloader.FileDownloader;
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
        // FileDownloader (the box firmware download) must be set up in the application's onCreate;
        // assets/filedownloader.properties keeps its download service in the app's own process.
        FileDownloader.setupOnApplicationOnCreate(this);
    }
}
