/*
 * Narrows a list of conversations and, being Refreshable, can be refreshed.
 */
package com.lc.hx.choice.callback;

import com.lc.hx.transfer.entity.HxConversation;

import java.util.List;

public interface ConversationFilter extends Refreshable{
    List<HxConversation> filterConversations(List<HxConversation> conversations);
}
