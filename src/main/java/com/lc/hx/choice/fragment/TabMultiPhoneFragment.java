/*
 * Shows the device's phone contacts as an alphabetically indexed multi-select list and reports the
 * chosen entries to the host activity. onCreate takes the activity as a PhoneBookFilter.
 * onCreateView binds the views and configures the list and sidebar. It then loads contacts on an
 * I/O thread, passes them through the activity's filter and hands the result to the adapter on the
 * main thread. Each check change calls the activity's refresh, and setSelection lets the activity
 * mark a contact from outside.
 */
package com.lc.hx.choice.fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.base.view.sort.Sidebar;
import com.lc.hx.choice.adapter.PhoneBookSelectAdapter;
import com.lc.hx.choice.callback.PhoneBookFilter;
import com.lc.hx.choice.callback.UserSelectionSource;
import com.lc.hx.choice.dialog.PhoneSelectDialog;
import com.lc.hx.friend.util.FriendLetterUtil;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地通讯录多选列表
 */

public class TabMultiPhoneFragment extends BaseFragment implements UserSelectionSource {


	private PhoneBookFilter selectionCallback;
	@Bind(R.id.recycler_view)
	RecyclerView recyclerView;
	@Bind(R.id.dialog)
	TextView dialog;

	@Bind(R.id.recycler_layout)
	RecyclerLayout recyclerLayout;
	@Bind(R.id.sdrFilter)
	Sidebar sdrFilter;

	private PhoneBookSelectAdapter phoneAdapter;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// The host must implement PhoneBookFilter, otherwise this cast throws ClassCastException.
		// Both selection changes and loadPhoneBooks use this callback.
		selectionCallback = (PhoneBookFilter) getActivity();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
		View view = inflater.inflate(R.layout.cm_acti_recycler_slider, null);
		// Binding has to run before setupList, which dereferences the bound views.
		ButterKnife.bind(this, view);
		setupList(view);
		loadPhoneBooks();
		return view;
	}

	private void setupList(View view) {
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(manager);
		RecyclerView.ItemDecoration itemDecoration = new IndexHeaderDecoration(context, 94);
		recyclerView.addItemDecoration(itemDecoration);
		phoneAdapter = new PhoneBookSelectAdapter(context, true);
		recyclerView.setAdapter(phoneAdapter);

		recyclerLayout.setEmptyText("暂无联系人");
		recyclerLayout.setEmptyImage(R.drawable.cm_ic_empty_friend);

		sdrFilter.setTextView(dialog);
		sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = phoneAdapter.findPositionByKeyword(s);
				// A negative position means no contact has that letter, so the list stays where it
				// is.
				if (position >= 0) {
					AppHelper.scrollToPositionTop(position, recyclerView);
				}
			}
		});
		phoneAdapter.setOnItemClickListener(new PhoneBookSelectAdapter.OnPhoneBookSelectListener() {
			@Override
			public void onSelectionChanged(View view, HxPhoneBook phoneBook, int position, boolean checked) {
				// Every check or uncheck asks the host to refresh, so it can re-read getCount and
				// getUsers.
				selectionCallback.refresh();
			}

			@Override
			public void onModifyClick(View view, final HxPhoneBook book, final int position) {
				// Collects the contact's numbers in getTels order, so the dialog's item index
				// matches the index into tels.
				List<String> itemList = new ArrayList<>();
				List<HxPhoneKind> tels = book.getTels();
				for (HxPhoneKind phoneKind : tels) {
					String phone = phoneKind.getPhone();
					itemList.add(phone);
				}
				PhoneSelectDialog.Builder builder = new PhoneSelectDialog.Builder(context);
				builder.setTitle("选择号码");
				builder.setItems(itemList);
				builder.setCancelButton("取消", null);
				builder.setConfirmButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						List<HxPhoneKind> tels = book.getTels();
						// Moves the chosen number to the front of the contact's own list, changing
						// it in place, and redraws only that row. For example, tels [A, B, C] with
						// which 2 becomes [C, A, B].
						HxPhoneKind phoneKind = tels.remove(which);
						tels.add(0, phoneKind);
						phoneAdapter.notifyItemChanged(position);
					}
				});
				builder.show();
			}
		});
	}

	private void loadPhoneBooks() {
		// just("") only triggers the chain, and observeOn(io) makes the map run off the main
		// thread.
		Observable.just("").observeOn(Schedulers.io()).map(new Function<String, List<HxPhoneBook>>() {
			@Override
			public List<HxPhoneBook> apply(@NonNull String s) throws Exception {
				List<HxPhoneBook> phoneBooks = TransferClient.getInstance().getContactsSync().getPhoneBooks();
				// A null list from the contacts sync becomes an empty one, so filterPhoneBooks
				// never receives null.
				if (phoneBooks == null) {
					phoneBooks = new ArrayList<>();
				}
				// If the filter returns null, RxJava 2 rejects the value and the error consumer
				// receives it instead of a list.
				return selectionCallback.filterPhoneBooks(phoneBooks);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<HxPhoneBook>>() {
			@Override
			public void accept(@NonNull List<HxPhoneBook> hxPhoneBooks) throws Exception {
				// An empty result hides the letter sidebar; otherwise its letters are rebuilt from
				// the loaded contacts.
				if (hxPhoneBooks.size()>0) {
					sdrFilter.setVisibility(View.VISIBLE);
					sdrFilter.setLetter(FriendLetterUtil.buildPhoneBookLetters(hxPhoneBooks));
				} else {
					sdrFilter.setVisibility(View.GONE);
				}
				phoneAdapter.setPhoneBooks(hxPhoneBooks);
				phoneAdapter.notifyDataSetChanged();
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(@NonNull Throwable throwable) throws Exception {
				// A failed read or filter leaves the list as it is.
			}
		});

	}

	@Override
	public int getCount() {
		// Before onCreateView has built the adapter, the count is 0.
		return phoneAdapter == null ? 0 : phoneAdapter.getSelectedCount();
	}

	@Override
	public List<HxUser> getUsers() {
		// Stays null when there is no adapter or it reports no selected list. An empty selection
		// gives an empty list.
		List<HxUser> result = null;
		if (phoneAdapter != null) {
			List<HxPhoneBook> phoneBooks = phoneAdapter.getSelectedBooks();
			if (phoneBooks != null) {
				result = new ArrayList<>();
				for (HxPhoneBook phoneBook : phoneBooks) {
					HxUser user = new HxUser();
					// The contact name fills both username and userdesc.
					user.setUsername(phoneBook.getPname());
					user.setUserdesc(phoneBook.getPname());
					user.setUtel(phoneBook.getUtel());
					user.setPcontactid(phoneBook.getPcontactid());
					user.setFirstLetter(phoneBook.getKeyword());
					user.setSpellword(phoneBook.getSpellword());
					result.add(user);
				}
			}
		}
		return result;
	}

	@Override
	public void setSelection(Object object) {
		// object must be an HxPhoneBook, or this cast throws ClassCastException.
		HxPhoneBook selected = (HxPhoneBook) object;
		String selectUid = selected.getPcontactid();
		// A contact without a contact id, or a call before the adapter exists, changes nothing.
		if (phoneAdapter != null && !TextUtils.isEmpty(selectUid)) {
			List<HxPhoneBook> phoneBooks = phoneAdapter.getPhoneBooks();
			if (phoneBooks != null) {
				for (HxPhoneBook phoneBook : phoneBooks) {
					if (selectUid.equals(phoneBook.getPcontactid())) {
						// Only the first contact with the same contact id is updated: it takes the
						// given book's numbers, is selected, and the whole list is redrawn. No
						// match leaves the selection unchanged.
						phoneBook.setTels(selected.getTels());
						phoneAdapter.select(phoneBook);
						phoneAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
}
