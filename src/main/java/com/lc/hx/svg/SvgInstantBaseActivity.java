/*
 * Base screen for annotating a series of note pages: it shows a page image with drawn shapes, a
 * thumbnail strip of pages, and a tool panel for brush, shape and text settings, while subclasses
 * decide what closing and packing up do. Taps, adapter selections and graph callbacks all route
 * here: selecting a page loads its image and stored shapes into NoteGraphView, and the graph
 * reports each added, replaced or removed shape back so the selected page's data stays in step.
 * The same ShapeState on the graph is the default style for new shapes, read to prefill the tool
 * panel and written back on confirm. The parent menu and the tool panel swap visibility, one shown
 * at a time, and the head and foot bars slide in or out on taps of the graph.
 */
package com.lc.hx.svg;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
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
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.SpacingItemDecoration;
import com.lc.hx.svg.adapter.NoteImageAdapter;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.view.ColorView;
import com.lc.hx.svg.view.SeekTextBar;
import com.lc.hx.svg.view.ToolView;
import com.lc.hx.svg.view.notes.BoundingBox;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.NotePoint;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.ShapeData;
import com.lc.hx.svg.view.notes.ShapeState;
import com.lc.hx.svg.view.notes.TextAnnotation;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements six listener interfaces and registers itself for them in initViews, so every UI event
 * of this screen arrives at one of the methods below.
 */
public abstract class SvgInstantBaseActivity extends BaseActivity implements View.OnClickListener,
        NoteImageAdapter.SelectionListener, ColorView.OnColorViewListener, SeekTextBar
        .OnSeekTextBarListener, ToolView.ToolViewListener, NoteGraphView.NoteGraphListener {
    /**
     * Request code used when launching CreateTextActivity and checked in onActivityResult; it
     * shares the value 100 with REQUEST_CODE_TEXT_EDIT.
     */
    private static final int REQUEST_CODE_TEXT = 100;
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

    @Bind(R.id.rlv_image)
    RecyclerView rlvImage;
    @Bind(R.id.llay_image)
    LinearLayout llayImage;

    @Bind(R.id.llay_menu_board)
    LinearLayout llayMenuBoard;
    @Bind(R.id.llay_menu_brush)
    LinearLayout llayMenuBrush;
    @Bind(R.id.llay_menu_shape)
    LinearLayout llayMenuShape;
    @Bind(R.id.llay_menu_text)
    LinearLayout llayMenuText;
    @Bind(R.id.llay_menu_bar)
    LinearLayout llayMenuBar;

    @Bind(R.id.llay_parent_menu)
    LinearLayout llayParentMenu;
    @Bind(R.id.tool_view)
    ToolView toolView;
    @Bind(R.id.svg_foot_bar)
    RelativeLayout svgFootBar;

    /**
     * Protected so subclasses can fill and query the page list; several callbacks below assume it
     * has a selected item.
     */
    protected NoteImageAdapter pageAdapter;
    /**
     * Kept across calls so showBars and hideBars can skip a new slide while the previous one is
     * still running.
     */
    private AnimatorSet animatorSet;
    /**
     * Starts true because both bars are laid out in place; it flips at the start of each slide,
     * not at its end.
     */
    private boolean menuVisible = true;

    protected static final int REQUEST_CODE_TEXT_EDIT = 100;

    /**
     * Order matters: the layout must be inflated before ButterKnife.bind, and binding must precede
     * initViews, which dereferences the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setImmersiveStatusBar(this, false);
        inflateContent(R.layout.svg_acti_instant_base, false);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Pushes the head bar down by the status bar height, because the immersive status bar lets
     * content draw beneath it.
     */
    private void initViews() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        svgHeadBar.setPadding(0, statusBarHeight, 0, 0);

        // Width slider runs from 2 to 10 in dp steps, starting at 4.
        toolView.getSeekTextBar().setMax(10);
        toolView.getSeekTextBar().setMin(2);
        toolView.getSeekTextBar().setProgress(4);

        toolView.getSeekTextBar().setOnSeekTextBarListener(this);
        toolView.getColorView().setOnColorViewListener(this);
        toolView.setShowConfirm(true);
        toolView.setOnToolViewListener(this);
        noteGraphView.setOnNoteGraphListener(this);

        // Seeds the drawing defaults from the slider and palette so the first stroke matches what
        // the tool panel shows; for example progress 4 at density 3 gives a 12 px stroke.
        noteGraphView.setCanAppend(true);
        ShapeState shapeState = noteGraphView.getNoteConfig();
        shapeState.type = ShapeConfig.ShapeType.BRUSH;
        shapeState.style.setStrokeWidth((float) DensityUtils.dp2px(activity,toolView.getSeekTextBar().getProgress()));
        shapeState.style.setColor(toolView.getColorView().getSelectedColor());

        // Horizontal thumbnail strip with 8 dp spacing; deletion is hidden and selections call
        // back into onSelected.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        SpacingItemDecoration decoration = new SpacingItemDecoration(0, DensityUtils.dp2px(activity,8));
        rlvImage.setLayoutManager(layoutManager);
        rlvImage.addItemDecoration(decoration);
        pageAdapter = new NoteImageAdapter(activity);
        rlvImage.setAdapter(pageAdapter);
        pageAdapter.setShowDelete(false);
        pageAdapter.setListener(this);

        // One listener for all clickable views; onDestroy clears the same list, so the two calls
        // must list the same views.
        IntentUtils.setClickListeners(this, tvClose, imgPackup, imgUndo, tvNextPage, noteGraphView, llayMenuBoard,
                llayMenuBrush, llayMenuShape, llayMenuText);
        llayMenuBoard.setSelected(true);
    }

    /**
     * Dispatches by view id; ids not listed, such as the board menu, fall through with no action
     * here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                onClosed(v);
                break;
            case R.id.img_packup:
                onPickUp(v);
                break;
            case R.id.note_graph_view:
                // A tap on the drawing surface toggles both bars; while a slide is running the tap
                // is ignored and menuVisible keeps its value.
                if (menuVisible) {
                    hideBars();
                } else {
                    showBars();
                }
                break;
            case R.id.img_undo:
                noteGraphView.undo();
                // Undo is enabled only while the graph still has something to undo.
                imgUndo.setEnabled(noteGraphView.hasUndo());
                break;
            case R.id.tv_next_page:
                // Advances only when a later page exists: with three pages and index 2 selected, 3
                // is not below 3, so nothing happens. It then reuses onSelected so the load path
                // matches a tap on a thumbnail.
                int nextPageIndex = pageAdapter.getSelectedIndex() + 1;
                if (nextPageIndex < pageAdapter.getItemCount()) {
                    NoteItem item = pageAdapter.getItems().get(nextPageIndex);
                    pageAdapter.setSelectedIndex(nextPageIndex);
                    pageAdapter.notifyDataSetChanged();
                    onSelected(pageAdapter, nextPageIndex, item);
                }
                break;
            case R.id.llay_menu_brush:
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                // Switches to the tool panel and prefills it from the current drawing style.
                toolView.setModel(5);

                ShapeState config = noteGraphView.getNoteConfig();
                int color = config.style.getColor();
                toolView.getColorView().selectColor(color);
                float mWidth = config.style.getStrokeWidth();
                // The stored width is multiplied by ShapeConfig.screenWidth and converted to dp
                // for the slider; e.g. 0.005 × 1080 = 5.4 px, at density 2 that is 2.7 dp and the
                // slider shows 2 after truncation.
                mWidth = mWidth * ShapeConfig.screenWidth;
                mWidth = DensityUtils.px2dp(activity, mWidth);
                toolView.getSeekTextBar().setProgress((int) mWidth);
                break;
            case R.id.llay_menu_shape:
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                ShapeState mConfig = noteGraphView.getNoteConfig();

                // Maps the current shape type to a panel option index 0 to 3; any other type, such
                // as BRUSH, preselects the first option.
                switch (mConfig.type) {
                    case OVAL:
                        toolView.setTool(ToolView.MODE_SHAPE, 0, 0);
                        break;
                    case RECT:
                        toolView.setTool(ToolView.MODE_SHAPE, 0, 1);
                        break;
                    case ARROW:
                        toolView.setTool(ToolView.MODE_SHAPE, 0, 2);
                        break;
                    case LINEARROW:
                        toolView.setTool(ToolView.MODE_SHAPE, 0, 3);
                        break;
                    default:
                        toolView.setTool(ToolView.MODE_SHAPE, 0, 0);
                        break;
                }

                int mColor = mConfig.style.getColor();
                toolView.getColorView().selectColor(mColor);
                float rawWidth = mConfig.style.getStrokeWidth();
                rawWidth = rawWidth * ShapeConfig.screenWidth;
                rawWidth = DensityUtils.px2dp(activity, rawWidth);
                toolView.getSeekTextBar().setProgress((int) rawWidth);
                break;
            case R.id.llay_menu_text:
                // Opens the text editor with the current color; the result comes back in
                // onActivityResult under REQUEST_CODE_TEXT.
                int selectedColor = noteGraphView.getNoteConfig().style.getColor();
                Bundle bundle = new Bundle();
                bundle.putInt("key_color", selectedColor);
                IntentUtils.startActivityForResultWithBundle(activity, CreateTextActivity.class, bundle, REQUEST_CODE_TEXT);
                break;
        }
    }

    /**
     * Head bar slides from above its own height to 0 and foot bar from below to 0, together over
     * 200 ms; heights are read at call time.
     */
    private void showBars() {
        if (animatorSet == null || !animatorSet.isRunning()) {
            menuVisible = true;
            animatorSet = new AnimatorSet();
            ObjectAnimator headAnim = ObjectAnimator.ofFloat(svgHeadBar, "translationY", new float[]{-svgHeadBar
                    .getHeight(), 0});
            ObjectAnimator footAnim = ObjectAnimator.ofFloat(svgFootBar, "translationY", new float[]{svgFootBar
                    .getHeight(), 0});
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.play(headAnim).with(footAnim);
            animatorSet.start();
        }
    }

    /**
     * Mirror of showBars: both bars slide out of view by their own heights, so the graph gets the
     * full screen.
     */
    private void hideBars() {
        if (animatorSet == null || !animatorSet.isRunning()) {
            menuVisible = false;
            animatorSet = new AnimatorSet();
            ObjectAnimator headAnim = ObjectAnimator.ofFloat(svgHeadBar, "translationY", new float[]{0,
                    -svgHeadBar.getHeight()});
            ObjectAnimator footAnim = ObjectAnimator.ofFloat(svgFootBar, "translationY", new float[]{0, svgFootBar
                    .getHeight()});
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.play(headAnim).with(footAnim);
            animatorSet.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful text result is handled; a null data intent would fail at getIntExtra.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TEXT) {
                int selectColor = data.getIntExtra("key_color", toolView.getColorView().getSelectedColor());
                String content = data.getStringExtra("key_text");
                // Without a display rect there is nothing to size or place the text against, so
                // the result is dropped.
                if (noteGraphView.getDisplayRect() == null) {
                    return;
                }
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                toolView.setModel(3);
                toolView.getColorView().selectColor(selectColor);
                // ShapeData fields are used with other meanings for text here: color carries the
                // shape-type value, opacity the font size as a fraction of display width,
                // strokeWidth the text color and fontFamily the text. onSelected and
                // onNoteSelected read them back the same way.
                com.lc.hx.svg.view.notes.NoteItem item = ShapeConfig.createShape(ShapeConfig.ShapeType.TEXT);
                ShapeData shapeData = new ShapeData();
                shapeData.setColor(ShapeConfig.ShapeType.TEXT.getValue());
                // Font size is stored relative to the display width; e.g. 16 dp at density 3 is 48
                // px, and on a 960 px display that is 0.05, which textSize turns back into 48 px.
                shapeData.setOpacity(DensityUtils.dp2px(activity, 16) / noteGraphView.getDisplayRect().width());
                shapeData.setStrokeWidth(selectColor);
                shapeData.setFontFamily(content);

                RectF displayRect = noteGraphView.getDisplayRect();
                int width = (int) (displayRect.width() / 2f);
                float textSize = shapeData.getOpacity() * displayRect.width();

                // Measure the text to center it on the page; bounds are stored relative to the display rect
                TextView tv = new TextView(noteGraphView.getContext());
                tv.setTextColor(shapeData.getStrokeWidth());
                tv.setText(shapeData.getFontFamily());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // Limits the measured width to half the display so long text wraps, with unbounded
                // height.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                tv.measure(widthMeasureSpec, heightMeasureSpec);
                tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
                tv.setGravity(Gravity.CENTER);
                // Centers the measured box; e.g. a 960×540 display and a 200×60 text give offsets
                // 380 and 240.
                float offsetX = (displayRect.width() - tv.getMeasuredWidth()) / 2f;
                float offsetY = (displayRect.height() - tv.getMeasuredHeight()) / 2f;

                // Bounds are fractions of the display rect, so the example gives left ≈ 0.396, top
                // ≈ 0.444, right ≈ 0.604, bottom ≈ 0.556.
                BoundingBox boundingBox = new BoundingBox();
                boundingBox.left = offsetX / displayRect.width();
                boundingBox.top = offsetY / displayRect.height();
                boundingBox.right = (offsetX + tv.getMeasuredWidth()) / displayRect.width();
                boundingBox.bottom = (tv.getMeasuredHeight() + offsetY) / displayRect.height();

                shapeData.setBounds(boundingBox);
                // Two corner points (0,0) and (1,1) are added next to the bounds before the note
                // is handed to the graph.
                NotePoint point = new NotePoint(0, 0);
                shapeData.addPoint(point);
                point = new NotePoint(1, 1);
                shapeData.addPoint(point);
                item.setAttrs(shapeData);
                noteGraphView.addNote(item, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null, tvClose, imgPackup, imgUndo, tvNextPage, noteGraphView, llayMenuBoard,
                llayMenuBrush, llayMenuShape, llayMenuText);
    }

    @Override
    public void onBackClick(View v) {
        onClosed(v);
    }

    /**
     * Subclasses decide what closing means; the back button also lands here.
     */
    public abstract void onClosed(View v);

    public abstract void onPickUp(View v);

    /**
     * Loads the chosen page: image from the download URL built from id, type and "-s", then its
     * stored shapes. The next-page link is hidden on the last page, but only updated when the
     * current call user exists and can paint.
     */
    @Override
    public void onSelected(NoteImageAdapter adapter, int index, NoteItem item) {
        HxMeetingUser user = TransferClient.getInstance().getCallManager().getCurrentUser();
        if ((user != null && user.canPaint())) {
            if (index == adapter.getItemCount() - 1) {
                tvNextPage.setVisibility(View.INVISIBLE);
            } else {
                tvNextPage.setVisibility(View.VISIBLE);
            }
        }
        // A freshly loaded page has no local history yet, so undo starts disabled and the parent
        // menu replaces any open tool panel.
        imgUndo.setEnabled(false);
        llayParentMenu.setVisibility(View.VISIBLE);
        toolView.setVisibility(View.GONE);
        String downloadURL = AppHelper.buildFileDownloadUrl(item.getId() + "-" + item.getType() + "-s");
        com.lc.hx.ImageLoader.with(activity).load(downloadURL).into(noteGraphView);
        if (item.getPages() != null && item.getPages().size() > 0) {
            List<com.lc.hx.svg.view.notes.NoteItem> noteItemList = new ArrayList<>();
            com.lc.hx.svg.view.notes.NoteItem noteItem;
            for (ShapeData pageData : item.getPages()) {
                // Rebuilds each shape from its data, with the type read from the color field, the
                // label as tag and the name under extra key 100. An empty or null page list clears
                // the graph.
                noteItem = ShapeConfig.createShape(ShapeConfig.ShapeType.fromValue(pageData.getColor()));
                noteItem.setTag(pageData.getLabel());
                noteItem.setExtra(100, pageData.getName());
                noteItem.setAttrs(pageData);
                noteItemList.add(noteItem);
            }
            noteGraphView.setNotes(noteItemList, true);
        } else {
            noteGraphView.setNotes((List<com.lc.hx.svg.view.notes.NoteItem>) null, true);
        }
        // One-based position text, e.g. index 0 of 5 pages shows "1/5".
        tvPageTitle.setText(String.format("%d/%d", index + 1, adapter.getItemCount()));
    }

    @Override
    public void onEmpty(NoteImageAdapter adapter) {

    }

    @Override
    public boolean onRemoveRequested(NoteImageAdapter adapter, int index, NoteItem item) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekTextBar seekBar, int val) {

    }

    @Override
    public void onColorSelected(ColorView view, int color) {

    }

    /**
     * Opens the tool panel for the tapped shape and prefills it: outline kinds take color from
     * strokeWidth and width from opacity, scaled as in the brush menu; text takes only color.
     * Other kinds keep the panel's previous mode.
     */
    @Override
    public void onNoteSelected(NoteGraphView view, com.lc.hx.svg.view.notes.NoteItem item) {
        if (llayParentMenu.getVisibility() == View.VISIBLE) {
            llayParentMenu.setVisibility(View.GONE);
        }
        toolView.setVisibility(View.VISIBLE);
        ShapeConfig.ShapeType type = item.getKind();
        switch (type) {
            case OVAL:
            case RECT:
            case ARROW:
            case LINEARROW:
            case PATH:
                toolView.setModel(5);
                toolView.getColorView().selectColor(item.getAttrs().getStrokeWidth());
                float rawWidth = item.getAttrs().getOpacity();
                rawWidth = rawWidth * ShapeConfig.screenWidth;
                rawWidth = DensityUtils.px2dp(activity, rawWidth);
                toolView.getSeekTextBar().setProgress((int) rawWidth);
                break;
            case TEXT:
                toolView.setModel(3);
                toolView.getColorView().selectColor(item.getAttrs().getStrokeWidth());
                break;
        }
        // Brings the bars back if they were hidden so the panel can be used.
        if (!menuVisible) {
            showBars();
        }
    }

    /**
     * Appends the new shape's data to the selected page and refreshes its thumbnail; requires a
     * selected page item.
     */
    @Override
    public void onNoteAdded(NoteGraphView view, com.lc.hx.svg.view.notes.NoteItem item) {
        imgUndo.setEnabled(noteGraphView.hasUndo());
        pageAdapter.getSelectedItem().addPage(item.getAttrs());
        pageAdapter.notifyItemChanged(pageAdapter.getSelectedIndex());
    }

    /**
     * Each reported item replaces its stored page data rather than being appended.
     */
    @Override
    public void onNotesAdded(NoteGraphView view, List<com.lc.hx.svg.view.notes.NoteItem> items) {
        imgUndo.setEnabled(noteGraphView.hasUndo());
        for (com.lc.hx.svg.view.notes.NoteItem item : items) {
            pageAdapter.getSelectedItem().replacePage(item.getAttrs());
        }
        pageAdapter.notifyItemChanged(pageAdapter.getSelectedIndex());
    }

    /**
     * Removes stored data by each item's name and returns to the parent menu, since no shape
     * remains selected.
     */
    @Override
    public void onNotesRemoved(NoteGraphView view, List<com.lc.hx.svg.view.notes.NoteItem> items) {
        llayParentMenu.setVisibility(View.VISIBLE);
        toolView.setVisibility(View.GONE);
        imgUndo.setEnabled(noteGraphView.hasUndo());
        for (com.lc.hx.svg.view.notes.NoteItem item : items) {
            pageAdapter.getSelectedItem().removePage(item.getAttrs().getName());
        }
        pageAdapter.notifyItemChanged(pageAdapter.getSelectedIndex());
    }

    @Override
    public void onOptionSelected(ToolView view, int position, int drawableId) {
    }

    /**
     * Cancel: drops the graph selection without applying the panel's values.
     */
    @Override
    public void onClose(ToolView view) {
        noteGraphView.deselect();
        llayParentMenu.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    /**
     * With a shape selected, the panel's values restyle it: text takes only the color, others take
     * color plus width in pixels. With none selected, they become the defaults for new shapes, and
     * the chosen option's drawable id picks the type, with anything unlisted falling back to
     * BRUSH.
     */
    @Override
    public void onConfirm(ToolView view) {
        int color = view.getColorView().getSelectedColor();
        int width = view.getSeekTextBar().getProgress();
        int mCheckedTool = view.getSelectDrawablId();
        if (noteGraphView.getSelectNote() != null) {
            if (noteGraphView.getSelectNote() instanceof TextAnnotation) {
                noteGraphView.setSelectedColor(color);
            } else {
                noteGraphView.setSelectedStyle(color, DensityUtils.dp2px(activity, width));
            }
        } else {
            ShapeState noteConfig = noteGraphView.getNoteConfig();
            if (noteConfig != null) {
                noteConfig.getStyle().setColor(color);
                noteConfig.getStyle().setStrokeWidth((float) DensityUtils.dp2px(activity, width));
                switch (mCheckedTool) {
                    case R.drawable.svg_ic_opt_circle:
                        noteConfig.setType(ShapeConfig.ShapeType.OVAL);
                        break;
                    case R.drawable.svg_ic_opt_rectangles:
                        noteConfig.setType(ShapeConfig.ShapeType.RECT);
                        break;
                    case R.drawable.svg_ic_opt_arrow_empty:
                        noteConfig.setType(ShapeConfig.ShapeType.ARROW);
                        break;
                    case R.drawable.svg_ic_opt_arrow_normal:
                        noteConfig.setType(ShapeConfig.ShapeType.LINEARROW);
                        break;
                    default:
                        noteConfig.setType(ShapeConfig.ShapeType.BRUSH);
                        break;
                }
            }
        }
        // Both paths end by deselecting and returning to the parent menu.
        noteGraphView.deselect();
        llayParentMenu.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }
}
