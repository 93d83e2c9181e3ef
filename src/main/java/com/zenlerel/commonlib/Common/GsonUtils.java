/*
 * Shares one Gson instance, built when the class loads and rebuilt only if the field is cleared.
 */
package com.zenlerel.commonlib.Common;

import com.google.gson.Gson;

public class GsonUtils {
    static Gson gosn = new Gson();

    public static Gson getGosnInstance() {
        if (gosn == null)
            gosn = new Gson();
        return gosn;
    }
}
