/*
 * Holder of four string fields, each exposed by a getter and setter pair with no checks or
 * conversion.
 */
package com.melnorel.lehuishou.bean;

/**
 * One recent recycling shown in the home ticker; addtime is epoch milliseconds.
 */
public class HomeReceive {

    private String user;
    private String product_name;
    /**
     * price and addtime are strings as well, so a caller that needs a number or a date has to
     * parse them first.
     */
    private String price;
    private String addtime;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
