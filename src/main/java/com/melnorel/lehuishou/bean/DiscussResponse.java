/*
 * Wraps a single DiscussBean in msg next to a string flag; unlike the list responses, msg here is
 * one object, and it is null until set.
 */
package com.melnorel.lehuishou.bean;

public class DiscussResponse {

    private String flag;

    private DiscussBean msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public DiscussBean getMsg() {
        return msg;
    }

    public void setMsg(DiscussBean msg) {
        this.msg = msg;
    }

}
