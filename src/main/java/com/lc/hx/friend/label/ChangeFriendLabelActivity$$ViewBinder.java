/*
 * Wires the views of ChangeFriendLabelActivity's layout into its package-private fields and clears
 * them again. bind looks up each view id under source through the Finder and casts it to the
 * field's type. unbind sets the same seven fields to null, so a field added to one method has to
 * be added to the other as well.
 */
package com.lc.hx.friend.label;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.sort.Sidebar;

public class ChangeFriendLabelActivity$$ViewBinder<T extends ChangeFriendLabelActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView is the required variant of the lookup. The quoted field name lets a
        // missing id, or a view of the wrong type in castView, fail with a message that names the
        // field.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.sdrFilter = (Sidebar) finder.castView((View) finder.findRequiredView(source, R.id.sdrFilter, "field 'sdrFilter'"), R.id.sdrFilter, "field 'sdrFilter'");
        target.dialog = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dialog, "field 'dialog'"), R.id.dialog, "field 'dialog'");
        target.tvCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'");
        target.tvFinish = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish'"), R.id.tv_finish, "field 'tvFinish'");
        target.tvEmpty = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'"), R.id.tv_empty, "field 'tvEmpty'");
        target.llayEmpty = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_empty, "field 'llayEmpty'"), R.id.llay_empty, "field 'llayEmpty'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references lets the views go with the destroyed view hierarchy. After
        // unbind, every bound field of the activity is null.
        target.recyclerView = null;
        target.sdrFilter = null;
        target.dialog = null;
        target.tvCount = null;
        target.tvFinish = null;
        target.tvEmpty = null;
        target.llayEmpty = null;
    }
}
