/*
 * Shows a list of phone book entries, each with its name and number, and reports taps to a
 * listener along with the tapped entry. The data list and the search keyword are set from outside
 * and read during binding. When a keyword is set, each occurrence of it in the number is wrapped
 * in a colored font tag and the number is rendered as HTML. Each row stores its bound position as
 * the view tag, so the shared click handler can look the entry back up.
 */
package com.lc.hx.call.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.transfer.entity.HxPhoneBook;

import java.util.List;

public class PhoneBookAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	/**
	 * May stay null; getItemCount then reports zero rows.
	 */
	private List<HxPhoneBook> phoneBooks;
	private Context           context;
	private OnItemClickListener listener; //列表循环点击事件监听器

	/**
	 * Null or empty turns highlighting off.
	 */
	private String keyword; //搜索关键字

	public PhoneBookAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindItem((PhoneBookHolder) viewHolder, position);
	}

	@Override
	public int getItemCount() {
		return phoneBooks == null ? 0 : phoneBooks.size();
	}

	public PhoneBookHolder createHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.call_item_body_list, parent, false);
		PhoneBookHolder holder = new PhoneBookHolder(v);
		// One listener, the adapter itself, serves every row, and each row is told apart by its
		// tag.
		holder.itemView.setOnClickListener(this);
		return holder;
	}

	public void bindItem(PhoneBookHolder holder, int position) {
		HxPhoneBook pb = phoneBooks.get(position);

		holder.title.setText(pb.getPname());
		// highlight relies on keyword.length() and indexOf, so it is only called with a non-empty
		// keyword.
		if (TextUtils.isEmpty(keyword)) {
			holder.content.setText(pb.getUtel());
		} else {
			String utel = highlight(pb.getUtel()).toString();
			holder.content.setText(Html.fromHtml(utel));
		}

		// These views are hidden with INVISIBLE, not GONE, so they keep their space in the row
		// layout.
		holder.avatar.setVisibility(View.INVISIBLE);
		holder.time.setVisibility(View.INVISIBLE);
		holder.infoIcon.setVisibility(View.INVISIBLE);

		// onClick reads this back, and the value is the position at bind time.
		holder.itemView.setTag(position);
	}

	public void setPhoneBooks(List<HxPhoneBook> phoneBooks) {
		this.phoneBooks = phoneBooks;
	}

	public List<HxPhoneBook> getPhoneBooks() {
		return phoneBooks;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Copies the number into a builder and wraps each non-overlapping match of keyword, from left
	 * to right, in a font tag. Example with keyword "13" and "1381301": the match at 0 adds the
	 * tag around "13" and leaves "81301"; the match at 2 adds "81" and the tag and leaves "01";
	 * with no match left, "01" is added. An empty or null number returns an empty builder.
	 */
	private StringBuilder highlight(String utel) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(utel)) {
			int index;
			// Stops when no match remains or when a match used up the rest of the string.
			do {
				index = utel.indexOf(keyword);
				if (index >= 0) {
					sb.append(utel.substring(0, index));
					sb.append("<font color='#08A1EF'>" + utel.substring(index, index + keyword.length()) + "</font>");
					utel = utel.substring(index + keyword.length(), utel.length());
				} else {
					sb.append(utel);
				}
			} while (index >= 0 && utel.length() > 0);
		}
		return sb;
	}


	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		// Looks up the current list, so the tagged position must still be within it.
		HxPhoneBook pb = phoneBooks.get(position);
		if (listener != null) {
			listener.onItemClick(v, position, pb);
		}
	}

	class PhoneBookHolder extends RecyclerView.ViewHolder {

		CornerImageView avatar;
		TextView title;
		TextView content;
		ImageView infoIcon;
		TextView time;

		public PhoneBookHolder(View itemView) {
			super(itemView);
			avatar = (CornerImageView) itemView.findViewById(R.id.img_avatar);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			content = (TextView) itemView.findViewById(R.id.tv_content);
			infoIcon = (ImageView) itemView.findViewById(R.id.img_info);
			time = (TextView) itemView.findViewById(R.id.tv_time);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int position, HxPhoneBook pb);
	}
}
