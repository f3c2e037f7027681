/*
 * Holds a string flag and a list of HomeImg entries in msg; both fields are package-private and
 * null until their setters run.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

/**
 * 解析首页轮播图
 */
public class HomeImgResponseBean {

    String flag;

    List<HomeImg> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<HomeImg> getMsg() {
        return msg;
    }

    public void setMsg(List<HomeImg> msg) {
        this.msg = msg;
    }

}
