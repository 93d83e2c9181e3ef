package com.zenlerel.commonlib.Common;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and appends the same line to a daily file under VefFituser/log/ on external
 * storage, so device traffic can be read after a session.
 */
public class WriteLogUtil {
    private static final String LOG_DIR = BaseApplication.cacheDir + "/VefFituser/log/";

    public static synchronized void e(String tag, String msg) {
        String text = String.valueOf(msg);
        Log.e(tag, text);
        Date now = new Date();
        File dir = new File(LOG_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "log_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(now) + ".txt");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(now)
                    + " " + tag + ": " + text + "\n");
        } catch (IOException e) {
            Log.e("WriteLogUtil", String.valueOf(e.getMessage()));
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
