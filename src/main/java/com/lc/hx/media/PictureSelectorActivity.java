/*
 * Grid picker over the device's media. onCreate sizes the grid from PictureConfig and starts
 * MediaLoader, which delivers rows through setItems. Tapping a cell calls toggle, which keeps the
 * ordered selected list and each item's selectNumber in step, so a cell's badge shows its pick
 * order. complete either returns the selection or sends the first item to the crop screen, and
 * preview sends a copy of the selection to ShowMediaActivity. A RESULT_OK from crop or preview is
 * forwarded unchanged as this screen's result.
 */
package com.lc.hx.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.media.config.PictureConfig;
import com.lc.hx.media.loader.MediaLoader;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.util.MediaTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：列出本机媒体（按 {@link PictureConfig}），点选后“完成”交回所选；
 * 单选且配置了裁剪比例时先进入裁剪；可预览时“预览”进入 ShowMediaActivity，从那里发送。结果由 {@link MediaSelector#getMediaListFromIntent} 读取。
 */
public class PictureSelectorActivity extends PictureBaseActivity implements MediaLoader.LoadListener {
    /**
     * Request codes; onActivityResult handles both the same way.
     */
    private static final int REQUEST_CUT = 1;
    private static final int REQUEST_PREVIEW = 2;

    private PictureConfig config;
    /**
     * All loaded media, replaced as a whole by setItems.
     */
    private final List<MediaItem> items = new ArrayList<>();
    /**
     * Picks in tap order; the item at index i has selectNumber i + 1.
     */
    private final ArrayList<MediaItem> selected = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView doneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.med_acti_picture_selector);
        setTitle(R.string.med_picture_title);
        config = PictureConfig.getInstance();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        doneView = (TextView) findViewById(R.id.tv_done);
        recyclerView.setLayoutManager(new GridLayoutManager(this, config.spanCount));
        recyclerView.setAdapter(new GridAdapter());
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                complete();
            }
        });
        View previewView = findViewById(R.id.tv_preview);
        previewView.setVisibility(config.preview ? View.VISIBLE : View.GONE);
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                preview();
            }
        });
        // Sets the done button's disabled state and 0-of-max text before anything is loaded.
        updateDone();
        // TYPE_ALL is mapped to the loader's image-and-video query; any other mode is passed
        // straight through as the query value.
        int query = config.mode == MediaTypeUtils.TYPE_ALL ? MediaLoader.QUERY_IMAGE_AND_VIDEO : config.mode;
        new MediaLoader(this, query, config.showGif, 0, 0).load(config.pageSize, this);
    }

    @Override
    public void setItems(List<MediaItem> loaded) {
        items.clear();
        items.addAll(loaded);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /** 点选/取消；单选时直接完成 */
    void toggle(MediaItem item) {
        // Tapping a picked item removes it and renumbers the rest; e.g. picks 1, 2, 3 with 2
        // removed become 1, 2.
        if (selected.remove(item)) {
            renumber();
        } else if (config.maxCount == 1) {
            selected.clear();
            selected.add(item);
            renumber();
            complete();
            return;
        } else if (selected.size() < config.maxCount) {
            selected.add(item);
            item.setSelectNumber(selected.size());
        }
        updateDone();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void renumber() {
        // Resets every loaded item first so removed items lose their badge.
        for (MediaItem item : items) item.setSelectNumber(0);
        for (int i = 0; i < selected.size(); i++) selected.get(i).setSelectNumber(i + 1);
    }

    private void updateDone() {
        doneView.setEnabled(!selected.isEmpty());
        doneView.setText(getString(R.string.med_picture_done, selected.size(), config.maxCount));
    }

    private void complete() {
        if (selected.isEmpty()) return;
        // Only the first selected item is cropped, and the crop screen's result becomes this
        // screen's result through onActivityResult.
        if (config.needCrop()) {
            Intent intent = new Intent(this, PictureCutActivity.class);
            intent.putExtra("key_local_media", selected.get(0));
            startActivityForResult(intent, REQUEST_CUT);
            return;
        }
        setResult(Activity.RESULT_OK, MediaSelector.toIntent(selected));
        finish();
    }

    /** 预览所选：预览页发送时交回（按配置压缩）的条目 */
    private void preview() {
        if (selected.isEmpty()) return;
        Intent intent = new Intent(this, ShowMediaActivity.class);
        intent.putExtra(ShowMediaActivity.KEY_MEDIA_LIST, new ArrayList<>(selected));
        intent.putExtra(ShowMediaActivity.KEY_COMPRESS, config.compress);
        intent.putExtra(ShowMediaActivity.KEY_EDITOR, false);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop or preview keeps the picker open with the selection intact.
        if ((requestCode == REQUEST_CUT || requestCode == REQUEST_PREVIEW) && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are square: parent width divided by spanCount. Before layout the width is 0,
            // so the screen width is used instead; e.g. 1080 px over 4 columns gives 270 px cells.
            int size = parent.getWidth() > 0 ? parent.getWidth() / config.spanCount
                    : getResources().getDisplayMetrics().widthPixels / config.spanCount;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is 2 px smaller than the cell, leaving a gap between cells; the badge is a
            // quarter of the cell, in the top end corner.
            cell.addView(image, new FrameLayout.LayoutParams(size - 2, size - 2));
            TextView number = new TextView(parent.getContext());
            number.setTextColor(Color.WHITE);
            number.setGravity(Gravity.CENTER);
            cell.addView(number, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.END | Gravity.TOP));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MediaItem item = items.get(position);
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageLoader.with(PictureSelectorActivity.this).load(item.getPath()).into((ImageView) cell.getChildAt(0));
            TextView number = (TextView) cell.getChildAt(1);
            // Unpicked items show an empty translucent dark badge; picked ones show their number
            // on solid blue.
            number.setText(item.getSelectNumber() > 0 ? String.valueOf(item.getSelectNumber()) : "");
            number.setBackgroundColor(item.getSelectNumber() > 0 ? 0xFF2D8CF0 : 0x66000000);
            // The listener is set on every bind because recycled cells show other items.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    toggle(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
