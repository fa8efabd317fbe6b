/*
 * Callback receiving a tag's position together with its Tag, on click.
 */
package com.lc.hx.base.view.tag;

public interface OnTagClickListener {
    void onTagClick(int position, Tag tag);
}
