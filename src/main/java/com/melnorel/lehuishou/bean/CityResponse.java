/*
 * Mutable holder read and written only through its accessors; both fields stay null until set, and
 * msg holds a list rather than text.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

/**
 * Covered-city reply: flag plus a list of CityBean.
 */
public class CityResponse {

    private String flag;
    private List<CityBean> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<CityBean> getMsg() {
        return msg;
    }

    public void setMsg(List<CityBean> msg) {
        this.msg = msg;
    }
}
