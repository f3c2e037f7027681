/*
 * Pairs a string flag with a list of Bank entries in msg; the accessors store and return both
 * fields, which start null.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

public class BankResponse {

    private String flag;

    private List<Bank> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<Bank> getMsg() {
        return msg;
    }

    public void setMsg(List<Bank> msg) {
        this.msg = msg;
    }

}
