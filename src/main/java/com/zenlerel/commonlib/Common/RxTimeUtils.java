package com.zenlerel.commonlib.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class RxTimeUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * 断开时间在此时长之内的设备才自动重连
     */
    public static final long BLUE_RECONNECT_MILLS = 10 * 60 * 1000;

    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }

    public static String getCurTimeString() {
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * 训练记录表名的后缀，表名中只有数字
     */
    public static String getTableSuffix() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    public static Date string2Date(String time) {
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long blueDisconnectTime() {
        return getCurTimeMills() - BLUE_RECONNECT_MILLS;
    }
}
