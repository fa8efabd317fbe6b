/*
 * Reports a count, accepts a selection object and exposes a list of conversations.
 */
package com.lc.hx.choice.callback;

import com.lc.hx.transfer.entity.HxConversation;

import java.util.List;

public interface ConversationSelectionSource {

    int getCount();

    void setSelection(Object selection);

    List<HxConversation> getConversations();
}
