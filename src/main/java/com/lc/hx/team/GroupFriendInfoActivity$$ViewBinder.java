/*
 * Connects nine views of the layout to the fields of a GroupFriendInfoActivity and releases them.
 * bind finds each id with findRequiredView, and castView turns it into the field's type, including
 * the two SwitchButton fields. The quoted text names the field when a lookup or cast fails. unbind
 * sets the same nine fields to null.
 */
package com.lc.hx.team;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.switchbtn.SwitchButton;

public class GroupFriendInfoActivity$$ViewBinder<T extends GroupFriendInfoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field is assigned right after its own lookup. A failing lookup therefore leaves the
     * earlier fields set and the later ones untouched.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_group, "field 'imgGroup'");
        target.imgGroup = finder.castView(view, R.id.img_group, "field 'imgGroup'");
        view = finder.findRequiredView(source, R.id.llay_search, "field 'llaySearch'");
        target.llaySearch = finder.castView(view, R.id.llay_search, "field 'llaySearch'");
        view = finder.findRequiredView(source, R.id.llay_album, "field 'llayAlbum'");
        target.llayAlbum = finder.castView(view, R.id.llay_album, "field 'llayAlbum'");
        view = finder.findRequiredView(source, R.id.llay_file, "field 'llayFile'");
        target.llayFile = finder.castView(view, R.id.llay_file, "field 'llayFile'");
        view = finder.findRequiredView(source, R.id.switch_nodisturb, "field 'switchNodisturb'");
        target.switchNodisturb = finder.castView(view, R.id.switch_nodisturb, "field 'switchNodisturb'");
        view = finder.findRequiredView(source, R.id.switch_top, "field 'switchTop'");
        target.switchTop = finder.castView(view, R.id.switch_top, "field 'switchTop'");
        view = finder.findRequiredView(source, R.id.llay_chat_clear, "field 'llayChatClear'");
        target.llayChatClear = finder.castView(view, R.id.llay_chat_clear, "field 'llayChatClear'");
        view = finder.findRequiredView(source, R.id.btn_quit, "field 'btnQuit'");
        target.btnQuit = finder.castView(view, R.id.btn_quit, "field 'btnQuit'");
        view = finder.findRequiredView(source, R.id.llay_video, "field 'llayVideo'");
        target.llayVideo = finder.castView(view, R.id.llay_video, "field 'llayVideo'");
    }

    /**
     * Clears every field that bind filled, so the activity holds none of the views after this
     * call.
     */
    @Override public void unbind(T target) {
        target.imgGroup = null;
        target.llaySearch = null;
        target.llayAlbum = null;
        target.llayFile = null;
        target.switchNodisturb = null;
        target.switchTop = null;
        target.llayChatClear = null;
        target.btnQuit = null;
        target.llayVideo = null;
    }
}
