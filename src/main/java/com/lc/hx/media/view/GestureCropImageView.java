/*
 * Shows an image for cropping and saves the cropped region. loadImage decodes the file
 * downsampled, shows it FIT_CENTER and asks the paired OverlayView for the largest centered
 * rectangle of the target ratio. cropAndSaveImage maps that rectangle back to bitmap pixels
 * through the inverse image matrix. It then cuts, shrinks to the size limits and writes on a new
 * thread, and reports back on the main thread. setOverlayView has to be called before loadImage
 * for the crop rectangle to appear, and before cropAndSaveImage, which reads the overlay.
 */
package com.lc.hx.media.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪的图片：居中完整显示，裁剪框按目标比例取最大；保存时把裁剪框换算回原图并写出
 */
public class GestureCropImageView extends AppCompatImageView {
    private static final int MAX_DECODE_SIDE = 2048;

    private OverlayView overlayView;
    private Bitmap bitmap;
    private Uri outputUri;
    /** 目标宽高比，0 为图片本身的比例 */
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    void setOverlayView(OverlayView overlayView) {
        this.overlayView = overlayView;
    }

    public void setMaxResultImageSizeX(int max) {
        maxResultImageSizeX = max;
    }

    public void setMaxResultImageSizeY(int max) {
        maxResultImageSizeY = max;
    }

    /** 读取原图（文件），结果将写到 output */
    public void loadImage(Uri input, Uri output) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(input.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        bitmap = BitmapFactory.decodeFile(input.getPath(), options);
        // On failure the field has already been set to null, so a later cropAndSaveImage reports
        // "no image".
        if (bitmap == null) throw new IOException("cannot decode " + input);
        outputUri = output;
        setImageBitmap(bitmap);
        updateCropRect();
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        updateCropRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is posted so updateCropRect reads the image matrix after layout has finished.
        post(new Runnable() {
            @Override public void run() {
                updateCropRect();
            }
        });
    }

    /** 图片在视图中的显示区域 */
    private RectF imageRect() {
        // Callers must ensure bitmap is non-null.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }

    private void updateCropRect() {
        // Until the bitmap, the overlay and a measured width all exist, nothing is updated. A
        // later load, ratio change or size change retries.
        if (bitmap == null || overlayView == null || getWidth() == 0) return;
        RectF image = imageRect();
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : image.width() / image.height();
        // With a 1000x600 shown image and ratio 1, h would be 1000, which is more than 600, so the
        // rect becomes 600x600 centered. Ratio 2 gives 1000x500, which fits.
        float w = image.width(), h = w / ratio;
        if (h > image.height()) {
            h = image.height();
            w = h * ratio;
        }
        RectF crop = new RectF(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
        overlayView.setCropRect(crop, image);
    }

    /** 在后台裁剪并保存，回调在主线程 */
    public void cropAndSaveImage(final Bitmap.CompressFormat format, final int quality, final CropCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (bitmap == null) {
            // This failure is reported synchronously on the caller's thread rather than posted.
            callback.onCropFailure(new IllegalStateException("no image"));
            return;
        }
        // The crop frame in bitmap pixels.
        final RectF crop = new RectF(overlayView.getCropRect().isEmpty() ? imageRect() : overlayView.getCropRect());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        // The mapping happens on the calling thread, before the worker starts, using the matrix as
        // it is now.
        inverse.mapRect(crop);
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // The values are rounded and clamped into the bitmap. With a bitmap 1000 wide,
                    // a left of -0.4 becomes 0 and a width of 1000.6 rounds to 1001 and is capped
                    // at 1000.
                    int left = Math.max(0, Math.round(crop.left)), top = Math.max(0, Math.round(crop.top));
                    int width = Math.min(bitmap.getWidth() - left, Math.round(crop.width()));
                    int height = Math.min(bitmap.getHeight() - top, Math.round(crop.height()));
                    Bitmap result = Bitmap.createBitmap(bitmap, left, top, width, height);
                    float scale = 1f;
                    // The limits only shrink the result. A 2000x1000 cut with both limits at 800
                    // gives scale min(1, 0.4, 0.8) = 0.4, so the output is 800x400.
                    if (maxResultImageSizeX > 0) scale = Math.min(scale, 1f * maxResultImageSizeX / width);
                    if (maxResultImageSizeY > 0) scale = Math.min(scale, 1f * maxResultImageSizeY / height);
                    if (scale < 1f) {
                        result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * scale)),
                                Math.max(1, Math.round(height * scale)), true);
                    }
                    // Uri.getPath is used as a file path, so the output Uri must name a local
                    // file.
                    FileOutputStream out = new FileOutputStream(outputUri.getPath());
                    try {
                        result.compress(format, quality, out);
                    } finally {
                        out.close();
                    }
                    // These are the dimensions actually written, after any scaling.
                    final int w = result.getWidth(), h = result.getHeight();
                    main.post(new Runnable() {
                        @Override public void run() {
                            callback.onCropFinished(outputUri, w, h, maxResultImageSizeX, maxResultImageSizeY);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override public void run() {
                            callback.onCropFailure(e);
                        }
                    });
                }
            }
        }).start();
    }
}
