/*
 * Keeps a string flag and a list of TopType entries in msg; the getter returns the stored list
 * itself, so changes made to it show through.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

/**
 * 返回顶级分类的 bean
 */
public class ToptypeResponseBean {

    String flag;

    List<TopType> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<TopType> getMsg() {
        return msg;
    }

    public void setMsg(List<TopType> msg) {
        this.msg = msg;
    }


}
