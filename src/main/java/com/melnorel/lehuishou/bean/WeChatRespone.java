/*
 * Carries a string flag and one WeChatBean in msg; both fields are package-private and null until
 * their setters are called.
 */
package com.melnorel.lehuishou.bean;

public class WeChatRespone {
    String flag;
    WeChatBean msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public WeChatBean getMsg() {
        return msg;
    }

    public void setMsg(WeChatBean msg) {
        this.msg = msg;
    }
}
