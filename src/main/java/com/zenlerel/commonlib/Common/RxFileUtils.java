package com.zenlerel.commonlib.Common;

import java.io.File;

public class RxFileUtils {

    /**
     * Local path for a box firmware file downloaded from url: VefFituser/ems/ on external storage
     * plus the last path segment of the url (without query).
     */
    public static String getEmsFileSavePath(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        File dir = new File(BaseApplication.cacheDir + "/VefFituser/ems/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }
}
