/*
 * Mutable holder for the detail of one order, including its express and expressno values, with a
 * getter and setter per string field and no checks. desctext and actualdesc are raw strings, so
 * splitting them into entries is left to the caller.
 */
package com.melnorel.lehuishou.bean;

/**
 * Order detail; desctext holds "title:text|" entries, actualdesc the inspection result for each.
 */
public class OrderInfoBean {

    private String orderid;
    private String productname;
    private String productimg;
    private String price;
    /**
     * actualprice is a separate string from price; neither is derived from the other here.
     */
    private String actualprice;
    private String addtime;
    private String method;
    private String status;
    private String coupon;
    /**
     * For example, "Screen:Good|Battery:Worn|" holds two entries, Screen with text Good and
     * Battery with text Worn; String.split on "\\|" drops the trailing empty piece, giving exactly
     * two.
     */
    private String desctext;
    private String actualdesc;
    /**
     * express and expressno are plain strings with no lookup or check in this class, and both are
     * null until set.
     */
    private String express;
    private String expressno;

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

    public String getActualprice() {
        return actualprice;
    }

    public void setActualprice(String actualprice) {
        this.actualprice = actualprice;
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

    public String getDesctext() {
        return desctext;
    }

    public void setDesctext(String desctext) {
        this.desctext = desctext;
    }

    public String getActualdesc() {
        return actualdesc;
    }

    public void setActualdesc(String actualdesc) {
        this.actualdesc = actualdesc;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpressno() {
        return expressno;
    }

    public void setExpressno(String expressno) {
        this.expressno = expressno;
    }
}
