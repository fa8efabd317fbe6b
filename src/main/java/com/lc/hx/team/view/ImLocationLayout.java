/*
 * Inflates a location card and exposes setters for its name, info text and map drawable. The
 * im_mode attribute is read once at construction and pushed into the inner ImLocationView. In
 * HORIZONTAL mode it also gives the info block a 4dp left inset.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;

public class ImLocationLayout extends LinearLayout {

    private ImLocationView locationView;

    private TextView nameView;

    private TextView infoView;

    /**
     * Mode from the im_mode attribute, HORIZONTAL when the attribute is absent. It does not change
     * this LinearLayout's own orientation.
     */
    private int orientation = HORIZONTAL;

    public ImLocationLayout(Context context) {
        this(context, null);
    }

    public ImLocationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImLocationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImLayout);
            orientation = typedArray.getInt(R.styleable.ImLayout_im_mode, HORIZONTAL);
            typedArray.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.cht_view_location_layout, this);
        locationView = (ImLocationView) findViewById(R.id.im_location);
        // Set after inflation, so the layout's mode replaces any value the child read from its own
        // attributes.
        locationView.setOrientation(orientation);
        nameView = (TextView) findViewById(R.id.tv_name);
        infoView = (TextView) findViewById(R.id.tv_info);

        LinearLayout llLayInfo = (LinearLayout) findViewById(R.id.llay_info);
        if (orientation == ImLocationLayout.HORIZONTAL) {
            llLayInfo.setPadding(DensityUtils.dp2px(context, 4.0F), 0, 0, 0);
        }
    }

    public void setLocationName(String name) {
        nameView.setText(name);
    }

    public void setLocationInfo(String info) {
        infoView.setText(info);
    }

    public void setLocationDrawable(Drawable drawable) {
        locationView.setImageDrawable(drawable);
    }

    public ImLocationView getLocationView() {
        return locationView;
    }
}
