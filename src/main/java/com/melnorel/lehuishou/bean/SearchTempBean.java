/*
 * The count is kept as a string and is never derived from detail, so the two can disagree; both
 * fields are null until set.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

/**
 * 搜索返回的数据，既有 count 字符串，又有 detail 列表
 */
public class SearchTempBean {

    private String count;

    private List<Searchbean> detail;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<Searchbean> getDetail() {
        return detail;
    }

    public void setDetail(List<Searchbean> detail) {
        this.detail = detail;
    }
}
