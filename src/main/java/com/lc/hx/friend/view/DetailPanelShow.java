/*
 * Shows a vertical list of phone rows, one inflated row per entry, with 1px divider lines between
 * rows. Click and long-click events go to one ItemActionListener. bindPhones rebuilds the rows and
 * the parallel phones list together and tags each row with its index, so a row's tag is also its
 * position in phones. The click handlers read that tag to look up the number they report.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxPhoneKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe :  展示详情界面
 *
 */
public class DetailPanelShow extends LinearLayout implements OnClickListener, OnLongClickListener {

    private Paint dividerPaint;

    /**
     * Only one listener is held; setting a new one replaces the old, and while none is set clicks
     * are ignored.
     */
    private ItemActionListener listener;

    /**
     * 获取的所有的号码
     */
    private List<String> phones= new ArrayList<>();

    public DetailPanelShow(Context context) {
        super(context);
        initView();
    }

    public DetailPanelShow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailPanelShow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
            // Divider positions assume every row has the same height: a 300px panel with 3 rows
            // gets lines at y=100 and y=200. They are drawn over the children because this runs
            // after super.dispatchDraw.
            int itemHeight = getHeight() / getChildCount();
            for (int i = 1; i < getChildCount(); i++) {
                int startY = itemHeight * i;
                canvas.drawRect(0, startY, getWidth(), startY + 1, dividerPaint);
            }
        }
    }

    /**
     * 绑定号码数据
     *
     * @param phones     手机号码类型绑定
     * @param hideDefault 是否隐藏默认的标签
     * @param index      默认号码的位置
     */
    public void bindPhones(List<HxPhoneKind> phones, boolean hideDefault, int index) {
        // A null or empty list returns early and leaves the previous rows and numbers in place.
        if (phones != null && phones.size() > 0) {
            removeAllViews();
            this.phones.clear();
            for (int i = 0; i < phones.size(); i++) {
                // 创建响应的数据内容
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.frd_view_person_detail, null);
                addView(contentView);
                TextView tvPhone = (TextView) contentView.findViewById(R.id.tv_phone);
                TextView tvdefault = (TextView) contentView.findViewById(R.id.tv_default);
                tvPhone.setText(phones.get(i).getPhone());
                TextView tvbelong = (TextView) contentView.findViewById(R.id.tv_belongto);

                tvbelong.setText(phones.get(i).getPhoneType());
                // The default badge shows only on row index, and only when hideDefault is false;
                // an index outside the list shows no badge at all.
                if (hideDefault) {
                    tvdefault.setVisibility(View.GONE);
                } else {
                    if (i == index) {
                        tvdefault.setVisibility(View.VISIBLE);
                    } else {
                        tvdefault.setVisibility(View.GONE);
                    }
                }

                contentView.setOnLongClickListener(this);
                contentView.setOnClickListener(this);
                // The tag is a boxed Integer, which onClick and onLongClick cast back to int to
                // index phones.
                contentView.setTag(i);
                this.phones.add(phones.get(i).getPhone());
            }
        }
    }

    public int getItemCount() {
        return getChildCount();
    }

    public void setTextLongPressListener(ItemActionListener listener){
        this.listener = listener;

    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (listener != null){
            listener.onItemClick(this, v, position, phones.get(position));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        // Unlike onClick, which passes the whole row, the long-click listener gets the row's phone
        // TextView.
        TextView tvPhone = (TextView) v.findViewById(R.id.tv_phone);
        if (listener != null){
            listener.onItemLongClick(this, tvPhone, position, phones.get(position));
        }
        // Returning true consumes the long press, so no click is delivered for the same touch.
        return true;
    }

    public interface ItemActionListener{
        void onItemLongClick(DetailPanelShow parent, View v, int position, String phone);

        void onItemClick(DetailPanelShow parent, View view, int position, String phone);
    }
}
