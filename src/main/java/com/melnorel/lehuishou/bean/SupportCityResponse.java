/*
 * Pairs a string flag with a list of SupportCity entries in msg; both private fields start null,
 * and the accessors only store and return them.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

public class SupportCityResponse {
    private String flag;
    private List<SupportCity> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<SupportCity> getMsg() {
        return msg;
    }

    public void setMsg(List<SupportCity> msg) {
        this.msg = msg;
    }
}
