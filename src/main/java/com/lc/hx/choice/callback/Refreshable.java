/*
 * Single-method callback asking the implementer to refresh itself.
 */
package com.lc.hx.choice.callback;

public interface Refreshable {

    void refresh();
}
