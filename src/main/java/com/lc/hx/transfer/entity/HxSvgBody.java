/*
 * Message body with no state of its own; copy returns a fresh default instance and carries nothing
 * over.
 */
package com.lc.hx.transfer.entity;

public class HxSvgBody extends HxMessageBody {

    @Override
    public HxMessageBody copy() {
        return new HxSvgBody();
    }

}
