/*
 * Generated ButterKnife binder for LabelActivity: bind finds the tab strip and pager by id and
 * casts them to the field types, and unbind clears both fields.
 */
package com.lc.hx.friend.label;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class LabelActivity$$ViewBinder<T extends LabelActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the field name when the id is missing from the layout.
        target.tabTitle = finder.castView(finder.findRequiredView(source, R.id.tab_title, "field 'tabTitle'"), R.id.tab_title, "field 'tabTitle'");
        target.vpContent = finder.castView(finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'"), R.id.vp_content, "field 'vpContent'");
    }

    @Override public void unbind(T target) {
        target.tabTitle = null;
        target.vpContent = null;
    }
}
