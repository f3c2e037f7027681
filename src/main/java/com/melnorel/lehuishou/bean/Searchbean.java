/*
 * Four-string holder for a result's goods id, name, price and image, with one getter and setter
 * per field and every field null until set; price is text, so sorting or arithmetic needs parsing.
 */
package com.melnorel.lehuishou.bean;

/**
 * One search result.
 */
public class Searchbean {

    private String goods_id;
    private String productname;
    private String price;
    private String productimg;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductimg() {
        return productimg;
    }

    public void setProductimg(String productimg) {
        this.productimg = productimg;
    }
}
