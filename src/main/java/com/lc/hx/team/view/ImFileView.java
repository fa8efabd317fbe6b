/*
 * Shows a file-message bubble. initView reads im_mode and inflates the layout, and the setters
 * fill the icon, title and size text. showProgress and hideProgress swap the info row for a
 * horizontal progress bar while an upload runs. The uploading flag records which of the two is
 * visible, so the visibility swap happens only on the transition.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.CornerImageView;

public class ImFileView extends LinearLayout {
    private CornerImageView iconView;
    private TextView titleView;
    private TextView fileSizeView;
    private RelativeLayout infoLayout;
    private ProgressBar progressBar;

    private int mode = 0;
    /**
     * True from the first showProgress until the next hideProgress.
     */
    private boolean uploading;
    private boolean ready;

    public ImFileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ImFileView(Context context) {
        this(context, null);
    }

    public ImFileView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImLayout);
            mode = typedArray.getInt(R.styleable.ImLayout_im_mode, 0);
            typedArray.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.cht_view_im_file, this);

        iconView = (CornerImageView) findViewById(R.id.img_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        fileSizeView = (TextView) findViewById(R.id.tv_file_size);
        infoLayout = (RelativeLayout) findViewById(R.id.rlay_info);
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
    }

    /**
     * Each icon setter replaces whatever image the icon view held before.
     */
    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIconBitmap(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setFileSizeText(String text) {
        fileSizeView.setText(text);
    }

    public void showProgress(int progress) {
        // The first call swaps the info row for the bar; later calls only update the progress
        // value.
        if (!uploading) {
            infoLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        uploading = true;
        progressBar.setProgress(progress);
    }

    public void hideProgress() {
        // Without a prior showProgress nothing visible changes; otherwise the bar is reset to 0 so
        // the next upload starts empty.
        if (uploading) {
            infoLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }

        uploading = false;
    }
}
