/*
 * Looks up four views by id in the source: the recycler view, the refresh view, the fade image and
 * the bottom bar. It casts each into the activity's field. unbind returns all four fields to null.
 */
package com.lc.hx.team.emoji;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class EmojiStoreActivity$$ViewBinder<T extends EmojiStoreActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is absent, so the
    // batch layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
    target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
    // The fade image and bottom bar are bound here even though the activity shows them only in
    // selection mode.
    view = finder.findRequiredView(source, R.id.img_fade, "field 'imgFade'");
    target.imgFade = finder.castView(view, R.id.img_fade, "field 'imgFade'");
    view = finder.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.bottomView = finder.castView(view, R.id.bottom_view, "field 'bottomView'");
  }

  @Override
  public void unbind(T target) {
    // After unbind none of the four fields may be used, since each is null.
    target.recyclerView = null;
    target.xrefreshview = null;
    target.imgFade = null;
    target.bottomView = null;
  }
}
