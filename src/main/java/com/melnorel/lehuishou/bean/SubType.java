/*
 * Holder of four strings with plain getters and setters, each field null until set.
 */
package com.melnorel.lehuishou.bean;

/**
 * One goods entry of a brand.
 */
public class SubType {

    private String goods_id;
    private String productname;
    private String productimg;
    /**
     * ishot is kept as a string, not a boolean, so a caller testing it must compare its text, and
     * it is null if never set.
     */
    private String ishot;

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

    public String getProductimg() {
        return productimg;
    }

    public void setProductimg(String productimg) {
        this.productimg = productimg;
    }

    public String getIshot() {
        return ishot;
    }

    public void setIshot(String ishot) {
        this.ishot = ishot;
    }
}
