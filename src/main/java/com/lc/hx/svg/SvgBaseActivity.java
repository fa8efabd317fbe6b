/*
 * Lets the user annotate a list of images one at a time and keeps each image's annotations on its
 * NoteItem. onCreate reads the ShareSetting passed under "key_config". initView restores notes,
 * descriptions and local paths from the shared SvgLauncher.SVG_CACHE, clears it, fills the
 * thumbnail strip and selects the first item. Menu taps either swap the parent menu for the
 * ToolView or open a child screen, whose result onActivityResult turns into a note, description or
 * cropped path. NoteGraphView and ToolView callbacks write changes back to the selected item's
 * pages, and llay_add copies the edited items into SVG_CACHE before closing.
 */
package com.lc.hx.svg;

import android.animation.AnimatorSet;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.SpacingItemDecoration;
import com.lc.hx.svg.adapter.NoteImageAdapter;
import com.lc.hx.svg.convert.SvgFileConverter;
import com.lc.hx.svg.entity.ShareSetting;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.entity.TypedValue2;
import com.lc.hx.svg.view.ColorView;
import com.lc.hx.svg.view.SeekTextBar;
import com.lc.hx.svg.view.ToolView;
import com.lc.hx.svg.view.notes.BoundingBox;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.NotePoint;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.ShapeData;
import com.lc.hx.svg.view.notes.ShapeState;

import java.util.ArrayList;
import java.util.List;

/**
 * 批注
 */

public class SvgBaseActivity extends BaseActivity implements View.OnClickListener, NoteImageAdapter.SelectionListener, ColorView.OnColorViewListener,
        SeekTextBar.OnSeekTextBarListener, ToolView.ToolViewListener, NoteGraphView.NoteGraphListener {

    /**
     * Request codes for the four child screens; onActivityResult tells their results apart by
     * these values.
     */
    private static final int REQUEST_TEXT = 100;
    private static final int REQUEST_DESCRIBE = 101;
    private static final int REQUEST_CUT = 102;
    private static final int REQUEST_SIGNATURE = 103;

    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_page_title)
    TextView tvPageTitle;
    @Bind(R.id.tv_complete)
    TextView tvComplete;
    @Bind(R.id.svg_head_bar)
    LinearLayout svgHeadBar;
    @Bind(R.id.tv_describe)
    TextView tvDescribe;
    @Bind(R.id.llay_add)
    LinearLayout llayAdd;
    @Bind(R.id.rlv_image)
    RecyclerView rlvImage;
    @Bind(R.id.llay_image)
    LinearLayout llayImage;
    @Bind(R.id.llay_menu_cut)
    LinearLayout llayMenuCut;
    @Bind(R.id.llay_menu_brush)
    LinearLayout llayMenuBrush;
    @Bind(R.id.llay_menu_shap)
    LinearLayout llayMenuShap;
    @Bind(R.id.llay_menu_text)
    LinearLayout llayMenuText;
    @Bind(R.id.llay_menu_describe)
    LinearLayout llayMenuDescribe;
    @Bind(R.id.llay_menu_mosaic)
    LinearLayout llayMenuMosaic;
    @Bind(R.id.note_graph_view)
    NoteGraphView noteGraphView;
    @Bind(R.id.svg_foot_bar)
    RelativeLayout svgFootBar;
    @Bind(R.id.llay_parent_menu)
    LinearLayout llayParentMenu;
    @Bind(R.id.tool_view)
    ToolView toolView;
    @Bind(R.id.img_undo)
    ImageView imgUndo;
    @Bind(R.id.llay_menu_cut_p)
    LinearLayout llayMenuCutP;
    @Bind(R.id.llay_menu_describe_p)
    LinearLayout llayMenuDescribeP;
    @Bind(R.id.llay_menu_mosaic_p)
    LinearLayout llayMenuMosaicP;

    /**
     * Only one bar animation runs at a time: showBars and hideBars start a new set only when this
     * is null or no longer running.
     */
    private AnimatorSet barAnimator;
    protected ShareSetting editConfig;
    /**
     * Holds the state that the last started animation moves the bars to; it changes only when an
     * animation actually starts.
     */
    private boolean barsVisible = true;
    private NoteImageAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this, false);
        // The layout is inflated before bind, and bind runs before initView, which uses the bound
        // fields at once.
        inflateContent(R.layout.svg_acti_base, false);
        ButterKnife.bind(this);
        // The launching intent must carry a ShareSetting under "key_config", because initView
        // dereferences it straight away.
        editConfig = (ShareSetting) getIntent().getSerializableExtra("key_config");
        initView();
    }

    private void initView() {

        // Restores each item's description, pages and local path from the cache entry under its
        // key: the url, or the id when the url is empty. For example, an item with an empty url
        // and id "a1" picks up the entry stored under "a1". Items without an entry keep their own
        // values.
        if (editConfig.getItems() != null) {
            for (NoteItem item : editConfig.getItems()) {
                String key;
                if (TextUtils.isEmpty(item.getUrl())) {
                    key = item.getId();
                } else {
                    key = item.getUrl();
                }
                NoteItem cache = SvgLauncher.SVG_CACHE.get(key);
                if (cache != null) {
                    item.setPicture(cache.getPicture());
                    item.setPages(cache.getPages());
                    item.setPath(cache.getPath());
                }
            }
        }
        // Emptied after restoring, so entries from an earlier session cannot be applied twice;
        // llay_add is the only place in this class that fills the cache.
        SvgLauncher.SVG_CACHE.clear();

        int statusHeight = StatusBarUtil.getStatusBarHeight(activity);
        svgHeadBar.setPadding(0, statusHeight, 0, 0);

        // Seek bar values are widths in dp from 2 to 10. The start value of 4 is also converted to
        // pixels below as the default brush width.
        toolView.getSeekTextBar().setMax(10);
        toolView.getSeekTextBar().setMin(2);
        toolView.getSeekTextBar().setProgress(4);
        toolView.getSeekTextBar().setOnSeekTextBarListener(this);
        toolView.getColorView().setOnColorViewListener(this);
        toolView.setOnToolViewListener(this);

        noteGraphView.setOnNoteGraphListener(this);
        noteGraphView.setCanAppend(true);
        // New shapes start as brushes, 4dp wide, in the colour the ColorView has selected.
        ShapeState noteState = noteGraphView.getNoteConfig();
        noteState.type = ShapeConfig.ShapeType.BRUSH;
        noteState.style.setStrokeWidth(DensityUtils.dp2px(activity, toolView.getSeekTextBar().getProgress()));
        noteState.style.setColor(toolView.getColorView().getSelectedColor());

        IntentUtils.setClickListeners(this, tvCancel, tvComplete, tvDescribe, llayAdd, llayMenuCut, llayMenuBrush,
                llayMenuShap, llayMenuText, llayMenuDescribe, llayMenuMosaic, noteGraphView, imgUndo);
        // The signature entry is not a bound field, so it is looked up here and given this
        // activity as its listener.
        findViewById(R.id.llay_menu_signature).setOnClickListener(this);

        tvComplete.setText(editConfig.getLabel());

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(0, DensityUtils.dp2px(activity, 8));
        rlvImage.setLayoutManager(llm);
        rlvImage.addItemDecoration(itemDecoration);

        imageAdapter = new NoteImageAdapter(activity, editConfig.getItems());
        rlvImage.setAdapter(imageAdapter);
        imageAdapter.setListener(this);
        // Shows the first item straight away, so getItems() must hold at least one item.
        onSelected(imageAdapter, 0, editConfig.getItems().get(0));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(this, tvCancel, tvComplete, tvDescribe, llayAdd, llayMenuCut,
                llayMenuBrush,
                llayMenuShap, llayMenuText, llayMenuDescribe, llayMenuMosaic, noteGraphView, imgUndo);
    }

    /**
     * Slides the head bar down from one bar height above its place, and the foot bar up from one
     * bar height below, both over 200 ms. A call made while an animation is running does nothing
     * and leaves barsVisible unchanged.
     */
    private void showBars() {
        if (barAnimator == null || !barAnimator.isRunning()) {
            barsVisible = true;
            barAnimator = new AnimatorSet();
            ObjectAnimator animNotification = ObjectAnimator.ofFloat(svgHeadBar, "translationY", -svgHeadBar.getHeight(), 0);
            ObjectAnimator animAction = ObjectAnimator.ofFloat(svgFootBar, "translationY", svgFootBar.getHeight(), 0);
            barAnimator.setDuration(200);
            barAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            barAnimator.play(animNotification).with(animAction);
            barAnimator.start();
        }
    }

    /**
     * Reverse of showBars: the head bar moves up by its own height and the foot bar down by its
     * own height, under the same running-animation guard.
     */
    private void hideBars() {
        if (barAnimator == null || !barAnimator.isRunning()) {
            barsVisible = false;
            barAnimator = new AnimatorSet();
            ObjectAnimator animNotification = ObjectAnimator.ofFloat(svgHeadBar, "translationY", 0, -svgHeadBar.getHeight());
            ObjectAnimator animAction = ObjectAnimator.ofFloat(svgFootBar, "translationY", 0, svgFootBar.getHeight());
            barAnimator.setDuration(200);
            barAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            barAnimator.play(animNotification).with(animAction);
            barAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                cancelEdit();
                break;
            // Saves every item that has notes, a description or a local path into the cache, using
            // the same url-or-id key as initView. It then posts KIND_EDITS_SAVED and closes. Items
            // with none of these are not cached.
            case R.id.llay_add:
                // Cleared first, so only the current items end up in the cache and none removed
                // during editing.
                SvgLauncher.SVG_CACHE.clear();
                if (editConfig.getItems() != null) {
                    for (NoteItem it : editConfig.getItems()) {
                        if (it.getPages() != null || !TextUtils.isEmpty(it.getPicture()) || !TextUtils.isEmpty(it.getPath())) {
                            String key;
                            if (TextUtils.isEmpty(it.getUrl())) {
                                key = it.getId();
                            } else {
                                key = it.getUrl();
                            }
                            SvgLauncher.SVG_CACHE.put(key, it);
                        }
                    }
                }
                // Other subscribers learn through RxBus that the edits were saved. The screen then
                // closes without going through cancelEdit, which would empty the cache again.
                RxBus.getDefault().post(new TypedValue2(TypedValue2.KIND_EDITS_SAVED));
                SvgBaseActivity.this.finish();
                break;
            case R.id.tv_complete:
                completeEdit();
                break;
            // A tap on the drawing area toggles both bars.
            case R.id.note_graph_view:
                if (barsVisible) {
                    hideBars();
                } else {
                    showBars();
                }
                break;
            // Opens the description screen, passing the current text under "key_text" when there
            // is one; llay_menu_describe below does the same.
            case R.id.tv_describe:
                NoteItem it = imageAdapter.getSelectedItem();
                if (!TextUtils.isEmpty(it.getPicture())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_text", it.getPicture());
                    IntentUtils.startActivityForResultWithBundle(activity, CreateDescribeActivity.class, bundle, REQUEST_DESCRIBE);
                } else {
                    IntentUtils.startActivityForResult(activity, CreateDescribeActivity.class, REQUEST_DESCRIBE);
                }
                break;
            // The undo button stays enabled only while the view still has a step to undo.
            case R.id.img_undo:
                noteGraphView.undo();
                imgUndo.setEnabled(noteGraphView.hasUndo());
                break;
            // Switches to the tool panel for brushes and loads the current colour and width into
            // it. The width is multiplied by ShapeConfig.screenWidth and converted from px to dp
            // for the seek bar.
            case R.id.llay_menu_brush:
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                toolView.setModel(5);

                ShapeState noteState = noteGraphView.getNoteConfig();
                noteState.type = ShapeConfig.ShapeType.BRUSH;
                int pColor = noteState.style.getColor();
                toolView.getColorView().selectColor(pColor);
                float pWidth = noteState.style.getStrokeWidth() * ShapeConfig.screenWidth;
                toolView.getSeekTextBar().setProgress(DensityUtils.px2dp(activity, pWidth));
                break;
            // The text screen opens with the colour now selected. It may return a different colour
            // under "key_color", which onActivityResult then uses.
            case R.id.llay_menu_text:
                Bundle bundle = new Bundle();
                int color = toolView.getColorView().getSelectedColor();
                bundle.putInt("key_color", color);
                IntentUtils.startActivityForResultWithBundle(activity, CreateTextActivity.class, bundle, REQUEST_TEXT);
                break;
            case R.id.llay_menu_signature:
                Bundle signBundle = new Bundle();
                signBundle.putInt(CreateSignatureActivity.keyColor, toolView.getColorView().getSelectedColor());
                IntentUtils.startActivityForResultWithBundle(activity, CreateSignatureActivity.class, signBundle, REQUEST_SIGNATURE);
                break;
            // Picks the image to crop the same way onSelected picks the image to show: local path,
            // else url, else a download url. The download url is built from id, type and "-s"; for
            // example, id 12 and type 3 give the name "12-3-s".
            case R.id.llay_menu_cut:
                NoteItem noteItem = imageAdapter.getSelectedItem();
                Bundle cutBundle = new Bundle();
                String cutPath = TextUtils.isEmpty(noteItem.getPath()) ? noteItem.getUrl() : noteItem.getPath();
                if (TextUtils.isEmpty(cutPath)) {
                    cutPath = AppHelper.buildFileDownloadUrl(noteItem.getId() + "-" + noteItem.getType() + "-s");
                }
                cutBundle.putString("key_path", cutPath);
                IntentUtils.startActivityForResultWithBundle(activity, ImageCutActivity.class, cutBundle, REQUEST_CUT);
                break;
            // Shows the tool panel with the option that matches the current shape type: OVAL 0,
            // RECT 1, ARROW 2, LINEARROW 3. Any other type, such as BRUSH, is changed to OVAL
            // first, so this menu always leaves one of these four types set.
            case R.id.llay_menu_shap:
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                ShapeState state = noteGraphView.getNoteConfig();
                switch (state.type) {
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
                        state.type = ShapeConfig.ShapeType.OVAL;
                        toolView.setTool(ToolView.MODE_SHAPE, 0, 0);
                        break;
                }
                int shapeColor = state.style.getColor();
                toolView.getColorView().selectColor(shapeColor);
                float csWidth = state.style.getStrokeWidth() * ShapeConfig.screenWidth;
                toolView.getSeekTextBar().setProgress(DensityUtils.px2dp(activity, csWidth));
                break;
            case R.id.llay_menu_describe:
                NoteItem describeItem = imageAdapter.getSelectedItem();
                if (!TextUtils.isEmpty(describeItem.getPicture())) {
                    Bundle describeBundle = new Bundle();
                    describeBundle.putString("key_text", describeItem.getPicture());
                    IntentUtils.startActivityForResultWithBundle(activity, CreateDescribeActivity.class, describeBundle, REQUEST_DESCRIBE);
                } else {
                    IntentUtils.startActivityForResult(activity, CreateDescribeActivity.class, REQUEST_DESCRIBE);
                }
                break;
            // Works like the shape menu: MASAIC is option 0 and GAUSS option 1, and any other type
            // is changed to MASAIC first.
            case R.id.llay_menu_mosaic:
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                toolView.setModel(ToolView.MODE_MOSAIC);
                ShapeState gState = noteGraphView.getNoteConfig();
                switch (gState.type) {
                    case MASAIC:
                        toolView.setTool(ToolView.MODE_MOSAIC, 0, 0);
                        break;
                    case GAUSS:
                        toolView.setTool(ToolView.MODE_MOSAIC, 0, 1);
                        break;
                    default:
                        gState.type = ShapeConfig.ShapeType.MASAIC;
                        toolView.setTool(ToolView.MODE_MOSAIC, 0, 0);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The back action discards the session exactly like the cancel button.
     */
    @Override
    public void onBackClick(View v) {
        cancelEdit();
    }

    /**
     * Empties the shared cache and closes without writing anything to it.
     */
    public void cancelEdit() {
        SvgLauncher.SVG_CACHE.clear();
        finish();
    }

    /**
     * Only empties the shared cache; the screen stays open, and a tap on tvComplete does nothing
     * else in this class.
     */
    public void completeEdit() {
        SvgLauncher.SVG_CACHE.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Text result: if the page has a display rect, a TEXT note is built and centred on it;
        // with no display rect the returned text is dropped.
        if (resultCode == RESULT_OK && requestCode == REQUEST_TEXT) {
            int color = data.getIntExtra("key_color", toolView.getColorView().getSelectedColor());
            String text = data.getStringExtra("key_text");
            if (noteGraphView.getDisplayRect() != null) {
                llayParentMenu.setVisibility(View.GONE);
                toolView.setVisibility(View.VISIBLE);
                toolView.setModel(3);
                toolView.getColorView().selectColor(color);

                ShapeConfig.ShapeType shapeType = ShapeConfig.ShapeType.TEXT;
                // This code uses ShapeData fields as follows: color holds the shape-type value,
                // strokeWidth holds the colour, opacity holds a size as a fraction of the page
                // width, and fontFamily holds the text. onSelected and onNoteSelected read them
                // back the same way.
                com.lc.hx.svg.view.notes.NoteItem graph = ShapeConfig.createShape(shapeType);
                ShapeData shapeData = new ShapeData();
                shapeData.setColor(shapeType.getValue());
                // Font size is 16dp as a fraction of the page width. On a page 1080 px wide at
                // density 3, that is 48 / 1080 ≈ 0.0444, and fontSize below turns it back into 48
                // px.
                shapeData.setOpacity(DensityUtils.dp2px(activity, 16) / noteGraphView.getDisplayRect().width());
                shapeData.setStrokeWidth(color);
                shapeData.setFontFamily(text);
                RectF canvasRect = noteGraphView.getDisplayRect();
                int canvasWidth = (int) (canvasRect.width() / 2);
                float fontSize = shapeData.getOpacity() * canvasRect.width();
                TextView textView = new TextView(noteGraphView.getContext());
                textView.setTextColor(shapeData.getStrokeWidth());
                textView.setText(shapeData.getFontFamily());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                // Measuring with at most half the page width makes longer text wrap onto more
                // lines instead of growing wider; the height is left free.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(canvasWidth, View.MeasureSpec.AT_MOST);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                textView.measure(widthSpec, heightSpec);
                final int measuredWidth = textView.getMeasuredWidth();
                final int measuredHeight = textView.getMeasuredHeight();
                textView.layout(0, 0, measuredWidth, measuredHeight);
                textView.setGravity(Gravity.CENTER);
                // center the text on the canvas, stored as fractions of the canvas size
                float left = (canvasRect.width() - textView.getMeasuredWidth()) / 2.0f;
                float top = (canvasRect.height() - textView.getMeasuredHeight()) / 2.0f;
                // For a 300 × 60 px text on a 1080 × 1440 px page, left is 390 and top is 690,
                // giving a box of 0.361, 0.479, 0.639, 0.521.
                BoundingBox boundingBox = new BoundingBox();
                boundingBox.left = left / canvasRect.width();
                boundingBox.top = top / canvasRect.height();
                boundingBox.right = (left + textView.getMeasuredWidth()) / canvasRect.width();
                boundingBox.bottom = (top + textView.getMeasuredHeight()) / canvasRect.height();
                shapeData.setBounds(boundingBox);
                shapeData.addPoint(new NotePoint(0f, 0f));
                shapeData.addPoint(new NotePoint(1f, 1f));
                graph.setAttrs(shapeData);
                noteGraphView.addNote(graph, true);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_SIGNATURE) {
            // The signature comes back as a content string plus the Rect it was drawn in, and
            // addSignature sizes and places the note from them.
            addSignature(data.getStringExtra(CreateSignatureActivity.keyContent),
                    (Rect) data.getParcelableExtra(CreateSignatureActivity.keyRect));
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_DESCRIBE) {
            // An emptied description comes back with no data and clears the label.
            String text = data == null ? null : data.getStringExtra("key_text");
            // Stored on the selected item, so llay_add caches it and onSelected shows it again
            // when the item is reselected.
            NoteItem it = imageAdapter.getSelectedItem();
            it.setPicture(text);
            if (TextUtils.isEmpty(it.getPicture())) {
                tvDescribe.setVisibility(View.GONE);
            } else {
                tvDescribe.setText(it.getPicture());
                tvDescribe.setVisibility(View.VISIBLE);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CUT) {
            // An empty path keeps the old image. Otherwise the crop becomes the item's local path,
            // which onSelected and llay_menu_cut prefer over the url and which llay_add counts as
            // an edit.
            String path = data.getStringExtra("key_path");
            if (!TextUtils.isEmpty(path)) {
                imageAdapter.getSelectedItem().setPath(path);
                ImageLoader.with(activity).asBitmap().load(path).into(noteGraphView);
            }
        }
    }

    /**
     * Resets the editing UI for the newly shown item: undo disabled, parent menu shown, tool panel
     * hidden, and the description label shown only when the item has a description.
     */
    @Override
    public void onSelected(NoteImageAdapter sender, int position, final NoteItem item) {
        imgUndo.setEnabled(false);
        llayParentMenu.setVisibility(View.VISIBLE);
        toolView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getPicture())) {
            tvDescribe.setVisibility(View.GONE);
        } else {
            tvDescribe.setText(item.getPicture());
            tvDescribe.setVisibility(View.VISIBLE);
        }
        // The image source is tried in this order: local path, then url, then a download url built
        // from the name id-type-s.
        String filename = item.getId() + "-" + item.getType() + "-s";
        String result;
        if (TextUtils.isEmpty(item.getPath())) {
            result = item.getUrl();
        } else {
            result = item.getPath();
        }
        if (TextUtils.isEmpty(result)) {
            result = AppHelper.buildFileDownloadUrl(filename);
        }
        ImageLoader.with(activity).load(result).transition(DrawableTransitionOptions.withCrossFade()).into(noteGraphView);
        // Rebuilds a note for each stored ShapeData, taking its shape type from the color value.
        // An item without pages clears the view's notes by passing null.
        if (item.getPages() != null && item.getPages().size() > 0) {
            List<com.lc.hx.svg.view.notes.NoteItem> pages = new ArrayList<>();
            for (ShapeData data : item.getPages()) {
                com.lc.hx.svg.view.notes.NoteItem note = ShapeConfig.createShape(ShapeConfig.ShapeType.fromValue(data.getColor()));
                note.setAttrs(data);
                pages.add(note);
            }
            noteGraphView.setNotes(pages, true);
        } else {
            noteGraphView.setNotes(null, true);
        }
        // The title is the 1-based position over the item count; for example, position 1 of 5
        // items shows "2/5".
        tvPageTitle.setText(String.format("%d/%d", position + 1, sender.getItemCount()));
    }

    /**
     * Closes the screen when the adapter reports that it has no items left.
     */
    @Override
    public void onEmpty(NoteImageAdapter sender) {
        finish();
    }

    /**
     * Returns false at once, before the user answers. The item is removed only on the positive
     * button, which also posts KIND_ITEM_REMOVED with the item's url-or-id key, the same key the
     * cache uses.
     */
    @Override
    public boolean onRemoveRequested(NoteImageAdapter sender, final int position, final NoteItem item) {
        new AlertDialog.Builder(activity)
                .setTitle("删除提示")
                .setMessage("是否删除当前图片？")
                .setNegativeButton("否", null)
                .setPositiveButton("是", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imageAdapter.removeItem(position);
                        String key;
                        if (TextUtils.isEmpty(item.getUrl())) {
                            key = item.getId();
                        } else {
                            key = item.getUrl();
                        }
                        RxBus.getDefault().post(new TypedValue2(TypedValue2.KIND_ITEM_REMOVED, key));
                    }
                })
                .show();
        return false;
    }

    /**
     * Applies the seek bar's dp value as pixels both to the selected note and to the style new
     * shapes start with; for example, 6 at density 3 gives 18 px. The style update is skipped when
     * there is no config.
     */
    @Override
    public void onProgressChanged(SeekTextBar sender, int progress) {
        noteGraphView.setSelectedWidth(DensityUtils.dp2px(activity, progress));
        ShapeState gstate = noteGraphView.getNoteConfig();
        if (gstate != null) {
            gstate.getStyle().setStrokeWidth(DensityUtils.dp2px(activity, progress));
        }
    }

    /**
     * Places the signature's strokes (0..10000 of its box) at the size they were drawn, centred on
     * the page and within it, in the colour they were drawn with; like a text it is then selected.
     */
    private void addSignature(String content, Rect signRect) {
        // With no display rect yet, the signature is dropped.
        RectF canvasRect = noteGraphView.getDisplayRect();
        if (canvasRect == null) {
            return;
        }
        // The note takes the colour selected in the ColorView when the result arrives, and the
        // tool panel switches to the same mode the text result uses.
        int color = toolView.getColorView().getSelectedColor();
        llayParentMenu.setVisibility(View.GONE);
        toolView.setVisibility(View.VISIBLE);
        toolView.setModel(3);
        toolView.getColorView().selectColor(color);

        ShapeConfig.ShapeType shapeType = ShapeConfig.ShapeType.SIGNATURE;
        com.lc.hx.svg.view.notes.NoteItem graph = ShapeConfig.createShape(shapeType);
        ShapeData data = new ShapeData();
        data.setColor(shapeType.getValue());
        data.setStrokeWidth(color);
        // The signature screen's line, 4dp, as a fraction of the page width.
        data.setOpacity(DensityUtils.dp2px(activity, 4) / canvasRect.width());
        data.setText(content);
        // The box size is the drawn Rect as a fraction of the page, clamped to 1. A 600 × 300 px
        // signature on a 1080 × 1440 px page gives 0.556 × 0.208, so the box runs from 0.222,
        // 0.396 to 0.778, 0.604.
        float width = Math.min(signRect.width(), canvasRect.width()) / canvasRect.width();
        float height = Math.min(signRect.height(), canvasRect.height()) / canvasRect.height();
        BoundingBox boundingBox = new BoundingBox();
        boundingBox.left = (1 - width) / 2;
        boundingBox.top = (1 - height) / 2;
        boundingBox.right = boundingBox.left + width;
        boundingBox.bottom = boundingBox.top + height;
        data.setBounds(boundingBox);
        data.addPoint(new NotePoint(0f, 0f));
        data.addPoint(new NotePoint(1f, 1f));
        graph.setAttrs(data);
        noteGraphView.addNote(graph, true);
    }

    /**
     * Mirrors onProgressChanged: the colour goes to the selected note and to the style for new
     * shapes.
     */
    @Override
    public void onColorSelected(ColorView sender, int color) {
        noteGraphView.setSelectedColor(color);
        ShapeState gstate = noteGraphView.getNoteConfig();
        if (gstate != null) {
            gstate.getStyle().setColor(color);
        }
    }

    /**
     * Maps the icon of the tapped tool option to a shape type. Icons not listed leave the type as
     * it is, and nothing changes while there is no config.
     */
    @Override
    public void onOptionSelected(ToolView sender, int position, int resId) {
        ShapeState state = noteGraphView.getNoteConfig();
        if (state != null) {
            switch (resId) {
                case R.drawable.svg_ic_opt_circle:
                    state.setType(ShapeConfig.ShapeType.OVAL);
                    break;
                case R.drawable.svg_ic_opt_rectangles:
                    state.setType(ShapeConfig.ShapeType.RECT);
                    break;
                case R.drawable.svg_ic_opt_arrow_normal:
                    state.setType(ShapeConfig.ShapeType.LINEARROW);
                    break;
                case R.drawable.svg_ic_opt_arrow_empty:
                    state.setType(ShapeConfig.ShapeType.ARROW);
                    break;
                case R.drawable.svg_ic_opt_mosaic:
                    state.setType(ShapeConfig.ShapeType.MASAIC);
                    break;
                case R.drawable.svg_ic_opt_gauss:
                    state.setType(ShapeConfig.ShapeType.GAUSS);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Leaving the tool panel drops the selection and brings back the parent menu.
     */
    @Override
    public void onClose(ToolView sender) {
        noteGraphView.deselect();
        llayParentMenu.setVisibility(View.VISIBLE);
        sender.setVisibility(View.GONE);
    }

    @Override
    public void onConfirm(ToolView sender) {
        // do nothing
    }

    /**
     * Loads the selected note's settings into the tool panel. Text and signature notes set the
     * colour only; shape notes also set the width, read from opacity as a page fraction times
     * ShapeConfig.screenWidth and converted to dp. Other kinds keep the panel's current mode, and
     * hidden bars are shown again.
     */
    @Override
    public void onNoteSelected(NoteGraphView sender, com.lc.hx.svg.view.notes.NoteItem item) {
        if (llayParentMenu.getVisibility() == View.VISIBLE) {
            llayParentMenu.setVisibility(View.GONE);
        }
        toolView.setVisibility(View.VISIBLE);
        ShapeConfig.ShapeType type = item.getKind();
        switch (type) {
            case TEXT:
                toolView.setModel(3);
                toolView.getColorView().selectColor(item.getAttrs().getStrokeWidth());
                break;
            case OVAL:
            case RECT:
            case ARROW:
            case LINEARROW:
                toolView.setModel(5);
                toolView.getColorView().selectColor(item.getAttrs().getStrokeWidth());
                float progress = item.getAttrs().getOpacity() * ShapeConfig.screenWidth;
                toolView.getSeekTextBar().setProgress(DensityUtils.px2dp(activity, progress));
                break;
            case SIGNATURE:
                toolView.setModel(3);
                toolView.getColorView().selectColor(item.getAttrs().getStrokeWidth());
                break;
            default:
                break;
        }
        if (!barsVisible) {
            showBars();
        }
    }

    /**
     * Gives each new note a fresh name from SvgFileConverter.newId and stores its data as a page
     * of the selected item. onNotesRemoved later removes pages by this name.
     */
    @Override
    public void onNoteAdded(NoteGraphView sender, com.lc.hx.svg.view.notes.NoteItem item) {
        String id = SvgFileConverter.newId();
        item.getAttrs().setName(id);
        imgUndo.setEnabled(noteGraphView.hasUndo());
        imageAdapter.getSelectedItem().addPage(item.getAttrs());
        imageAdapter.notifyItemChanged(imageAdapter.getSelectedIndex());
    }

    /**
     * Hands each note's data to the selected item's replacePage, then refreshes the undo button
     * and the item's thumbnail.
     */
    @Override
    public void onNotesAdded(NoteGraphView sender, List<com.lc.hx.svg.view.notes.NoteItem> items) {
        imgUndo.setEnabled(noteGraphView.hasUndo());
        for (com.lc.hx.svg.view.notes.NoteItem item : items) {
            imageAdapter.getSelectedItem().replacePage(item.getAttrs());
        }
        imageAdapter.notifyItemChanged(imageAdapter.getSelectedIndex());
    }

    /**
     * Returns to the parent menu and removes each note's page from the selected item, using the
     * name set in onNoteAdded.
     */
    @Override
    public void onNotesRemoved(NoteGraphView sender, List<com.lc.hx.svg.view.notes.NoteItem> items) {
        llayParentMenu.setVisibility(View.VISIBLE);
        toolView.setVisibility(View.GONE);
        imgUndo.setEnabled(noteGraphView.hasUndo());
        for (com.lc.hx.svg.view.notes.NoteItem item : items) {
            imageAdapter.getSelectedItem().removePage(item.getAttrs().getName());
        }
        imageAdapter.notifyItemChanged(imageAdapter.getSelectedIndex());
    }
}
