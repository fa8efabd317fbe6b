/*
 * Search screen shown over a transparent theme. After the normal content setup it tints the
 * container a translucent white and puts a search bar in place of the toolbar title. Pressing
 * Enter with valid text hides the keyboard, makes the background opaque and passes the trimmed
 * text to onSearch. Cancel and Back both finish with a fade-out.
 */
package com.lc.hx.base.ui;

import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.common.util.ActivityUtils;
import com.lc.common.util.ClickUtil;
import com.lc.hx.R;
import com.lc.hx.base.view.ClearEditText;
import com.lc.hx.base.view.validate.ValidateUtils;

public abstract class BaseSearchActivity extends BaseActivity {
    protected ClearEditText searchEdit;// 搜索输入框
    protected TextView cancelView;// 取消

    @Override
    public void setContentView(@LayoutRes int layoutResID){
        // The parent layout and toolbar must exist before the container is tinted and the bar is
        // added to rlay_bar_title.
        super.setContentView(layoutResID);
        // Alpha 0xcc is 204 of 255, about 80% opaque, so the screen beneath shows faintly through
        // the transparent theme.
        setContainerColor(0xccffffff);// 容器是白透明色
        initSearchBar();
    }

    protected void setContainerColor(@ColorInt int color){
        FrameLayout container = (FrameLayout) findViewById(R.id.flay_container);
        if (container != null) container.setBackgroundColor(color);
    }

    /**透明主题*/
    @Override
    public int getThemeResId() {
        return R.style.TransparentTheme;
    }

    /**初始化搜索栏*/
    private void initSearchBar() {
        setToolbarTitle("");
        View searchBar = LayoutInflater.from(activity).inflate(R.layout.cm_layout_search, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addTitleBarView(searchBar, lp);
        searchEdit = (ClearEditText) searchBar.findViewById(R.id.cet_search);
        cancelView = (TextView) searchBar.findViewById(R.id.tv_cancel);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Skipped when ClickUtil.isFastClick reports a repeat or ValidateUtils rejects
                    // the field.
                    if (!ClickUtil.isFastClick() && ValidateUtils.isValid(searchEdit)) { // 有效搜索文字
                        // 隐藏键盘
                        ActivityUtils.hideKeyboard(activity);
                        // 页面背景改为白色
                        setContainerColor(0xFFFFFFFF);
                        onSearch(searchEdit.getText().toString().trim());
                    }
                }
                // Returning false leaves the key event to the EditText's own handling.
                return false;
            }
        });
        searchEdit.requestFocus();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // 0 gives the returning screen no enter animation while this one fades out.
                overridePendingTransition(0, R.anim.alpha_out);
            }
        });
    }

    @Override
    public void onBackClick(View view) {
        super.onBackClick(view);
        overridePendingTransition(0, R.anim.alpha_out);
    }


    /**执行搜索*/
    protected abstract void onSearch(String keyword);
}
