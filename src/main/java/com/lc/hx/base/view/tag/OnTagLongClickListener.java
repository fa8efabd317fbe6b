/*
 * Long-press counterpart taking the same position and Tag arguments.
 */
package com.lc.hx.base.view.tag;

public interface OnTagLongClickListener {
    void onTagLongClick(int position, Tag tag);
}
