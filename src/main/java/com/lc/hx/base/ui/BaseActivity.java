/*
 * Base screen that every activity shown here extends. On creation it applies the theme, registers
 * itself with ActivityManager and loads the stored user; on destroy it unregisters. setContentView
 * places the given layout inside a parent layout that holds the toolbar, then wires the toolbar.
 * Titles pass through applyTitle, which shortens long text to head...tail and shifts the title's
 * start margin to centre it on screen. Toolbar navigation and the hardware Back key both end in
 * onBackClick.
 */
package com.lc.hx.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lc.common.manager.ActivityManager;
import com.lc.common.util.DensityUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxUser;

/**
 * Activity基类
 */

public class BaseActivity extends AppCompatActivity {
    /** 类名 */
    protected final String className = getClass().getSimpleName();
    public static final int MODE_ONE = 1;
    public static final int MODE_THREE = 3;
    public static final int MODE_FIVE = 5;
    public static final int MODE_FOUR = 4;

    public static final int RESULT_FILE_OP_DONE = 9999;

    /**标题栏*/
    protected Toolbar toolbar;
    /**当前Activity*/
    protected Activity activity;
    /**全局的Application上下文*/
    protected Context context;
    /**当前用户*/
    public HxUser user;
    /**显示返回按钮时的标题留白*/
    private int homeTitleMargin;
    /**不显示返回按钮时的标题留白*/
    private int navTitleMargin = 0;
    /**是否显示返回按钮*/
    private boolean homeAsUpEnabled = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and views created there use
        // it; subclasses choose it through getThemeResId.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        activity = this;
        context = getApplicationContext();
        // Offset subtracted when centring a title while the back arrow shows; setTitleMargins can
        // replace it.
        homeTitleMargin = DensityUtils.dp2px(activity, 56f);
        ActivityManager.addActivity(this);
        /* 用户 */
        user = HxPreferences.getInstance(context).getUser();
    }
    /**子类项目可自行替换主题*/
    public int getThemeResId(){
        return HxPreferences.getInstance(this).getTheme();
    }

    /**子类项目可自行替换布局*/
    protected @LayoutRes int getLayoutResId(){
        return R.layout.cm_acti_parent;
    }

    /**初始化标题栏*/
    protected Toolbar initToolbar() {
        // Stays null when the current layout has no toolbar id, as with inflateContent(...,
        // false); title changes are then ignored.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Going through setHomeAsUp keeps the back-arrow flag and the title centring in step
            // from the start.
            setHomeAsUp(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onNaviBack(v);
                }
            });
        }
        return toolbar;
    }



    /**
     *  setContentView，默认使用主页面父容器
     */
    @Override
    public void setContentView(int layoutResID){
        inflateContent(layoutResID,true);
    }

    /**
     * @param withContainer 布局是否需要主页面父容器
     */
    public void inflateContent(@LayoutRes int layoutResId, boolean withContainer){
        // The layout from getLayoutResId must hold a FrameLayout with id flay_container; the
        // toolbar is looked up only in this branch.
        if (withContainer){
            // 父容器
            super.setContentView(getLayoutResId());
            View content = LayoutInflater.from(this).inflate(layoutResId,null);
            FrameLayout container = (FrameLayout) findViewById(R.id.flay_container);
            container.addView(content,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Runs after the content is attached, so findViewById can reach the toolbar in the
            // parent layout.
            initToolbar();
        } else {
            super.setContentView(layoutResId);
        }
    }

    /**设置标题栏留白*/
    public void setTitleMargins(int navTitleMargin, int homeTitleMargin) {
        this.navTitleMargin = navTitleMargin;
        this.homeTitleMargin = homeTitleMargin;
    }

    /**
     * 标题
     */
    @Override
    public void setTitle(@StringRes int resId){
        setToolbarTitle(getString(resId));
    }

    /**
     * 标题
     */
    @Override
    public void setTitle(CharSequence s){
        setToolbarTitle(s.toString());
    }


    /**设置标题栏标题*/
    public void setToolbarTitle(String title){
        if(toolbar != null) applyTitle(title);
    }

    /**标题栏区域插入相应自定义样式View*/
    public void addTitleBarView(View view, RelativeLayout.LayoutParams params){
        RelativeLayout container = (RelativeLayout) findViewById(R.id.rlay_bar_title);
        if(container == null) return;
        // The container wraps its views, which leaves the title its room while they are hidden; a
        // view of its own width is placed by its rules (centred) in the bar's whole room.
        if(params.width != ViewGroup.LayoutParams.MATCH_PARENT) container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.addView(view,params);
    }

    /**标题栏显/隐*/
    public void setToolbarVisible(boolean visible){
        if(visible) toolbar.setVisibility(View.VISIBLE);
        else toolbar.setVisibility(View.INVISIBLE);
    }

    /**应用标题*/
    private void applyTitle(String title){
        if (toolbar != null && !TextUtils.isEmpty(title)){
            // Text size and width budget come from DensityUtils.dp2px of 16 and 160. With a budget
            // of W pixels, a forward breakText keeps the leading characters that fit in W/2 and a
            // backward one keeps the trailing characters that fit in W/2. A long title thus
            // becomes head + "..." + tail, and it is measured again because the ellipsis adds
            // width.
            Paint paint = new Paint();
            paint.setTextSize(DensityUtils.dp2px(activity, 16f));
            // 字符串宽度
            float tvwidth = paint.measureText(title);

            // 单行TextView宽度
            float singleWidth = DensityUtils.dp2px(activity,160f);
            // 超长则缩略显示
            if (tvwidth > singleWidth){
                // 第一分段
                int seg1_length =paint.breakText(title, 0, title.length(), true, singleWidth / 2, null);
                String seg1_str = title.substring(0, seg1_length);

                // 第二分段
                int seg2_length = paint.breakText(title, 0, title.length(), false, singleWidth / 2, null);
                // breakText with measureForwards false counts characters from the end, so this
                // slice is the tail.
                String seg2_str = title.substring(title.length() - seg2_length, title.length());

                title = seg1_str + "..." + seg2_str;
                // 计算修改后标题宽度
                tvwidth = paint.measureText(title);
            }
            // 设置标题
            toolbar.setTitle(title);

           // Calls the Activity's own setTitle, not this class's override, so the window title
           // follows the toolbar without re-entering setToolbarTitle.
           super.setTitle(toolbar.getTitle());
            // 居中标题栏
            centerTitle(tvwidth);
        } else {
            toolbar.setTitle("");
            super.setTitle("");
        }
    }

    /**标题栏居中*/
    private void centerTitle(float width){
        // The start margin is half the room left beside the text, minus the offset for arrow or no
        // arrow. Example: screen 1080 px, text 200 px, offset 168 px gives (1080-200)/2-168 = 272;
        // text wider than about 744 px gives a negative value.
        int size = (int) (((DensityUtils.getScreenWidth(activity)-width)/2.0f) - (homeAsUpEnabled?homeTitleMargin: navTitleMargin));
        toolbar.setTitleMarginStart(size);
    }

    /**
     * 设置是否显示返回按钮（自动处理工具栏标题留白）,传入true或false
     */
    public void setHomeAsUp(boolean enabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        homeAsUpEnabled = enabled;
        // Re-applies the current title because the centring offset depends on homeAsUpEnabled.
        if(toolbar != null && toolbar.getTitle() != null)
            applyTitle(toolbar.getTitle().toString());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops the navigation listener, an inner class that holds a reference to this activity.
        ActivityManager.removeActivity(this);
        if(toolbar != null) toolbar.setNavigationOnClickListener(null);
    }

    /**监听Back键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // 监听后退键
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Every Back press is reported as handled and routed to onKeyBack with a null view, so
            // the framework's default back handling never runs here; other keys go to the
            // superclass.
            onKeyBack(null);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**工具栏左侧导航按钮*/
    public void onNaviBack(View view) {
        onBackClick(view);
    }

    /**物理Back键*/
    public void onKeyBack(View view) {
        onBackClick(view);
    }

    /**返回处理*/
    public void onBackClick(View view) {
        // The single exit point for both back paths; subclasses override it to add animations or
        // checks.
        finish();
    }
}
