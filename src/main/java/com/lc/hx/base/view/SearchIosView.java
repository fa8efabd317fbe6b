/*
 * Fills this LinearLayout with the cm_layout_search_ios_view layout and keeps its llay_search
 * container and tv_title text, so callers can set the container's child gravity and the title
 * text. Every constructor runs initView, so both references are set before any setter can be
 * called.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;

public class SearchIosView extends LinearLayout{

	private LinearLayout container;
	private TextView titleView;
	private Context context;
	
	public SearchIosView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public SearchIosView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		initView();
	}

	public SearchIosView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	private void initView() {
		// Passing this as root attaches the inflated children directly to this view.
		LayoutInflater.from(context).inflate(R.layout.cm_layout_search_ios_view, this);
		container = (LinearLayout) findViewById(R.id.llay_search);
		titleView = (TextView) findViewById(R.id.tv_title);
	}
	
	public void setChildLayoutGravity(int gravity){
		container.setGravity(gravity);
	}
	
	public void setSearchTitle(String title){
		titleView.setText(title);
	}
	
}
