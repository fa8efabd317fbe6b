/*
 * Connects an SvgBaseActivity, or a subclass of it, to the views of its layout: bind fills 22 view
 * fields from their layout ids, and unbind sets the same 22 fields back to null. Each field takes
 * two steps: a required lookup of the id in the source, then a cast of the found view to the
 * field's declared type. The quoted field name describes the field if either step fails. The
 * signature menu entry is not among these fields; the activity finds that view itself.
 */
package com.lc.hx.svg;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.svg.view.ToolView;
import com.lc.hx.svg.view.notes.NoteGraphView;

/**
 * The type bound T lets one binder serve SvgBaseActivity and any subclass, since every field it
 * touches is declared on SvgBaseActivity and reached through the target.
 */
public class SvgBaseActivity$$ViewBinder<T extends SvgBaseActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Works through the ids one after another with a single reused view variable. The finder and
   * source decide where each id is searched, so the same method serves whatever source ButterKnife
   * passes in. Every lookup is required, so the layout must contain all 22 ids, and a view whose
   * class does not match its field fails at the cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.note_graph_view, "field 'noteGraphView'");
    target.noteGraphView = finder.castView(view, R.id.note_graph_view, "field 'noteGraphView'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.tv_page_title, "field 'tvPageTitle'");
    target.tvPageTitle = finder.castView(view, R.id.tv_page_title, "field 'tvPageTitle'");
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'");
    view = finder.findRequiredView(source, R.id.svg_head_bar, "field 'svgHeadBar'");
    target.svgHeadBar = finder.castView(view, R.id.svg_head_bar, "field 'svgHeadBar'");
    view = finder.findRequiredView(source, R.id.tv_describe, "field 'tvDescribe'");
    target.tvDescribe = finder.castView(view, R.id.tv_describe, "field 'tvDescribe'");
    view = finder.findRequiredView(source, R.id.llay_add, "field 'llayAdd'");
    target.llayAdd = finder.castView(view, R.id.llay_add, "field 'llayAdd'");
    view = finder.findRequiredView(source, R.id.rlv_image, "field 'rlvImage'");
    target.rlvImage = finder.castView(view, R.id.rlv_image, "field 'rlvImage'");
    view = finder.findRequiredView(source, R.id.llay_image, "field 'llayImage'");
    target.llayImage = finder.castView(view, R.id.llay_image, "field 'llayImage'");
    view = finder.findRequiredView(source, R.id.llay_menu_cut, "field 'llayMenuCut'");
    target.llayMenuCut = finder.castView(view, R.id.llay_menu_cut, "field 'llayMenuCut'");
    view = finder.findRequiredView(source, R.id.llay_menu_brush, "field 'llayMenuBrush'");
    target.llayMenuBrush = finder.castView(view, R.id.llay_menu_brush, "field 'llayMenuBrush'");
    view = finder.findRequiredView(source, R.id.llay_menu_shap, "field 'llayMenuShap'");
    target.llayMenuShap = finder.castView(view, R.id.llay_menu_shap, "field 'llayMenuShap'");
    view = finder.findRequiredView(source, R.id.llay_menu_text, "field 'llayMenuText'");
    target.llayMenuText = finder.castView(view, R.id.llay_menu_text, "field 'llayMenuText'");
    view = finder.findRequiredView(source, R.id.llay_menu_describe, "field 'llayMenuDescribe'");
    target.llayMenuDescribe = finder.castView(view, R.id.llay_menu_describe, "field 'llayMenuDescribe'");
    view = finder.findRequiredView(source, R.id.llay_menu_mosaic, "field 'llayMenuMosaic'");
    target.llayMenuMosaic = finder.castView(view, R.id.llay_menu_mosaic, "field 'llayMenuMosaic'");
    view = finder.findRequiredView(source, R.id.svg_foot_bar, "field 'svgFootBar'");
    target.svgFootBar = finder.castView(view, R.id.svg_foot_bar, "field 'svgFootBar'");
    view = finder.findRequiredView(source, R.id.llay_parent_menu, "field 'llayParentMenu'");
    target.llayParentMenu = finder.castView(view, R.id.llay_parent_menu, "field 'llayParentMenu'");
    // ToolView and NoteGraphView are app views, but the cast works the same way, so the layout
    // must declare these classes, or subclasses of them, under tool_view and note_graph_view.
    view = finder.findRequiredView(source, R.id.tool_view, "field 'toolView'");
    target.toolView = finder.castView(view, R.id.tool_view, "field 'toolView'");
    view = finder.findRequiredView(source, R.id.img_undo, "field 'imgUndo'");
    target.imgUndo = finder.castView(view, R.id.img_undo, "field 'imgUndo'");
    view = finder.findRequiredView(source, R.id.llay_menu_cut_p, "field 'llayMenuCutP'");
    target.llayMenuCutP = finder.castView(view, R.id.llay_menu_cut_p, "field 'llayMenuCutP'");
    view = finder.findRequiredView(source, R.id.llay_menu_describe_p, "field 'llayMenuDescribeP'");
    target.llayMenuDescribeP = finder.castView(view, R.id.llay_menu_describe_p, "field 'llayMenuDescribeP'");
    view = finder.findRequiredView(source, R.id.llay_menu_mosaic_p, "field 'llayMenuMosaicP'");
    target.llayMenuMosaicP = finder.castView(view, R.id.llay_menu_mosaic_p, "field 'llayMenuMosaicP'");
  }

  /**
   * Mirrors bind field for field. A field added to bind needs its own null here, or the activity
   * keeps holding that view after unbinding.
   */
  @Override public void unbind(T target) {
    target.noteGraphView = null;
    target.tvCancel = null;
    target.tvPageTitle = null;
    target.tvComplete = null;
    target.svgHeadBar = null;
    target.tvDescribe = null;
    target.llayAdd = null;
    target.rlvImage = null;
    target.llayImage = null;
    target.llayMenuCut = null;
    target.llayMenuBrush = null;
    target.llayMenuShap = null;
    target.llayMenuText = null;
    target.llayMenuDescribe = null;
    target.llayMenuMosaic = null;
    target.svgFootBar = null;
    target.llayParentMenu = null;
    target.toolView = null;
    target.imgUndo = null;
    target.llayMenuCutP = null;
    target.llayMenuDescribeP = null;
    target.llayMenuMosaicP = null;
  }
}
