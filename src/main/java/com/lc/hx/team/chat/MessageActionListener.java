/*
 * Callback contract for message interactions in a chat screen: selecting, acting on, retracting
 * and marking messages, plus selection-mode queries and mode, close and refresh events.
 */
package com.lc.hx.team.chat;

import com.lc.hx.transfer.entity.HxMessage;

public interface MessageActionListener {
    void onMessageSelected(HxMessage message);

    void onMessageAction(HxMessage message);

    void onMessageRetract(HxMessage message);

    void onMessageMark(HxMessage message);

    void onTextAction(String userId, String name);

    void onModeChanged(int mode);

    void onClose();

    int getSelectedCount();

    boolean isSelectionMode();

    void clearSelection();

    void onRefresh();
}
