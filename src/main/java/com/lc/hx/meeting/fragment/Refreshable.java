/*
 * Declares a single no-argument callback for reloading shown content.
 */
package com.lc.hx.meeting.fragment;

public interface Refreshable {
    void refresh();
}
