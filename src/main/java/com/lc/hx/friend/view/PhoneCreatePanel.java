/*
 * An editable list of phone-number input rows stacked vertically, with grey dividers drawn after
 * the children. setInputList rebuilds the rows from strings and addInputItem appends a blank row.
 * Each row's delete button holds its whole row as a tag, so onClick can remove that row.
 * getItemContent reads the trimmed, non-empty numbers back from the EditTexts. All state lives in
 * the child views; there is no separate model list.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lc.hx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号输入列表
 */
public class PhoneCreatePanel extends LinearLayout implements View.OnClickListener{

    public PhoneCreatePanel(Context context) {
        super(context);
        initPaint();
    }

    public PhoneCreatePanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PhoneCreatePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private Paint paint;

    private void initPaint() {
        setOrientation(LinearLayout.VERTICAL);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFdedede);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 1) {
            int h = getHeight() / getChildCount();
            for (int i = 1; i < getChildCount(); ++i) {
                int top = i * h;
                canvas.drawRect(0, top, getWidth(), top + 1, paint);
            }
        }
    }

    /**
     * A null or empty list leaves the existing rows.
     */
    public void setInputList(List<String> list){
        if (list!=null && list.size()>0) {
            removeAllViews();
            for (int i=0;i<list.size();i++) {
                View inputView = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_phone_item, null);
                addView(inputView);
                EditText edt_input = (EditText) inputView.findViewById(R.id.edt_input);
                View btn_delete = inputView.findViewById(R.id.btn_delete);
                edt_input.setText(list.get(i));
                btn_delete.setOnClickListener(this);
                // The tag is the whole row, so onClick can remove it directly.
                btn_delete.setTag(inputView);
                if (i==0) {
                    // The first row built here hides its delete button but keeps its space, so
                    // that row can't be removed through it.
                    btn_delete.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public int getItemCount() {
        return getChildCount();
    }

    /**
     * Appends an empty row at the bottom whose delete button stays visible.
     */
    public void addInputItem(){
        View inputView = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_phone_item, null);
        addView(inputView);
        View btn_delete = inputView.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        btn_delete.setTag(inputView);
    }

    public List<String> getItemContent(){
        List<String> list = new ArrayList<>();
        for (int i=0;i<getChildCount();i++) {
            View view = getChildAt(i);
            EditText edt_input = (EditText) view.findViewById(R.id.edt_input);
            // Text is trimmed before the empty check, so whitespace-only rows are skipped;
            // duplicate numbers are kept.
            String input = edt_input.getText().toString().trim();
            if (!TextUtils.isEmpty(input)) {
                list.add(input);
            }
        }
        // Returns null instead of an empty list when no row has input.
        return list.size()>0 ? list : null;
    }

    @Override
    public void onClick(View v) {
        View view = (View)v.getTag();
        // Removing the row changes the child count, and the next draw spaces the dividers from the
        // new count.
        removeView(view);
    }

}
