/*
 * Shows one group's message history oldest-first in a RecyclerView. Pull-to-refresh prepends older
 * pages and load-more appends newer ones; each page is fetched from the MessageManager on an io
 * thread and merged into the shared messages list on the main thread. A KEY_MESSAGE extra, or a
 * matching GroupChangeEvent of type 5, replaces the list with a window around one message. Manager
 * callbacks and type 3 events patch single rows by sid. onCreate registers with the manager and
 * RxBus, and onDestroy undoes both and cancels pending loads.
 */
package com.lc.hx.team.record;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.util.DensityUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionPopup;
import com.lc.hx.base.view.LoadingHeaderView;
import com.lc.hx.team.chat.MessageAction;
import com.lc.hx.team.chat.MessageListAdapter;
import com.lc.hx.team.event.GroupChangeEvent;
import com.lc.hx.team.message.MessageOpener;
import com.lc.hx.team.view.CustomFooterView;
import com.lc.hx.transfer.sync.MessageListener2;
import com.lc.hx.transfer.sync.MessageManager;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxVoiceBody;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordActivity extends BaseActivity implements MessageListAdapter.MessageItemListener, MessageListener2 {
	/**
	 * These intent extra keys are also the ones ChatSearchActivity uses when it opens this screen.
	 */
	public static final String KEY_GROUP = "key_group";
	public static final String KEY_MESSAGE = "key_message";
	@Bind(R.id.recycler_view)
	RecyclerView recyclerView;
	@Bind(R.id.xrefreshview)
	XRefreshView xrefreshview;
	private HxGroup group;
	private HxMessage message;
	private MessageListAdapter adapter;
	private MessageManager transferManager;

	/**
	 * This many messages are requested per page in each direction. Only a full page keeps further
	 * paging on.
	 */
	private int pageSize = 30;
	/**
	 * Kept oldest-first: older pages are prepended and newer pages appended.
	 */
	private List<HxMessage> messages = new ArrayList<>();
	/**
	 * Holds the in-flight load subscriptions so that onDestroy can cancel them before their
	 * results touch the views.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm_acti_xrecycler);
		ButterKnife.bind(this);
		setToolbarTitle("聊天信息");
		Intent intent = getIntent();
		if (intent != null) {
			// Both loads and listener callbacks read group's id, so this extra is expected to be
			// present.
			group = (HxGroup) intent.getSerializableExtra(KEY_GROUP);
			message = (HxMessage) intent.getSerializableExtra(KEY_MESSAGE);
		}
		transferManager = TransferClient.getInstance().getMessageManager();
		transferManager.addListener(this);
		setupList();
		RxBus.getDefault().register(this);
	}

	/**
	 * The adapter is given the shared messages list itself, so after the list is edited a notify
	 * call is all the adapter needs. This method then configures the refresh view and starts the
	 * first load.
	 */
	private void setupList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new MessageListAdapter(activity, group, messages);
		adapter.setItemListener(this);
		recyclerView.setAdapter(adapter);
		xrefreshview.setBackgroundColor(0xFFF2F2F2);
		xrefreshview.setPinnedTime(1000);
		xrefreshview.setPullLoadEnable(true);
		xrefreshview.setAutoLoadMore(true);
		xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
		xrefreshview.setMoveFootWhenDisablePullLoadMore(false);
		xrefreshview.setCustomHeaderView(new LoadingHeaderView(activity));
		xrefreshview.setHeadMoveLargestDistence(DensityUtils.dpToPx(activity, 50.0F));
		adapter.setFooterView(new CustomFooterView(this));
		xrefreshview.setPinnedContent(true);
		xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean pull) {
				loadOlderMessages();
			}

			@Override
			public void onLoadMore(boolean pull) {
				loadNewerMessages();
			}
		});
		// With a target message, the first load is a window around it. Otherwise loadOlderMessages
		// runs on an empty list, so it uses Integer.MAX_VALUE as its bound.
		if (message != null) {
			locateMessage(message);
		} else {
			loadOlderMessages();
		}
	}

	/**
	 * Asks listMessagesBefore for up to pageSize messages, using the first listed message's index
	 * id as the bound, or Integer.MAX_VALUE when the list is empty.
	 */
	private void loadOlderMessages() {
		int oldest = Integer.MAX_VALUE;
		if (messages.size() > 0) {
			oldest = messages.get(0).getIndexId();
		}
		final int index = oldest;
		disposables.add(Observable.just(group)
				.subscribeOn(Schedulers.io())
				.map(new Function<Object, List<HxMessage>>() {
					@Override
					public List<HxMessage> apply(@NonNull Object o) throws Exception {
						HxGroup group = (HxGroup) o;
						List<HxMessage> results = TransferClient.getInstance().getMessageManager().listMessagesBefore(group.getId() + "", index, pageSize);
						// A null result becomes an empty list, so the main-thread consumer can
						// read its size without a null check.
						if (results == null) {
							return new ArrayList<>();
						}
						return results;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(@NonNull Object o) throws Exception {
						List<HxMessage> results = (List<HxMessage>) o;
						if (results.size() > 0) {
							messages.addAll(0, results);
							adapter.notifyDataSetChanged();
							// Example: prepending 30 rows moves the previous first message to
							// index 30. Scrolling to index 29 keeps the newest message of the new
							// page in view just above it.
							AppHelper.scrollToPosition(results.size() - 1, recyclerView);
						}
						xrefreshview.stopRefresh();
						// A full page (30 of 30) leaves pull refresh on. A short page, such as 12,
						// turns it off, so no further older loads are offered.
						xrefreshview.setPullRefreshEnable(results.size() == pageSize);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
					}
				}));
	}

	/**
	 * Mirrors loadOlderMessages. It asks listMessagesAfter for up to pageSize messages after the
	 * last listed index id and appends them at the end without scrolling.
	 */
	private void loadNewerMessages() {
		int newest = Integer.MAX_VALUE;
		if (messages.size() > 0) {
			newest = messages.get(messages.size() - 1).getIndexId();
		}
		final int index = newest;
		disposables.add(Observable.just(group)
				.subscribeOn(Schedulers.io())
				.map(new Function<Object, List<HxMessage>>() {
					@Override
					public List<HxMessage> apply(@NonNull Object o) throws Exception {
						HxGroup group = (HxGroup) o;
						List<HxMessage> results = TransferClient.getInstance().getMessageManager().listMessagesAfter(group.getId() + "", index, pageSize);
						if (results == null) {
							return new ArrayList<>();
						}
						return results;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(@NonNull Object o) throws Exception {
						List<HxMessage> results = (List<HxMessage>) o;
						if (results.size() > 0) {
							messages.addAll(results);
							adapter.notifyDataSetChanged();
						}
						// Example with pageSize 30: 30 results only stop the footer, so the next
						// scroll can load more. 29 or fewer mark loading as complete.
						if (results.size() < pageSize) {
							xrefreshview.setLoadComplete(true);
						} else {
							xrefreshview.stopLoadMore();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
					}
				}));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending loads so that no result reaches the views. It also undoes onCreate's
		// manager and RxBus registrations.
		disposables.clear();
		transferManager.removeListener(this);
		RxBus.getDefault().unregister(this);
	}

	@Override
	public void onMessageTextClick(MessageListAdapter adapter, View view, HxMessage message, int type, String content) {

	}

	@Override
	public void onAvatarClick(MessageListAdapter adapter, View view, int position, HxMember member) {

	}

	@Override
	public void onMessageClick(MessageListAdapter adapter, View view, int position, final HxMessage message) {
		if (message.getMessageBody() instanceof HxVoiceBody) {
			List<HxMessage> voices = new ArrayList<>();
			voices.add(message);
			// Follow-on clips are gathered only when the clicked clip came from someone else.
			// Clicking one's own clip queues just that clip.
			String meId = user.getId() + "";
			if (!meId.equals(message.getSender())) {
				// Scans at most the 9 rows after position, and stops at the end of the list.
				// Example: for position 5, needSize is 15 and i runs from 6 to 14.
				int needSize = position + 10;
				for (int i = position + 1; i < messages.size() && i < needSize; i++) {
					HxMessage hxMessage = messages.get(i);
					if (hxMessage.getMessageBody() instanceof HxVoiceBody) {
						if (!meId.equals(hxMessage.getSender())) {
							// The first incoming clip that is already read ends the scan, so only
							// the unbroken run of unread clips is queued. Non-voice rows and one's
							// own clips are skipped without stopping the scan.
							if (hxMessage.hasRead()) {
								// 没有未播放的了
								break;
							}
							voices.add(hxMessage);
						}
					}
				}
			}
			transferManager.enqueuePlayback(voices);
		} else {
			MessageOpener.openMessageContent(activity, view, message, recyclerView);
		}
	}

	@Override
	public void onItemClick(MessageListAdapter adapter, View view, int position) {

	}

	/**
	 * The popup's only possible action is delete. It is offered only for a message that is neither
	 * sending nor downloading.
	 */
	@Override
	public void onMessageLongClick(MessageListAdapter adapter, View view, int position, final HxMessage message) {
		try {
			Rect rect = DensityUtils.getViewRect(view);
			final List<String> actions = new ArrayList<>();
			if (!message.isSending() && !message.isDownloading()) {
				actions.add(MessageAction.DELETE.label);
			}
			final ActionPopup popup = new ActionPopup(activity);
			popup.show(view, position, rect.centerX(), rect.top, actions, new ActionPopup.ActionPopupListener() {
				@Override
				public boolean onPrepareItem(View anchor, View itemView, int index) {
					return true;
				}

				@Override
				public void onItemClick(View anchor, int position, int index) {
					// The tapped label is mapped back through fromLabel, so every label in actions
					// must match a MessageAction label.
					final MessageAction messageAction = MessageAction.fromLabel(actions.get(index));
					switch (messageAction) {
						case DELETE:
							Observable.just(message)
									.subscribeOn(Schedulers.io())
									.map(new Function<Object, Boolean>() {
										@Override
										public Boolean apply(Object o) throws Exception {
											HxMessage message = (HxMessage) o;
											// On an io thread, the message leaves the play queue
											// before deleteConversation is called with its receipt
											// and sid.
											TransferClient.getInstance().getMessageManager().removeFromPlayQueue(message);
											TransferClient.getInstance().getMessageManager().deleteConversation(message.getReceipt(), message.getSid());
											return true;
										}
									}).observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Consumer() {
										@Override
										public void accept(Object o) throws Exception {
											Boolean deleted = (Boolean) o;
											// Other subscribers are told through a type 4 event,
											// and then the row is dropped from the shared list.
											RxBus.getDefault().post(new GroupChangeEvent(4, message));
											messages.remove(message);
											ChatRecordActivity.this.adapter.notifyDataSetChanged();
										}
									});
							break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessagesLoaded(List<HxMessage> list) {

	}

	/**
	 * Events for other groups are ignored. The list is scanned from its end, and only the first
	 * row whose sid matches gets receipt as its state and is redrawn with a payload.
	 */
	@Override
	public void onMessageUpdated(HxMessage message, String receipt) {
		if (messages == null) {
			return;
		}
		if (!message.getReceipt().equals(group.getId() + "")) {
			return;
		}
		for (int i = messages.size() - 1; i >= 0; i--) {
			HxMessage hxMessage = messages.get(i);
			if (message.getSid().equals(hxMessage.getSid())) {
				hxMessage.setState(receipt);
				adapter.notifyItemChanged(i, true);
				return;
			}
		}
	}

	@Override
	public void onMessageProgress(HxMessage message, int progress) {
		if (messages == null) {
			return;
		}
		if (!message.getReceipt().equals(group.getId() + "")) {
			return;
		}
		for (int i = messages.size() - 1; i >= 0; i--) {
			HxMessage hxMessage = messages.get(i);
			if (message.getSid().equals(hxMessage.getSid())) {
				hxMessage.setProgress(progress);
				adapter.notifyItemChanged(i, true);
				return;
			}
		}
	}

	/**
	 * Uses the same matching, and also marks the clip read. That read flag is what later stops the
	 * voice-queue scan in onMessageClick.
	 */
	@Override
	public void onMessageResult(HxMessage message, boolean play) {
		if (message == null || messages == null) {
			return;
		}
		if (!message.getReceipt().equals(group.getId() + "")) {
			return;
		}
		for (int i = messages.size() - 1; i >= 0; i--) {
			HxMessage hxMessage = messages.get(i);
			if (message.getSid().equals(hxMessage.getSid())) {
				hxMessage.setPlaying(play);
				hxMessage.setHasRead(true);
				adapter.notifyItemChanged(i, true);
				return;
			}
		}
	}

	/**
	 * RxBus delivers this on the main thread. It acts only when the event's message belongs to
	 * this group: type 3 refreshes one row, and type 5, as posted by
	 * ChatSearchActivity.onMessageClick, relocates the list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventBus(GroupChangeEvent event) {
		String receipt = group.getId() + "";
		HxMessage message;
		switch (event.getType()) {
			case 3:
				message = (HxMessage) event.getData();
				if (receipt.equals(message.getReceipt())) {
					updateMessage(message);
				}
				break;
			case 5:
				message = (HxMessage) event.getData();
				if (receipt.equals(message.getReceipt())) {
					locateMessage(message);
				}
				break;
		}
	}

	/**
	 * Copies the body and read flag onto the existing entry instead of replacing it, so the object
	 * held in messages stays the same.
	 */
	private void updateMessage(HxMessage message) {
		if (messages == null) {
			return;
		}
		for (int i = messages.size() - 1; i >= 0; i--) {
			HxMessage hxMessage = messages.get(i);
			if (message.getSid().equals(hxMessage.getSid())) {
				hxMessage.setMessageBody(message.getMessageBody());
				hxMessage.setHasRead(message.hasRead());
				adapter.notifyItemChanged(i, true);
				return;
			}
		}
	}

	/**
	 * Replaces the whole list with up to 2 * pageSize + 1 messages around message, then scrolls to
	 * it.
	 */
	private void locateMessage(final HxMessage message) {
		// Turns paging back on in both directions, since earlier short pages may have switched
		// either one off.
		xrefreshview.setLoadComplete(false);
		xrefreshview.setPullRefreshEnable(true);
		disposables.add(Observable.just(message)
				.subscribeOn(Schedulers.io())
				.map(new Function<Object, List<HxMessage>>() {
					@Override
					public List<HxMessage> apply(@NonNull Object o) throws Exception {
						List<HxMessage> results = new ArrayList<>();
						HxMessage message = (HxMessage) o;
						List<HxMessage> older = TransferClient.getInstance().getMessageManager().listMessagesBefore(group.getId() + "",
								message.getIndexId(), pageSize);
						if (older != null) {
							results.addAll(older);
						}
						// The message sits between the two pages, so results is never empty.
						// Example: with 30 older messages, it lands at index 30 and the scroll
						// goes there.
						results.add(message);
						List<HxMessage> newer = TransferClient.getInstance().getMessageManager().listMessagesAfter(group.getId() + "",
								message.getIndexId(), pageSize);
						if (newer != null) {
							results.addAll(newer);
						}
						return results;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(@NonNull Object o) throws Exception {
						List<HxMessage> results = (List<HxMessage>) o;
						if (results.size() > 0) {
							messages.clear();
							messages.addAll(results);
							adapter.notifyDataSetChanged();
						}
						AppHelper.scrollToPosition(results.indexOf(message), recyclerView);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
					}
				}));
	}
}
