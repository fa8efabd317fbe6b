/*
 * A chained builder that collects a mode, an index, a list of NoteItem and a title into one
 * ShareSetting, then opens a screen chosen by the mode and passes that setting under KEY_CONFIG.
 * Call from(...), then any setters, then startForResult, which starts the screen through the
 * fragment when one was given so the result reaches it. The opened screens reply with resultIntent
 * or singleResultIntent, and callers read the list back with getSvgList, since both use the same
 * "svg_list" extra key.
 */
package com.lc.hx.svg;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lc.common.util.ClickUtil;
import com.lc.hx.R;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.entity.ShareSetting;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SvgLauncher {

    public static final String KEY_CONFIG = "key_config";
    public static final Map<String, NoteItem> SVG_CACHE = new HashMap<>();

    /**
     * Held weakly: once the host activity has been collected, startForResult does nothing instead
     * of keeping the screen alive.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;
    private ShareSetting config;

    private SvgLauncher(Activity activity) {
        this(activity, null);
    }

    /**
     * If the fragment is not attached, getActivity() gives null and a later startForResult
     * launches nothing.
     */
    private SvgLauncher(Fragment fragment) {
        this(fragment.getActivity(), fragment);
    }

    private SvgLauncher(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
        // Each launcher owns a new ShareSetting, and every setter below writes into it and returns
        // this for chaining.
        config = new ShareSetting();
    }

    public static SvgLauncher from(Activity activity) {
        return new SvgLauncher(activity);
    }

    public static SvgLauncher from(Fragment fragment) {
        return new SvgLauncher(fragment);
    }

    public SvgLauncher setMode(int mode) {
        config.setMode(mode);
        return this;
    }

    public SvgLauncher setIndex(int index) {
        // The index is stored in the setting's flag field.
        config.setFlag(index);
        return this;
    }

    public SvgLauncher addSvg(NoteItem item) {
        config.addItem(item);
        return this;
    }

    public SvgLauncher setSvgList(List<NoteItem> items) {
        config.setItems(items);
        return this;
    }

    public SvgLauncher setTitle(String label) {
        config.setLabel(label);
        return this;
    }

    /**
     * Taps that ClickUtil reports as too fast are ignored. MODE_ALL opens SvgGenerateActivity and
     * MODE_ONE opens SvgUploadActivity, and both throw IllegalArgumentException when the item list
     * is null. MODE_NONE opens SvgBoardWhiteActivity, and any other mode leaves cls null so
     * nothing starts.
     */
    public void startForResult(int requestCode) {
        if (!ClickUtil.isFastClick()) {
            Activity activity = activityRef.get();
            if (activity != null) {
                Class<?> cls = null;
                if (config.getMode() == ShareSetting.MODE_ALL) {
                    if (config.getItems() == null || config.getItems().size() < 0) {
                        throw new IllegalArgumentException("传递的参数有误，svgImages不能为空");
                    }
                    cls = SvgGenerateActivity.class;
                } else if (config.getMode() == ShareSetting.MODE_ONE) {
                    if (config.getItems() == null || config.getItems().size() < 0) {
                        throw new IllegalArgumentException("传递的参数有误，svgImages不能为空");
                    }
                    cls = SvgUploadActivity.class;
                } else if (config.getMode() == ShareSetting.MODE_NONE) {
                    cls = SvgBoardWhiteActivity.class;
                }

                if (cls != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, cls);
                    intent.putExtra(KEY_CONFIG, config);
                    // Starting from the fragment routes the result to the fragment's
                    // onActivityResult rather than the activity's.
                    Fragment frag = fragmentRef.get();
                    if (frag != null) {
                        frag.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                    // The fade animation is applied on the host activity in both branches.
                    activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            }
        }
    }

    public static List<NoteItem> getSvgList(Intent intent) {
        // Unchecked cast; it returns null when the intent has no "svg_list" extra.
        return (List<NoteItem>) intent.getSerializableExtra("svg_list");
    }

    /**
     * Wraps one item in a one-element list so a single result has the same shape as a multi-item
     * result.
     */
    public static Intent singleResultIntent(NoteItem item) {
        ArrayList<NoteItem> list = new ArrayList<>();
        list.add(item);
        return resultIntent(list);
    }

    public static Intent resultIntent(ArrayList<NoteItem> list) {
        Intent intent = new Intent();
        intent.putExtra("svg_list", list);
        return intent;
    }

}
