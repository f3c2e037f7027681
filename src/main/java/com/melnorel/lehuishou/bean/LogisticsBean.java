/*
 * Pair of strings, a time and a context text, each with a getter and setter; MailInfo inherits
 * both unchanged.
 */
package com.melnorel.lehuishou.bean;

/**
 * One tracking event.
 */
public class LogisticsBean {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
