/*
 * A vertical list of selectable label rows. setContentList inflates one row per LabelItem, and
 * clicking a row flips that item's selected flag and its check image. getItemContent then gathers
 * the details of the selected items. The items list is shared by the rows and the click handler:
 * each row stores its index as a tag, and onClick uses it to reach items.get(index). dispatchDraw
 * paints 1-px grey dividers over the children at equal fractions of the panel height.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;

import java.util.ArrayList;
import java.util.List;

public class LabelPanelShare extends LinearLayout implements View.OnClickListener{

    /**
     * Model for the rows, index-aligned with the children. setList swaps the list without
     * rebuilding any row, while onClick and getItemContent index this list by row position.
     */
    private List<LabelItem> items = new ArrayList<>();

    public LabelPanelShare(Context context) {
        super(context);
        initPaint();
    }

    public LabelPanelShare(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LabelPanelShare(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public List<LabelItem> getList() {
        return items;
    }

    public void setList(List<LabelItem> list) {
        items = list;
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
        // Divider positions come from integer division and assume rows of equal height: height 300
        // with 3 children gives h 100 and lines at y 100 and 200.
        if (getChildCount() > 1) {
            int h = getHeight() / getChildCount();
            for (int i = 1; i < getChildCount(); ++i) {
                int top = i * h;
                canvas.drawRect(0, top, getWidth(), top + 1, paint);
            }
        }
    }

    public void setContentList(List<LabelItem> list){
        // A null or empty list leaves the current rows and items untouched.
        if (list!=null && list.size()>0) {
            removeAllViews();
            items = list;
            for (int i=0;i<list.size();i++) {
                LabelItem item = list.get(i);
                // Inflating with a null parent ignores the layout_ attributes on the XML root, so
                // addView gives the row default LinearLayout params.
                View infoView = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_label_share, null);
                TextView tv_type = (TextView) infoView.findViewById(R.id.tv_type);
                TextView tv_detail = (TextView) infoView.findViewById(R.id.tv_detail);
                ImageView imgIselect = (ImageView)infoView.findViewById(R.id.img_iselect);
                imgIselect.setSelected(item.isSelected());
                tv_type.setText(item.getTitle());
                tv_detail.setText(item.getDetail());
                // Two tags per row. The plain tag holds the check image, so onClick can update it
                // without a lookup. The tag keyed by the image's id holds the row's index into
                // items.
                infoView.setTag(imgIselect);
                infoView.setTag(R.id.img_iselect,i);
                infoView.setOnClickListener(this);
                addView(infoView);
            }
        }
    }


    public void setChildEnabled(int index, boolean enable) {
        if (index >= 0  &&  index < getChildCount()) {
            getChildAt(index).setEnabled(enable);
        }
    }

    public int getItemCount() {
        return getChildCount();
    }

    public List<String> getItemContent(){
        List<String> list = new ArrayList<>();
        // Loops over the child count but reads items, so items must have at least as many entries
        // as there are rows.
        for (int i=0;i<getChildCount();i++) {
            if(items.get(i).selected){
                list.add(items.get(i).getDetail());
            }
        }
        // Returns null rather than an empty list when nothing is selected.
        return list.size()>0 ? list : null;
    }

    @Override
    public void onClick(View v) {
        ImageView imageView = (ImageView)v.getTag();
        int index = (int)v.getTag(R.id.img_iselect);
        LabelItem item = items.get(index);
        // The model is toggled first and the image then mirrors it, so the view always shows the
        // stored state.
        item.setSelected(!item.isSelected());
        imageView.setSelected(item.isSelected());
    }


    /**
     * Plain holder for one row. The two-argument constructor leaves selected false.
     */
    public static class LabelItem{

        private boolean selected;

        private String title;

        private String detail;

        private Object tag;

        public LabelItem(String title, String detail) {
            this.title = title;
            this.detail = detail;
        }

        public LabelItem(boolean selected, String title, String detail) {
            this.selected = selected;
            this.title = title;
            this.detail = detail;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }

}
