/*
 * Id and name strings of one brand with plain accessors; ParentTypeAdapter uses getBrandname as
 * each row's text.
 */
package com.melnorel.lehuishou.bean;

/**
 * One brand of a category.
 */
public class TypeItem {

    private String brand_id;
    private String brandname;

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }
}
