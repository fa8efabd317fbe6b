/*
 * Callback contract that receives a list of HxCharge records at once.
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxCharge;

import java.util.List;

public interface ChargeListener {

    public void onCharges(List<HxCharge> list);

}
