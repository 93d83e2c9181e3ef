package com.zenlerel.commonlib.bean;

/**
 * A box the app has been connected to, with the times of its last connect and disconnect.
 */
public class EmsBlueHistory {
    private Long id;
    private String mac;
    private String name;
    private long lastConnectTime;
    private long lastDisConnectTime;

    public EmsBlueHistory(Long id, String mac, String name, long lastConnectTime, long lastDisConnectTime) {
        this.id = id;
        this.mac = mac;
        this.name = name;
        this.lastConnectTime = lastConnectTime;
        this.lastDisConnectTime = lastDisConnectTime;
    }

    public EmsBlueHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastConnectTime() {
        return lastConnectTime;
    }

    public void setLastConnectTime(long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    public long getLastDisConnectTime() {
        return lastDisConnectTime;
    }

    public void setLastDisConnectTime(long lastDisConnectTime) {
        this.lastDisConnectTime = lastDisConnectTime;
    }
}
