/*
 * Adds a selection header to the title bar once the content is set, starting hidden. showHeader
 * swaps it in for the toolbar, and hideHeader swaps back; the header's Cancel button also runs
 * hideHeader. Subclasses write the count text through setCheckedCountText.
 */
package com.lc.hx.base.ui;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;

public class CheckActivity extends BaseActivity {
    protected View headerView;

    @Override
    public void setContentView(@LayoutRes int layoutResID){
        super.setContentView(layoutResID);
        addHeader(activity);
    }

    /**标题*/
    protected void addHeader(final Context context) {
        // Guards against adding a second header when setContentView runs again.
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.cm_custom_header, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addTitleBarView(headerView, lp);
            // The check-all button is labelled but kept hidden, and no listener is attached to it.
            TextView checkAllView = (TextView) headerView.findViewById(R.id.tv_checked_all);
            checkAllView.setText("全选");
            checkAllView.setVisibility(View.GONE);
            TextView checkDoneView = (TextView) headerView.findViewById(R.id.tv_checked_done);
            checkDoneView.setText("取消");
            checkDoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideHeader();
                }
            });
            headerView.setVisibility(View.GONE);
        }
    }

    protected void showHeader(){
        if (headerView != null){
            // INVISIBLE keeps the toolbar's space in the layout.
            toolbar.setVisibility(View.INVISIBLE);
            headerView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideHeader(){
        if (headerView != null){
            toolbar.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
        }
    }

    protected void setCheckedCountText(String title) {
        if (headerView != null) {
            // Does nothing before addHeader has run.
            TextView checkCountView = (TextView) headerView.findViewById(R.id.tv_checked_count);
            checkCountView.setText(title);
        }
    }

}
