package com.zenlerel.commonlib.net;

/**
 * <p>描述：基础Url列表</p>
 */
public class Urls {
    /**
     * All requests resolve relative to this base.
     */
    public static final String BASE_URL = "";
}
