/*
 * Callbacks a YModem upgrade uses to report success, failure, packets and progress.
 */
package com.zenlerel.otaupdata;

/**
 * 下载下来的文件数据给你，你就去升级吧！
 */
public interface YModemListener {

    void onSuccess();

    void onFailed(String msg);

    void onDataReady(byte[] packet);

    void onProgress(int progress, int total);
}
