/*
 * Two-string holder with one getter and one setter per field; image_url and action_url are kept as
 * given and are null until set.
 */
package com.melnorel.lehuishou.bean;

/**
 * One home banner: image and the link it opens.
 */
public class HomeImg {

    private String image_url;
    private String action_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }
}
