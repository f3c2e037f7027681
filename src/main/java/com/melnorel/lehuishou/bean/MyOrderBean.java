/*
 * Mutable holder for the fields of one order, every one of them a string with a getter and setter
 * that neither validate nor convert. Prices, the creation time, the status and the evaluation
 * marker all stay in their received text form, so any comparison, arithmetic or date formatting
 * happens in the caller after parsing.
 */
package com.melnorel.lehuishou.bean;

/**
 * One order in the order list; addtime is epoch milliseconds.
 */
public class MyOrderBean {

    private String id;
    /**
     * orderid sits alongside id as a separate field; the two are independent strings, and neither
     * accessor derives one from the other.
     */
    private String orderid;
    private String productname;
    private String productimg;
    /**
     * price and last_price are separate strings, so any difference between them has to be computed
     * by the caller after parsing both.
     */
    private String price;
    private String last_price;
    private String addtime;
    private String method;
    private String status;
    private String coupon;
    private String evaluate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductimg() {
        return productimg;
    }

    public void setProductimg(String productimg) {
        this.productimg = productimg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLast_price() {
        return last_price;
    }

    public void setLast_price(String last_price) {
        this.last_price = last_price;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }
}
