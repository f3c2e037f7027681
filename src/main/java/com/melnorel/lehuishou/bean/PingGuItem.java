package com.melnorel.lehuishou.bean;

/**
 * One option of an assessment question; img and info are an optional picture and its text.
 */
public class PingGuItem {

    private String id;
    private String text;
    private String img;
    private String info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
