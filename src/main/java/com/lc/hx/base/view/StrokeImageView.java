/*
 * Draws a ring on top of whatever the CircleImageView base draws, 1 dp wide and opaque white by
 * default. The stroke width is also given to the base as inner padding, both at construction and
 * in setStrokeWidth. onDraw reads the current width and color on every pass.
 */
package com.lc.hx.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lc.common.util.DensityUtils;

public class StrokeImageView extends CircleImageView {

	private int strokeWidth;
	private int strokeColor;
	private Paint strokePaint;

	public StrokeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	    initPaint();
	}
	
	public StrokeImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initPaint();
	}

	public StrokeImageView(Context context) {
		super(context);
		initPaint();
	}
	
	private void initPaint() {
		strokeWidth = DensityUtils.dp2px(getContext(), 1.0F);
		strokeColor = 0xFFFFFFFF;
		// Style, color and width are applied in onDraw, so the setters only store values and
		// invalidate.
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setFilterBitmap(true);
		setInnerPadding(strokeWidth);
	}

	public void setStrokeWidth(int strokeWidth){
		this.strokeWidth = strokeWidth;
		// Keeps the inner padding equal to the new stroke width before redrawing.
		setInnerPadding(strokeWidth);
		invalidate();
	}
	
	public void setStrokeColor(int color) {  
	    this.strokeColor = color; 
	    invalidate();
	}	

    @SuppressLint("DrawAllocation")
    @Override  
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        canvas.save();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        
        float width = getWidth();
        float height = getHeight();
        width = (width > height) ? height : width;
        // Uses the smaller side as the diameter and pulls the radius in by half the stroke so the
        // ring stays inside; e.g. a 100x80 view with a 2 px stroke gets center (40, 40) and radius
        // 39.
        canvas.drawCircle(width /2, width /2, (width - (strokeWidth)) /2, strokePaint);
        canvas.restore();
	}
}
