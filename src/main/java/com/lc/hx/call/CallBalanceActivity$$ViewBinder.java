/*
 * ButterKnife view binder for CallBalanceActivity that looks up the five required views (balance
 * text, product grid, the two payment rows and the confirm button) and casts each into the
 * activity field of the same name.
 */
package com.lc.hx.call;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lc.hx.R;

public class CallBalanceActivity$$ViewBinder<T extends CallBalanceActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_yu, "field 'tvYu'");
    target.tvYu = finder.castView(view, R.id.tv_yu, "field 'tvYu'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.rlay_alipay, "field 'rlayAlipay'");
    target.rlayAlipay = finder.castView(view, R.id.rlay_alipay, "field 'rlayAlipay'");
    view = finder.findRequiredView(source, R.id.rlay_vx, "field 'rlayVx'");
    target.rlayVx = finder.castView(view, R.id.rlay_vx, "field 'rlayVx'");
    view = finder.findRequiredView(source, R.id.tv_sure, "field 'tvSure'");
    target.tvSure = finder.castView(view, R.id.tv_sure, "field 'tvSure'");
  }

  /**
   * Clears all five view references, so they must be bound again before the activity touches them.
   */
  @Override public void unbind(T target) {
    target.tvYu = null;
    target.recyclerView = null;
    target.rlayAlipay = null;
    target.rlayVx = null;
    target.tvSure = null;
  }
}
