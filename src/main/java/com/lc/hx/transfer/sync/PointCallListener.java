package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxPointCall;

/**
 * 点呼监听
 *
 */
public interface PointCallListener {

    /**
     * 点呼事件
     *
     * @param activity
     * @param pointCall
     */
    void onPointCall(final int activity, final HxPointCall pointCall);

}
