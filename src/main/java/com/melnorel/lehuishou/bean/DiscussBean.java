/*
 * Holds totalusers, goodrate and goodratepercent as plain strings, plus a list of Discuss entries;
 * setters store values as given, with no number parsing or range checks.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

public class DiscussBean {
    String totalusers;
    String goodrate;
    String goodratepercent;

    public String getTotalusers() {
        return totalusers;
    }

    public void setTotalusers(String totalusers) {
        this.totalusers = totalusers;
    }

    public String getGoodrate() {
        return goodrate;
    }

    public void setGoodrate(String goodrate) {
        this.goodrate = goodrate;
    }

    public String getGoodratepercent() {
        return goodratepercent;
    }

    public void setGoodratepercent(String goodratepercent) {
        this.goodratepercent = goodratepercent;
    }

    public List<Discuss> getComments() {
        return comments;
    }

    public void setComments(List<Discuss> comments) {
        this.comments = comments;
    }

    /**
     * Declared after the accessors but it is an ordinary field; it stays null until setComments
     * runs, so callers of getComments must handle null.
     */
    List<Discuss> comments;
}
