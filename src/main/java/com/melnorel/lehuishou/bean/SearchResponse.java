/*
 * Wraps one SearchTempBean in msg beside a string flag, so the count and the detail list sit one
 * level down.
 */
package com.melnorel.lehuishou.bean;

public class SearchResponse {

    private String flag;

    private SearchTempBean msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public SearchTempBean getMsg() {
        return msg;
    }

    public void setMsg(SearchTempBean msg) {
        this.msg = msg;
    }

}
