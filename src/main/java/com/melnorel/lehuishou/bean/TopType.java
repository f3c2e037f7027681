/*
 * Holds class_id, brandname and image_url as plain strings; brandname and image_url are declared
 * after the accessors but they are ordinary package-private fields, null until set.
 */
package com.melnorel.lehuishou.bean;

public class TopType {
    String class_id;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    String brandname;
    String image_url;

}
