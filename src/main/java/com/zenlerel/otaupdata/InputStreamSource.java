package com.zenlerel.otaupdata;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the file to be sent: "assets://name" from the app's assets, "file://path" (a download) or
 * anything else as a file path.
 */
public class InputStreamSource {

    private static final String ASSETS_PREFIX = "assets://";
    private static final String FILE_PREFIX = "file://";

    public InputStream getStream(Context context, String path) throws IOException {
        if (path.startsWith(ASSETS_PREFIX)) {
            return context.getAssets().open(path.substring(ASSETS_PREFIX.length()));
        }
        if (path.startsWith(FILE_PREFIX)) {
            return new FileInputStream(path.substring(FILE_PREFIX.length()));
        }
        return new FileInputStream(path);
    }
}
