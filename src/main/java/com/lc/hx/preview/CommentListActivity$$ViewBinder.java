/*
 * Connects the views of a CommentListActivity to its @Bind fields: bind looks up each id in source
 * through the finder, casts the view to the field's type and assigns it, and unbind clears the
 * same six fields. The quoted field names are what the finder reports when a required view is
 * missing or has the wrong type.
 */
package com.lc.hx.preview;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class CommentListActivity$$ViewBinder<T extends CommentListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'");
        target.recyclerLayout = finder.castView(view, R.id.recycler_layout, "field 'recyclerLayout'");
        view = finder.findRequiredView(source, R.id.img_fade, "field 'imgFade'");
        target.imgFade = finder.castView(view, R.id.img_fade, "field 'imgFade'");
        view = finder.findRequiredView(source, R.id.cet_comments, "field 'cetComments'");
        target.cetComments = finder.castView(view, R.id.cet_comments, "field 'cetComments'");
        view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
        target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
        view = finder.findRequiredView(source, R.id.rlay_input_comments, "field 'rlayInputComments'");
        target.rlayInputComments = finder.castView(view, R.id.rlay_input_comments, "field 'rlayInputComments'");
    }

    /**
     * Nulling the fields drops the activity's references to its views once the binding is
     * released.
     */
    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.recyclerLayout = null;
        target.imgFade = null;
        target.cetComments = null;
        target.btnSend = null;
        target.rlayInputComments = null;
    }
}
