/*
 * Shows rows of one type, each with a type name, a text field and an add link; the first rows hold
 * existing read-only values and later rows can be edited. bindItems rebuilds everything, records
 * the read-only values in originalItems and shows the add link only on the last row. The add link
 * appends an empty editable row until maxCount rows exist. getItemContent then returns only new,
 * distinct, non-blank values.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 添加编辑界面
 *
 */
public class LabelPanelEdit extends LinearLayout implements OnClickListener{

    private Paint dividerPaint;

    private View addButton;

    /**
     * Row cap checked when the add link is clicked; bindItems replaces it.
     */
    private int maxCount = 10;

    /**
     * Values of the read-only rows, refilled by each bindItems call and used to filter
     * getItemContent.
     */
    private List<String> originalItems = new ArrayList<>();

    public LabelPanelEdit(Context context) {
        super(context);
        initView();
    }

    public LabelPanelEdit(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LabelPanelEdit(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.FILL);
        // 设置分割线的颜色
        dividerPaint.setColor(0xffdedede);
        // 分割线所需要的属性
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (getChildCount() > 1) {
            int itemHeight = getHeight() / getChildCount();
            for (int i = 1; i < getChildCount(); i++) {
                int startY = itemHeight * i;
                // Lines start 240px in and assume equal row heights.
                canvas.drawRect(240, startY, getWidth(), startY + 1, dividerPaint);
            }
        }
    }

    public void setAddView(View addBtn){
        this.addButton = addBtn;
        addButton.setOnClickListener(this);
        addButton.setEnabled(false);
    }

    public void bindItems(List<String> items, String type, int maxCount, int index){
        this.maxCount = maxCount;
        removeAllViews();
        originalItems.clear();
        if (items != null && items.size() > 0){
            for (int i = 0; i< items.size();i++){
                // Rows before index are original values: e.g. items [a, b, c] with index 2 make a
                // and b read-only and c editable.
                if (i <= index - 1){
                    originalItems.add(items.get(i));
                    addItemWithValue(type, items.get(i), false);
                } else {
                    // 自添加可编辑
                    addItemWithValue(type, items.get(i), true);
                }
            }
        }
        if (items != null) {
            // Shows the add link only on the last row; an empty list gives -1, which hides it on
            // every row.
            setShowAddBtn(items.size() - 1);
        }
    }
    public void addItem(String type,boolean isCanAdd){
        addItemWithValue(type, "", isCanAdd);
    }

    public void addItemEditable(String type,boolean isCanAdd, boolean isEditable){
        createItemView(type, "", isCanAdd, isEditable);
    }

    public void addItemWithValue(String type, String value, boolean isCanAdd){
        // The third argument is passed as isCanEdit, so isCanAdd here decides editability, and the
        // add link is never requested for the new row.
        createItemView(type, value, false, isCanAdd);
    }

    public void createItemView(String type, String value, boolean isCanAdd, boolean isCanEdit){
        View item = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_label_edit, null);
        TextView add = (TextView) item.findViewById(R.id.tv_add);
        TextView name = (TextView) item.findViewById(R.id.tv_name);
        EditText multEdit = (EditText) item.findViewById(R.id.edt_input);
        // Any type other than the first two strings gets the third hint.
        if (type.equals("地址")){
            multEdit.setHint("请输入地址");
        } else if (type.equals("邮箱")){
            multEdit.setHint("请输入邮箱");
        } else {
            multEdit.setHint("请输入网址");
        }
        name.setText(type);
        add.setTag(type);
        multEdit.setText(value);
        add.setOnClickListener(this);
        if (isCanEdit){
            multEdit.setEnabled(true);
        } else {
            multEdit.setEnabled(false);
        }
        // This runs before addView, so it changes only rows already present; the new row's add
        // link keeps its layout visibility.
        if (isCanAdd) {
            setShowAddBtn(0);
        } else {
            setShowAddBtn(-1);
        }
        addView(item);
    }


    public void setShowAddBtn(int index){
        for (int i = 0; i<getChildCount();i++){

            TextView add = (TextView) getChildAt(i).findViewById(R.id.tv_add);
            if (index == i){
                add.setVisibility(VISIBLE);
            } else {
                add.setVisibility(GONE);
            }
        }
    }

    public int getItemCount() {
        return getChildCount();
    }

    public List<String> getItemContent(){
        List<String> results = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++){

            EditText editText = (EditText) getChildAt(i).findViewById(R.id.edt_input);
            String content = editText.getText().toString().trim();
            // Skips blank text, repeats and values from originalItems: originals [a] and rows a,
            // b, b give [b]. If nothing is left, null is returned.
            if (!TextUtils.isEmpty(content) && !results.contains(content) && !originalItems.contains(content)){
                results.add(content);
            }
        }
        return results.size() > 0 ? results : null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add:
                if (getChildCount() < maxCount) {
                    // The add link's tag is the row type, so the new row has the same type and is
                    // editable.
                    addItem(v.getTag() + "", true);
                } else {
                    IntentUtils.showToast(getContext(), "已到最大限制");
                }
                break;
        }
    }
}
