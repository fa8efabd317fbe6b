/*
 * Single-method callback that receives the new index as an int.
 */
package com.lc.hx.team.view.input;

/**
 * 当前记录索引监听
 */

public interface IndexListener {
    void onIndexChanged(int index);
}
