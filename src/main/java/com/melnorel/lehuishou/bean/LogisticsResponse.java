/*
 * Groups a string flag with a list of LogisticsBean entries in msg; the getters hand back the same
 * list reference that the setter stored.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

public class LogisticsResponse {

    String flag;

    List<LogisticsBean> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<LogisticsBean> getMsg() {
        return msg;
    }

    public void setMsg(List<LogisticsBean> msg) {
        this.msg = msg;
    }

}
