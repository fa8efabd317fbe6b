/*
 * Shows read-only text labels as a vertical list, one inflated row per string, with grey 1-px
 * dividers drawn over the children. showLabels rebuilds both the rows and a private copy of the
 * strings. Each row's tag holds its index, which onLongClick uses to look up the string. It then
 * passes the string, the row's TextView and the index to the registered OnItemLongClickListener.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;

import java.util.ArrayList;
import java.util.List;

public class LabelPanelShow extends LinearLayout implements View.OnLongClickListener {

    public LabelPanelShow(Context context) {
        super(context);
        initPaint();
    }

    public LabelPanelShow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LabelPanelShow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
     * Copy of the shown strings, index-aligned with the rows, so later changes to the caller's
     * list don't affect lookups.
     */
    private List<String> labels = new ArrayList<>();

    /**
     * priv picks the text colour: norm_one when true, norm_nineteen otherwise. A null or empty
     * list keeps the current rows and copy.
     */
    public void showLabels(List<String> labels, boolean priv){
        if (labels!=null && labels.size()>0) {
            removeAllViews();
            this.labels.clear();
            for (int i=0;i<labels.size();i++) {
                View labelView = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_label_show, null);
                addView(labelView);
                TextView tv_show = (TextView) labelView.findViewById(R.id.tv_show);
                tv_show.setText(labels.get(i));
                if (priv) {
                    tv_show.setTextColor(getResources().getColor(R.color.norm_one));
                }else{
                    tv_show.setTextColor(getResources().getColor(R.color.norm_nineteen));
                }
                labelView.setOnLongClickListener(this);
                // Index read back by onLongClick to find the string in this.labels.
                labelView.setTag(i);
                this.labels.add(labels.get(i));
            }
        }
    }

    public int getItemCount() {
        return getChildCount();
    }

    private OnItemLongClickListener listener ;

    public void setTextLongPressListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        // The cast relies on the Integer tag set in showLabels.
        int index = (int) v.getTag();
        TextView tv_show = (TextView) v.findViewById(R.id.tv_show);
        if (listener!=null) {
            listener.onItemLongClick(this,tv_show, index,labels.get(index));
        }
        // Returns true even with no listener set, so the long press is always consumed.
        return true;
    }

    /**
     * Receives the panel, the row's TextView, the row index and the label string.
     */
    public interface OnItemLongClickListener{
        void onItemLongClick(LabelPanelShow parent, View v, int index, String label);
    }
}
