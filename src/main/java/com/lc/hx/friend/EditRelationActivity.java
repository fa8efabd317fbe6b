/*
 * Lets the user edit a friend's card and saves it both to the device contacts and as a stored
 * setting for that friend. The card holds extra phones, addresses, emails and web pages.
 * populateViews merges lists parsed from the passed HxUser's JSON fields with any previously saved
 * HxFriendDetail and fills the edit panels. The save menu item first rejects panel text that
 * contains a sensitive word, and then needs WRITE_CONTACTS. Once that permission is held,
 * saveToPhoneBook writes the contact on an IO thread and saveFriendDetail stores the setting,
 * which finishes the activity on success. The user's own utel is placed first in both the loaded
 * phone list and the contact, and is filtered out of the saved detail.
 */
package com.lc.hx.friend;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.friend.view.LabelPanelEdit;
import com.lc.hx.friend.view.PhoneEditPanel;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriendDetail;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.List;

public class EditRelationActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_USER = "key_user";
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.panel_edit)
    PhoneEditPanel panelEdit;
    @Bind(R.id.tv_add)
    TextView tvAdd;
    @Bind(R.id.tv_company)
    TextView tvCompany;
    @Bind(R.id.llay_company)
    LinearLayout llayCompany;
    @Bind(R.id.tv_dept)
    TextView tvDept;
    @Bind(R.id.llay_depart)
    LinearLayout llayDepart;
    @Bind(R.id.tv_job)
    TextView tvJob;
    @Bind(R.id.llay_job)
    LinearLayout llayJob;
    @Bind(R.id.llay_more)
    LinearLayout llayMore;
    @Bind(R.id.panel_address)
    LabelPanelEdit panelAddress;
    @Bind(R.id.panel_eamil)
    LabelPanelEdit panelEamil;
    @Bind(R.id.panel_web)
    LabelPanelEdit panelWeb;
    @Bind(R.id.llay_hide)
    LinearLayout llayHide;
    @Bind(R.id.llay_hidden)
    LinearLayout llayHidden;
    /**
     * Request code for the WRITE_CONTACTS prompt; onRequestPermissionsResult saves only when it
     * gets this code back.
     */
    private final int REQUEST_CODE = 123;
    /**
     * Friend being edited. Its id, turned into a string, keys both the stored setting and the
     * contact lookup.
     */
    private HxUser friendUser;
    /**
     * Phones given to panelEdit. Index 0 is the user's utel, followed by the utel1 entries and
     * then the saved detail phones that differ from index 0.
     */
    private List<HxPhoneKind> phoneKinds;
    /**
     * Number of phones parsed from utel1, passed to panelEdit along with the list; it stays 0 when
     * utel1 is empty.
     */
    private int phoneCount = 0;
    /**
     * Like phoneCount, these counters hold only the entries parsed from the HxUser fields. For
     * example, an address field of ["x","y"] plus one saved address gives addresses a size of 3
     * but an addressCount of 2.
     */
    private int emailCount = 0;
    private int urlCount = 0;
    private int addressCount = 0;

    /**
     * Working lists for the three label panels; populateViews recreates them on each call.
     */
    private List<String> addresses;
    private List<String> emails;
    private List<String> urls;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_editcard);
        ButterKnife.bind(this);
        setTitle(R.string.frd_edit_card);
        // Callers must put an HxUser under KEY_USER, because populateViews reads friendUser
        // directly.
        Intent intent = getIntent();
        if (intent != null) {
            friendUser = (HxUser) intent.getSerializableExtra(KEY_USER);
        }
        populateViews();
    }

    /**
     * Must run after ButterKnife.bind because it writes to the bound views. In each list, entries
     * from the user record come first and entries from the saved detail are appended after them.
     */
    private void populateViews() {
        // Registers this activity as the click listener for the add, more and hide views;
        // onDestroy detaches it again.
        IntentUtils.setClickListeners(this, tvAdd, llayMore, llayHide);
        phoneKinds = new ArrayList<>();
        addresses = new ArrayList<>();
        urls = new ArrayList<>();
        emails = new ArrayList<>();
        // These null checks leave the layout's own text in place when a record field is missing.
        if (friendUser.getDepposition() != null) {
            tvJob.setText(friendUser.getDepposition());
        }
        if (friendUser.getDepartment() != null) {
            tvDept.setText(friendUser.getDepartment());
        }
        if (friendUser.getCompany() != null) {
            tvCompany.setText(friendUser.getCompany());
        }
        tvName.setText(friendUser.getUsername());
        HxPhoneKind kind = new HxPhoneKind();
        kind.setPhone(friendUser.getUtel());
        kind.setPhoneType("手机");
        // The primary phone takes index 0, and the duplicate check on saved phones compares
        // against this entry.
        phoneKinds.add(0, kind);
        if (!TextUtils.isEmpty(friendUser.getUtel1())) {
            // utel1 is read as a JSON array of strings, and each string becomes a phone entry with
            // the same type label as the primary phone.
            List<String> phones = JSON.parseArray(friendUser.getUtel1(), String.class);
            for (int i = 0; i < phones.size(); i++) {
                // Set to the same value on every pass, so after the loop it equals the number of
                // utel1 phones, for example 2 for two entries.
                phoneCount = phones.size();
                HxPhoneKind phoneKind = new HxPhoneKind();
                phoneKind.setPhone(phones.get(i));
                phoneKind.setPhoneType("手机");
                phoneKinds.add(phoneKind);
            }
        }
        if (!TextUtils.isEmpty(friendUser.getAdress())) {
            List<String> addressList = JSON.parseArray(friendUser.getAdress(), String.class);
            addresses.addAll(addressList);
            addressCount = addressList.size();
        }
        if (!TextUtils.isEmpty(friendUser.getWebpage())) {
            List<String> urlList = JSON.parseArray(friendUser.getWebpage(), String.class);
            urls.addAll(urlList);
            urlCount = urlList.size();
        }
        if (!TextUtils.isEmpty(friendUser.getUemail())) {
            List<String> emailList = JSON.parseArray(friendUser.getUemail(), String.class);
            emails.addAll(emailList);
            emailCount = emailList.size();
        }
        // The saved detail is looked up by the friend id as a string. A missing setting or a null
        // body skips the whole merge.
        HxSetting setting = TransferClient.getInstance().getSettingManager().getSetting(friendUser.getId() + "");
        if (setting != null) {
            HxFriendDetail detail = (HxFriendDetail) setting.getInfoBody();
            if (detail != null) {
                if (detail.getTels() != null) {
                    List<HxPhoneKind> kinds = detail.getTels();
                    for (int i = 0; i < kinds.size(); i++) {

                        // Only saved phones equal to the primary utel are skipped. A saved phone
                        // that matches a utel1 entry is still added.
                        if (!kinds.get(i).getPhone().equals(phoneKinds.get(0).getPhone())) {
                            phoneKinds.add(kinds.get(i));
                        }
                    }
                }
                if (detail.getAddresses() != null) {
                    addresses.addAll(detail.getAddresses());
                }
                if (detail.getEmails() != null) {
                    emails.addAll(detail.getEmails());
                }
                if (detail.getUrls() != null) {
                    urls.addAll(detail.getUrls());
                }
            }
        }
        // Each panel receives its merged list and the count of entries that came from the record.
        // The label panels also receive edit_max_number.
        panelEdit.setPhoneList(phoneKinds, phoneCount);
        if (addresses.size() > 0) {
            panelAddress.bindItems(addresses, "地址", getResources().getInteger(R.integer.edit_max_number), addressCount);
        } else {
            // When a panel has nothing to show, a single empty item with that panel's label is
            // added instead.
            panelAddress.addItem("地址", true);
        }
        if (urls.size() > 0) {
            panelWeb.bindItems(urls, "网址", getResources().getInteger(R.integer.edit_max_number), urlCount);
        } else {
            panelWeb.addItem("网址", true);
        }
        if (emails.size() > 0) {
            panelEamil.bindItems(emails, "邮箱", getResources().getInteger(R.integer.edit_max_number), emailCount);
        } else {
            panelEamil.addItem("邮箱", true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save_phone, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // The panels are checked in order: address, email, web. The first one with a hit
            // aborts the save, and showSensitiveWord looks up and shows the offending word.
            if (TransferClient.getInstance().getSensitiveWordFilter().hasSensitiveWord(JSON.toJSONString(panelAddress.getItemContent()))) {
                showSensitiveWord(JSON.toJSONString(panelAddress.getItemContent()));
                return true;
            }
            if (TransferClient.getInstance().getSensitiveWordFilter().hasSensitiveWord(JSON.toJSONString(panelEamil.getItemContent()))) {
                showSensitiveWord(JSON.toJSONString(panelEamil.getItemContent()));
                return true;
            }
            if (TransferClient.getInstance().getSensitiveWordFilter().hasSensitiveWord(JSON.toJSONString(panelWeb.getItemContent()))) {
                showSensitiveWord(JSON.toJSONString(panelWeb.getItemContent()));
                return true;
            }
            // The contact is written only when WRITE_CONTACTS is held. Otherwise this click saves
            // nothing and shows either a dialog that leads to the app settings or the system
            // permission prompt.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_CONTACTS)) {
                    // Shown when the platform reports that a rationale is needed. Confirming opens
                    // this app's settings, while cancelling only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage("请去开启系统权限，才可以将编辑内容同步保存到通讯录");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IntentUtils.openAppSettings(activity);
                        }
                    });
                    builder.show();
                } else
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CONTACTS}, REQUEST_CODE);
            } else
                saveToPhoneBook();
        }
        // Reached for every menu item, including after a save has started or been blocked above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant restarts the save. A denial, or an empty result from a cancelled prompt, leaves
        // both the contact and the friend detail unsaved, because saveFriendDetail is only reached
        // through saveToPhoneBook.
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    saveToPhoneBook();
                break;
            default:
                break;
        }
    }


    /**
     * Builds a phone book entry from the current panel contents and hands it to the contacts sync,
     * then saves the friend detail.
     */
    private void saveToPhoneBook() {
        HxPhoneBook phoneBook = new HxPhoneBook();
        // A contact id of -1 becomes a null pcontactid, and any other id becomes its decimal
        // string, so 42 becomes "42".
        int contactId = TransferClient.getInstance().getContactsSync().getContactId(friendUser.getId() + "");
        if (contactId == -1) {
            phoneBook.setPcontactid(null);
        } else {
            phoneBook.setPcontactid(contactId + "");
        }
        // The friend id, as a string, is stored as saveflag on the contact entry.
        phoneBook.setSaveflag(friendUser.getId() + "");
        phoneBook.setAddresses(panelAddress.getItemContent());
        // The contact's phones start with the utel and are followed by the panel's items. If
        // panelEdit returns null, only the utel is written.
        List<HxPhoneKind> kinds = new ArrayList<>();
        HxPhoneKind kind = new HxPhoneKind();
        kind.setPhone(friendUser.getUtel());
        kind.setPhoneType("手机");
        kinds.add(kind);
        if (panelEdit.getItemContent() != null)
            kinds.addAll(panelEdit.getItemContent());
        phoneBook.setTels(kinds);
        phoneBook.setEmails(panelEamil.getItemContent());
        phoneBook.setUrls(panelWeb.getItemContent());
        phoneBook.setPname(tvName.getText().toString().trim());
        phoneBook.setCompany(tvCompany.getText().toString().trim());
        phoneBook.setDepartment(tvDept.getText().toString().trim());
        phoneBook.setJob(tvJob.getText().toString().trim());
        // saveToContacts runs on an IO thread and its result is handled on the main thread. A
        // false result and a thrown error both show the same failure toast.
        Observable.just(phoneBook).subscribeOn(Schedulers.io())
                .map(new Function<HxPhoneBook, Boolean>() {
                    @Override
                    public Boolean apply(HxPhoneBook book) throws Exception {
                        return TransferClient.getInstance().getContactsSync().saveToContacts(book, true);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                if (!result) {
                    IntentUtils.showToast(activity, "同步到手机通讯录失败");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                IntentUtils.showToast(activity, "同步到手机通讯录失败");
            }
        });
        // Called right away rather than inside the subscriber, so the setting save does not wait
        // for the contacts write.
        saveFriendDetail();
    }

    /**
     * Stores the panels' emails, urls, addresses and extra phones as this friend's HxFriendDetail.
     * On success it posts FriendEvent(4) on RxBus and finishes the activity.
     */
    private void saveFriendDetail() {
        HxSetting friendDetail = TransferClient.getInstance().getSettingManager().getSetting(friendUser.getId() + "");
        List<HxPhoneKind> phoneKinds = null;
        // The utel is dropped so the stored detail holds only extra phones, which populateViews
        // later merges after the utel. A null panel result stores null tels.
        if (panelEdit.getItemContent() != null) {
            phoneKinds = new ArrayList<>();
            for (HxPhoneKind kind :
                    panelEdit.getItemContent()) {
                if (!kind.getPhone().equals(friendUser.getUtel())) {
                    phoneKinds.add(kind);
                }
            }
        }
        HxFriendDetail detail;
        // Both branches overwrite all four lists. An existing setting whose body is null gets a
        // fresh detail, just as when there is no setting.
        if (friendDetail == null) {
            detail = new HxFriendDetail();
            detail.setEmails(panelEamil.getItemContent());
            detail.setUrls(panelWeb.getItemContent());
            detail.setAddresses(panelAddress.getItemContent());
            detail.setTels(phoneKinds);
        } else {
            detail = (HxFriendDetail) friendDetail.getInfoBody();
            if (detail == null)
                detail = new HxFriendDetail();
            detail.setEmails(panelEamil.getItemContent());
            detail.setUrls(panelWeb.getItemContent());
            detail.setAddresses(panelAddress.getItemContent());
            detail.setTels(phoneKinds);

        }
        // Keyed by the same friend id string that populateViews uses for its lookup, so the next
        // edit loads what is saved here.
        TransferClient.getInstance().
                getSettingManager().saveSetting(friendUser.getId() + "", detail, new HttpCallback<List<HxSetting>>(activity) {
            @Override
            public void onSuccess(List<HxSetting> result) {
                RxBus.getDefault().post(new FriendEvent(4));
                finish();
            }
        });
    }

    /**
     * Looks up the offending word off the main thread, then shows it in a toast on the main
     * thread.
     */
    private void showSensitiveWord(final String text) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return checkSensitive(params);
            }

            @Override
            protected void onPostExecute(String s) {
                showSensitiveWarning(s);
            }

            protected String
            checkSensitive(Void... params) {
                return TransferClient.getInstance().getSensitiveWordFilter().findSensitiveWord(text);
            }


            protected void showSensitiveWarning(String sensitive) {
                // A null result means no word was found, so no toast is shown.
                if (sensitive != null) {
                    IntentUtils.showToast(activity, "输入内容包含敏感词：" + sensitive);
                }
                super.onPostExecute(sensitive);
            }
        };
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null detaches this activity from the three views that populateViews registered
        // it on.
        IntentUtils.setClickListeners(null, tvAdd, llayMore, llayHide);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Adds a blank phone row until panelEdit holds edit_max_number items, then shows a
                // toast instead. For example, if the limit were 5, a sixth row would be refused.
                if (panelEdit.getItemCount() < getResources().getInteger(R.integer.edit_max_number)) {
                    panelEdit.addDefaultItem();
                } else {
                    IntentUtils.showToast(activity, "已达到添加最大限制");
                }
                break;
            case R.id.llay_more:
                // The more and hide clicks swap the visibility of llayHidden and llayMore, so that
                // exactly one of the two is visible after either click.
                llayHidden.setVisibility(View.VISIBLE);
                llayMore.setVisibility(View.GONE);
                break;
            case R.id.llay_hide:
                llayHidden.setVisibility(View.GONE);
                llayMore.setVisibility(View.VISIBLE);
                break;
        }
    }

}
