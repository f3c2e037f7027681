/*
 * Carries a string flag with a list of HomeReceive entries in msg; the fields stay null until set,
 * and the getters return the stored list itself.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

/**
 * 解析首页再生产品
 */
public class HomeReceiveResponseBean {

    String flag;

    List<HomeReceive> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<HomeReceive> getMsg() {
        return msg;
    }

    public void setMsg(List<HomeReceive> msg) {
        this.msg = msg;
    }

}
