package com.zenlerel.commonlib.updatefun.utils;

public class Tools {

    /**
     * Compares dotted versions part by part as numbers ("1.10.0" is newer than "1.9.3"; a missing
     * part counts as 0): positive when version1 is newer, negative when older, 0 when equal.
     * A part that is not a number throws NumberFormatException.
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int v1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int v2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (v1 != v2) {
                return v1 > v2 ? 1 : -1;
            }
        }
        return 0;
    }
}
