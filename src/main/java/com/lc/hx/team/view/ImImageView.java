/*
 * Draws up to four chat images as one rounded mosaic inside a plain View, using four ImageViews
 * that are never attached as children. setImageBody keeps the list and starts one ImageLoader
 * request per slot. Each request's target puts the loaded, placeholder or failure drawable into
 * the matching ImageView and calls invalidate. onDraw then measures, lays out and draws those
 * ImageViews by hand into cells chosen by the list size: one full cell, two side by side, one tall
 * left cell with two stacked on the right, or a two-by-two grid.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lc.common.util.DensityUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxImgBody;

import java.util.ArrayList;
import java.util.List;

public class ImImageView extends View {

    /**
     * Slot views built in init, indexed 0 to 3. They have no parent, so they appear only when
     * onDraw draws them itself.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    /**
     * The list last passed to setImageBody. Its size, not the number of images loaded, picks the
     * layout in onDraw.
     */
    private List<HxImgBody> imageBodies;

    /**
     * Current load target per slot. It is kept so the next setImageBody can clear that slot's
     * earlier request before starting a new one. Entries stay null until a slot is first used.
     */
    private SimpleTarget<?>[] slotTargets = new SimpleTarget<?>[4];

    /**
     * Gap between cells in pixels, 1dp.
     */
    private int spacing;

    /**
     * Radius of the rounded clip around the whole mosaic, 6dp in pixels.
     */
    private int cornerRadius;

    public ImImageView(Context context) {
        super(context);
        init();
    }

    public ImImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * CENTER_CROP with cropToPadding makes each image fill its whole cell and trims the overflow
     * instead of letterboxing.
     */
    private void init() {
        spacing = DensityUtils.dp2px(getContext(), 1.0F);
        cornerRadius = DensityUtils.dp2px(getContext(), 6.0F);

        ImageView imageView1 = new ImageView(getContext());
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView1.setCropToPadding(true);
        imageViews.add(imageView1);
        ImageView imageView2 = new ImageView(getContext());
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView2.setCropToPadding(true);
        imageViews.add(imageView2);
        ImageView imageView3 = new ImageView(getContext());
        imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView3.setCropToPadding(true);
        imageViews.add(imageView3);
        ImageView imageView4 = new ImageView(getContext());
        imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView4.setCropToPadding(true);
        imageViews.add(imageView4);
    }

    /**
     * Only the first four bodies get a request; later entries are skipped, but they still count in
     * the size that onDraw uses. A null list starts nothing, and onDraw then draws nothing.
     */
    public void setImageBody(List<HxImgBody> imgBodies) {
        this.imageBodies = imgBodies;

        if (imageBodies != null) {
            for (int index = 0; index < imageBodies.size(); index++) {
                if (index >= 4) {
                    break;
                }

                HxImgBody imageBody = imageBodies.get(index);
                String imageUrl;
                // A non-empty local path wins. A null or empty one falls back to the remote URL
                // from fullImgsurl().
                if (TextUtils.isEmpty(imageBody.getLocUrl())) {
                    imageUrl = imageBody.fullImgsurl();
                } else {
                    imageUrl = imageBody.getLocUrl();
                }

                // Clears this slot's earlier request, if any, so its result cannot overwrite the
                // new image. On first use the slot's target is still null.
                ImageLoader.with(this).clear(slotTargets[index]);
                // Copied into a final local so each anonymous target writes to its own slot.
                final int position = index;
                slotTargets[index] = ImageLoader.with(this)
                        .load(imageUrl)
                        .override(500)
                        .placeholder(R.drawable.cht_ic_image_default)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                // The detached ImageView cannot redraw this view, so each callback
                                // calls invalidate() to repaint the mosaic.
                                imageViews.get(position).setImageDrawable(drawable);
                                invalidate();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // Runs when the request is cleared, for example by the clear() in
                                // the next setImageBody, and puts the placeholder back.
                                imageViews.get(position).setImageDrawable(placeholder);
                                invalidate();
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable placeholder) {
                                super.onLoadFailed(placeholder);
                                imageViews.get(position).setImageDrawable(placeholder);
                                invalidate();
                            }
                        });
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn for a null or empty list, and the view stays blank.
        if (imageBodies != null && imageBodies.size() > 0) {
            RectF bounds = new RectF(0, 0, getWidth(), getHeight());
            Path newPath = new Path();
            // Clipping to one rounded rectangle rounds only the mosaic's outer corners. The gaps
            // between cells show whatever lies behind.
            newPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(newPath);

            int width = getWidth();
            int height = getHeight();

            if (imageBodies.size() == 1) {
                canvas.save();
                ImageView imageView1 = imageViews.get(0);
                // The ImageView must be measured and laid out before draw, because center-crop
                // scales from its own size. Each cell is laid out at the origin and then placed by
                // canvas.translate between save and restore.
                imageView1.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                imageView1.layout(0, 0, width, height);
                imageView1.draw(canvas);
                canvas.restore();
            } else if (imageBodies.size() == 2) {
                // The integer division can lose a pixel. With width 301 and spacing 1, halfWidth
                // is 150, and the second cell spans 151 to 301. With width 300, halfWidth is 149,
                // and the right edge ends at 299.
                int halfWidth = (width - spacing) / 2;

                canvas.save();
                ImageView imageView1 = imageViews.get(0);
                imageView1.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                imageView1.layout(0, 0, halfWidth, height);
                imageView1.draw(canvas);
                canvas.restore();

                canvas.save();
                ImageView imageView2 = imageViews.get(1);
                imageView2.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                imageView2.layout(0, 0, halfWidth, height);
                canvas.translate(halfWidth + spacing, 0);
                imageView2.draw(canvas);
                canvas.restore();
            } else if (imageBodies.size() == 3) {
                int halfWidth = (width - spacing) / 2;

                canvas.save();
                ImageView imageView1 = imageViews.get(0);
                imageView1.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                imageView1.layout(0, 0, halfWidth, height);
                imageView1.draw(canvas);
                canvas.restore();

                // With three images, the left cell keeps full height and the right column splits
                // into two cells of halfHeight plus the gap.
                int halfHeight = (height - spacing) / 2;

                canvas.save();
                ImageView imageView2 = imageViews.get(1);
                imageView2.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(halfHeight, MeasureSpec.EXACTLY));
                imageView2.layout(0, 0, halfWidth, halfHeight);
                canvas.translate(halfWidth + spacing, 0);
                imageView2.draw(canvas);
                canvas.restore();

                canvas.save();
                ImageView imageView3 = imageViews.get(2);
                imageView3.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(halfHeight, MeasureSpec.EXACTLY));
                imageView3.layout(0, 0, halfWidth, halfHeight);
                canvas.translate(halfWidth + spacing, halfHeight + spacing);
                imageView3.draw(canvas);
                canvas.restore();
            } else {
                int halfWidth = (width - spacing) / 2;
                int halfHeight = (height - spacing) / 2;

                canvas.save();
                ImageView imageView1 = imageViews.get(0);
                imageView1.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(halfHeight, MeasureSpec.EXACTLY));
                imageView1.layout(0, 0, halfWidth, halfHeight);
                imageView1.draw(canvas);
                canvas.restore();

                canvas.save();
                ImageView imageView2 = imageViews.get(1);
                imageView2.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(halfHeight, MeasureSpec.EXACTLY));
                imageView2.layout(0, 0, halfWidth, halfHeight);
                canvas.translate(halfWidth + spacing, 0);
                imageView2.draw(canvas);
                canvas.restore();

                canvas.save();
                ImageView imageView3 = imageViews.get(2);
                imageView3.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(halfHeight, MeasureSpec.EXACTLY));
                imageView3.layout(0, 0, halfWidth, halfHeight);
                // The third cell sits bottom-left, so it is shifted only down.
                canvas.translate(0, halfHeight + spacing);
                imageView3.draw(canvas);
                canvas.restore();

                canvas.save();
                ImageView imageView4 = imageViews.get(3);
                imageView4.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(halfHeight, MeasureSpec.EXACTLY));
                imageView4.layout(0, 0, halfWidth, halfHeight);
                canvas.translate(halfWidth + spacing, halfHeight + spacing);
                imageView4.draw(canvas);
                canvas.restore();
            }
        }
    }
}
