/*
 * Wires the four views of TabMultiPhoneFragment's layout into its fields, and clears them again.
 * bind looks up each id in source, casts the view to the field's type and assigns it. A missing
 * view stops binding with an error naming the field.
 */
package com.lc.hx.choice.fragment;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class TabMultiPhoneFragment$$ViewBinder<T extends TabMultiPhoneFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
		target.dialog = finder.castView(finder.findRequiredView(source, R.id.dialog, "field 'dialog'"), R.id.dialog, "field 'dialog'");
		target.recyclerLayout = finder.castView(finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
		target.sdrFilter = finder.castView(finder.findRequiredView(source, R.id.sdrFilter, "field 'sdrFilter'"), R.id.sdrFilter, "field 'sdrFilter'");
	}

	/**
	 * Nulling the fields drops the fragment's references to the old view tree.
	 */
	@Override public void unbind(T target) {
		target.recyclerView = null;
		target.dialog = null;
		target.recyclerLayout = null;
		target.sdrFilter = null;
	}
}
