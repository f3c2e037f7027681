package com.melnorel.lehuishou.bean;

/**
 * One city that supports pickup.
 */
public class SupportCity {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
