/*
 * Callback that receives a loaded list of Dstrategy entries and, separately, an update notice.
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.db.entity.Dstrategy;

import java.util.List;

public interface StrategyCallback {
	public void onStrategiesLoaded(List<Dstrategy> strategies);
	public void onUpdated();
}
