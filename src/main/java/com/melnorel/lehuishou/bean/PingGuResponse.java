/*
 * Wraps one PG object, with its desc and conf lists, in msg next to a string flag.
 */
package com.melnorel.lehuishou.bean;

public class PingGuResponse {

    private String flag;

    private PG msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public PG getMsg() {
        return msg;
    }

    public void setMsg(PG msg) {
        this.msg = msg;
    }

}
