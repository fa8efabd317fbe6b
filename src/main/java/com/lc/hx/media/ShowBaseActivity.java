/*
 * Runs a full-screen media screen with an optional zoom transition from a thumbnail. onCreate
 * reads the thumbnail's on-screen rectangle and the transition image path from the launching
 * Intent, and hasInitialRect reports whether a rectangle came with it. inflateContent lays out the
 * content and then stacks two hidden, full-size transition image views above it. bigImageView and
 * smallImageView stay null until inflateContent has run.
 */
package com.lc.hx.media;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.media.view.TransBigImageView;
import com.lc.hx.media.view.TransSmallImageView;

/**
 * 全屏展示图片、视频的基类。Intent 带有 KEY_RECT（小图在屏幕上的位置）时，
 * 进入时由该位置放大、退出时缩回；KEY_TRANS_PATH 为过渡动画所用的图片。
 */
public class ShowBaseActivity extends BaseActivity {
    public static final String KEY_RECT = "key_rect";
    public static final String KEY_TRANS_PATH = "key_trans_path";

    /** 小图的屏幕位置，未给出时为 null */
    protected Rect initialRect;
    /** 过渡动画的图片路径 */
    protected String transPath;
    protected TransBigImageView bigImageView;
    protected TransSmallImageView smallImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParcelableExtra returns null when the extra is absent, so initialRect stays null and
        // hasInitialRect returns false.
        if (getIntent() != null) {
            initialRect = getIntent().getParcelableExtra(KEY_RECT);
            transPath = getIntent().getStringExtra(KEY_TRANS_PATH);
        }
    }

    protected boolean hasInitialRect() {
        return initialRect != null;
    }

    /** 全屏内容（无标题栏），其上叠放过渡动画的两个图片 */
    @Override
    public void inflateContent(@LayoutRes int layoutResId, boolean withContainer) {
        // The caller's withContainer value is ignored, and the base layout is always inflated with
        // its container option off.
        super.inflateContent(layoutResId, false);
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        bigImageView = new TransBigImageView(this);
        smallImageView = new TransSmallImageView(this);
        // Both start INVISIBLE so they cannot cover the content until code shows them.
        bigImageView.setVisibility(View.INVISIBLE);
        smallImageView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // They are added after the content, so they draw above it, and smallImageView, added last,
        // is topmost.
        root.addView(bigImageView, params);
        // It gets its own copy of the match-parent params rather than sharing the same object.
        root.addView(smallImageView, new FrameLayout.LayoutParams(params));
    }
}
