package com.zenlerel.commonlib.Common;

public class RxRegUtils {

    /**
     * True when str is one or more decimal digits, e.g. "35"; false for "", "-1", "3.5" or null.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
