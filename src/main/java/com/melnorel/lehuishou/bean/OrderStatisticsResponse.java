/*
 * Carries a string flag and one OrderStatisticsBean in msg; the accessors store and return that
 * object without copying it, and it starts null.
 */
package com.melnorel.lehuishou.bean;

public class OrderStatisticsResponse {
    private String flag;
    private OrderStatisticsBean msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public OrderStatisticsBean getMsg() {
        return msg;
    }

    public void setMsg(OrderStatisticsBean msg) {
        this.msg = msg;
    }


}
