/*
 * Crop screen for one media item. onCreate reads the item and the shared PictureConfig, applies
 * the optional output size limits and aspect ratio to the crop view, and starts loading the source
 * into a new JPEG file in the configured output folder or the cache dir. Cancel, a load failure or
 * a crop failure finish with no result set. Complete crops the image and, on success, rewrites the
 * item's path, size and dimensions to the cropped file and returns it with RESULT_OK.
 */
package com.lc.hx.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.lc.common.util.FileUtils;
import com.lc.hx.R;
import com.lc.hx.media.config.PictureConfig;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.view.CropCallback;
import com.lc.hx.media.view.GestureCropImageView;
import com.lc.hx.media.view.UCropView;

import java.io.File;

/**
 * 裁剪一张图片（"key_local_media"），比例与尺寸取自 {@link PictureConfig}；
 * 完成后交回路径改为裁剪结果的条目
 */
public class PictureCutActivity extends PictureBaseActivity {
    private MediaItem media;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.med_acti_picture_cut);
        setTitle(R.string.med_cut_title);
        media = (MediaItem) getIntent().getSerializableExtra("key_local_media");
        PictureConfig config = PictureConfig.getInstance();
        final GestureCropImageView cropImageView = ((UCropView) findViewById(R.id.ucrop)).getCropImageView();
        // A zero or negative limit leaves the crop view's own maximum in place.
        if (config.cropWidth > 0) cropImageView.setMaxResultImageSizeX(config.cropWidth);
        if (config.cropHeight > 0) cropImageView.setMaxResultImageSizeY(config.cropHeight);
        if (config.aspectX > 0 && config.aspectY > 0) {
            // Float division: aspectX 16 and aspectY 9 give about 1.78, where int division would
            // give 1.
            cropImageView.setTargetAspectRatio(1f * config.aspectX / config.aspectY);
        }
        String dir = config.outputPath != null ? config.outputPath : getCacheDir().getPath();
        // The millisecond timestamp gives each crop its own file name.
        File out = new File(FileUtils.createFilePath(dir, "cut_" + System.currentTimeMillis() + ".jpg"));
        try {
            cropImageView.loadImage(Uri.fromFile(new File(media.getPath())), Uri.fromFile(out));
        } catch (Exception e) {
            finish();
            return;
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_complete).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Saves as JPEG at quality 90; per CropCallback, the callbacks arrive on the main
                // thread.
                cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new CropCallback() {
                    @Override
                    public void onCropFinished(@NonNull Uri resultUri, int width, int height, int limitWidth, int limitHeight) {
                        media.setPath(resultUri.getPath());
                        media.setWidth(width);
                        media.setHeight(height);
                        // The size is read back from the saved file, in bytes.
                        media.setSize(new File(resultUri.getPath()).length());
                        setResult(Activity.RESULT_OK, MediaSelector.toIntent(media));
                        finish();
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        finish();
                    }
                });
            }
        });
    }
}
