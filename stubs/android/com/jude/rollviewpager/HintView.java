// Stands in for the RollViewPager library (com.jude.rollviewpager): the page hint of a RollPagerView.
package com.jude.rollviewpager;

/**
 * Page hint shown over a RollPagerView; implementations are Views.
 */
public interface HintView {
    void initView(int length);

    void setCurrent(int current);
}
