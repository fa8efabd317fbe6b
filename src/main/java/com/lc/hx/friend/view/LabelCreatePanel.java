/*
 * Builds a list of labels as disabled text rows with delete buttons above one input row, kept in
 * step with a TagView of preset tags and an external add button. A TextWatcher on the input
 * enables the add button only while canAddLabel holds, so setAddView must run before the input
 * text can change. setInputList stores the caller's list as labels and builds the rows, and
 * bindTags then pre-checks matching tags. Label rows occupy children 0 to n-1 in labels order with
 * the input row last. Adding from the button or from a tag click goes through addLabel.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lc.hx.R;
import com.lc.hx.base.view.tag.OnTagClickListener;
import com.lc.hx.base.view.tag.Tag;
import com.lc.hx.base.view.tag.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 新建标签控件
 *
 */
public class LabelCreatePanel extends LinearLayout implements TextWatcher, OnClickListener {

    private Paint dividerPaint;

    private EditText input;

    private View addButton;

    /**
     * Supplied by bindTags; addLabel and the delete handler use it, so bindTags must run before
     * either.
     */
    private TagView tagView;
    /**
     * 所有的自定义标签内容
     */
    private List<String> labels;


    public LabelCreatePanel(Context context) {
        super(context);
        initView();
    }

    public LabelCreatePanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LabelCreatePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
                canvas.drawRect(0, startY, getWidth(), startY + 1, dividerPaint);
            }
        }
    }

    public void bindTags(TagView tagView, List<String> tags){
        this.tagView = tagView;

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
                    // At 9 or more labels tag clicks are ignored entirely, unchecking included; 9
                    // is the same cap canAddLabel uses for the button.
                    if (labels != null && labels.size() >= 9 ) {
                    return;
                    }

                    tag.checked = !tag.checked;
                    if (tag.checked){
                        input.setText(tag.text);
                        addLabel();
                    } else {
                        if (labels != null){
                            int index = labels.indexOf(tag.text);
                            if (index >= 0){
                                // Child index equals label index because label rows keep labels
                                // order ahead of the input row.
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
     * The button starts disabled; afterTextChanged turns it on once the input has non-blank text.
     */
    public void setAddView(View addBtn){
        this.addButton = addBtn;
        addButton.setOnClickListener(this);
        addButton.setEnabled(false);
    }

    public void setInputList(List<String> inputLists){
        this.labels = inputLists;
        removeAllViews();
        View item = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_label_item, null);
        addView(item);
        input = (EditText) item.findViewById(R.id.edt_input);
        View deleteBtn = item.findViewById(R.id.btn_delete);
        deleteBtn.setVisibility(INVISIBLE);
        // Only the input row gets the watcher; the disabled label rows have none.
        input.addTextChangedListener(this);

       if (inputLists != null){
           if (inputLists.size() > 0) {
               for (int i = 0; i<inputLists.size(); i++){
                   View itemList = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_label_item, null);
                   // Inserting at i keeps each label row above the input row, which was added
                   // first.
                   addView(itemList, i);
                   EditText content = (EditText) itemList.findViewById(R.id.edt_input);
                   View delete = itemList.findViewById(R.id.btn_delete);
                   content.setText(inputLists.get(i));
                   delete.setOnClickListener(this);
                   delete.setTag(itemList);
                   content.setEnabled(false);
               }
           }
       }

    }

    public int getItemCount() {
        return getChildCount();
    }

    /**
     * No emptiness check here: the button path relies on the button being disabled for blank text,
     * and the tag path brings tag text. Clearing the input fires afterTextChanged, which keeps the
     * button disabled.
     */
    public void addLabel(){
        String content = input.getText().toString().trim();
        input.setText("");
        addButton.setEnabled(false);
        if (labels == null){
            labels = new ArrayList<>();
        }
        // 添加内容
        if (!labels.contains(content)){
            // A new label also checks the preset tag with the same text, and its row goes at
            // getChildCount() - 1, just above the input row. Text already in labels is dropped
            // silently.
            labels.add(content);
            tagView.setTagChecked(content, true);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_label_item, null);
            addView(item, getChildCount() - 1);

            View deleteBtn = item.findViewById(R.id.btn_delete);
            deleteBtn.setOnClickListener(this);
            deleteBtn.setTag(item);
            EditText label = (EditText) item.findViewById(R.id.edt_input);
            label.setText(content);
            // 设置为不可编辑状态
            label.setEnabled(false);

        }
    }

    public boolean canAddLabel(){
        // True when there are fewer than 9 labels and the trimmed input is non-empty; e.g. 9
        // labels, or an input of only spaces, gives false.
        return (labels == null || labels.size() < 9) && !TextUtils.isEmpty(input.getText().toString().trim());
    }

    public List<String> getItemContent(){
        List<String> results = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++){

            EditText editText = (EditText) getChildAt(i).findViewById(R.id.edt_input);
            String content = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)){
                results.add(content);
            }
        }
        // The input row's text counts when not blank; with no text anywhere null is returned
        // instead of an empty list.
        return results.size() > 0 ? results : null;
    }

    @Override
    public void onClick(View v) {
        // Delete buttons carry btn_delete; the other source, the add button from setAddView, falls
        // to default and adds the input text.
        switch (v.getId()){
            case R.id.btn_delete:
                View item = (View) v.getTag();
                removeView(item);
                // 删除对应的tag标签
                EditText editText = (EditText) item.findViewById(R.id.edt_input);
                String content = editText.getText().toString().trim();
                // labels loses the text too, and its tag is unchecked.
                labels.remove(content);
                tagView.setTagChecked(content, false);
                break;
            default:
                addLabel();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        addButton.setEnabled(canAddLabel());
    }
}
