/*
 * Mutable tag bean whose constructor sets only text; checked and selected start false, position
 * zero.
 */
package com.lc.hx.base.view.tag;

/**
 * @Class Note：
 * Tag Bean
 */
public class Tag {
    public String text;
    public boolean checked;
    public int position;
    public boolean selected;

    public Tag(String text) {
        this.text = text;
    }

}
