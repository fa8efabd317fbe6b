/*
 * Fills the eight view fields of an EmojiPacketActivity from its views and clears them again. bind
 * looks up each id through findRequiredView, casts the view to the declared field type with
 * castView, and stores it on the target. unbind nulls the same eight fields so the activity no
 * longer holds the views.
 */
package com.lc.hx.team.emoji;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.friend.view.ProgressView;

public class EmojiPacketActivity$$ViewBinder<T extends EmojiPacketActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The description string passed with each id names the field, so a lookup or cast failure
        // can say which field it was meant for.
        target.imgAvatar = (CornerImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'"), R.id.img_avatar, "field 'imgAvatar'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.tvSubTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_sub_title, "field 'tvSubTitle'"), R.id.tv_sub_title, "field 'tvSubTitle'");
        target.tvDownload = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'"), R.id.tv_download, "field 'tvDownload'");
        target.tvSend = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_send, "field 'tvSend'"), R.id.tv_send, "field 'tvSend'");
        target.progressView = (ProgressView) finder.castView((View) finder.findRequiredView(source, R.id.progress_view, "field 'progressView'"), R.id.progress_view, "field 'progressView'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.recyclerLayout = (RecyclerLayout) finder.castView((View) finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind set, one for one; a field added to bind needs a matching
        // line here.
        target.imgAvatar = null;
        target.tvTitle = null;
        target.tvSubTitle = null;
        target.tvDownload = null;
        target.tvSend = null;
        target.progressView = null;
        target.recyclerView = null;
        target.recyclerLayout = null;
    }
}
