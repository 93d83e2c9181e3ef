package com.zenlerel.commonlib.Common;

public class TimeUtil {
    /** Date pattern of the dates exchanged with the backend. */
    public static final String dateFormat = "yyyy-MM-dd HH:mm:ss";
}
