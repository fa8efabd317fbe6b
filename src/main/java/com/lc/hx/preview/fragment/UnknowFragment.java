/*
 * Fallback preview page that only inflates its layout and binds a text view. Its PreviewActions
 * methods are empty, so any call to them does nothing.
 */
package com.lc.hx.preview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.preview.callback.PreviewActions;

public class UnknowFragment extends BasePreviewFragment implements PreviewActions {
    @Bind(R.id.tv_unknow)
    TextView tvUnknow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no container layout params apply to it.
        View view = inflater.inflate(R.layout.pre_fragment_unknow, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void release() {

    }

    @Override
    public void startNoteEdit() {

    }

    @Override
    public void showMenu() {

    }
}
