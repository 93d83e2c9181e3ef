/*
 * Keeps one shared YModem upgrade session in a static field and forwards start, stop and received
 * Bluetooth data to it. initYModem must run first; until then each other call returns without
 * effect, and a later successful initYModem replaces the session.
 */
package com.zenlerel.otaupdata;

import android.content.Context;
import android.text.TextUtils;

public class YModemManager {

    public static YModem yModem;

    /**
     * 初始化Ymodem
     *
     * @param context    上下文
     * @param filePath   文件路径
     * @param fileName   文件名
     * @param fileAes128 文件128位秘钥
     * @param callback   回调
     * @return YModem
     */
    public static YModem initYModem(Context context, String filePath, String fileName, String fileAes128, YModemListener callback) {
        // A null or empty path, name or key returns null before the assignment, so an earlier
        // session stays in yModem.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileAes128))
            return null;
        yModem = new YModem.Builder()
                .with(context)
                .filePath(filePath)
                .fileName(fileName)
                .fileAes128(fileAes128)
                .callback(callback)
                .build();
        return yModem;
    }

    /**
     * 开始升级
     */
    public static void startYmodem() {
        if (yModem == null) return;
        yModem.start();
    }


    /**
     * 停止升级
     */
    public static void stopYmodem() {
        if (yModem == null) return;
        yModem.stop();
    }

    /**
     * 接收蓝牙信息
     *
     * @param received 蓝牙返回信息
     */
    public static void onBleReceiverData(byte[] received) {
        if (yModem == null) return;
        yModem.onReceiveData(received);
    }
}
