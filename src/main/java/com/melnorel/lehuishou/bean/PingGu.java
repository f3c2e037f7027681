/*
 * Holder for one question: a string id, a title and a type, a list of PingGuItem options, and a
 * flag string, each with a plain getter and setter.
 */
package com.melnorel.lehuishou.bean;

import java.util.ArrayList;

/**
 * One assessment question; flag is set by the client ("conf" or "desc").
 */
public class PingGu {

    private String id;
    private String title;
    private String type;
    private ArrayList<PingGuItem> detail;
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored ArrayList itself, so changes made through it alter this question's
     * options.
     */
    public ArrayList<PingGuItem> getDetail() {
        return detail;
    }

    public void setDetail(ArrayList<PingGuItem> detail) {
        this.detail = detail;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
