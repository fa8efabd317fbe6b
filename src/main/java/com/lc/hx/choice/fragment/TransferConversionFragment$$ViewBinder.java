/*
 * Wires TransferConversionFragment's list and its empty-state wrapper into the fragment's fields
 * by id and cast. unbind clears both fields so the old view tree is no longer referenced.
 */
package com.lc.hx.choice.fragment;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class TransferConversionFragment$$ViewBinder<T extends TransferConversionFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
		target.recyclerLayout = finder.castView(finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
	}

	@Override public void unbind(T target) {
		target.recyclerView = null;
		target.recyclerLayout = null;
	}
}
