/*
 * Keeps a string flag and a list of TypeItem entries in msg; the getters return the stored
 * references directly, and they return null when never set.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

public class ProductTypeResponse {
    private String flag;
    private List<TypeItem> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<TypeItem> getMsg() {
        return msg;
    }

    public void setMsg(List<TypeItem> msg) {
        this.msg = msg;
    }
}
