/*
 * Mutable holder for one review's fields, all kept as strings and reached only through getter and
 * setter pairs that each read or overwrite a single field; every field is null until set.
 */
package com.melnorel.lehuishou.bean;

/**
 * One user review.
 */
public class Discuss {

    private String username;
    private String date;
    private String content;
    private String imgurl;
    /**
     * service_sd and express_sd are stored as strings like the rest, so any numeric use needs
     * parsing by the caller.
     */
    private String service_sd;
    private String express_sd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getService_sd() {
        return service_sd;
    }

    public void setService_sd(String service_sd) {
        this.service_sd = service_sd;
    }

    public String getExpress_sd() {
        return express_sd;
    }

    public void setExpress_sd(String express_sd) {
        this.express_sd = express_sd;
    }
}
