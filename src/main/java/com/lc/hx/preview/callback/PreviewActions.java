/*
 * Commands a host sends to a preview page: release, note editing and menu.
 */
package com.lc.hx.preview.callback;

public interface PreviewActions {

    void release();

    void startNoteEdit();

    void showMenu();

}
