/*
 * Holds a string flag and one WeChatBean in msg, the same shape as WeChatRespone; both fields are
 * package-private.
 */
package com.melnorel.lehuishou.bean;

public class ResonseWeResponse {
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
