/*
 * Callback contract for a batch of HxMsg messages; SvgService notifies registered implementations.
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxMsg;

import java.util.List;

public interface MessageListener {

    public void onMessagesReceived(List<HxMsg> list);

}
