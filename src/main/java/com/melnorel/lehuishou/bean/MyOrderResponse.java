/*
 * Pairs a string flag with a list of MyOrderBean entries in msg; both private fields are set and
 * read only through the accessors.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

public class MyOrderResponse {

    private String flag;

    private List<MyOrderBean> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<MyOrderBean> getMsg() {
        return msg;
    }

    public void setMsg(List<MyOrderBean> msg) {
        this.msg = msg;
    }

}
