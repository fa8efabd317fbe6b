/*
 * Single-method interface for objects that can be asked to refresh.
 */
package com.lc.hx.transfer.sync;

public interface Refreshable {

    void refresh();
}
