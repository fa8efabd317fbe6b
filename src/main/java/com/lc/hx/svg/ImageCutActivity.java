/*
 * Lets the user crop one image file, whose path arrives in the launching intent under KEY_PATH,
 * and returns the cropped file's path under the same key. onCreate inflates the layout, binds the
 * views and calls setupCropper, which loads the source into the crop view with a new destination
 * file and presets the first ratio button. The four ratio buttons set the crop view's target
 * aspect ratio and whether the overlay allows free resizing. Complete runs the crop with a loading
 * dialog shown until the callback, then finishes with RESULT_OK and the path. Cancel or a failed
 * crop finishes without setting a result.
 */
package com.lc.hx.svg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.BitmapUtil;
import com.lc.common.util.FileUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.R;
import com.lc.hx.AppConfig;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.media.util.MediaTypeUtils;
import com.lc.hx.base.view.LoadingDialog;
import com.lc.hx.media.view.CropCallback;
import com.lc.hx.media.view.GestureCropImageView;
import com.lc.hx.media.view.OverlayView;
import com.lc.hx.media.view.UCropView;

import java.io.File;

/**
 * Desc: 图片裁剪
 */
public class ImageCutActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_complete)
    TextView tvComplete;
    @Bind(R.id.svg_head_bar)
    LinearLayout svgHeadBar;
    @Bind(R.id.ucrop)
    UCropView ucrop;
    @Bind(R.id.img_close)
    ImageView imgClose;
    @Bind(R.id.img_cut01)
    ImageView imgCut01;
    @Bind(R.id.img_cut02)
    ImageView imgCut02;
    @Bind(R.id.img_cut03)
    ImageView imgCut03;
    @Bind(R.id.img_cut04)
    ImageView imgCut04;
    @Bind(R.id.llay_menu_cut)
    LinearLayout llayMenuCut;
    /**
     * One extra key serves two purposes: it is read for the source path and written for the
     * cropped file's path.
     */
    public static final String KEY_PATH = "key_path";
    private String imagePath;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG; // 默认图片格式
    /**
     * Passed with compressFormat to cropAndSaveImage when the user taps complete.
     */
    private int compressQuality = 100;  // 默认图片质量 0- 100
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    /**
     * Source width over height, computed once in setupCropper and reapplied whenever the first
     * ratio button is chosen.
     */
    private float aspectRatio;
    /**
     * Kept so the crop callbacks and onDestroy can close it. It is set back to null once
     * dismissed.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(this,false);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        inflateContent(R.layout.svg_acti_image_cut, false);
        // Binding has to follow inflateContent, because the views it looks up only exist after
        // inflation.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) imagePath = intent.getStringExtra(KEY_PATH);
        // Runs last because it needs both the bound views and imagePath.
        setupCropper();
    }

    /**
     * Takes the crop and overlay views from the UCropView, loads the source image with a
     * destination file, wires the click listeners and applies the first ratio preset.
     */
    private void setupCropper() {
        cropImageView = ucrop.getCropImageView();
        overlayView = ucrop.getOverlayView();
        // Caps the saved result at 1080 wide and 1920 high.
        cropImageView.setMaxResultImageSizeX(1080);
        cropImageView.setMaxResultImageSizeY(1920);
        // 原图
        Uri sourceUri = Uri.fromFile(new File(imagePath));
        // The 1.0f factor forces float division. Entries of 3000 and 4000 give 0.75 rather than
        // the integer 0.
        int[] size = BitmapUtil.getImageSize(imagePath);
        // 比例
        aspectRatio = 1.0f * size[0] / size[1];
        // 源文件 扩展名
        String suffix = MediaTypeUtils.getFileExtension(imagePath);
        // 目标文件名
        String destinationPath = FileUtils.createFilePath(AppConfig.imageDir, System.currentTimeMillis() + suffix);
        // The destination is named from the current time in milliseconds plus the source's
        // extension, so each crop writes a separate file.
        Uri destinationUri = Uri.fromFile(new File(destinationPath));
        // If loading throws, the activity starts finishing, but the listener and preset steps
        // below still run.
        try {
            cropImageView.loadImage(sourceUri, destinationUri);
        } catch (Exception e) {
            finish();
        }
        // Makes this activity the click handler for the six controls. onDestroy passes null to
        // remove it.
        IntentUtils.setClickListeners(this, imgCut01, imgCut02, imgCut03, imgCut04, tvCancel, tvComplete);
        llayMenuCut.setSelected(true);
        // Running the img_cut01 branch of onClick starts the crop at the source's own ratio with
        // free resizing.
        imgCut01.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners and closes any open dialog, so nothing stays tied to the destroyed
        // activity.
        IntentUtils.setClickListeners(null, imgCut01, imgCut02, imgCut03, imgCut04, tvCancel, tvComplete);
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_complete:
                // The dialog goes up before the crop starts, and both callback paths dismiss it
                // before finishing.
                showLoadingDialog();
                cropImageView.cropAndSaveImage(compressFormat, compressQuality, new CropCallback() {
                    @Override
                    public void onCropFinished(@NonNull Uri resultUri, int width, int height, int limitWidth, int limitHeight) {
                        ImageCutActivity.this.dismissLoadingDialog();
                        Intent intent = new Intent();
                        // The destination was built from a file Uri, so getPath yields a plain
                        // file path for the caller.
                        intent.putExtra(KEY_PATH, resultUri.getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        // On failure the activity closes without a result, so the caller receives
                        // no path.
                        ImageCutActivity.this.dismissLoadingDialog();
                        finish();
                    }
                });
                break;
            // Each ratio branch selects only its own button, keeping exactly one of the four
            // highlighted.
            case R.id.img_cut01:
                imgCut01.setSelected(true);
                imgCut02.setSelected(false);
                imgCut03.setSelected(false);
                imgCut04.setSelected(false);
                cropImageView.setTargetAspectRatio(aspectRatio);
                // Only this preset allows free resizing. The other three fix the ratio at 1:1, 3:4
                // or 9:16 and lock the overlay.
                overlayView.setFreestyleCropEnabled(true);
                break;
            case R.id.img_cut02:
                imgCut01.setSelected(false);
                imgCut02.setSelected(true);
                imgCut03.setSelected(false);
                imgCut04.setSelected(false);
                cropImageView.setTargetAspectRatio(1f);
                overlayView.setFreestyleCropEnabled(false);
                break;
            case R.id.img_cut03:
                imgCut01.setSelected(false);
                imgCut02.setSelected(false);
                imgCut03.setSelected(true);
                imgCut04.setSelected(false);
                cropImageView.setTargetAspectRatio(0.75f);
                overlayView.setFreestyleCropEnabled(false);
                break;
            case R.id.img_cut04:
                imgCut01.setSelected(false);
                imgCut02.setSelected(false);
                imgCut03.setSelected(false);
                imgCut04.setSelected(true);
                // 9 / 16f divides as float to give 0.5625. With two integers it would be 0.
                cropImageView.setTargetAspectRatio(9 / 16f);
                overlayView.setFreestyleCropEnabled(false);
                break;
        }
    }

    /**
     * show LoadingDialog
     */
    protected void showLoadingDialog() {
        // Does nothing while the activity is finishing. Otherwise any earlier dialog is dismissed
        // first, so only one is tracked.
        if (!isFinishing()) {
            dismissLoadingDialog();
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
    }

    /**
     * dismiss LoadingDialog
     */
    protected void dismissLoadingDialog() {
        // Exceptions from dismiss are caught and printed, so the finish calls that follow in the
        // crop callbacks still run.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // The reference is cleared only when the dialog was actually showing.
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
