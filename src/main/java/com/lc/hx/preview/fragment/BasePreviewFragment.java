/*
 * Base class for the preview fragments. onCreate keeps the hosting activity and its application
 * context, then reads the file to preview and two flags from the arguments bundle under the KEY_
 * constants.
 */
package com.lc.hx.preview.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lc.hx.preview.entitiy.PreviewFile;

public abstract class BasePreviewFragment extends Fragment {
    public static final String KEY_IM = "key_im";
    public static final String KEY_LOAD_SVG = "key_load_svg";
    public static final String KEY_PREVIEW_FILE = "key_preview_file";
    protected Activity activity;
    protected Context appContext;
    protected PreviewFile previewFile;

    protected boolean loadSvg;
    protected boolean im;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        appContext = getActivity().getApplicationContext();
        Bundle args = getArguments();
        if (args != null) {
            previewFile = (PreviewFile) args.getSerializable(KEY_PREVIEW_FILE);
            // Both flags default to true when their key is absent. With no arguments bundle at
            // all, the flags stay false and previewFile stays null.
            loadSvg = args.getBoolean(KEY_LOAD_SVG, true);
            im = args.getBoolean(KEY_IM, true);
        }
    }
}
