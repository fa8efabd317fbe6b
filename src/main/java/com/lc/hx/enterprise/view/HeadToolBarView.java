package com.lc.hx.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.hx.R;
import com.lc.hx.base.view.SearchIosView;

/**
 * Inflates eps_head_tools into this RelativeLayout and sends clicks on its mode-switch icon and
 * search view to a HeadToolListener. switched starts true to match the eps_ic_user icon set in
 * initView, and each tap on the icon flips it, sets the icon's selected state, swaps the icon to
 * eps_ic_list or back, and then calls onSwitch with the icon. Since the icon and the listener get
 * no separate mode value, the listener can read it from v.isSelected(). onClick calls headListener
 * without a null check, so setHeadListener must run before the user can tap either control.
 */
public class HeadToolBarView extends RelativeLayout implements View.OnClickListener {

    private boolean switched = true;
    private ImageView switchView;
    private SearchIosView searchView;
    private HeadToolListener headListener;

    public HeadToolBarView(Context context) {
        super(context);
        initView();
    }

    public HeadToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeadToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this bar itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.eps_head_tools, this);
        switchView = (ImageView) view.findViewById(R.id.img_switch_view);
        searchView = (SearchIosView) view.findViewById(R.id.sch_list);
        switchView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        switchView.setImageResource(R.drawable.eps_ic_user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_switch_view:
                // Traced from the start: the first tap sets switched to false, shows eps_ic_list
                // and marks the icon unselected, and the second tap restores eps_ic_user with the
                // icon selected.
                switched = !switched;
                v.setSelected(switched);
                int resId = switched ? R.drawable.eps_ic_user : R.drawable.eps_ic_list;
                //切换布局，更改模式
                ((ImageView) v).setImageResource(resId);
                headListener.onSwitch(v);
                break;
            case R.id.sch_list:
                //搜索界面
                headListener.onSearch(v);
                break;
        }
    }

    public interface HeadToolListener {
        void onSwitch(View v);

        void onSearch(View v);
    }

    public void setHeadListener(HeadToolListener headListener) {
        this.headListener = headListener;
    }

    public ImageView getSwitchView() {
        return switchView;
    }

    public SearchIosView getSearchView() {
        return searchView;
    }

    public HeadToolListener getHeadListener() {
        return headListener;
    }

}
