/*
 * Fragment with no state or logic: onCreateView inflates the cm_acti_recycler layout with a null
 * parent, so the root's XML layout parameters are not applied and no views are bound.
 */
package com.lc.hx.friend.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;

public class RecyclerFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cm_acti_recycler, null);
    }
}
