/*
 * Generated ButterKnife binder that connects seventeen views of the activity layout to the
 * same-named package-visible fields of SvgInstantBaseActivity and later clears them.
 * ButterKnife.bind on the activity looks up this class and calls bind once the layout is in place;
 * unbind nulls every field so the activity no longer holds the views. Because T is bounded by
 * SvgInstantBaseActivity, the same binder serves every concrete subclass.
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
 * The generic bound lets one binder fill the inherited fields of any subclass, since the fields
 * live on the base class and are package-visible rather than private.
 */
public class SvgInstantBaseActivity$$ViewBinder<T extends SvgInstantBaseActivity> implements ButterKnife
        .ViewBinder<T> {
    /**
     * Runs on the main thread right after the content view is inflated; source is the activity
     * itself, so each lookup searches the activity's view hierarchy.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each assignment does a required lookup followed by a checked cast; if an id is absent or
        // the view has another type, ButterKnife fails with the "field '...'" text, so a layout
        // change that drops or retypes any of these ids breaks binding at startup rather than
        // later.
        target.noteGraphView = (NoteGraphView) finder.castView((View) finder.findRequiredView(source, R.id.note_graph_view,
                "field 'noteGraphView'"), R.id.note_graph_view, "field 'noteGraphView'");
        target.tvClose = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_close, "field 'tvClose'"),
                R.id.tv_close, "field 'tvClose'");
        target.imgPackup = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_packup, "field " +
                "'imgPackup'"), R.id.img_packup, "field 'imgPackup'");
        target.tvPageTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_page_title, "field " +
                "'tvPageTitle'"), R.id.tv_page_title, "field 'tvPageTitle'");
        target.tvNextPage = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_next_page, "field " +
                "'tvNextPage'"), R.id.tv_next_page, "field 'tvNextPage'");
        target.imgUndo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_undo, "field 'imgUndo'"
        ), R.id.img_undo, "field 'imgUndo'");
        target.svgHeadBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.svg_head_bar, "field" +
                " 'svgHeadBar'"), R.id.svg_head_bar, "field 'svgHeadBar'");
        target.rlvImage = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rlv_image, "field " +
                "'rlvImage'"), R.id.rlv_image, "field 'rlvImage'");
        target.llayImage = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_image, "field " +
                "'llayImage'"), R.id.llay_image, "field 'llayImage'");
        target.llayMenuBoard = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_menu_board
                , "field 'llayMenuBoard'"), R.id.llay_menu_board, "field 'llayMenuBoard'");
        target.llayMenuBrush = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_menu_brush
                , "field 'llayMenuBrush'"), R.id.llay_menu_brush, "field 'llayMenuBrush'");
        target.llayMenuShape = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_menu_shape
                , "field 'llayMenuShape'"), R.id.llay_menu_shape, "field 'llayMenuShape'");
        target.llayMenuText = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_menu_text,
                "field 'llayMenuText'"), R.id.llay_menu_text, "field 'llayMenuText'");
        target.llayMenuBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_menu_bar, "field" +
                " 'llayMenuBar'"), R.id.llay_menu_bar, "field 'llayMenuBar'");
        target.llayParentMenu = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_parent_menu
                , "field 'llayParentMenu'"), R.id.llay_parent_menu, "field 'llayParentMenu'");
        target.toolView = (ToolView) finder.castView((View) finder.findRequiredView(source, R.id.tool_view, "field " +
                "'toolView'"), R.id.tool_view, "field 'toolView'");
        target.svgFootBar = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.svg_foot_bar, "field" +
                " 'svgFootBar'"), R.id.svg_foot_bar, "field 'svgFootBar'");
    }

    /**
     * Reverses bind field by field; the list must stay in step with bind, or a view would stay
     * referenced after unbinding.
     */
    @Override
    public void unbind(T target) {
        // Nulling lets the views and their context be collected; any code touching these fields
        // after unbind would get a NullPointerException.
        target.noteGraphView = null;
        target.tvClose = null;
        target.imgPackup = null;
        target.tvPageTitle = null;
        target.tvNextPage = null;
        target.imgUndo = null;
        target.svgHeadBar = null;
        target.rlvImage = null;
        target.llayImage = null;
        target.llayMenuBoard = null;
        target.llayMenuBrush = null;
        target.llayMenuShape = null;
        target.llayMenuText = null;
        target.llayMenuBar = null;
        target.llayParentMenu = null;
        target.toolView = null;
        target.svgFootBar = null;
    }
}
