/*
 * Holds a count string and a list of SubType entries in detail; detail is declared after the
 * accessors, and nothing keeps count in step with the list's size.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

public class responeData {
    String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<SubType> getDetail() {
        return detail;
    }

    public void setDetail(List<SubType> detail) {
        this.detail = detail;
    }

    List<SubType> detail;
}
