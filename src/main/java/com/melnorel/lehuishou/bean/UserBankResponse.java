/*
 * Wraps a single UserBank in msg next to a string flag; unlike BankResponse it holds one object,
 * not a list.
 */
package com.melnorel.lehuishou.bean;

public class UserBankResponse {

    private String flag;

    private UserBank msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public UserBank getMsg() {
        return msg;
    }

    public void setMsg(UserBank msg) {
        this.msg = msg;
    }

}
