/*
 * Reads the selected conversation and sets a selection from any object.
 */
package com.lc.hx.choice.callback;

import com.lc.hx.transfer.entity.HxConversation;

public interface ConversationSelector {

    HxConversation getSelected();

    void setSelected(Object conversation);
}
