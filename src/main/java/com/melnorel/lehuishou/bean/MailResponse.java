/*
 * Keeps a string flag and a list of MailInfo entries in msg; a list that was never set stays null,
 * so callers must check it before iterating.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

/**
 * 站内信
 */
public class MailResponse {

    private String flag;

    private List<MailInfo> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<MailInfo> getMsg() {
        return msg;
    }

    public void setMsg(List<MailInfo> msg) {
        this.msg = msg;
    }

}
