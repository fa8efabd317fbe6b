/*
 * Selection mode for a screen. addCheckHeader puts a header into the title bar, hidden at first,
 * and toggleCheckMode either shows it in place of the toolbar or restores the toolbar. This class
 * handles the header's clicks: done calls onDonePressed, and check-all flips isAllChecked, swaps
 * its label and calls onAllChecked or onAllUnchecked. addCheckHeader must run before setDoneText
 * or updateCheckedCount, which use the header without a null check.
 */
package com.lc.hx.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.BottomView;

import java.util.List;

public abstract class CheckToolbarActivity extends BaseActivity implements View.OnClickListener {
    private View headerView;

    protected void addCheckHeader(final Context context){
        if (headerView == null){
            headerView = LayoutInflater.from(context).inflate(R.layout.cm_custom_header,null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            addTitleBarView(headerView,lp);
            hideCheckHeader();
        }
    }

    /**
     * Each show resets both labels to their defaults and re-attaches this activity as listener;
     * isAllChecked keeps its value.
     */
    protected void showCheckHeader() {
        if (headerView != null) {
            // setToolbarVisible uses INVISIBLE, so the toolbar keeps its space while hidden.
            setToolbarVisible(false);
            headerView.setVisibility(View.VISIBLE);
            TextView checkAllView = (TextView) headerView.findViewById(R.id.tv_checked_all);
            checkAllView.setText("全选");
            // The check-all button is hidden here, so its branch in onClick runs only if a
            // subclass makes it visible.
            checkAllView.setVisibility(View.GONE);
            checkAllView.setOnClickListener(this);
            TextView checkDoneView = (TextView) headerView.findViewById(R.id.tv_checked_done);
            checkDoneView.setText("取消");
            checkDoneView.setOnClickListener(this);
        }
    }

    public void setDoneText(String title){
        ((TextView)headerView.findViewById(R.id.tv_checked_done)).setText(title);
    }




    protected void hideCheckHeader(){
        if (headerView != null){
            headerView.setVisibility(View.GONE);
            setToolbarVisible(true);
        }
    }

    /**
     * 统计勾选项，若可操作（数量大于0），返回true；否则false表示不可操作
     * @param countCheck 统计勾选数量
     */
    protected boolean updateCheckedCount(int countCheck){
        ((TextView)headerView.findViewById(R.id.tv_checked_count)).setText(String.format("选择(%d)",countCheck));
        // Example: 3 shows 选择(3) and returns true; 0 shows 选择(0) and returns false.
        return countCheck > 0;
    }

    protected void toggleCheckMode(boolean checkMd){
        if (checkMd)
            showCheckHeader();
        else
            hideCheckHeader();
    }

    /**
     * 获取勾选项
     */
    public abstract List<BottomView.BottomEntity> getBottomItems();

    /**
     * 勾选项执行
     */
    public abstract void onDonePressed();

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_checked_done: // 取消
                onDonePressed();
                break;
            case R.id.tv_checked_all: // 全选
                // Flips the flag and the label together, so the label always names the next
                // action.
                if (!isAllChecked()){
                    setAllChecked(true);
                    ((TextView)getHeaderView().findViewById(R.id.tv_checked_all)).setText("取消全选");
                    onAllChecked();
                } else {
                    setAllChecked(false);
                    ((TextView)getHeaderView().findViewById(R.id.tv_checked_all)).setText("全选");
                    onAllUnchecked();
                }
                break;
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    private boolean isAllChecked = false;
    public boolean isAllChecked() {
        return isAllChecked;
    }
    public void setAllChecked(boolean allChecked) {
        isAllChecked = allChecked;
    }
    /**
     * 勾选项全选
     */
    protected void onAllChecked(){}
    /**
     * 勾选项取消全选
     */
    protected void onAllUnchecked(){}
}
