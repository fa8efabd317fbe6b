/*
 * Edits custom labels as rows of disabled text fields with delete buttons, above one editable
 * input row that carries an add link, and keeps them in step with a separate TagView of preset
 * tags. setInputList must run first: it stores the caller's list itself as labels and builds the
 * rows. bindTags then pre-checks tags found in labels and handles tag clicks. Label rows stay in
 * labels order at children 0 to n-1 with the input row last. Checking a tag and pressing the add
 * link both go through addLabel.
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

import com.lc.hx.R;
import com.lc.hx.base.view.tag.OnTagClickListener;
import com.lc.hx.base.view.tag.Tag;
import com.lc.hx.base.view.tag.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 添加标签View
 */

public class LabelAddPanel extends LinearLayout implements OnClickListener{

    private TagView tagView;
    /**
     * 所有的自定义标签内容
     */
    private List<String> labels;

    private Paint dividerPaint;

    private EditText input;

    public LabelAddPanel(Context context) {
        super(context);
        initView();
    }

    public LabelAddPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LabelAddPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
                // Lines start 40px from the left and assume equal row heights, splitting getHeight
                // evenly by the child count.
                canvas.drawRect(40, startY, getWidth(), startY + 1, dividerPaint);
            }
        }
    }

    public void bindTags(TagView tagView, List<String> tags){
        this.tagView = tagView;

        // With a null tag list no click listener is set and the TagView is hidden, so tagView must
        // not be null here.
        if (tags != null){
            List<Tag> tagList = new ArrayList<>();
            Tag tag;
            for (String item : tags){
                tag = new Tag(item);
                if (labels != null && labels.contains(item)){
                    tag.checked = true;
                }
                tagList.add(tag);
            }
            this.tagView.setTags(tagList);

            this.tagView.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onTagClick(int position, Tag tag) {
                    // At 9 or more labels every tag click returns before toggling, so a checked
                    // tag cannot be unchecked from the TagView either.
                    if (labels != null && labels.size() >= 9 ) {
                        return;
                    }

                    tag.checked = !tag.checked;
                    if (tag.checked){
                        // Checking copies the tag text into the input row and adds it through the
                        // tag path (state 0).
                        input.setText(tag.text);
                        addLabel(0);
                    } else {
                        if (labels != null){
                            int index = labels.indexOf(tag.text);
                            if (index >= 0){
                                // The label's list index is also its child index, because label
                                // rows precede the input row in the same order.
                                removeViewAt(index);
                                labels.remove(index);
                            }
                        }
                    }
                }
            });
        } else {
            this.tagView.setVisibility(GONE);
        }
    }

    /**
     * Rows from inputLists are inserted at position i, in front of the input row added first, so
     * the input row ends up last.
     */
    public void setInputList(List<String> inputLists){
        this.labels = inputLists;
        removeAllViews();
        View item = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_label_add, null);
        addView(item);
        input = (EditText) item.findViewById(R.id.edt_input);
        View deleteBtn = item.findViewById(R.id.btn_delete);
        TextView addTextview = (TextView) item.findViewById(R.id.tv_add);
        addTextview.setOnClickListener(this);
        addTextview.setVisibility(VISIBLE);
        // INVISIBLE keeps the input row's delete button taking its layout space while hidden.
        deleteBtn.setVisibility(INVISIBLE);

       if (inputLists != null){
           if (inputLists.size() > 0) {
               for (int i = 0; i<inputLists.size(); i++){
                   View itemList = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_label_add, null);
                   addView(itemList, i);
                   EditText content = (EditText) itemList.findViewById(R.id.edt_input);
                   TextView tv = (TextView) itemList.findViewById(R.id.tv_add);
                   View delete = itemList.findViewById(R.id.btn_delete);
                   content.setText(inputLists.get(i));
                   delete.setOnClickListener(this);
                   delete.setTag(itemList);
                   content.setEnabled(false);
                   tv.setVisibility(GONE);
               }
           }
       }

    }

    public int getItemCount() {
        return getChildCount();
    }

    /**
     * state 0 comes from a tag click and state 1 from the add link. The input row is cleared
     * before any check, so rejected text is dropped too.
     */
    public void addLabel(int state){
        String content = input.getText().toString().trim();
        input.setText("");
        if (labels == null){
            labels = new ArrayList<>();
        }
        // 添加内容
        if (labels.contains(content)){
            // A duplicate is ignored from the add link, while from a tag click it only marks the
            // tag checked.
            if (state == 1){
                return;
            } else  if (state == 0){
                tagView.setTagChecked(content, true);
                return;
            }
        } else {
            // On the add-link path, typed text equal to any preset tag's text is refused; e.g.
            // typing a tag's name adds nothing, and it must be picked from the TagView.
            if (state != 0) {
                for (int i = 0; i<tagView.getTags().size() ; i++){
                    if (tagView.getTags().get(i).text.equals(content)){
                        return;
                    }
                }
            }

        }

        // Empty text is never added. The new row goes at getChildCount() - 1, just above the input
        // row, matching its append to labels.
        if (!content.equals("")) {
            labels.add(content);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_label_add, null);
            addView(item, getChildCount() - 1);

            View deleteBtn = item.findViewById(R.id.btn_delete);
            deleteBtn.setOnClickListener(this);
            deleteBtn.setTag(item);
            EditText label = (EditText) item.findViewById(R.id.edt_input);
            label.setText(content);
            // 设置为不可编辑状态
            label.setEnabled(false);
            TextView add = (TextView) item.findViewById(R.id.tv_add);
            add.setVisibility(GONE);

        }
    }

    /**
     * 获取控件中的文本数据,过滤后的数据用于数据库存储
     */
    public List<String> getItemContent(){
        List<String> results = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++){

            EditText editText = (EditText) getChildAt(i).findViewById(R.id.edt_input);
            String content = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)){
                results.add(content);
            }
        }
        // Includes the input row's unsaved text when it is not blank; returns null, not an empty
        // list, when no row has text.
        return results.size() > 0 ? results : null;
    }

    @Override
    public void onClick(View v) {
        // Only delete buttons and the add link are given this listener, so every other id is
        // handled as the add link.
        switch (v.getId()){
            case R.id.btn_delete:
                View item = (View) v.getTag();
                removeView(item);
                // 删除对应的tag标签
                EditText editText = (EditText) item.findViewById(R.id.edt_input);
                String content = editText.getText().toString().trim();

                // labels always loses the text; a tag equal to it is also unchecked.
                labels.remove(content);
                for (int i = 0 ; i<tagView.getTags().size();i++){
                    if (tagView.getTags().get(i).text.equals(content)){
                        // 标签内容与输入内容一致
                        labels.remove(tagView.getTags().get(i).text);
                        tagView.setTagChecked(tagView.getTags().get(i).text, false);
                    } else {
                        // 判断输入的是否为自定义标签
                        if (!tagView.getTags().get(i).text.contains(content)){
                            labels.remove(content);
                        }
                    }
                }
                break;
            default:
                addLabel(1);
                break;
        }
    }
}
