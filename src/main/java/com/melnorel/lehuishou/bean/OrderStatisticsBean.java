/*
 * Holds ordercount, usercount and feedback, all as strings, so any numeric use needs parsing by
 * the caller; the setters store values as given and nothing checks their format.
 */
package com.melnorel.lehuishou.bean;

public class OrderStatisticsBean {

    String ordercount;
    String usercount;
    String feedback;

    public String getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(String ordercount) {
        this.ordercount = ordercount;
    }

    public String getUsercount() {
        return usercount;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }


}
