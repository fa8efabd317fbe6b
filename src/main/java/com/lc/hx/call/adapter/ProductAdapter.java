/*
 * Lists products as selectable amounts and remembers one selected position. A row tap records that
 * position and redraws every row so only that row shows its icon. It then hands the product to the
 * listener together with the adapter itself. getSelectedPid later turns the selection into a
 * product id, and each row keeps its position as the view tag.
 */
package com.lc.hx.call.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxProduct;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	private List<HxProduct>        products;
	/**
	 * -1 means nothing is selected, and bindItem then shows no icon.
	 */
	private int                    selectedPosition = -1;
	private OnProductClickListener listener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ProductHolder) holder, position);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			int position = (int) v.getTag();
			// The selection changes only when a listener is set; without one the tap is ignored.
			selectedPosition = position;
			// A full refresh is needed so the previously selected row hides its icon too.
			notifyDataSetChanged();
			HxProduct product = products.get(position);
			listener.onProductClick(this, v, position, product);
		}
	}

	public ProductHolder createHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_item_product, parent, false);
		ProductHolder holder = new ProductHolder(v);
		holder.itemView.setOnClickListener(this);
		return holder;
	}

	@Override
	public int getItemCount() {
		return products == null ? 0 : products.size();
	}

	/**
	 * Does not refresh the rows, so a later notify call is needed for the icon to move.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public List<HxProduct> getProducts() {
		return products;
	}

	public String getSelectedPid() {
		// Out-of-range positions, such as -1 or a stale index after the list shrank, return null
		// instead of throwing.
		if (selectedPosition < 0 || selectedPosition >= getItemCount()) {
			return null;
		}
		return products.get(selectedPosition).getPid();
	}

	public void setProducts(List<HxProduct> products) {
		this.products = products;
	}

	public void setListener(OnProductClickListener listener) {
		this.listener = listener;
	}

	public void bindItem(ProductHolder holder, int position) {
		HxProduct product = products.get(position);
		// Shows the product name with each 豆 replaced by 元.
		holder.money.setText(product.getPname().replace("豆", "元"));
		// The icon uses GONE, so unselected rows do not reserve its space.
		if (selectedPosition == position) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		holder.itemView.setTag(position);
	}

	static class ProductHolder extends RecyclerView.ViewHolder {

		TextView money;
		ImageView icon;

		public ProductHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			money = (TextView) itemView.findViewById(R.id.tv_money);
		}
	}

	public interface OnProductClickListener {
		void onProductClick(ProductAdapter adapter, View view, int position, HxProduct product);
	}
}
