/*
 * Fills the three view fields of OrgMemberMultiActivity from its layout and clears them again;
 * ButterKnife.bind in the activity calls bind, so the fields are set only after that call.
 */
package com.lc.hx.enterprise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.RecyclerLayout;

public class OrgMemberMultiActivity$$ViewBinder<T extends OrgMemberMultiActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Bind.
     *
     * @param finder the finder
     * @param target the target
     * @param source the source
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView reports an error naming the given field when the id is missing, and
        // castView checks the view's type, so a wrong layout fails here instead of leaving a null
        // field.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.recyclerLayout = (RecyclerLayout) finder.castView((View) finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
        target.dialog = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dialog, "field 'dialog'"), R.id.dialog, "field 'dialog'");
    }

    /**
     * Unbind.
     *
     * @param target the target
     */
    @Override
    public void unbind(T target) {
        // Clearing drops the target's references to the views after unbinding.
        target.recyclerView = null;
        target.recyclerLayout = null;
        target.dialog = null;
    }
}
