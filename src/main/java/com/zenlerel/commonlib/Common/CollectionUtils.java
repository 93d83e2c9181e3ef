/*
 * Treats null and empty collections alike, returning true for either.
 */
package com.zenlerel.commonlib.Common;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNullOrEmpty(Collection<?> c) {
        if (c == null || c.isEmpty()) {
            return true;
        }
        return false;
    }

}
