/*
 * Hosts a multi-page whiteboard editor: the user draws strokes and places text on a NoteGraphView
 * over a plain-colored background image, with a horizontal strip of up to nine page thumbnails.
 * Clicks, seek-bar changes, color picks, tool-view events and note-graph events all come back to
 * this activity through the listener interfaces it implements. Each page is a NoteItem whose url
 * points to a generated solid-color image and whose page list holds the ShapeData of its notes.
 * onSelected rebuilds the canvas from that list, and the note-graph callbacks write additions,
 * replacements and removals back into it. The selected state of llayImage decides whether a color
 * pick recolors the page background or the strokes.
 */
package com.lc.hx.svg;

import android.animation.AnimatorSet;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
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
import com.lc.common.util.FileUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.R;
import com.lc.hx.ImageLoader;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.SpacingItemDecoration;
import com.lc.hx.AppConfig;
import com.lc.hx.svg.adapter.NoteImageAdapter;
import com.lc.hx.svg.convert.SvgFileConverter;
import com.lc.hx.svg.entity.ShareSetting;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SvgBoardBaseActivity extends BaseActivity implements View.OnClickListener, NoteImageAdapter.SelectionListener, ColorView.OnColorViewListener, SeekTextBar.OnSeekTextBarListener, ToolView.ToolViewListener, NoteGraphView.NoteGraphListener {

    /**
     * Request code for the text-entry screen, matched in onActivityResult to tell its result
     * apart.
     */
    private final static int REQUEST_CODE_TEXT = 100;

    @Bind(R.id.note_graph_view)
    NoteGraphView noteGraphView;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_page_title)
    TextView tvPageTitle;
    @Bind(R.id.tv_complete)
    TextView tvComplete;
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
     * Comes from the launching intent under "key_config" and must not be null, because initViews
     * reads its label and replaces its item list.
     */
    protected ShareSetting config;

    private NoteImageAdapter pageAdapter;
    /**
     * Tracks whether the head and foot bars are on screen. It is flipped when a bar animation
     * starts, not when it ends.
     */
    private boolean barsVisible = true;
    /**
     * The last bar animation started. It is kept so a new show or hide can be refused while one is
     * still running.
     */
    private AnimatorSet barAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind has to come after inflateContent so the ids exist, and config has to be
        // read before initViews uses it.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this, false);
        inflateContent(R.layout.svg_acti_board_base, false);
        ButterKnife.bind(this);

        config = (ShareSetting) getIntent().getSerializableExtra("key_config");

        initViews();
    }

    /**
     * Returns the path of a solid-color background image for the given color, creating it on first
     * use. The file name carries the color int, so Color.WHITE (-1) maps to "board-1.jpg" and each
     * color is generated only once. The image is 720 pixels wide, and its height follows the
     * screen's aspect ratio. The multiplication runs before the integer division: a 1080x1920
     * screen gives 1920 * 720 / 1080 = 1280.
     */
    private String getBoardImagePath(int color) {
        String tag = AppConfig.imageDir;
        String name = String.format("board%d", color);
        String path = tag + "/" + name + ".jpg";
        File file = new File(path);
        if (!file.exists()) {
            Rect rect = DensityUtils.getScreenRect(activity);
            int baseWidth = 720;
            Bitmap bitmap = Bitmap.createBitmap(baseWidth, rect.height() * baseWidth / rect.width(),
                    Bitmap.Config.ARGB_4444);
            bitmap.eraseColor(color);
            // When the image is created, the path comes from FileUtils.saveBitmap instead of the
            // built string. onColorSelected checks this result for null before loading it.
            return FileUtils.saveBitmap(AppConfig.imageDir, name, bitmap);
        }
        return path;
    }

    private void initViews() {
        int barStatusH = StatusBarUtil.getStatusBarHeight(activity);
        // Pads the head bar by the status-bar height so its content sits below the status bar.
        svgHeadBar.setPadding(0, barStatusH, 0, 0);

        // The stroke-width slider works in dp from 2 to 10 and starts at 4. The default brush
        // width below converts that 4 dp to pixels.
        toolView.getSeekTextBar().setMax(10);
        toolView.getSeekTextBar().setMin(2);
        toolView.getSeekTextBar().setProgress(4);
        toolView.getSeekTextBar().setOnSeekTextBarListener(this);
        toolView.getColorView().setOnColorViewListener(this);
        toolView.setOnToolViewListener(this);
        noteGraphView.setOnNoteGraphListener(this);
        noteGraphView.setCanAppend(true);
        // Sets up the style for new notes: a brush with the slider's width and the color view's
        // current color.
        final ShapeState shape = noteGraphView.getNoteConfig();
        shape.type = ShapeConfig.ShapeType.BRUSH;
        shape.style.setStrokeWidth(DensityUtils.dp2px(activity, toolView.getSeekTextBar().getProgress()));
        shape.style.setColor(toolView.getColorView().getSelectedColor());
        IntentUtils.setClickListeners(this,
                tvCancel,
                tvComplete,
                llayAdd,
                llayMenuBoard,
                llayMenuBrush,
                llayMenuText,
                llayMenuColor,
                noteGraphView,
                imgUndo
        );

        tvComplete.setText(config.getLabel());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        SpacingItemDecoration decoration = new SpacingItemDecoration(0, DensityUtils.dp2px(activity, 8));
        rlvImage.setLayoutManager(layoutManager);
        rlvImage.addItemDecoration(decoration);

        // The board menu starts out selected, and llayImage starts unselected, so color picks
        // apply to strokes until the color menu is opened.
        llayMenuBoard.setSelected(true);
        //添加白板
        List<NoteItem> items = new ArrayList<>();
        NoteItem item = new NoteItem();
        item.setUrl(getBoardImagePath(Color.WHITE));
        item.setTag(Color.WHITE);
        items.add(item);
        // Replaces whatever item list the config carried with a single white page. The adapter is
        // then built on that same list.
        config.setItems(items);
        pageAdapter = new NoteImageAdapter(activity, config.getItems(), true);
        rlvImage.setAdapter(pageAdapter);
        pageAdapter.setListener(this);
        // Shows the first page right away so the canvas, background and "1/1" title are filled
        // before any user action.
        onSelected(pageAdapter, 0, config.getItems().get(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null detaches this activity from the same views it was registered on in
        // initViews.
        IntentUtils.setClickListeners(null,
                tvCancel,
                tvComplete,
                llayAdd,
                llayMenuBoard,
                llayMenuBrush,
                llayMenuText,
                llayMenuColor,
                noteGraphView,
                imgUndo
        );
    }

    /**
     * Slides the head bar down from above and the foot bar up from below, over 200 ms. The call is
     * ignored while a bar animation is running, so quick repeated taps cannot start overlapping
     * animations or leave barsVisible out of step.
     */
    private void showBars() {
        if (barAnimator == null || !barAnimator.isRunning()) {
            barsVisible = true;
            barAnimator = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(svgHeadBar, "translationY",
                    -svgHeadBar.getHeight(), 0);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(svgFootBar, "translationY",
                    svgFootBar.getHeight(), 0);
            barAnimator.setDuration(200);
            barAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            barAnimator.play(anim1).with(anim2);
            barAnimator.start();
        }
    }

    /**
     * The mirror of showBars. It moves each bar out by its own height, and it is ignored in the
     * same way while an animation runs.
     */
    private void hideBars() {
        if (barAnimator == null || !barAnimator.isRunning()) {
            barsVisible = false;
            barAnimator = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(svgHeadBar, "translationY",
                    0, -svgHeadBar.getHeight());
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(svgFootBar, "translationY",
                    0, svgFootBar.getHeight());
            barAnimator.setDuration(200);
            barAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            barAnimator.play(anim1).with(anim2);
            barAnimator.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                closeActivity();
                break;
            case R.id.llay_add:
                // At most nine pages. A new page always starts with the white background and is
                // scrolled into view.
                if (pageAdapter.getItemCount() < 9) {
                    NoteItem newPage = new NoteItem();
                    newPage.setUrl(getBoardImagePath(Color.WHITE));
                    newPage.setTag(Color.WHITE);
                    pageAdapter.addItem(newPage);
                    pageAdapter.notifyDataSetChanged();
                    rlvImage.smoothScrollToPosition(pageAdapter.getItemCount());
                } else {
                    IntentUtils.showToast(activity, "最多创建9张白板");
                }
                break;
            case R.id.tv_complete:
                onCompleteClick();
                break;
            // A tap on the canvas toggles both bars.
            case R.id.note_graph_view:
                if (barsVisible) {
                    hideBars();
                } else {
                    showBars();
                }
                break;
            case R.id.img_undo:
                // After an undo, the button stays enabled only if the graph still has steps to
                // undo.
                noteGraphView.undo();
                imgUndo.setEnabled(noteGraphView.hasUndo());
                break;
            case R.id.llay_menu_board:
                llayImage.setSelected(false);
                break;
            case R.id.llay_menu_brush:
                llayImage.setSelected(false);
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                // Opens the tool view in brush mode (model 5). It shows the current brush color,
                // and the slider is set by scaling the stroke width by ShapeConfig.screenWidth and
                // converting the result from px to dp.
                toolView.setModel(5);
                final ShapeState shape = noteGraphView.getNoteConfig();
                int color = shape.style.getColor();
                toolView.getColorView().selectColor(color);
                float width = shape.style.getStrokeWidth() * ShapeConfig.screenWidth;
                toolView.getSeekTextBar().setProgress(DensityUtils.px2dp(activity, width));
                break;
            case R.id.llay_menu_text:
                llayImage.setSelected(false);
                //进入写字板
                int tcolor = noteGraphView.getNoteConfig().style.getColor();
                Bundle bundle = new Bundle();
                bundle.putInt("key_color", tcolor);
                IntentUtils.startActivityForResultWithBundle(activity, CreateTextActivity.class, bundle, REQUEST_CODE_TEXT);
                break;
            case R.id.llay_menu_color:
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                // Selecting llayImage here makes later color picks recolor the page background.
                // The color view starts on the color stored in the selected page's tag.
                toolView.setModel(7);
                NoteItem item = pageAdapter.getSelectedItem();
                toolView.getColorView().selectColor((Integer) item.getTag());
                llayImage.setSelected(true);
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        closeActivity();
    }

    public void closeActivity() {
        finish();
    }

    public void onCompleteClick() {

    }

    /**
     * When the text screen returns OK and the graph has a display rect, this builds a text note
     * centered on the canvas and adds it. The code keeps the shape type value in the ShapeData
     * color slot, the text color in the strokeWidth slot, the text in fontFamily, and the font
     * size as a fraction of display width in opacity. onSelected and onNoteSelected read these
     * slots back the same way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TEXT:
                if (resultCode == RESULT_OK) {
                    final int color = data.getIntExtra("key_color", toolView.getColorView().getSelectedColor());
                    final String text = data.getStringExtra("key_text");
                    RectF rect = noteGraphView.getDisplayRect();
                    if (rect != null) {
                        llayParentMenu.setVisibility(View.GONE);
                        toolView.setVisibility(View.VISIBLE);
                        toolView.setModel(3);
                        toolView.getColorView().selectColor(color);
                        com.lc.hx.svg.view.notes.NoteItem note = ShapeConfig.createShape(ShapeConfig.ShapeType.TEXT);
                        ShapeData entity = new ShapeData();
                        entity.setColor(ShapeConfig.ShapeType.TEXT.getValue());
                        // Stores 16 dp as a fraction of the display width, so the text size scales
                        // with the canvas. For example, at density 3 on a 1080-pixel-wide display,
                        // 48 / 1080 ≈ 0.044, and the next steps turn it back into a 48-pixel font.
                        entity.setOpacity(DensityUtils.dp2px(activity, 16) / noteGraphView.getDisplayRect().width());
                        entity.setStrokeWidth(color);
                        entity.setFontFamily(text);
                        // A throwaway TextView is measured to size the note: its width is capped
                        // at half the display width so long text wraps, and its height is left
                        // free.
                        int w = (int) (rect.width() / 2);
                        float fontSize = entity.getOpacity() * rect.width();
                        TextView textView = new TextView(noteGraphView.getContext());
                        textView.setTextColor(entity.getStrokeWidth());
                        textView.setText(entity.getFontFamily());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                        //测量高度
                        textView.measure(
                                View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        );
                        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
                        textView.setGravity(Gravity.CENTER);
                        // Centers the measured text and stores its bounds as 0–1 fractions of the
                        // display rect. For example, a 300x60 text on a 1080x1920 rect gives l =
                        // 390 and t = 930, so the bounds are about 0.361, 0.484, 0.639 and 0.516.
                        float l = (rect.width() - textView.getMeasuredWidth()) / 2;
                        float t = (rect.height() - textView.getMeasuredHeight()) / 2;
                        BoundingBox bounds = new BoundingBox();
                        bounds.left = l / rect.width();
                        bounds.top = t / rect.height();
                        bounds.right = (l + textView.getMeasuredWidth()) / rect.width();
                        bounds.bottom = (t + textView.getMeasuredHeight()) / rect.height();
                        entity.setBounds(bounds);
                        // Two points spanning (0,0) to (1,1) are added to the shape data.
                        entity.addPoint(new NotePoint(0, 0));
                        entity.addPoint(new NotePoint(1f, 1f));
                        note.setAttrs(entity);
                        // addNote is expected to report the new note through onNoteAdded, which
                        // names it and stores it in the current page.
                        noteGraphView.addNote(note, true);
                    }
                }
                break;
        }
    }

    /**
     * Switches the canvas to a page. Undo is disabled, the main menu comes back, the background
     * loads with a cross-fade, and the notes are rebuilt from the page's stored ShapeData. The
     * shape type is read from the color slot, as written in onActivityResult. A page with no
     * stored shapes clears the canvas. The title is 1-based: position 1 of 5 shows "2/5".
     */
    @Override
    public void onSelected(NoteImageAdapter adapter, int position, final NoteItem item) {
        imgUndo.setEnabled(false);
        llayParentMenu.setVisibility(View.VISIBLE);
        toolView.setVisibility(View.GONE);
        String path = item.getUrl();
        ImageLoader.with(activity)
                .load(path)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(noteGraphView);
        if (item.getPages() != null && item.getPages().size() > 0) {
            List<com.lc.hx.svg.view.notes.NoteItem> entities = new ArrayList<>();
            for (ShapeData entity : item.getPages()) {
                com.lc.hx.svg.view.notes.NoteItem note = ShapeConfig.createShape(ShapeConfig.ShapeType.fromValue(entity.getColor()));
                note.setAttrs(entity);
                entities.add(note);
            }
            noteGraphView.setNotes(entities, true);
        } else {
            noteGraphView.setNotes((List<com.lc.hx.svg.view.notes.NoteItem>) null, true);
        }
        tvPageTitle.setText(String.format("%d/%d", position + 1, adapter.getItemCount()));
    }

    /**
     * Closes the editor once the adapter reports that no pages are left.
     */
    @Override
    public void onEmpty(NoteImageAdapter adapter) {
        finish();
    }

    /**
     * Returns false to the adapter at once and asks for confirmation. The page is removed only
     * when the positive button is pressed.
     */
    @Override
    public boolean onRemoveRequested(final NoteImageAdapter adapter, final int position, NoteItem item) {
        new AlertDialog.Builder(activity)
                .setTitle("删除提示")
                .setMessage("是否删除当前页面？")
                .setNegativeButton("否", null)
                .setPositiveButton("是", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pageAdapter.removeItem(position);
                    }
                })
                .show();
        return false;
    }

    /**
     * Slider progress is in dp. It is converted to pixels and applied both to the selected note
     * and to the style for new notes.
     */
    @Override
    public void onProgressChanged(SeekTextBar bar, int progress) {
        noteGraphView.setSelectedWidth(DensityUtils.dp2px(activity, progress));
        final ShapeState shape = noteGraphView.getNoteConfig();
        if (shape != null) {
            shape.getStyle().setStrokeWidth(DensityUtils.dp2px(activity, progress));
        }
    }

    /**
     * When llayImage is selected, the pick recolors the current page's background. Nothing happens
     * if the color equals the page's tag, which falls back to the page type when no tag is set.
     * Otherwise the color is applied to the selected note and the default note style.
     */
    @Override
    public void onColorSelected(ColorView view, int color) {
        if (llayImage.isSelected()) {
            NoteItem note = pageAdapter.getSelectedItem();
            int tag = note.getType();
            if (note.getTag() != null) {
                tag = (int) note.getTag();
            }
            if (color != tag) {
                String value = getBoardImagePath(color);
                if (value != null) {
                    ImageLoader.with(activity)
                            .load(value)
                            .centerCrop()
                            .into(noteGraphView);
                }
                // The url and tag are updated and the thumbnail is refreshed even when the image
                // path is null.
                note.setUrl(value);
                note.setTag(color);
                pageAdapter.notifyItemChanged(pageAdapter.getSelectedIndex());
            }
        } else {
            noteGraphView.setSelectedColor(color);
            final ShapeState shape = noteGraphView.getNoteConfig();
            if (shape != null) {
                shape.getStyle().setColor(color);
            }
        }
    }

    @Override
    public void onOptionSelected(ToolView view, int position, int drawableId) {
        //暂无选项
    }

    /**
     * Leaves any tool mode: background-color mode ends, the note is deselected, and the main menu
     * replaces the tool view.
     */
    @Override
    public void onClose(ToolView view) {
        llayImage.setSelected(false);
        noteGraphView.deselect();
        llayParentMenu.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    @Override
    public void onConfirm(ToolView view) {

    }


    /**
     * Opens the tool view for the tapped note, and brings the bars back if they were hidden. For
     * text notes it uses model 3 and shows the text color held in the strokeWidth slot.
     */
    @Override
    public void onNoteSelected(NoteGraphView view, com.lc.hx.svg.view.notes.NoteItem note) {
        if (llayParentMenu.getVisibility() == View.VISIBLE) {
            llayParentMenu.setVisibility(View.GONE);
        }
        llayImage.setSelected(false);
        toolView.setVisibility(View.VISIBLE);
        ShapeConfig.ShapeType kind = note.getKind();
        switch (kind) {
            case TEXT:
                toolView.setModel(3);
                toolView.getColorView().selectColor(note.getAttrs().getStrokeWidth());
                break;
        }
        if (!barsVisible) {
            showBars();
        }
    }

    /**
     * Gives each new note a fresh id as its name before storing its data in the current page.
     * onNotesRemoved later finds the data by this name, so the naming must happen here.
     */
    @Override
    public void onNoteAdded(NoteGraphView view, com.lc.hx.svg.view.notes.NoteItem note) {
        String name = SvgFileConverter.newId();
        note.getAttrs().setName(name);
        imgUndo.setEnabled(noteGraphView.hasUndo());
        pageAdapter.getSelectedItem().addPage(note.getAttrs());
        pageAdapter.notifyItemChanged(pageAdapter.getSelectedIndex());
    }

    /**
     * Edited notes overwrite their stored data through replacePage, keeping the names already
     * given.
     */
    @Override
    public void onNotesAdded(NoteGraphView view, List<com.lc.hx.svg.view.notes.NoteItem> notes) {
        imgUndo.setEnabled(noteGraphView.hasUndo());
        for (com.lc.hx.svg.view.notes.NoteItem note : notes) {
            pageAdapter.getSelectedItem().replacePage(note.getAttrs());
        }
        pageAdapter.notifyItemChanged(pageAdapter.getSelectedIndex());
    }

    /**
     * Removes the stored data of deleted notes by name, refreshes the page thumbnail, and returns
     * from the tool view to the main menu.
     */
    @Override
    public void onNotesRemoved(NoteGraphView view, List<com.lc.hx.svg.view.notes.NoteItem> notes) {
        llayParentMenu.setVisibility(View.VISIBLE);
        toolView.setVisibility(View.GONE);
        imgUndo.setEnabled(noteGraphView.hasUndo());
        for (com.lc.hx.svg.view.notes.NoteItem note : notes) {
            pageAdapter.getSelectedItem().removePage(note.getAttrs().getName());
        }
        pageAdapter.notifyItemChanged(pageAdapter.getSelectedIndex());
    }
}
