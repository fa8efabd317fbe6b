/*
 * Wraps a RecyclerView, which must be the first child, and covers it with at most one state view
 * for LOADING, EMPTY or ERROR, added as the second child. The adapter is taken from that
 * RecyclerView when the layout is attached, or comes from setAdapter. An AdapterDataObserver then
 * switches between the list and the EMPTY view as items change. setState shows a state view only
 * while the adapter is null or empty, unless force mode is on, and resetViews removes whatever
 * state view sits at index 1. State views are inflated lazily and kept for reuse, and their clicks
 * are routed through onClick to an OnRecyclerClickListener.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;

public class RecyclerLayout extends RelativeLayout implements View.OnClickListener {
	public enum State{
		LOADING,
		EMPTY,
		ERROR,
		NONE;
	}
	/**
	 * NONE means no state view is attached.
	 */
	private State state = State.NONE;
	
	private View loadingView;
	private View emptyView;
	private View errorView;
	private TextView emptyRemindView;
	private TextView errorRemindView;

	/**
	 * When true, setState ignores the adapter's item count.
	 */
	private boolean forceModel = false;

	private RecyclerView.Adapter adapter;

	/**
	 * Reacts to onChanged and item inserts. Arriving data removes the state view. An empty adapter shows EMPTY
	 * only when no state is showing, so LOADING or ERROR stays.
	 */
	private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			if(adapter != null && adapter.getItemCount() > 0){
				resetViews();
			}else if(state == State.NONE){
				setState(State.EMPTY);
			}
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			// Only onChanged and inserts are handled; removals and moves leave the state view as
			// it is.
			onChanged();
		}
	};
	
	public RecyclerLayout(Context context) {
		super(context);
	}
	
	public RecyclerLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(getChildCount() > 0){
			// Only a RecyclerView at index 0 is picked up; an adapter set on it later has to be
			// passed in through setAdapter.
			View adapterView = getChildAt(0);
			if(adapterView instanceof RecyclerView){
				setAdapter(((RecyclerView) adapterView).getAdapter());
			}
		}
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		// Android's Observable throws when an absent observer is unregistered or the same one is
		// registered twice; both cases are swallowed here.
		if(this.adapter != null && this.adapter.hasObservers()){
			try{
				this.adapter.unregisterAdapterDataObserver(adapterObserver);
			}catch (Exception e){
			}
		}
		this.adapter = adapter;
		if(this.adapter != null){
			try{
				this.adapter.registerAdapterDataObserver(adapterObserver);
			}catch (Exception e){
			}
		}
		// With items, the state view is removed; otherwise EMPTY replaces any LOADING or ERROR
		// view.
		if(this.adapter != null && this.adapter.getItemCount() > 0){
			resetViews();
		}else{
			setState(State.EMPTY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops observing while detached; onAttachedToWindow registers the observer again on
		// reattach.
		if(adapter != null){
			try{
				adapter.unregisterAdapterDataObserver(adapterObserver);
			}catch (Exception ex){
			}

		}
	}
	
	private void showEmptyView(){
		ensureEmptyView();
		// Added after resetViews has cleared index 1, so it becomes the second child; with
		// MATCH_PARENT it covers the RecyclerView and, as the later child, is drawn on top.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(emptyView, params);
	}
	
	private void ensureEmptyView(){
		if(emptyView == null){
			// Inflated once and reused; both the root and the remind text send clicks to onClick.
			emptyView = LayoutInflater.from(getContext()).inflate(R.layout.cm_layout_empty, null);
			emptyView.setOnClickListener(this);
			emptyRemindView = (TextView) emptyView.findViewById(R.id.tv_empty_remind);
			emptyRemindView.setOnClickListener(this);
		}
	}
	
	private void showErrorView(){
		ensureErrorView();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(errorView,params);
	}
	
	private void ensureErrorView(){
		if(errorView == null){
			errorView = LayoutInflater.from(getContext()).inflate(R.layout.cm_layout_error, null);
			errorView.setOnClickListener(this);
			errorRemindView = (TextView) errorView.findViewById(R.id.tv_error_remind);
			errorRemindView.setOnClickListener(this);
		}
	}
	
	private void showLoadingView(){
		ensureLoadingView();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(loadingView,params);
	}
	
	private void ensureLoadingView(){
		if(loadingView == null){
			loadingView = LayoutInflater.from(getContext()).inflate(R.layout.cm_layout_loading, null);
			loadingView.setOnClickListener(this);
		}
	}
	
	public boolean setState(State s){
		// Example: with five items and force mode off, setState(LOADING) returns false and shows
		// nothing. Asking for the state already shown also returns false.
		if(forceModel || (adapter == null || adapter.getItemCount() <= 0)){
			if(state != s){
				resetViews();
				switch (s) {
					case LOADING:
						showLoadingView();
						break;
					case EMPTY:
						showEmptyView();
						break;
					case ERROR:
						showErrorView();
						break;
					default:
						break;
				}
				// NONE falls through to default, so it only removes the state view.
				state = s;
				return true;
			}
		}
		return false;
	}
	
	public void resetViews(){
		// Index 0 is the RecyclerView and index 1 the only allowed state view; any more children
		// throw.
		if(getChildCount()>2){
			throw new IllegalArgumentException("Child view must be only one!");
		}
		if(getChildCount()>1){
			this.removeViewAt(1);
		}
		state = State.NONE;
	}
	
	/**
	 * Each of these setters inflates the view if needed, so texts and images can be set before the
	 * state is shown.
	 */
	public void setEmptyText(String text){
		ensureEmptyView();
		TextView stateView = (TextView) emptyView.findViewById(R.id.tv_empty);
		stateView.setText(text);
	}
	
	public void setEmptyRemindText(String text){
		ensureEmptyView();
		emptyRemindView.setText(text);
	}
	
	public void setEmptyImage(int resId){
		ensureEmptyView();
		ImageView imgView = (ImageView) emptyView.findViewById(R.id.img_empty);
		imgView.setImageResource(resId);
	}
	
	public void setLoadingText(String text){
		ensureLoadingView();
		TextView stateView = (TextView) loadingView.findViewById(R.id.tv_loading);
		stateView.setText(text);
	}
	
	public void setLoadingRemindText(String text){
		ensureLoadingView();
		TextView remindView = (TextView) loadingView.findViewById(R.id.tv_loading_remind);
		remindView.setText(text);
	}
	
	public void setLoadingImage(int resId){
		ensureLoadingView();
		ImageView imgView = (ImageView) loadingView.findViewById(R.id.img_loading);
		imgView.setImageResource(resId);
	}
	
	public void setErrorText(String text){
		ensureErrorView();
		TextView stateView = (TextView) errorView.findViewById(R.id.tv_error);
		stateView.setText(text);
	}
	
	public void setErrorRemindText(String text){
		ensureErrorView();
		errorRemindView.setText(text);
	}
	
	public void setErrorImage(int resId){
		ensureErrorView();
		ImageView imgView = (ImageView) errorView.findViewById(R.id.img_error);
		imgView.setImageResource(resId);
	}
	
	/**
	 * 自定义视图
	 */
	public void setEmptyView(int resId){
		// Replaces the cached view, and only its root gets the click listener. A view already on
		// screen stays until resetViews removes index 1.
		emptyView = LinearLayout.inflate(getContext(), resId, null);
		emptyView.setOnClickListener(this);
		emptyRemindView = (TextView) emptyView.findViewById(R.id.tv_empty_remind);
	}
	
	public void setErrorView(int resId){
		errorView = LinearLayout.inflate(getContext(), resId, null);
		errorView.setOnClickListener(this);
		errorRemindView = (TextView) errorView.findViewById(R.id.tv_error_remind);
	}
	
	public void setLoadingView(int resId){
		loadingView = LinearLayout.inflate(getContext(), resId, null);
		loadingView.setOnClickListener(this);
	}
	
	public State getState(){
		return state;
	}
	
	public boolean isForceModel() {
		return forceModel;
	}

	/**
	 * 设置强制模式<br/>
	 * true:在强制模式情况下,适配器不会影响RecyclerLayout的显示;<br/>
	 * false:在非强制模式情况下,适配器是否有数据,会影响RecyclerLayout的显示;<br/>
	 */
	public void setForceModel(boolean forceModel) {
		this.forceModel = forceModel;
	}

	/**
	 * 点击监听器
	 */
	private OnRecyclerClickListener clickListener;
	
	/**
	 * 设置点击监听器
	 */
	public void setOnClick4RecyclerListener(OnRecyclerClickListener listener){
		this.clickListener = listener;
	}
	
	/**
	 * 点击监听器类.<br/>
	 */
	public interface OnRecyclerClickListener {
		/**
		 * 点击状态视图时回调
		 */
		public void onViewClick(RecyclerLayout view, View viewV, State state);
		public void onErrorRemindClick(RecyclerLayout view, View viewV);
		public void onEmptyRemindClick(RecyclerLayout view, View viewV);
	}

	@Override
	public void onClick(View view) {
		if (clickListener == null) {
			return;
		}
		// The remind texts get their own callbacks; any other click, such as on a state view's
		// root, reports the current state.
		switch (view.getId()) {
			case R.id.tv_empty_remind:
				clickListener.onEmptyRemindClick(this, view);
				break;
			case R.id.tv_error_remind:
				clickListener.onErrorRemindClick(this, view);
				break;
			default:
				clickListener.onViewClick(this, view, state);
				break;
		}
	}
}
