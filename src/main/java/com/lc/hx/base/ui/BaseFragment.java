/*
 * Base fragment that keeps the host activity as activity and context once attached, and loads the
 * current user from HxPreferences when created, for subclasses to use.
 */
package com.lc.hx.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lc.hx.HxPreferences;
import com.lc.hx.transfer.entity.HxUser;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
    /** 类名 */
    protected final String className = getClass().getSimpleName();
    /**所在Activity*/
    protected Activity activity;
    /**所在Activity的上下文，用来启动界面、创建对话框*/
    protected Context context;
    /**当前用户*/
    protected HxUser user;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        activity = getActivity();
        // Set to the activity, not the ctx argument, so dialogs and started screens get an
        // activity context.
        context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // onAttach runs before onCreate, so context is already set when the user is read below.
        super.onCreate(savedInstanceState);
        /* 用户 */
        user = HxPreferences.getInstance(context).getUser();
    }
}
