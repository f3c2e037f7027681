/*
 * Five-string holder with getters and setters and no conversion: goods_id, price, orderid, fall
 * and count all stay text, so any numeric use needs parsing by the caller.
 */
package com.melnorel.lehuishou.bean;

/**
 * Quote for the chosen options, with the order number it created.
 */
public class Price {

    private String goods_id;
    private String price;
    private String orderid;
    /**
     * fall and count are stored exactly as received; this class gives them no meaning beyond their
     * string values.
     */
    private String fall;
    private String count;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getFall() {
        return fall;
    }

    public void setFall(String fall) {
        this.fall = fall;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
