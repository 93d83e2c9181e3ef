/*
 * Event carrying a ConfigBean; updateTime is a public field the constructor leaves null for
 * callers to fill.
 */
package com.zenlerel.emscontrol.event;

import com.zenlerel.commonlib.bean.ConfigBean;

public class EmsConfigRefreshEvent {
    public ConfigBean configBean;
    public String updateTime;

    public EmsConfigRefreshEvent(ConfigBean configBean) {
        this.configBean = configBean;
    }
}
