/*
 * Shows the device's phone book as a sorted list with a letter sidebar, and opens a detail screen
 * for a tapped contact. onCreate registers the activity with the contacts sync and with RxBus,
 * sets up the views, loads once and then asks for READ_CONTACTS; onDestroy removes both
 * registrations. Each load reads the list on an io thread and hands it to the adapter and sidebar
 * on the main thread. The adapter, created in initViews, is shared by the click handler, the
 * sidebar listener and every load, so initViews must run before any load.
 */
package com.lc.hx.friend;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.base.view.sort.Sidebar;
import com.lc.hx.friend.adapter.PhoneBookAdapter;
import com.lc.hx.friend.event.ContactSourceType;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.friend.util.FriendLetterUtil;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.sync.Refreshable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's phone contacts with a letter sidebar. The list reloads when the contacts sync
 * calls refresh(), when RxBus delivers FriendEvent types 2 or 7, and after the contacts permission
 * is granted.
 */
public class LocalPhoneActivity extends BaseActivity implements Refreshable {

    /**
     * These view fields are filled by LocalPhoneActivity$$ViewBinder when ButterKnife.bind runs,
     * and set back to null by its unbind.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    @Bind(R.id.sdrFilter)
    Sidebar sdrFilter;

    @Bind(R.id.dialog)
    TextView dialog;

    /**
     * Null until initViews runs; the load callback and sidebar listener dereference it.
     */
    private PhoneBookAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler_slider);
        // Must come before initViews, which uses the bound views.
        ButterKnife.bind(this);

        setToolbarTitle("手机联系人");

        // While registered, the sync's refresh() calls reload the list; the registration is
        // removed in onDestroy.
        TransferClient.getInstance().getContactsSync().addListener(this);
        TransferClient.getInstance().getContactsSync().refreshLocal();
        initViews();
        // Loads whatever the sync returns now; if READ_CONTACTS is not yet granted, another load
        // follows once it is granted in onRequestPermissionsResult.
        loadPhoneBooks();

        requestContactsPermission();

        // Delivers FriendEvent posts to eventBus on the main thread until onDestroy unregisters.
        RxBus.getDefault().register(this);
    }

    /**
     * Three outcomes: already granted does nothing; a prior refusal shows a dialog that sends the
     * user to the app settings, with no system request; otherwise the system prompt is shown and
     * its answer arrives in onRequestPermissionsResult under requestCode.
     */
    private void requestContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {

                // Granting from the settings page does not come back through
                // onRequestPermissionsResult, so in that path the list reloads only through the
                // sync or RxBus triggers.
                new AlertDialog.Builder(activity)
                        .setMessage("是否开启通讯录权限")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IntentUtils.openAppSettings(activity);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]
                                {Manifest.permission.READ_CONTACTS},
                        requestCode);
            }
        }
    }

    /**
     * Instance initializers run before onCreate, so this is already 123 when
     * requestContactsPermission reads it; onRequestPermissionsResult matches the literal 123, so
     * both must change together.
     */
    private final int requestCode = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The parameter shadows the field of the same name; this switches on the code the system
        // returned.
        switch (requestCode) {
            case 123:
                // Only one permission is requested, so index 0 is READ_CONTACTS; an empty array,
                // as when the request is interrupted, is treated as not granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TransferClient.getInstance().getContactsSync().syncPhoneBooks();
                    // Reloads right after asking the sync to re-read the phone book, so the list
                    // reflects the new permission.
                    loadPhoneBooks();
                }
                break;
            default:
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                IntentUtils.startActivity(activity, SearchLocalActivity.class);
                break;
            default:
                break;
        }
        // Returns the superclass result even when the search item was handled here.
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        recyclerLayout.setEmptyImage(R.drawable.cm_ic_user_empty);
        recyclerLayout.setEmptyText(getResources().getString(R.string.cm_empty_info));
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Draws index headers for the list sections.
        recyclerView.addItemDecoration(new IndexHeaderDecoration(activity, 66));

        adapter = new PhoneBookAdapter(activity);
        adapter.setOnItemClickListener(new PhoneBookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PhoneBookAdapter owner, int position,
                                    HxPhoneBook phoneBook) {
                // Delegates to the static openDetail so the choice of screen lives in one place.
                openDetail(activity, phoneBook);
            }
        });
        recyclerView.setAdapter(adapter);

        // The sidebar shows the touched letter in this bound TextView.
        sdrFilter.setTextView(dialog);
        sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A negative position means no contact sits under that letter, so the list stays
                // where it is; a position of 0 or more scrolls that row to the top.
                int position = adapter.findPositionByKeyword(s);
                if (position >= 0) {
                    AppHelper.scrollToPositionTop(position, recyclerView);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without these removals the sync and RxBus would keep references to the destroyed
        // activity and keep calling loadPhoneBooks on it.
        TransferClient.getInstance().getContactsSync().removeListener(this);
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        // Called by the contacts sync while this activity is its listener.
        loadPhoneBooks();
    }

    // Reads the phone book in the background and shows it on the main thread
    private void loadPhoneBooks() {
        // The emitted value only triggers the chain and is ignored by map; subscribeOn moves the
        // phone book read onto an io thread, and observeOn brings the result back to the main
        // thread, where views may be touched.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxPhoneBook>>() {
                    @Override
                    public List<HxPhoneBook> apply(@NonNull String s) throws Exception {
                        List<HxPhoneBook> phoneBooks = TransferClient.getInstance()
                                .getContactsSync()
                                .getPhoneBooks();
                        // RxJava 2 rejects a null returned from map, so a missing list becomes an
                        // empty one and the consumer never sees null.
                        if (phoneBooks == null) phoneBooks = new ArrayList<>();
                        return phoneBooks;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxPhoneBook>>() {
                    @Override
                    public void accept(@NonNull List<HxPhoneBook> phoneBooks) throws Exception {
                        // With contacts the sidebar shows the letters derived from them; with none
                        // it is hidden, while the adapter still receives the empty list.
                        if (phoneBooks.size() > 0) {
                            sdrFilter.setVisibility(View.VISIBLE);
                            sdrFilter.setLetter(FriendLetterUtil.getLetters(phoneBooks));
                        } else {
                            sdrFilter.setVisibility(View.GONE);
                        }
                        adapter.setPhoneBooks(phoneBooks);
                        // Redraws the whole list, since the adapter's data was replaced wholesale.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent event) {
        // Only types 2 and 7 reload; every other type is ignored.
        switch (event.getType()) {
            case 2:
            case 7:
                loadPhoneBooks();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the detail screen that fits the contact's state: not registered, registered, or a
     * friend.
     */
    static void openDetail(Activity activity, HxPhoneBook phoneBook) {
        // The contact's state decides which detail screen is opened
        if (phoneBook.getState() == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_register", phoneBook);
            IntentUtils.startActivityWithBundle(activity,
                    LocalUserDetailActivity.class, bundle);
        } else if (phoneBook.getState() == 1 || phoneBook.getState() == 2) {
            HxUser user = new HxUser();
            user.setUsername(phoneBook.getPname());
            // getUserid must hold a decimal number, for example "42" gives id 42; null or
            // non-digit text makes parseLong throw NumberFormatException and no screen opens.
            user.setId(Long.parseLong(phoneBook.getUserid()));
            user.setUtel(phoneBook.getUtel());
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_user", user);
            // Passes MOBILE_DIRECTORY's label under key_come alongside the user.
            bundle.putString("key_come", ContactSourceType.MOBILE_DIRECTORY.getLabel());
            IntentUtils.startActivityWithBundle(activity,
                    RegisterDetailActivity.class, bundle);
        } else {
            // States other than 0, 1 and 2 look the contact up among friends by phone number.
            HxFriend friend = TransferClient.getInstance()
                    .getFriendService()
                    .getFriendByTel(phoneBook.getUtel());
            // When no friend matches the number, the tap opens nothing.
            if (friend != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_friend", friend);
                IntentUtils.startActivityWithBundle(activity,
                        FriendDetailActivity.class, bundle);
            }
        }
    }
}
