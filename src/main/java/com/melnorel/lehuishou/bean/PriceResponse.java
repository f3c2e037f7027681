/*
 * Pairs a string flag with a single Price object in msg; both fields start null and are only
 * stored and returned.
 */
package com.melnorel.lehuishou.bean;

public class PriceResponse {

    private String flag;

    private Price msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Price getMsg() {
        return msg;
    }

    public void setMsg(Price msg) {
        this.msg = msg;
    }

}
