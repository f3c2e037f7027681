/*
 * Stores a string flag and a list of KDGS entries in msg; the accessors neither copy the list nor
 * check it for null.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

public class KDGSResponse {
    private String flag;
    private List<KDGS> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<KDGS> getMsg() {
        return msg;
    }

    public void setMsg(List<KDGS> msg) {
        this.msg = msg;
    }
}
