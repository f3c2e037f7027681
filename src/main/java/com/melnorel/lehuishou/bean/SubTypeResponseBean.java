/*
 * Holds a string flag and one responeData object in msg, which in turn carries a count string and
 * a list of SubType entries.
 */
package com.melnorel.lehuishou.bean;

public class SubTypeResponseBean {
    String flag;
    responeData msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public responeData getMsg() {
        return msg;
    }

    public void setMsg(responeData msg) {
        this.msg = msg;
    }


}
