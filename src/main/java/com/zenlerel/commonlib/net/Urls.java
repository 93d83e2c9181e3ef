package com.zenlerel.commonlib.net;

/**
 * <p>描述：基础Url列表</p>
 */
public class Urls {
    /**
     * All requests resolve relative to this base.
     */
    public static final String BASE_URL = "";

    /**
     * The base URL setting: the system property "zenlerel.baseUrl" (the start and the tests set it to
     * the backend stand-in's loopback address, e.g. "http://127.0.0.1:PORT/"), else BASE_URL. Read
     * each time HttpMethod builds its client.
     */
    public static String baseUrl() {
        return System.getProperty("zenlerel.baseUrl", BASE_URL);
    }
}
