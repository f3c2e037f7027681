/*
 * Mutable two-field holder reached only through its accessors; both strings start null and are
 * returned exactly as last set.
 */
package com.melnorel.lehuishou.bean;

/**
 * Plain reply: flag plus a text msg.
 */
public class DefaultResponse {

    private String flag;
    private String msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
