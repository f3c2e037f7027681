package com.melnorel.lehuishou.bean;

/**
 * One covered city; toString gives the name, because callers print the whole list.
 */
public class CityBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
