/*
 * Connects the board activity's annotated view fields to views found by id in its layout, and
 * clears them again. bind looks up each id with findRequiredView, which fails when the view is
 * absent, then casts the result to the field's type. The quoted field name only labels the error
 * message. unbind sets the same eighteen fields back to null so the activity no longer points at
 * the views. bind has to run before any code reads these fields.
 */
package com.lc.hx.svg;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

/**
 * Typed on the activity class so every field assignment below is checked against that class's
 * declared field types.
 */
public class SvgInstantBoardBaseActivity$$ViewBinder<T extends SvgInstantBoardBaseActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes the same two steps: find the view by its id in source, then cast it while
   * naming the field. A missing id or a wrong type stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view local is reused for each lookup and only carries the found view into the next
    // castView call.
    view = finder.findRequiredView(source, R.id.note_graph_view, "field 'noteGraphView'");
    target.noteGraphView = finder.castView(view, R.id.note_graph_view, "field 'noteGraphView'");
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tvClose'");
    target.tvClose = finder.castView(view, R.id.tv_close, "field 'tvClose'");
    view = finder.findRequiredView(source, R.id.img_packup, "field 'imgPackup'");
    target.imgPackup = finder.castView(view, R.id.img_packup, "field 'imgPackup'");
    view = finder.findRequiredView(source, R.id.tv_page_title, "field 'tvPageTitle'");
    target.tvPageTitle = finder.castView(view, R.id.tv_page_title, "field 'tvPageTitle'");
    view = finder.findRequiredView(source, R.id.tv_next_page, "field 'tvNextPage'");
    target.tvNextPage = finder.castView(view, R.id.tv_next_page, "field 'tvNextPage'");
    view = finder.findRequiredView(source, R.id.img_undo, "field 'imgUndo'");
    target.imgUndo = finder.castView(view, R.id.img_undo, "field 'imgUndo'");
    view = finder.findRequiredView(source, R.id.svg_head_bar, "field 'svgHeadBar'");
    target.svgHeadBar = finder.castView(view, R.id.svg_head_bar, "field 'svgHeadBar'");
    view = finder.findRequiredView(source, R.id.llay_add, "field 'llayAdd'");
    target.llayAdd = finder.castView(view, R.id.llay_add, "field 'llayAdd'");
    view = finder.findRequiredView(source, R.id.rlv_image, "field 'rlvImage'");
    target.rlvImage = finder.castView(view, R.id.rlv_image, "field 'rlvImage'");
    view = finder.findRequiredView(source, R.id.llay_image, "field 'llayImage'");
    target.llayImage = finder.castView(view, R.id.llay_image, "field 'llayImage'");
    view = finder.findRequiredView(source, R.id.llay_menu_board, "field 'llayMenuBoard'");
    target.llayMenuBoard = finder.castView(view, R.id.llay_menu_board, "field 'llayMenuBoard'");
    view = finder.findRequiredView(source, R.id.llay_menu_brush, "field 'llayMenuBrush'");
    target.llayMenuBrush = finder.castView(view, R.id.llay_menu_brush, "field 'llayMenuBrush'");
    view = finder.findRequiredView(source, R.id.llay_menu_text, "field 'llayMenuText'");
    target.llayMenuText = finder.castView(view, R.id.llay_menu_text, "field 'llayMenuText'");
    view = finder.findRequiredView(source, R.id.llay_menu_color, "field 'llayMenuColor'");
    target.llayMenuColor = finder.castView(view, R.id.llay_menu_color, "field 'llayMenuColor'");
    view = finder.findRequiredView(source, R.id.llay_menu_bar, "field 'llayMenuBar'");
    target.llayMenuBar = finder.castView(view, R.id.llay_menu_bar, "field 'llayMenuBar'");
    view = finder.findRequiredView(source, R.id.llay_parent_menu, "field 'llayParentMenu'");
    target.llayParentMenu = finder.castView(view, R.id.llay_parent_menu, "field 'llayParentMenu'");
    view = finder.findRequiredView(source, R.id.tool_view, "field 'toolView'");
    target.toolView = finder.castView(view, R.id.tool_view, "field 'toolView'");
    view = finder.findRequiredView(source, R.id.svg_foot_bar, "field 'svgFootBar'");
    target.svgFootBar = finder.castView(view, R.id.svg_foot_bar, "field 'svgFootBar'");
  }

  /**
   * Nulls exactly the fields that bind assigned, in the same order, so no view stays referenced
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.noteGraphView = null;
    target.tvClose = null;
    target.imgPackup = null;
    target.tvPageTitle = null;
    target.tvNextPage = null;
    target.imgUndo = null;
    target.svgHeadBar = null;
    target.llayAdd = null;
    target.rlvImage = null;
    target.llayImage = null;
    target.llayMenuBoard = null;
    target.llayMenuBrush = null;
    target.llayMenuText = null;
    target.llayMenuColor = null;
    target.llayMenuBar = null;
    target.llayParentMenu = null;
    target.toolView = null;
    target.svgFootBar = null;
  }
}
