/*
 * Base screen for a paged note board: a horizontal strip of pages, the selected page's image with
 * its shapes in a NoteGraphView, head and foot bars, a parent menu, and a tool panel for color and
 * width. Clicks go through onClick. The graph view's callbacks write each added, replaced or
 * removed shape's data back into the adapter's selected item, and the strip row is refreshed.
 * llayImage's selected flag is shared state: it tells onConfirm whether the tool panel is editing
 * the background or the brush. Subclasses supply adding, collapsing, closing and deleting pages.
 */
package com.lc.hx.svg;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.SpacingItemDecoration;
import com.lc.hx.svg.adapter.NoteImageAdapter;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.view.ColorView;
import com.lc.hx.svg.view.SeekTextBar;
import com.lc.hx.svg.view.ToolView;
import com.lc.hx.svg.view.notes.BackgroundShape;
import com.lc.hx.svg.view.notes.BoundingBox;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.NotePoint;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.ShapeData;
import com.lc.hx.svg.view.notes.ShapeState;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as listener for its own clicks, the page strip, the tool panel's color and seek
 * bar, and the graph view, so every UI event handled here arrives through one object.
 */
public abstract class SvgInstantBoardBaseActivity extends BaseActivity implements View.OnClickListener, NoteImageAdapter.SelectionListener,
    ColorView.OnColorViewListener, SeekTextBar.OnSeekTextBarListener, ToolView.ToolViewListener, NoteGraphView.NoteGraphListener {

    private static final int requestCode = 100;

    /**
     * Passed when launching CreateTextActivity; onActivityResult acts only on results that carry
     * this code.
     */
    protected static final int textRequestCode = 100;

    @Bind(R.id.note_graph_view)
    NoteGraphView noteGraphView;
    @Bind(R.id.tv_close)
    TextView tvClose;
    @Bind(R.id.img_packup)
    ImageView imgPackup;
    @Bind(R.id.tv_page_title)
    TextView tvPageTitle;
    @Bind(R.id.tv_next_page)
    TextView tvNextPage;
    @Bind(R.id.img_undo)
    ImageView imgUndo;
    @Bind(R.id.svg_head_bar)
    LinearLayout svgHeadBar;
    @Bind(R.id.llay_add)
    LinearLayout llayAdd;
    @Bind(R.id.rlv_image)
    RecyclerView rlvImage;
    @Bind(R.id.llay_image)
    LinearLayout llayImage;
    @Bind(R.id.llay_menu_board)
    LinearLayout llayMenuBoard;
    @Bind(R.id.llay_menu_brush)
    LinearLayout llayMenuBrush;
    @Bind(R.id.llay_menu_text)
    LinearLayout llayMenuText;
    @Bind(R.id.llay_menu_color)
    LinearLayout llayMenuColor;
    @Bind(R.id.llay_menu_bar)
    LinearLayout llayMenuBar;
    @Bind(R.id.llay_parent_menu)
    LinearLayout llayParentMenu;
    @Bind(R.id.tool_view)
    ToolView toolView;
    @Bind(R.id.svg_foot_bar)
    RelativeLayout svgFootBar;

    /**
     * Page strip adapter. The note callbacks read its selected item, so they expect a page to be
     * selected when shapes change.
     */
    protected NoteImageAdapter adapter;

    /**
     * The last bar animation started; showBars and hideBars start a new one only when this is null
     * or no longer running.
     */
    private AnimatorSet animatorSet;
    /**
     * True while the bars are shown or sliding in. It flips only when an animation actually
     * starts.
     */
    private boolean barsShown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this, false);
        inflateContent(R.layout.svg_acti_instant_board_base,false);
        // Must run before initView, which reads the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        // Pads the head bar by the status bar height because the status bar was made translucent
        // in onCreate.
        int statusHeight = StatusBarUtil.getStatusBarHeight(activity);
        svgHeadBar.setPadding(0, statusHeight, 0, 0);

        toolView.getSeekTextBar().setMax(10);
        toolView.getSeekTextBar().setMin(2);
        toolView.getSeekTextBar().setProgress(4);
        toolView.getSeekTextBar().setOnSeekTextBarListener(this);
        toolView.getColorView().setOnColorViewListener(this);
        toolView.setShowConfirm(true);
        toolView.setOnToolViewListener(this);

        noteGraphView.setOnNoteGraphListener(this);
        // Allows appending shapes and makes brush the default shape type, using the color panel's
        // current selection.
        noteGraphView.setCanAppend(true);
        ShapeState noteConfig = noteGraphView.getNoteConfig();
        noteConfig.type = ShapeConfig.ShapeType.BRUSH;
        noteConfig.style.setStrokeWidth(DensityUtils.toPx(activity, toolView.getSeekTextBar().getProgress()));
        noteConfig.style.setColor(toolView.getColorView().getSelectedColor());

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        SpacingItemDecoration decoration = new SpacingItemDecoration(0, DensityUtils.toPx(activity, 8));
        rlvImage.setLayoutManager(layoutManager);
        rlvImage.addItemDecoration(decoration);

        // Starts with a null item list; the strip's selection, empty and remove events come back
        // to this activity.
        adapter = new NoteImageAdapter(activity, null, true);
        rlvImage.setAdapter(adapter);
        adapter.setListener(this);

        // onDestroy passes the same views with a null listener to detach them.
        IntentUtils.setClickListeners(this, tvClose, imgPackup, imgUndo, tvNextPage, llayAdd, noteGraphView, llayMenuBoard, llayMenuBrush, llayMenuText, llayMenuColor);
        llayMenuBoard.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids that are not listed fall through with no effect.
        switch (v.getId()) {
            case R.id.llay_add:
                onAddClick(v);
                break;
            case R.id.img_packup:
                onPickUp(v);
                break;
            case R.id.note_graph_view:
                // A tap on the drawing area toggles both bars.
                if (barsShown) {
                    hideBars();
                } else {
                    showBars();
                }
                break;
            case R.id.img_undo:
                noteGraphView.undo();
                // Undo stays enabled only while the graph view still has history.
                imgUndo.setEnabled(noteGraphView.hasUndo());
                break;
            case R.id.llay_menu_board:
                // Clearing llayImage's selection puts onConfirm in brush mode rather than
                // background mode.
                llayImage.setSelected(false);
                break;
            case R.id.llay_menu_brush:
                llayImage.setSelected(false);
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                toolView.setModel(5);
                // Preselects the brush's current color so confirming without a change keeps it.
                int selectedColor = noteGraphView.getNoteConfig().style.getColor();
                toolView.getColorView().selectColor(selectedColor);
                break;
            case R.id.llay_menu_text:
                llayImage.setSelected(false);
                selectedColor = noteGraphView.getNoteConfig().style.getColor();
                Bundle data = new Bundle();
                data.putInt("key_color", selectedColor);
                // The current brush color is sent as the starting text color; the result returns
                // through onActivityResult.
                IntentUtils.startActivityForResultWithBundle(activity, CreateTextActivity.class, data, textRequestCode);
                break;
            case R.id.llay_menu_color:
                // Marks background mode, so onConfirm applies the chosen color to the background
                // shape.
                llayImage.setSelected(true);
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                toolView.setModel(7);
                BackgroundShape bgnote = noteGraphView.getBgNote();
                // With no background shape yet, white is shown as the current background.
                if (bgnote != null) {
                    toolView.getColorView().selectColor(bgnote.getColor());
                } else {
                    toolView.getColorView().selectColor(Color.WHITE);
                }
                break;
            case R.id.tv_close:
                onClosed(v);
                break;
            case R.id.tv_next_page:
                // Example: with selected index 2 of 3 pages, index becomes 3, which is not below
                // 3, so a new page is requested instead.
                int index = adapter.getSelectedIndex() + 1;
                if (index < adapter.getItemCount()) {
                    NoteItem noteItem = adapter.getItems().get(index);
                    adapter.setSelectedIndex(index);
                    adapter.notifyDataSetChanged();
                    // Calls the selection callback directly because the selection was changed in
                    // code, not by a tap.
                    onSelected(adapter, index, noteItem);
                } else {
                    onAddClick(v);
                }
                break;
        }
    }

    public abstract void onPickUp(View v);

    public abstract void onAddClick(View v);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and any result that is not OK, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == textRequestCode) {
            //文本
            int textColor = data.getIntExtra("key_color", toolView.getColorView().getSelectedColor());
            String text = data.getStringExtra("key_text");
            RectF bounds = noteGraphView.getDisplayRect();
            // A null display rectangle skips the whole text insert.
            if (bounds != null) {
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                toolView.setModel(3);
                toolView.getColorView().selectColor(textColor);
                // This text shape stores values in differently named slots: the color slot holds
                // the shape type value, opacity holds the text size as a fraction of display
                // width, stroke width holds the text color, and font family holds the text.
                // onSelected and onNoteSelected read the same slots back.
                com.lc.hx.svg.view.notes.NoteItem textShape = ShapeConfig.createShape(ShapeConfig.ShapeType.TEXT);
                ShapeData shapeData = new ShapeData();
                shapeData.setColor(ShapeConfig.ShapeType.TEXT.getValue());
                shapeData.setOpacity(DensityUtils.toPx(activity, 16)/noteGraphView.getDisplayRect().width());
                shapeData.setStrokeWidth(textColor);
                shapeData.setFontFamily(text);
                //最大宽度
                RectF bounds2 = noteGraphView.getDisplayRect();
                // Long text wraps at half the display width because of the AT_MOST width spec
                // below.
                int maxWidth = (int) (bounds2.width() / 2);
                float textSize = shapeData.getOpacity() * bounds2.width();
                TextView textView = new TextView(noteGraphView.getContext());
                textView.setTextColor(shapeData.getStrokeWidth());
                textView.setText(shapeData.getFontFamily());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // The TextView is measured and laid out off screen only to get the text's size; it
                // is never added to a view.
                textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
                textView.setGravity(Gravity.CENTER);

                // Example: on a 1000 x 800 display with measured text 200 x 50, left is 400 and
                // top is 375. The box becomes 0.4, 0.46875, 0.6, 0.53125 as fractions of the
                // display.
                float left = (bounds2.width() - textView.getMeasuredWidth()) / 2;
                float top = (bounds2.height() - textView.getMeasuredHeight()) / 2;

                BoundingBox bounding = new BoundingBox();
                bounding.left = left / bounds2.width();
                bounding.top = top / bounds2.height();
                bounding.right = (left + textView.getMeasuredWidth()) / bounds2.width();
                bounding.bottom = (top + textView.getMeasuredHeight()) / bounds2.height();
                shapeData.setBounds(bounding);
                // Two corner points spanning the unit square are added alongside the bounds.
                shapeData.addPoint(new NotePoint(0.0F, 0.0F));
                shapeData.addPoint(new NotePoint(1.0F, 1.0F));
                textShape.setAttrs(shapeData);

                // Adding the note reports back through onNoteAdded, which stores its data on the
                // selected page.
                noteGraphView.addNote(textShape, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null, tvClose, imgPackup, imgUndo, tvNextPage, llayAdd, noteGraphView, llayMenuBoard, llayMenuBrush, llayMenuText, llayMenuColor);
    }

    private void showBars() {
        // A tap while either animation is running is ignored, and barsShown keeps its value.
        if (animatorSet == null || !animatorSet.isRunning()) {
            barsShown = true;
            animatorSet = new AnimatorSet();
            // The head bar slides up by its own height and the foot bar down by its own, both
            // returning to rest at zero translation.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(svgHeadBar, "translationY", -svgHeadBar.getHeight(), 0);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(svgFootBar, "translationY", svgFootBar.getHeight(), 0);
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.play(anim1).with(anim2);
            animatorSet.start();
        }
    }

    private void hideBars() {
        // Same guard as showBars, so the two animations never overlap.
        if (animatorSet == null || !animatorSet.isRunning()) {
            barsShown = false;
            animatorSet = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(svgHeadBar, "translationY", 0, -svgHeadBar.getHeight());
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(svgFootBar, "translationY", 0, svgFootBar.getHeight());
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.play(anim1).with(anim2);
            animatorSet.start();
        }
    }

    public abstract void onClosed(View v);

    @Override
    public void onBackClick(View v) {
        onClosed(v);
    }

    @Override
    public void onSelected(NoteImageAdapter adapter, int index, NoteItem item) {
        // Undo is disabled because the graph view's notes are replaced for the new page.
        imgUndo.setEnabled(false);
        llayParentMenu.setVisibility(View.VISIBLE);
        toolView.setVisibility(View.GONE);
        // The image URL is built from the item's id and type joined with dashes and a trailing
        // "-s".
        String imageUrl = AppHelper.buildFileDownloadUrl(item.getId() + "-" + item.getType() + "-s");
        ImageLoader.with(activity).load(imageUrl).into(noteGraphView);

        // Each stored page entry is rebuilt as a shape. Its type comes from the color slot, its
        // label becomes the tag, and its name goes in extra slot 100. onNotesRemoved later looks
        // shapes up by that name.
        if (item.getPages() != null && item.getPages().size() > 0) {
            List<com.lc.hx.svg.view.notes.NoteItem> notes = new ArrayList<>();
            com.lc.hx.svg.view.notes.NoteItem note;
            for (ShapeData pageData : item.getPages()) {
                note = ShapeConfig.createShape(ShapeConfig.ShapeType.fromValue(pageData.getColor()));
                note.setTag(pageData.getLabel());
                note.setExtra(100, pageData.getName());
                note.setAttrs(pageData);
                notes.add(note);
            }
            noteGraphView.setNotes(notes, true);
        } else {
            // A page with a null or empty list clears every shape from the view.
            noteGraphView.setNotes(null, true);
        }
        // Shows a one-based position; index 0 of 5 reads "1/5".
        tvPageTitle.setText(String.format("%d/%d", index + 1, adapter.getItemCount()));
    }

    @Override
    public void onEmpty(NoteImageAdapter adapter) {
        // When the strip becomes empty, both the image and the shapes are cleared.
        noteGraphView.setImageDrawable(null);
        noteGraphView.setNotes(null, true);
    }

    @Override
    public boolean onRemoveRequested(NoteImageAdapter adapter, final int index, final NoteItem item) {
        // Removal happens only if the user confirms the dialog, which then calls deletePage; this
        // method itself always returns false immediately.
        new AlertDialog.Builder(activity)
            .setTitle("删除提示")
            .setMessage("是否删除当前页面？")
            .setNegativeButton("否", null)
            .setPositiveButton("是", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deletePage(index, item);
                }
            })
            .show();
        return false;
    }

    public abstract void deletePage(int index, NoteItem noteItem);

    @Override
    public void onProgressChanged(SeekTextBar bar, int progress) {
    }

    @Override
    public void onColorSelected(ColorView view, int color) {
    }

    @Override
    public void onNoteSelected(NoteGraphView view, com.lc.hx.svg.view.notes.NoteItem note) {
        // Selecting a shape swaps the parent menu for the tool panel and switches to brush mode.
        if (llayParentMenu.getVisibility() == View.VISIBLE) {
            llayParentMenu.setVisibility(View.GONE);
        }
        llayImage.setSelected(false);
        toolView.setVisibility(View.VISIBLE);

        ShapeConfig.ShapeType type = note.getKind();
        switch (type) {
            case TEXT:
                toolView.setModel(3);
                // For text, the panel's color is taken from the stroke width slot, where
                // onActivityResult stored the text color.
                toolView.getColorView().selectColor(note.getAttrs().getStrokeWidth());
                break;
        }
        // Brings the bars back if they were hidden, so the tool panel can be seen.
        if (!barsShown) {
            showBars();
        }
    }

    @Override
    public void onNoteAdded(NoteGraphView view, com.lc.hx.svg.view.notes.NoteItem note) {
        imgUndo.setEnabled(noteGraphView.hasUndo());
        // Appends the new shape's data to the selected page and refreshes only that row of the
        // strip.
        adapter.getSelectedItem().addPage(note.getAttrs());
        adapter.notifyItemChanged(adapter.getSelectedIndex());
    }

    @Override
    public void onNotesAdded(NoteGraphView view, List<com.lc.hx.svg.view.notes.NoteItem> notes) {
        imgUndo.setEnabled(noteGraphView.hasUndo());
        for (com.lc.hx.svg.view.notes.NoteItem note : notes) {
            // Each changed shape's data replaces its stored entry on the selected page.
            adapter.getSelectedItem().replacePage(note.getAttrs());
        }
        adapter.notifyItemChanged(adapter.getSelectedIndex());
    }

    @Override
    public void onNotesRemoved(NoteGraphView view, List<com.lc.hx.svg.view.notes.NoteItem> notes) {
        // After shapes are removed, the parent menu returns and the tool panel closes.
        llayParentMenu.setVisibility(View.VISIBLE);
        toolView.setVisibility(View.GONE);
        imgUndo.setEnabled(noteGraphView.hasUndo());
        for (com.lc.hx.svg.view.notes.NoteItem note : notes) {
            // Stored entries are removed by the name from each shape's data.
            adapter.getSelectedItem().removePage(note.getAttrs().getName());
        }
        adapter.notifyItemChanged(adapter.getSelectedIndex());
    }

    @Override
    public void onOptionSelected(ToolView view, int position, int drawableId) {
    }

    @Override
    public void onClose(ToolView view) {
        // Closing the panel resets background mode and the shape selection, then restores the
        // parent menu.
        llayImage.setSelected(false);
        noteGraphView.deselect();
        llayParentMenu.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    @Override
    public void onConfirm(ToolView view) {
        // Progress is in dp here and is converted to pixels only in the brush branch.
        int color = view.getColorView().getSelectedColor();
        int strokeWidth = view.getSeekTextBar().getProgress();
        if (llayImage.isSelected()) {
            //设置背景
            BackgroundShape note = noteGraphView.getBgNote();
            // With no background shape, white adds nothing and any other color creates one. Adding
            // it reports through onNoteAdded.
            if (note == null && color != Color.WHITE) {
                note = (BackgroundShape) ShapeConfig.createShape(ShapeConfig.ShapeType.BG);
                note.setColor(color);
                noteGraphView.addNote(note);
            } else if (note != null && note.getColor() != color) {
                note.setColor(color);
                noteGraphView.invalidate();
                List<com.lc.hx.svg.view.notes.NoteItem> notes = new ArrayList<>();
                notes.add(note);
                onNotesAdded(noteGraphView, notes);
            }
        } else {
            //设置画笔
            noteGraphView.setSelectedColor(color);
            ShapeState shape = noteGraphView.getNoteConfig();
            if (shape != null) {
                shape.getStyle().setColor(color);
                shape.getStyle().setStrokeWidth(DensityUtils.toPx(activity, strokeWidth));
            }
        }
        // Both branches end with the same reset as onClose.
        llayImage.setSelected(false);
        noteGraphView.deselect();
        llayParentMenu.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

}
